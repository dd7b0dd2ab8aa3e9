/*
 * Plays one fixed video in the embedded player view, starting from a saved progress position and
 * saving progress again when the user leaves. initData passes the title and cover to initPlay,
 * which sets the source, shows a loading dialog, picks the start position and registers the
 * completion and prepared listeners. When the player reports it is prepared, onPrepared seeks to
 * that position, starts playback and closes the dialog. The back key and the player's back
 * controls all go through backAction, and the lifecycle methods take and release a screen wake
 * lock while pausing or resuming the player.
 */
package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.view.control.ControlView;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.bumptech.glide.Glide;
import com.seldevel.primary.R;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.JCUtils;
import com.seldevel.primary.utils.Utils;

import java.lang.ref.WeakReference;

public class ProFormaVideoActivity extends BaseActivity {
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title, textView_section, textView_videoExplain,textView_teacherName;
    private PowerManager.WakeLock wakeLock;
    private AliyunVodPlayerView mAliyunVodPlayerView;
    private AlertDialog alertDialog;
    private final String videoImg = "http://vimg.media.example/vimg/dcd007af4535441b872972be0f2c460d/0.jpg";
    private final String playPath = "http://v.media.example/v/cj/2019/bkdx/SD/dcd007af4535441b872972be0f2c460d/2019_xx_cj_bkdx.mp4";
    /**
     * isCompletion is set by the completion listener and stops saveStudyRecord from storing a
     * position, so a finished video keeps whatever progress was stored earlier.
     */
    private boolean isCompletion = false, isPrepared = false;
    /**
     * Start position in milliseconds as chosen in initPlay; it is only applied once the player
     * calls onPrepared.
     */
    int currentPosition;
    View lin_bottom, title_layout;

    @Override
    public void initLayout() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_pro_forma_video);
    }

    @Override
    public void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        textView_title = findViewById(R.id.textView_title);
        textView_section = findViewById(R.id.textView_section);
        textView_teacherName = findViewById(R.id.textView_teacherName);
        textView_videoExplain = findViewById(R.id.textView_videoExplain);
        mAliyunVodPlayerView = findViewById(R.id.jc_video_player);
        lin_bottom = findViewById(R.id.lin_bottom);
        title_layout = findViewById(R.id.title_layout);
        //保持屏幕唤醒
        mAliyunVodPlayerView.setKeepScreenOn(true);
        // Routes the player's tips exit action through backAction so it behaves like the back key.
        mAliyunVodPlayerView.setTipsExit(new AliyunVodPlayerView.TipsExit() {
            @Override
            public void goBack() {
                backAction();
            }
        });
        mAliyunVodPlayerView.setMobileNet(new AliyunVodPlayerView.MobileNet() {
            @Override
            public void dimissPreparedDialog() {
                // The dialog only exists after initPlay has run, so this callback checks for null
                // before dismissing.
                try {
                    if (alertDialog != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //隐藏下载按钮
        mAliyunVodPlayerView.getDownLoadView().setVisibility(View.GONE);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText("2019会计初级新教材解读");
        textView_section.setText(getString(R.string.brand_tag) + "2019会计初级新教材解读");
        textView_teacherName.setText("主讲：李明");
        textView_videoExplain.setText("简介：2019会计初级新教材解读");
        textView_videoExplain.setVisibility(View.GONE);
        initPlay("2019会计初级新教材解读", videoImg);
    }

    private void initPlay(String name, String videoImg) {
        System.out.println("=====================设置播放源" + playPath);
        AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.
                AliyunLocalSourceBuilder();
        // 设置视频播放源
        asb.setSource(playPath);
        if (name != null) {
            asb.setTitle(name);
        }
        // The loading dialog stays up until onPrepared or the MobileNet callback dismisses it; it
        // is cancelable so the user can close it while loading stalls.
        alertDialog = Utils.showAlertDialog(mContext, "温馨提示", "正在加载视频...");
        alertDialog.setCancelable(true);
        AliyunLocalSource vidSts = asb.build();
        mAliyunVodPlayerView.setLocalSource(vidSts);
        //设置播放封面
        if (videoImg != null) {
            mAliyunVodPlayerView.setCoverUri(videoImg);
        }
        //返回按钮点击事件
        try {
            // The same back listener is registered again in onPrepared; each registration is
            // wrapped because the control view may not be ready.
            mAliyunVodPlayerView.getmControlView().setOnBackClickListener(new ControlView.OnBackClickListener() {
                @Override
                public void onClick() {
                    backAction();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saved progress equal to the "vtime" extra counts as watched to the end and restarts at
        // 0: saved 300 with vtime 300 gives 0, while saved 120 with vtime 300 resumes at 120.
        int currentPositions = JCUtils.getSavedProgress(this, playPath);
        int finalTime = getIntent().getIntExtra("vtime", 0);
        if (currentPositions == finalTime) {
            currentPosition = 0;
        } else {
            currentPosition = currentPositions;
        }
        //播放结束监听
        mAliyunVodPlayerView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                isCompletion = true;
                if(mAliyunVodPlayerView.ismIsFullScreenLocked()) {
                    mAliyunVodPlayerView.lockScreen(false);
                }
            }
        });
        mAliyunVodPlayerView.setOnPreparedListener(new MyPrepareListener(this));
    }

    /**
     * Static nested class holding only a weak reference, so the player's listener does not keep
     * the activity reachable; if the activity has been collected, the callback does nothing.
     */
    private static class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {
        private WeakReference<ProFormaVideoActivity> activityWeakReference;

        public MyPrepareListener(ProFormaVideoActivity activity) {
            activityWeakReference = new WeakReference<ProFormaVideoActivity>(activity);
        }

        @Override
        public void onPrepared() {
            ProFormaVideoActivity proLookActivity = activityWeakReference.get();
            if (proLookActivity != null){
                proLookActivity.onPrepared();
            }
        }
    }

    /**
     * Seek, start and dialog dismissal each sit in their own try block, so a failed seek still
     * lets playback start from the beginning.
     */
    private void onPrepared() {
        isPrepared = true;
        //跳转到保存的播放位置
        try {
            mAliyunVodPlayerView.updateVideoPosition(currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //自动播放
            mAliyunVodPlayerView.start();
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mAliyunVodPlayerView.getmControlView().setOnBackClickListener(new ControlView.OnBackClickListener() {
                @Override
                public void onClick() {
                    backAction();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            backAction();
        }
        return false;
    }

    /**
     * Full screen only drops to small mode; in small mode it pauses, saves progress and finishes.
     * Leaving from full screen therefore takes two presses, and any other screen mode does
     * nothing.
     */
    public void backAction() {
        if (mAliyunVodPlayerView.getScreenMode() == AliyunScreenMode.Full) {
            mAliyunVodPlayerView.changeScreenMode(AliyunScreenMode.Small);
        } else if (mAliyunVodPlayerView.getScreenMode() == AliyunScreenMode.Small) {
            try {
                if (mAliyunVodPlayerView.isPlaying()) {
                    mAliyunVodPlayerView.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            saveStudyRecord();
            finish();
        }
    }

    /**
     * Progress is keyed by playPath, the same key initPlay reads from on the next visit.
     */
    private void saveStudyRecord() {
        if (!isCompletion) {
            JCUtils.saveProgress(this, playPath, mAliyunVodPlayerView.getCurrentPosition());
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // The title bar back image finishes directly, without backAction's pause and progress
            // save.
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape the first back press only forces portrait; the activity closes only from
        // portrait.
        if (isPortrait()) {
            super.onBackPressed();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // isPortrait reads the application's current configuration rather than newConfig; the
            // bottom section is shown only in portrait.
            if (isPortrait()) {
                lin_bottom.setVisibility(View.VISIBLE);
            } else {
                lin_bottom.setVisibility(View.GONE);
            }
            // The window full-screen flag is added in landscape and cleared in portrait, and any
            // other orientation leaves it unchanged.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any orientation other than landscape, including undefined, counts as portrait, and a failed
     * lookup also returns true.
     */
    private boolean isPortrait() {
        int orientation;
        try {
            orientation = getApplicationContext().getResources().getConfiguration().orientation;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onPause() {
        super.onPause();
        //锁屏处理
        keepScreenOn(this, false);
        // The player is paused only when its inner player object exists.
        try {
            if (mAliyunVodPlayerView.getmAliyunVodPlayer() != null) {
                mAliyunVodPlayerView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Each resume creates and acquires a fresh wake lock before the player view is resumed.
        keepScreenOn(this, true);
        super.onResume();
        try {
            if (mAliyunVodPlayerView != null) {
                mAliyunVodPlayerView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keepScreenOn(this, false);
        try {
            Glide.with(mContext).pauseRequests();
            mAliyunVodPlayerView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * on=true builds a new bright-screen lock, stores it in wakeLock and acquires it; on=false
     * releases and clears it, and the null check makes repeated releases do nothing.
     */
    public void keepScreenOn(Context context, boolean on) {
        try {
            if (on) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "==KeepScreenOn==");
                wakeLock.acquire();
            } else {
                if (wakeLock != null) {
                    wakeLock.release();
                    wakeLock = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
