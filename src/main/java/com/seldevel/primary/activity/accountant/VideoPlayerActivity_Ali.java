/*
 * Plays one course video or live stream in an Aliyun player view, shows its details and its
 * neighbouring videos, caches it to disk and runs the purchase and payment flow around it. For an
 * online video (fromTag 0), getVideoFromServer fetches the details, initVideoData picks a source
 * URL and any cached copy, and initPlay hands the source to the player. A local file (fromTag 1)
 * or a live stream goes straight to initPlay. When the source is prepared, MyPrepareListener calls
 * onPrepared and setPrepared, which seek, start playback and install the quality-switch listener
 * that loops back into initVideoData or setLivePlay. Download progress and payment results arrive
 * as EventBus events that update status, the download button and the dialogs, while playUrl stays
 * the key under which progress is saved on exit.
 */
package com.seldevel.primary.activity.accountant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.utils.TimeFormater;
import com.aliyun.vodplayerview.view.control.ControlView;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.talkfun.cloudlive.imageload.GlideImageLoader;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.accountant.bean.VideoInfoBaseBean;
import com.seldevel.primary.activity.accountant.bean.VideoInfoBean;
import com.seldevel.primary.activity.accountant.bean.VideoListBean;
import com.seldevel.primary.activity.accountant.bean.VideoSourceItem;
import com.seldevel.primary.activity.bean.AuthorityBean;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.activity.member.bean.UserTokenBean;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.bean.OrderBean;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.dao.DaoSession;
import com.seldevel.primary.dao.DownloadInfoDao;
import com.seldevel.primary.dao.DownloadInfoDaoDao;
import com.seldevel.primary.event_bus_inter.VideoDownLoadEvent;
import com.seldevel.primary.my_enentbus.MessageEvent;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.Constant;
import com.seldevel.primary.utils.DownloadManager;
import com.seldevel.primary.utils.JCUtils;
import com.seldevel.primary.utils.NetWorkUtils;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.StringUtil;
import com.seldevel.primary.utils.Utils;
import com.seldevel.primary.weixin.WeiXin;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Nearly every method uses mAliyunVodPlayerView, so initView must bind it before any playback,
 * download or screen-mode call runs.
 */
public class VideoPlayerActivity_Ali extends BaseActivity {
    /**
     * TAG
     */
    public static final String TAG = "VideoPlayerActivity_Ali";
    private Context mContext = VideoPlayerActivity_Ali.this;
    /**
     * 是否是直播
     */
    private boolean isLive;
    /**
     * 视频id
     */
    private int vid;
    /**
     * 支付唯一标识
     */
    private String pid = "0";
    /**
     * 视频来源 0:从在线列表播放  1:本地播放
     */
    private int fromTag;
    /**
     * 科目ID与视频类型
     */
    private int subjectID = 1;
    /**
     * Sent to the server as videotype. In initData, 0 maps pid to "6" and 2 maps it to "9". A
     * value of 4 is stored as -1 in the download record.
     */
    private int videoType = 0;
    /**
     * 视频播放json数据
     */
    private VideoInfoBean videoInfoBean;
    /**
     * The list entry that was tapped or chosen as a neighbour. Its vid drives getVideoFromServer,
     * and its course and section form the show name of the download record.
     */
    private VideoListBean videoListBean;
    /**
     * Index of the playing video in vieVideoList, or -1 when the intent passed none. It moves by
     * one only after a neighbour's details come back from the server.
     */
    private int position = -1;
    /**
     * Static, so every instance shares one list. initData replaces it with the intent's list,
     * which is null when the extra is absent.
     */
    private static List<VideoListBean> vieVideoList = new ArrayList<>();
    /**
     * 打开或则关闭缓存
     */
    private ImageView imageView_download;
    /**
     * 阿里视频云
     */
    private String playUrl;
    private String playPath;
    /**
     * Holds whichever of the loading, order and mobile-network dialogs was shown last. initPlay,
     * onPrepared and the MobileNet callback dismiss whatever it points to at that moment.
     */
    private AlertDialog alertDialog;
    private AlertDialog tipAlertDialog;
    private AlertDialog waitingAlertDialog;
    private AlertDialog loginAlertDialog;
    private AlertDialog playAlertDialog;
    private AlertDialog loadingAlertDialog;
    /**
     * 广告
     */
    private ImageView imageView_ad;
    /**
     * 下载管理
     */
    private DownloadInfoDaoDao downloadInfoDaoDao;
    private SPUtils spUtils;
    /**
     * Taken from the first progress event, so that a later tap on the download button can pause
     * this task.
     */
    private BaseDownloadTask downloadTask;
    /**
     * Target file chosen by initDownloadTask. It keeps its previous value, initially empty, when
     * no file name can be taken from playPath.
     */
    private String savePath = "";
    /**
     * Download state of playPath: -1 idle or finished, 0 paused or failed, 1 running.
     * downloadVideo starts a download on -1 or 0 and pauses it on 1; the download events set the
     * value.
     */
    private int status = -1;
    private File video;
    /**
     * 播放器
     */
    private AliyunVodPlayerView mAliyunVodPlayerView;
    private ProgressBar progressBar_download;
    private LinearLayout loadingLayout;
    private TextView textView_cache;
    /**
     * 保存播放时长
     */
    int currentPosition;
    /**
     * currentPosition is where the next prepare seeks to. changeQualityPosition is captured just
     * before a quality switch, so the reloaded source resumes at the same point.
     */
    int changeQualityPosition;
    /**
     * Set when playback reaches the end. While it is set, saveStudyRecord saves nothing and the
     * older progress stays.
     */
    private boolean isCompletion = false;
    private AlertDialog.Builder mAlertDialogBuilder;
    /**
     * 相关视频
     */
    private LinearLayout linearLayout_before;
    private LinearLayout linearLayout_after;
    private ImageView imageView_before;
    private ImageView imageView_after;
    private TextView textView_before_title;
    private TextView textView_after_title;
    private TextView textView_before_videoExplain;
    private TextView textView_after_videoExplain;
    private boolean isPrepared = false;
    private TextView textView_section;
    private TextView textView_briefExplain;
    private TextView textView_teacherName;
    private TextView textView_videoExplain;
    /**
     * Details panel under the player. It is removed for live play and in landscape, and kept
     * invisible for local play in portrait.
     */
    private View LinearLayout_videoContent;
    /**
     * Extra panel shown only for live play, in portrait or in small screen mode.
     */
    private View rlBelow3;

    private Spinner spinner_video_source;
    /**
     * Last spinner index that was handled. A selection equal to it does not reload the player.
     */
    private int spinner_position = 0;
    //是否是播放本地视频
    private boolean isLocalPlay;
    /**
     * Direction of a pending neighbour load: 0 previous, 1 next, -1 none. getVideoFromServer
     * applies it to position when the response arrives, then resets it.
     */
    private int isRelated = -1;
    @Override
    public void initLayout() {
        // The EventBus registration below must be matched by the unregister in onDestroy. The
        // subscribers are onVideoDownLoadEvent and onShowMessageEvent.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_video_player_ali);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        mAliyunVodPlayerView = findViewById(R.id.video_view);
        mAliyunVodPlayerView.setKeepScreenOn(true);
        // Leaving the player's tips view takes the same path as the back button: full screen first
        // drops to small screen, otherwise progress is saved and the activity finishes.
        mAliyunVodPlayerView.setTipsExit(new AliyunVodPlayerView.TipsExit() {
            @Override
            public void goBack() {
                backAction();
            }
        });
        // The player calls back here to close the loading dialog that initPlay stored in
        // alertDialog. Any failure while dismissing is caught so that playback is not interrupted.
        mAliyunVodPlayerView.setMobileNet(new AliyunVodPlayerView.MobileNet() {
            @Override
            public void dimissPreparedDialog() {
                try {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //隐藏下载按钮
        mAliyunVodPlayerView.getDownLoadView().setVisibility(View.GONE);
        // isLive is read here and later by initData and onConfigurationChanged. A live stream
        // hides the download view with INVISIBLE, which keeps its space, instead of GONE.
        isLive = getIntent().getBooleanExtra("isLive", false);
        if (isLive) {
            mAliyunVodPlayerView.getDownLoadView().setVisibility(View.INVISIBLE);
        }
        linearLayout_before = this.findViewById(R.id.linearLayout_before);
        imageView_before = this.findViewById(R.id.imageView_before);
        textView_before_title = this.findViewById(R.id.textView_before_title);
        textView_before_videoExplain = this.findViewById(R.id.textView_before_videoExplain);
        linearLayout_after = this.findViewById(R.id.linearLayout_after);
        imageView_after = this.findViewById(R.id.imageView_after);
        textView_after_title = this.findViewById(R.id.textView_after_title);
        textView_after_videoExplain = this.findViewById(R.id.textView_after_videoExplain);
        loadingLayout = this.findViewById(R.id.loading_layout);
        imageView_download = this.findViewById(R.id.imageView_download);
        imageView_ad = this.findViewById(R.id.imageView_ad);
        textView_cache = this.findViewById(R.id.textView_cache);
        textView_section = this.findViewById(R.id.textView_section);
        textView_briefExplain = this.findViewById(R.id.textView_briefExplain);
        textView_teacherName = this.findViewById(R.id.textView_teacherName);
        textView_videoExplain = this.findViewById(R.id.textView_videoExplain);
        progressBar_download = this.findViewById(R.id.progressBar_download);
        LinearLayout_videoContent = this.findViewById(R.id.LinearLayout_videoContent);
        rlBelow3 = this.findViewById(R.id.rl_below_info3);
        spinner_video_source = this.findViewById(R.id.spinner_video_source);
        // Spinner labels come from the video_source array. The index saved in preferences is
        // restored, and initVideoData reads the same index to choose a source URL.
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<>(mContext, R.layout.spinner_item, getResources().getStringArray(R.array.video_source));
        spinner_video_source.setAdapter(arr_adapter);
        spinner_video_source.setSelection(SPUtils.getVideoSource(mContext));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Visibility rules. Live play never shows the details panel and shows rlBelow3 only in
        // portrait. Otherwise, local play (fromTag 1) in portrait keeps the panel's space but
        // hides it, online play in portrait shows it, and landscape removes it.
        try {
            if (isLive) {
                LinearLayout_videoContent.setVisibility(View.GONE);
                if (isPortrait()) {
                    rlBelow3.setVisibility(View.VISIBLE);
                } else {
                    rlBelow3.setVisibility(View.GONE);
                }
            } else {
                if (1 == fromTag && isPortrait()) {
                    LinearLayout_videoContent.setVisibility(View.INVISIBLE);
                } else if (fromTag == 0 && isPortrait()) {
                    LinearLayout_videoContent.setVisibility(View.VISIBLE);
                } else {
                    LinearLayout_videoContent.setVisibility(View.GONE);
                }
            }
            // Landscape also hides the status bar with FLAG_FULLSCREEN, and portrait restores it.
            // Other orientation values leave the flags as they are.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        IntentFilter intentFilter = new IntentFilter("android.intent.action.PHONE_STATE");
        intentFilter.setPriority(Integer.MAX_VALUE);
        HRapplication getDaoInstant = (HRapplication) this.getApplication();
        DaoSession daoSession = getDaoInstant.getDaoSession();
        downloadInfoDaoDao = daoSession.getDownloadInfoDaoDao();
        // createTable with ifNotExists set to true makes sure the download table exists before the
        // query below and the inserts in initDownloadInfoDao.
        DownloadInfoDaoDao.createTable(daoSession.getDatabase(), true);
        spUtils = new SPUtils(mContext);
        /**
         * 从intent中获取传递过来的视频数据
         */
        final Intent it = getIntent();
        // Intent extras: fromTag picks online (0) or local (1) play, position indexes
        // vieVideoList, and subjectID defaults to 1. Missing serializable extras leave
        // vieVideoList and video null.
        fromTag = it.getIntExtra("fromTag", 0);
        position = it.getIntExtra("position", -1);
        videoType = it.getIntExtra("videoType", 0);
        subjectID = it.getIntExtra("subjectID", 1);
        vieVideoList = (List<VideoListBean>) it.getSerializableExtra("vieVideoList");
        video = (File) it.getSerializableExtra("video");
        // Live play takes its URLs from the sourceList extra and skips the server and token
        // requests.
        if (isLive) {
            setLivePlay(false);
        } else {
            // pid is the product id that order() sends: videoType 0 gives "6", 2 gives "9", and
            // any other type keeps "0".
            if (fromTag == 0) {
                switch (videoType) {
                    case 0:
                        pid = "6";
                        break;
                    case 2:
                        pid = "9";
                        break;
                }
                // The videoListBean extra must be present for online play, because its vid is read
                // at once.
                videoListBean = (VideoListBean) it.getSerializableExtra("videoListBean");
                vid = videoListBean.vid;
                // 获取视频信息
                getVideoFromServer();
                //获取token
                getUserToken();
            } else if (fromTag == 1) {
                //本地播放
                playUrl = getIntent().getStringExtra("localurl");
                // Without the video extra, playPath stays null. getFileName then catches the
                // failed split and returns an empty name, so the lookup below finds nothing.
                if (video != null) {
                    loadingLayout.setVisibility(View.GONE);
                    playPath = "file://" + video.getAbsolutePath();
                    Log.e("playPath", playPath);
                }
                // The download record whose VideoName equals the file name supplies the title.
                // With no match, the new unfilled DownloadInfoDao is used, and its show name goes
                // to initPlay as it stands.
                String fileName = getFileName(playPath);
                DownloadInfoDao downloadInfoDao = new DownloadInfoDao();
                QueryBuilder<DownloadInfoDao> qb = downloadInfoDaoDao.queryBuilder();
                qb.where(DownloadInfoDaoDao.Properties.VideoName.eq(fileName));
                List<DownloadInfoDao> list = qb.list();
                for (DownloadInfoDao info : list) {
                    if (fileName.equals(info.getVideoName())) {
                        downloadInfoDao = info;
                    }
                }
                initPlay(false, downloadInfoDao.getVideoShowName(), getIntent().getStringExtra("cover"));
                // Local play has no server details, so the panel is kept invisible instead of
                // showing stale text.
                LinearLayout_videoContent.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Full screen hides rlBelow3 and small screen shows it, in the same way as
     * onConfigurationChanged in portrait and landscape.
     */
    private void setLivePlay(boolean isChangeQuality) {
        LinearLayout_videoContent.setVisibility(View.GONE);
        if (mAliyunVodPlayerView.getScreenMode() == AliyunScreenMode.Full) {
            rlBelow3.setVisibility(View.GONE);
        } else if (mAliyunVodPlayerView.getScreenMode() == AliyunScreenMode.Small) {
            rlBelow3.setVisibility(View.VISIBLE);
        }
        try {
            loadingLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // sourceList is a JSON array of VideoSourceItem and must hold at least one entry. The
        // first entry's vUrl becomes both playPath and playUrl, then initQualitySet may move
        // playPath to the LD entry while playUrl stays on the first.
        String mSourceList = getIntent().getStringExtra("sourceList");
        Gson gson = new Gson();
        Type type = new TypeToken<List<VideoSourceItem>>() {
        }.getType();
        List<VideoSourceItem> mVideoUrlList = gson.fromJson(mSourceList, type);
        playPath = mVideoUrlList.get(0).getvUrl();
        playUrl = playPath;
        initQualitySet(isChangeQuality, mVideoUrlList);
        // Live streams pass no cover image, so initPlay leaves the player's cover unchanged.
        initPlay(isChangeQuality, getIntent().getStringExtra("title"), null);
    }

    /**
     * Builds the map from quality name to URL for the control view. Example: entries LD→a and
     * SD→b, playPath a, isChangeQuality false. The map becomes {LD:a, SD:b}, and currentQuality
     * and playPath become LD and a. On a quality change the LD step is skipped, so currentQuality
     * falls back to the type of the entry whose URL equals playPath.
     */
    private void initQualitySet(boolean isChangeQuality, List<VideoSourceItem> mVideoUrlList) {
        if (mVideoUrlList == null) {
            mVideoUrlList = new ArrayList<>();
        }
        LinkedHashMap<String, String> mVideoQualities = new LinkedHashMap<>();
        String currentQuality = null;
        if (mVideoUrlList != null && mVideoUrlList.size() > 1) {
            String playingQuality = "LD";
            for (VideoSourceItem item : mVideoUrlList) {
                mVideoQualities.put(item.getSourceType(), item.getvUrl());
                if (playPath.equals(item.getvUrl())) {
                    playingQuality = item.getSourceType();
                }
                if (!isChangeQuality) {
                    if ("LD".equals(item.getSourceType())) {
                        currentQuality = item.getSourceType();
                        playPath = item.getvUrl();
                    }
                }
            }
            if (TextUtils.isEmpty(currentQuality)) {
                currentQuality = playingQuality;
            }
        } else {
            currentQuality = "SD";
            if (playPath.contains("SD")) {
                currentQuality = "SD";
            } else if (playPath.contains("LD")) {
                currentQuality = "LD";
            } else if (playPath.contains("FD")) {
                currentQuality = "FD";
            } else if (playPath.contains("HD")) {
                currentQuality = "HD";
            } else if (playPath.contains("2K")) {
                currentQuality = "2K";
            }
            mVideoQualities.put(currentQuality, playPath);
        }

        try {
            // The quality button and list are set only when there are at least two qualities. With
            // one quality, the control view keeps whatever state it had before.
            if (mVideoQualities.size() > 1) {
                mAliyunVodPlayerView.getmControlView().getmLargeChangeQualityBtn2().setVisibility(View.VISIBLE);
                mAliyunVodPlayerView.getmControlView().setMyQualities(mVideoQualities);
                mAliyunVodPlayerView.getmControlView().setmCurrentQualityShow(currentQuality);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The uid sent is HRapplication.userID when it is set, else the id stored in preferences. The
     * loading layout shown here is hidden again on both success and error.
     */
    private void getVideoFromServer() {
        loadingLayout.setVisibility(View.VISIBLE);
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.VideoInfoByUid)
                .addParams("vid", vid + "")
                .addParams("videotype", videoType + "")
                .addParams("uid", (HRapplication.userID == null ? SPUtils.getUserID(mContext) + "" : HRapplication.userID + ""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                loadingLayout.setVisibility(View.GONE);
                status = -1;
                // position moves only after the neighbour's details arrive, so initRelatedVideo
                // below rebuilds the tiles around the new index. Example: position 2 and a tap on
                // the next tile gives 3.
                if (isRelated == 0) {
                    position--;
                }
                if (isRelated == 1) {
                    position++;
                }
                isRelated = -1;
                progressBar_download.setVisibility(View.INVISIBLE);
                // A new video resets the download UI. Setting status to -1 lets the next tap start
                // a fresh download instead of pausing the old one.
                imageView_download.setImageDrawable(getResources().getDrawable(R.drawable.download));
                initRelatedVideo();
                Type type = new TypeToken<VideoInfoBaseBean>() {
                }.getType();
                VideoInfoBaseBean baseBean = VideoPlayerActivity_Ali.this.fromJson(response, type);
                if (baseBean == null || baseBean.ErrCode != 0) {
                    // On failure the list entry at position is shown instead (the tapped video when
                    // no list or position came with the intent). ErrCode 2 also opens the purchase
                    // dialog.
                    viewBindData(vieVideoList == null || position < 0 || position > vieVideoList.size() - 1
                            ? videoListBean : vieVideoList.get(position), false);
                    if (baseBean != null && baseBean.ErrCode == 2) {
                        showBuyVideoAlert();
                    }
                } else {
                    // On success the details are kept, and initVideoData chooses the source. The
                    // empty quality string marks a first load rather than a quality switch.
                    videoInfoBean = baseBean.Data;
                    initVideoData("");
                }
            }
        });
    }

    /**
     * Both bean types carry the same four text fields; isVideoInfoBean only picks the cast, so a
     * wrong flag throws ClassCastException. Each label is a string resource followed by the
     * values, e.g. the section line is brand_tag, then course, then section.
     */
    private void viewBindData(Object obj, boolean isVideoInfoBean) {
        if (isVideoInfoBean) {
            VideoInfoBean videoInfoBean = (VideoInfoBean) obj;
            textView_section.setText(getString(R.string.brand_tag) + videoInfoBean.course + videoInfoBean.section);
            textView_briefExplain.setText(getString(R.string.briefExplain) + videoInfoBean.briefExplain);
            textView_teacherName.setText(getString(R.string.teacherName) + videoInfoBean.teacherName);
            textView_videoExplain.setText(getString(R.string.videoExplain) + videoInfoBean.videoExplain);
        } else {
            VideoListBean videoInfoBean = (VideoListBean) obj;
            textView_section.setText(getString(R.string.brand_tag) + videoInfoBean.course + videoInfoBean.section);
            textView_briefExplain.setText(getString(R.string.briefExplain) + videoInfoBean.briefExplain);
            textView_teacherName.setText(getString(R.string.teacherName) + videoInfoBean.teacherName);
            textView_videoExplain.setText(getString(R.string.videoExplain) + videoInfoBean.videoExplain);
        }
    }

    /**
     * Shows up to two neighbour tiles taken from vieVideoList. Example with three entries:
     * position 0 shows only the next tile (index 1), position 2 only the previous tile (index 1),
     * and position 1 shows both. A null list, an out-of-range position or a one-entry list hides
     * both tiles.
     */
    private void initRelatedVideo() {
        if (vieVideoList == null || position < 0 || position > vieVideoList.size() - 1 || vieVideoList.size() == 1) {
            linearLayout_before.setVisibility(View.GONE);
            linearLayout_after.setVisibility(View.GONE);
            return;
        }
        if (position == 0) {
            linearLayout_before.setVisibility(View.GONE);
            linearLayout_after.setVisibility(View.VISIBLE);
            VideoListBean videoListBean = vieVideoList.get(position + 1);
            // The neighbour bean is stored as the tile's tag. widgetClick reads it back to load
            // that video.
            linearLayout_after.setTag(videoListBean);
            try {
                // Thumbnail errors are caught, so the title and text below are still set when an
                // image cannot load.
                GlideImageLoader.create(imageView_after).loadImage(videoListBean.videoImg + "@180w_180h", R.drawable.image_loading);
            } catch (Exception e) {
                e.printStackTrace();
            }
            textView_after_title.setText(videoListBean.course + videoListBean.section);
            textView_after_videoExplain.setText(videoListBean.videoExplain);
        } else if (position == vieVideoList.size() - 1) {
            linearLayout_after.setVisibility(View.GONE);
            linearLayout_before.setVisibility(View.VISIBLE);
            VideoListBean videoListBean = vieVideoList.get(position - 1);
            linearLayout_before.setTag(videoListBean);
            try {
                GlideImageLoader.create(imageView_before).loadImage(videoListBean.videoImg + "@180w_180h", R.drawable.image_loading);
            } catch (Exception e) {
                e.printStackTrace();
            }
            textView_before_title.setText(videoListBean.course + videoListBean.section);
            textView_before_videoExplain.setText(videoListBean.videoExplain);
        } else {
            linearLayout_before.setVisibility(View.VISIBLE);
            linearLayout_after.setVisibility(View.VISIBLE);
            VideoListBean videoListBeanAfter = vieVideoList.get(position + 1);
            linearLayout_after.setTag(videoListBeanAfter);
            try {
                GlideImageLoader.create(imageView_after).loadImage(videoListBeanAfter.videoImg + "@180w_180h", R.drawable.image_loading);
            } catch (Exception e) {
                e.printStackTrace();
            }
            textView_after_title.setText(videoListBeanAfter.course + videoListBeanAfter.section);
            textView_after_videoExplain.setText(videoListBeanAfter.videoExplain);

            VideoListBean videoListBeanBefore = vieVideoList.get(position - 1);
            linearLayout_before.setTag(videoListBeanBefore);
            try {
                GlideImageLoader.create(imageView_before).loadImage(videoListBeanBefore.videoImg + "@180w_180h", R.drawable.image_loading);
            } catch (Exception e) {
                e.printStackTrace();
            }
            textView_before_title.setText(videoListBeanBefore.course + videoListBeanBefore.section);
            textView_before_videoExplain.setText(videoListBeanBefore.videoExplain);
        }
    }

    private void initDownloadTask() {
        String fileName = getFileName(playPath);
        if ("".equals(fileName)) return;
        if (playPath.contains(HRapplication.CJJJFJC)) {
            savePath = FileDownloadUtils.getDefaultSaveRootPath() +
                    File.separator + ".video" +
                    File.separator + HRapplication.CJJJFJC +
                    File.separator + fileName;
        }
        if (playPath.contains(HRapplication.CJKJSW)) {
            savePath = FileDownloadUtils.getDefaultSaveRootPath() +
                    File.separator + ".video" +
                    File.separator + HRapplication.CJKJSW +
                    File.separator + fileName;
        }
        switch (videoInfoBean.courseid) {
            case 1:
                savePath = FileDownloadUtils.getDefaultSaveRootPath() +
                        File.separator + ".video" +
                        File.separator + HRapplication.CJKJSW +
                        File.separator + fileName;
                break;
            case 2:
                savePath = FileDownloadUtils.getDefaultSaveRootPath() +
                        File.separator + ".video" +
                        File.separator + HRapplication.CJJJFJC +
                        File.separator + fileName;
                break;
        }
    }

    private void downloadVideo() {
        // Starts when idle or paused and pauses when running. A start goes through
        // DownloadManager, whose progress events later set downloadTask and status to 1. On pause,
        // status is set to 0 here at once, so the icon and state do not wait for the paused event.
        if (status == -1 || (status == 0)) {
            DownloadManager.getImpl().startDownload(playPath, savePath);
        } else if (status == 1) {
            if (downloadTask != null) {
                imageView_download.setImageDrawable(getResources().getDrawable(R.drawable.start_download));
                downloadTask.pause();
                status = 0;
            }
        }
    }

    /**
     * Returns the file named fileName from the cache folder, or null. The folder searched ends as
     * .video/CJJJFJC when videoInfoBean.courseid is 2, and .video/CJKJSW otherwise; with
     * videoInfoBean null the exception is caught and the CJKJSW folder stays.
     */
    private File checkVideo(String fileName) {
        File file = new File(FileDownloadUtils.getDefaultSaveRootPath() +
                File.separator + ".video");
        if (fileName.contains(HRapplication.CJKJSW))
            file = new File(FileDownloadUtils.getDefaultSaveRootPath() +
                    File.separator + ".video" + File.separator + HRapplication.CJKJSW);
        if (fileName.contains(HRapplication.CJJJFJC))
            file = new File(FileDownloadUtils.getDefaultSaveRootPath() +
                    File.separator + ".video" + File.separator + HRapplication.CJJJFJC);
        try {
            file = new File(FileDownloadUtils.getDefaultSaveRootPath() +
                    File.separator + ".video" + File.separator + HRapplication.CJKJSW);
            switch (videoInfoBean.courseid) {
                case 1:
                    file = new File(FileDownloadUtils.getDefaultSaveRootPath() +
                            File.separator + ".video" + File.separator + HRapplication.CJKJSW);
                    break;
                case 2:
                    file = new File(FileDownloadUtils.getDefaultSaveRootPath() +
                            File.separator + ".video" + File.separator + HRapplication.CJJJFJC);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 创建文件夹
        if (!file.exists()) {
            try {
                file.mkdir();
            } catch (SecurityException e) {
                Toast.makeText(mContext, "无文件权限!", Toast.LENGTH_SHORT).show();
            }
        }
        File files[] = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (fileName.equals(files[i].getName())) {
                    return files[i];
                }
            }
        }
        return null;
    }

    /**
     * Returns the last '/' segment of playPath, e.g. a/b/c.mp4 gives c.mp4. It reads playPath
     * rather than its argument, and every caller passes playPath, so the two agree. A null
     * playPath throws inside the try and yields an empty name.
     */
    private String getFileName(String url) {
        String[] parts;
        try {
            parts = playPath.split("/");
        } catch (Exception e) {
            return "";
        }
        if (parts == null || parts.length == 0) return "";
        return parts[parts.length - 1];
    }

    /**
     * 下载提示框
     */
    private void showDownloadAlert() {
        // Asks before caching over mobile data or without a network. widgetClick opens it only for
        // a start, when status is -1 or 0.
        mAlertDialogBuilder = new AlertDialog.Builder(mContext);
        mAlertDialogBuilder.setIcon(R.drawable.warn);
        mAlertDialogBuilder.setTitle("警告");
        mAlertDialogBuilder.setMessage("现在处于移动网络或没有网络连接环境中！是否继续缓冲？");
        mAlertDialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // useWifiOnly is lowered only for the duration of this downloadVideo call, then
                // set to true whatever its earlier value was.
                HRapplication.useWifiOnly = false;
                downloadVideo();
                HRapplication.useWifiOnly = true;
            }
        });
        // Declining does nothing: no download starts and status stays as it was.
        mAlertDialogBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mAlertDialogBuilder.setCancelable(true);
        alertDialog = mAlertDialogBuilder.create();
        alertDialog.show();
    }

    private void showBuyVideoAlert() {
        // Both buttons finish the activity. The buy button first opens a fixed product page,
        // trying a specific shopping app's detail screen and, if starting it throws, any app that
        // can view the URL.
        tipAlertDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info, "温馨提示", "此视频为收费视频，您需要购买才能查看！", "立即购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                try {
                    intent.setAction("Android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://detail.tmall.com/item.htm?spm=a220z.1000880.0.0.yAqlcU&id=530682359844");
                    intent.setData(content_url);
                    intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent1 = new Intent();
                    intent1.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://detail.tmall.com/item.htm?spm=a220z.1000880.0.0.yAqlcU&id=530682359844");
                    intent1.setData(content_url);
                    startActivity(intent1);
                }
                finish();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, false).create();
        tipAlertDialog.show();
    }

    //获取Token
    private void getUserToken() {
        // Compares the server's token for the stored user with the local one through
        // Utils.isToken. The uid here always comes from preferences. Network errors are only
        // logged.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.UserToken)
                .addParams("uid", SPUtils.getUserID(mContext) + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("Exception", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("String", response);
                Type type = new TypeToken<UserTokenBean>() {
                }.getType();
                UserTokenBean userTokenBean = VideoPlayerActivity_Ali.this.fromJson(response, type);
                // Only ErrCode 0 with Status 0 is checked, and only while the activity is not
                // finishing; any other reply is ignored without a message.
                if (userTokenBean.getErrCode() == 0) {
                    if (userTokenBean.getStatus() == 0) {
                        if (!isFinishing()) {
                            if (!Utils.isToken(mContext, userTokenBean.getData().getToKen())) {
                                // A token mismatch shows a dialog whose button marks the user
                                // logged out and opens LoginActivity with CLEAR_TOP, which removes
                                // the screens above it.
                                loginAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", "您的账号已在别处登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SPUtils.setIsLogin(mContext, false);
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        // 清除登录界面之上的界面
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Holds the activity through a weak reference, so the player's listener does not keep a
     * destroyed activity alive; once the activity is collected, a prepare is ignored. Each prepare
     * runs onPrepared and then setPrepared, and both seek to currentPosition and start playback.
     */
    private class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {

        private WeakReference<VideoPlayerActivity_Ali> activityWeakReference;

        public MyPrepareListener(VideoPlayerActivity_Ali activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onPrepared() {
            VideoPlayerActivity_Ali videoPlayerActivity_ali = activityWeakReference.get();
            if (videoPlayerActivity_ali != null) {
                videoPlayerActivity_ali.onPrepared();
                videoPlayerActivity_ali.setPrepared();
            }
        }
    }

    /**
     * Seeks to the position chosen by initPlay, starts playback and closes the loading dialog.
     * Each step has its own try, so one failure does not skip the rest. The back listener is
     * installed again here, as in initPlay and setPrepared.
     */
    private void onPrepared() {
        isPrepared = true;
        try {
            mAliyunVodPlayerView.updateVideoPosition(currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mAliyunVodPlayerView.start();
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.dismiss();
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

    /**
     * Posts a one-item order for pid. On success it stores the order id in HRapplication.orderId,
     * which resetOrderID sends later, then opens the WeiXin activity with the product name, order
     * id, callback host and amount. A network error, bad order data or a non-zero code each end in
     * a dialog whose button finishes the activity.
     */
    public void order() {
        alertDialog = Utils.showAlertDialog(mContext, "正在创建订单...", "订单创建中！请稍后...");
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.AddOrder)
                .addParams("uid", (HRapplication.userID == null ? SPUtils.getUserID(mContext) + "" : HRapplication.userID + ""))
                .addParams("pid", pid)
                .addParams("buyNum", "1")
                .addParams("otherid", "0")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
                tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", "亲！请检查网络连接", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                Log.e("Exception", e.toString());
                Utils.Toastshow(mContext, "网络连接失败!");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("String", response);
                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
                Type type = new TypeToken<OrderBean>() {
                }.getType();
                OrderBean ordebean = VideoPlayerActivity_Ali.this.fromJson(response, type);
                if (ordebean.getErrCode() == 0 && ordebean.getStatus() == 0) {
                    // This dialog is left showing under the WeiXin activity. onShowMessageEvent
                    // dismisses it when a payment result arrives, and its button finishes this
                    // activity.
                    waitingAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", "您要取消支付吗", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    try {
                        HRapplication.orderId = ordebean.getData().getOrderId();
                        Intent intent = new Intent(mContext, WeiXin.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ordername", ordebean.getData().getOrderInfo().get(0).getPName());
                        bundle.putString("orderid", ordebean.getData().getOrderId());
                        bundle.putString("Server_payback_url", Constant.getHostURL(HRapplication.projectFlag));
                        bundle.putString("pay_total", ordebean.getData().getPracticalMoney() + "");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } catch (Exception e) {
                        tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", "订单数据出错！", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    }
                } else {
                    tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", ordebean.getErrMsg(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void inEvent() {
        // The activity itself is the click listener for these four views. The ids it handles are
        // those switched on in widgetClick.
        imageView_download.setOnClickListener(this);
        imageView_ad.setOnClickListener(this);
        linearLayout_before.setOnClickListener(this);
        linearLayout_after.setOnClickListener(this);
        spinner_video_source.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Saves the chosen index first. The player reloads only when the index differs
                // from spinner_position and the details have loaded. The two labels in the switch
                // map to videoUrl_LD and videourl_TaoBao, and any other label keeps playPath. The
                // reload is not a quality switch, so it resumes from saved progress.
                SPUtils.setVideoSource(mContext, position);
                if (position != spinner_position && videoInfoBean != null) {
                    String videoSource = parent.getAdapter().getItem(position).toString();
                    switch (videoSource) {
                        case "阿里云":
                            playPath = videoInfoBean.videoUrl_LD;
                            break;
                        case "淘宝视频":
                            playPath = videoInfoBean.videourl_TaoBao;
                            break;
                    }
                    initPlay(false, videoInfoBean.course + videoInfoBean.section, videoInfoBean.videoImg);
                }
                spinner_position = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.imageView_download:
                // An existing file in the cache folder stops a second download. Off Wi-Fi, a start
                // (status -1 or 0) asks first. A pause, or any tap on Wi-Fi, goes straight to
                // downloadVideo.
                String fileName = getFileName(playPath);
                File result = checkVideo(fileName);
                if (result != null) {
                    Toast.makeText(mContext, "视频已存在,无需缓存!", Toast.LENGTH_SHORT).show();
                } else {
                    if (!NetWorkUtils.isWifiConnected(mContext) && (status == -1 || (status == 0))) {
                        showDownloadAlert();
                    } else {
                        downloadVideo();
                    }
                }
                break;
            case R.id.linearLayout_before:
                // A neighbour tile loads that video's details. isRelated tells getVideoFromServer
                // which way to move position once the reply arrives, and the token check runs
                // again.
                loadingLayout.setVisibility(View.VISIBLE);
                videoListBean = (VideoListBean) linearLayout_before.getTag();
                vid = videoListBean.vid;
                isRelated = 0;
                getVideoFromServer();
                getUserToken();
                break;
            case R.id.linearLayout_after:
                loadingLayout.setVisibility(View.VISIBLE);
                videoListBean = (VideoListBean) linearLayout_after.getTag();
                vid = videoListBean.vid;
                isRelated = 1;
                getVideoFromServer();
                getUserToken();
                break;
            case R.id.imageView_ad:
                // Same fallback as the buy dialog: the specific app's detail screen first, and any
                // viewer of the URL if starting it throws.
                try {
                    intent = new Intent();
                    intent.setAction("Android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://detail.tmall.com/item.htm?spm=a220z.1000880.0.0.yAqlcU&id=530682359844");
                    intent.setData(content_url);
                    intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                    startActivity(intent);
                } catch (Exception e) {
                    intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://detail.tmall.com/item.htm?spm=a220z.1000880.0.0.yAqlcU&id=530682359844");
                    intent.setData(content_url);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        // A fresh wake lock is acquired on every resume and released in onPause, so the two calls
        // must stay paired.
        keepScreenOn(this, true);
        super.onResume();
        Log.e(TAG, "onResume");
        try {
            if (mAliyunVodPlayerView != null) {
                mAliyunVodPlayerView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 保持屏幕常亮
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * When on is true, creates and acquires a new screen-bright wake lock that also turns the
     * screen on when acquired and keeps it lit for a short while after release. When on is false,
     * releases the held lock and clears the field, so a second release call does nothing.
     */
    public void keepScreenOn(Context context, boolean on) {
        try {
            if (on) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "==KeepScreenOn==");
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

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }

    @Override
    public void onBackPressed() {
        // In landscape, unless isLocalPlay is set, the first back press only rotates to portrait.
        // In portrait it leaves the activity the usual way.
        if (isPortrait() || isLocalPlay) {
            super.onBackPressed();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        keepScreenOn(this, false);
        try {
            // Pauses only once the player view holds an underlying player, i.e. after a source has
            // been set.
            if (mAliyunVodPlayerView.getmAliyunVodPlayer() != null)
                mAliyunVodPlayerView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes every dialog the activity may still hold, so none outlives the window. It also
        // releases the wake lock, destroys the player and drops pending handler messages such as
        // the -3 payment failure.
        EventBus.getDefault().unregister(this);
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (tipAlertDialog != null) {
            tipAlertDialog.dismiss();
        }
        if (loadingAlertDialog != null) {
            loadingAlertDialog.dismiss();
        }
        if (playAlertDialog != null) {
            playAlertDialog.dismiss();
        }
        if (loginAlertDialog != null) {
            loginAlertDialog.dismiss();
        }
        if (waitingAlertDialog != null) {
            waitingAlertDialog.dismiss();
        }
        keepScreenOn(this, false);
        try {
            mAliyunVodPlayerView.onDestroy();
            handler.removeCallbacksAndMessages(null);
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Pauses Glide requests for this context, so thumbnails stop loading into views that
            // are being destroyed.
            Glide.with(mContext).pauseRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the values initData reads from the intent, under the same keys.
        outState.putInt("fromTag", fromTag);
        outState.putInt("position", position);
        outState.putInt("videoType", videoType);
        outState.putInt("subjectID", subjectID);
        outState.putSerializable("video", video);
        outState.putSerializable("vieVideoList", (Serializable) vieVideoList);
        outState.putSerializable("videoListBean", videoListBean);
        super.onSaveInstanceState(outState);
    }

    private void initDownloadInfoDao(BaseDownloadTask task) {
        // Adds a download record the first time a task is queued, when no row has a VideoName
        // equal to the task's file name. A name with more than one dot counts as carrying section
        // and picture ids, read by Utils.getSectionPicIDByFileName. Example: x.y.mp4 has two dots,
        // so the ids come from the name, while x.mp4 gets 1 and 1.
        int count = StringUtil.countMatches(task.getFilename(), ".");
        boolean isDateName = count > 1;
        QueryBuilder<DownloadInfoDao> qb = downloadInfoDaoDao.queryBuilder();
        qb.where(DownloadInfoDaoDao.Properties.VideoName.eq(task.getFilename()));
        long length = qb.count();
        if (length == 0) {
            Log.e("fileName", task.getFilename());
            DownloadInfoDao downloadInfoDao = new DownloadInfoDao();
            downloadInfoDao.setVideoName(Utils.getVideoName(task.getFilename()));
            // courseid, sectid and videoOrder come from videoInfoBean, and the show name comes
            // from videoListBean, so this runs only after online details have loaded. The show
            // name is also stored in the preference map under the video name.
            downloadInfoDao.setCourseid(videoInfoBean.courseid);
            downloadInfoDao.setIsFinish(false);
            downloadInfoDao.setSectid(videoInfoBean.sectid);
            downloadInfoDao.setSujectID(subjectID);
            downloadInfoDao.setUrl(task.getUrl());
            downloadInfoDao.setUserAccount("");
            downloadInfoDao.setVideoShowName(videoListBean.course + videoListBean.section);
            downloadInfoDao.setVideoType(videoType == 4 ? -1 : videoType);
            downloadInfoDao.setSectionID(isDateName ? Utils.getSectionPicIDByFileName(task.getFilename())[0] : 1);
            downloadInfoDao.setPicID(isDateName ? Utils.getSectionPicIDByFileName(task.getFilename())[1] : 1);
            downloadInfoDao.setVideoOrder(videoInfoBean.videoOrder);
            downloadInfoDaoDao.save(downloadInfoDao);
            spUtils.setVideoMap(downloadInfoDao.getVideoName(), downloadInfoDao.getVideoShowName());
            Log.e("downloadInfoDao", downloadInfoDao.getVideoName() + "***" + downloadInfoDao.getCourseid() + "***" + downloadInfoDao.getIsFinish() + "***" + downloadInfoDao.getSectid() + "***" + downloadInfoDao.getSujectID() + "***" +
                    downloadInfoDao.getUrl() + "***" + downloadInfoDao.getVideoShowName() + "***" + downloadInfoDao.getVideoType() + "***" + downloadInfoDao.getSectionID() + "***" +
                    downloadInfoDao.getPicID() + "***" + downloadInfoDao.getVideoOrder());
        }
    }

    /***********
     * 视频下载
     **************/
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoDownLoadEvent(VideoDownLoadEvent event) {
        if (event.getTask().getUrl().equals(playPath)) {
            if (event.getType() == 0) {
                Log.e("pending", "pending");
                Toast.makeText(mContext, "加入下载队列", Toast.LENGTH_SHORT).show();
                // The record is created at the queued event, before any bytes arrive.
                initDownloadInfoDao(event.getTask());
            }
            if (event.getType() == 1) {
                Log.e("progress", "progress");
                downloadTask = event.getTask();
                status = 1;
                if (progressBar_download.getVisibility() != View.VISIBLE)
                    progressBar_download.setVisibility(View.VISIBLE);
                imageView_download.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                // The bar uses total and downloaded bytes as its maximum and value, so it shows
                // their ratio.
                progressBar_download.setMax(event.getTotalBytes());
                progressBar_download.setProgress(event.getSoFarBytes());
            }
            if (event.getType() == 2) {
                Log.e("paused", "paused");
                // A paused event returns the button to its start icon. The next tap resumes
                // through downloadVideo, because status is 0.
                status = 0;
                imageView_download.setImageDrawable(getResources().getDrawable(R.drawable.start_download));
            }
            if (event.getType() == 3) {
                if (event.getE() instanceof FileDownloadOutOfSpaceException) {
                    Toast.makeText(mContext, "内存空间不足!", Toast.LENGTH_SHORT).show();
                }
                // A failed download stops as a paused one does: a tap starts it again.
                status = 0;
                imageView_download.setImageDrawable(getResources().getDrawable(R.drawable.start_download));
            }
            if (event.getType() == 4) {
            }
            if (event.getType() == 5) {
                Log.e("completed", "completed");
                // On completion the new file is looked up and, if found, the player reloads from
                // it. This is not a quality switch, so it resumes from saved progress.
                status = -1;
                progressBar_download.setVisibility(View.INVISIBLE);
                imageView_download.setImageDrawable(getResources().getDrawable(R.drawable.download));
                Toast.makeText(mContext, "下载完成!", Toast.LENGTH_SHORT).show();
                File result = checkVideo(getFileName(playPath));
                if (result != null) {
                    playPath = "file://" + result.getAbsolutePath();
                    initPlay(false, videoInfoBean.course + videoInfoBean.section, videoInfoBean.videoImg);
                }
            }
        }
    }

    /**
     * 刷新ui线程
     **/
    private Handler handler = new Handler() {
        // Created while the activity is constructed, so messages run on that thread's looper. Code
        // -3, sent from onShowMessageEvent, shows the payment-failure dialog, and other codes are
        // ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -3:
                    tipAlertDialog = Utils.showTipAlertDialog(mContext, "支付失败" + msg.what + "...", "您的订单支付失败，请重新登录...", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    break;
            }
        }
    };

    /*********** 微信支付事件处理 **************/
    @Subscribe(priority = 2, threadMode = ThreadMode.POSTING)
    public void onShowMessageEvent(MessageEvent event) {
        // Payment result codes arrive as strings, and the waiting dialog from order() is closed
        // first. Every code except "0" sends state 3 for HRapplication.orderId through
        // resetOrderID.
        if (waitingAlertDialog != null)
            waitingAlertDialog.dismiss();
        if (!"0".equals(event.getMessage())) {
            //重置订单状态
            resetOrderID(event.getMessage());
        }
        // With priority 2, this subscriber runs before lower-priority ones. "-1", "-2" and unknown
        // codes cancel further delivery, which EventBus allows only in POSTING mode; "0" and "-3"
        // let the event continue.
        switch (event.getMessage()) {
            case "-1":
                EventBus.getDefault().cancelEventDelivery(event);
                tipAlertDialog = Utils.showTipAlertDialog(mContext, "支付失败" + event.getMessage() + "...", "签名失败！", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
            case "0":
                Utils.Toastshow(mContext, "支付成功！");
                finish();
                break;
            case "-2":
                EventBus.getDefault().cancelEventDelivery(event);
                tipAlertDialog = Utils.showTipAlertDialog(mContext, "支付取消" + event.getMessage() + "...", "亲！您已取消支付...", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
            case "-3":
                // parseInt("-3") gives -3, the case the handler switches on.
                handler.sendEmptyMessage(Integer.parseInt(event.getMessage()));
                break;
            default:
                EventBus.getDefault().cancelEventDelivery(event);
                tipAlertDialog = Utils.showTipAlertDialog(mContext, "支付失败" + event.getMessage() + "...", "错误码：" + event.getMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
        }
    }

    //重置订单状态
    private void resetOrderID(String remark) {
        // Posts state 3 for the stored order, with the result code in remark, e.g. Android:-2
        // after a cancel. A non-zero ErrCode or Status shows the server's message unless the
        // activity is finishing. A network error only shows a toast.
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap())
                .url(Constant.getHostURL(HRapplication.projectFlag) + Constant.OrderState)
                .addParams("uid", (HRapplication.userID == null ? SPUtils.getUserID(mContext) + "" : HRapplication.userID + ""))
                .addParams("orderId", HRapplication.orderId)
                .addParams("remark", "Android:" + remark)
                .addParams("state", "3")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (alertDialog != null && alertDialog.isShowing())
                            alertDialog.dismiss();
                        Log.e("Exception", e.toString());
                        Utils.Toastshow(mContext, "网络连接失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("String", response);
                        if (alertDialog != null && alertDialog.isShowing())
                            alertDialog.dismiss();
                        Type type = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean authoritybean = VideoPlayerActivity_Ali.this.fromJson(response,
                                type);
                        if (!isFinishing()) {
                            if (authoritybean.ErrCode != 0 || authoritybean.Status != 0) {
                                tipAlertDialog = Utils.showTipAlertDialog(mContext, "温馨提示", authoritybean.ErrMsg);
                            }
                        }
                    }
                });
    }

    /**
     * 判断当前屏幕状态（横竖屏）
     */
    private boolean isPortrait() {
        // Reads the application's current configuration. Anything but landscape, including an
        // undefined orientation or an exception, counts as portrait.
        boolean isPortrait = true;
        try {
            Configuration mConfiguration = getApplicationContext().getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                isPortrait = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPortrait;
    }

    /**
     * Every call closes the dialog still in alertDialog, opens a new loading dialog into it and
     * reinstalls the completion and prepare listeners. The dialog is closed on prepare or by the
     * player's MobileNet callback. Title and cover are set only when non-null.
     */
    private void initPlay(boolean isChangeQuality, String title, String imageUrl) {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        alertDialog = Utils.showAlertDialog(mContext, "温馨提示", "正在加载视频...");
        alertDialog.setCancelable(true);
        System.out.println("=====================设置播放源" + playPath);
        AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        alsb.setSource(playPath);
        if (title != null)
            alsb.setTitle(title);
        AliyunLocalSource mAliyunLocalSource = alsb.build();
        //设置视频源
        mAliyunVodPlayerView.setLocalSource(mAliyunLocalSource);
        if (imageUrl != null)
            mAliyunVodPlayerView.setCoverUri(imageUrl);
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
        // Start position: a quality switch resumes at changeQualityPosition. Otherwise the
        // progress saved under playUrl is used, unless it equals the vtime extra (default 0), in
        // which case playback starts at 0. Example: saved 90000 with no vtime resumes at 90000,
        // and saved 0 starts at 0.
        if (isChangeQuality) {
            currentPosition = changeQualityPosition;
        } else {
            int position = JCUtils.getSavedProgress(this, playUrl);
            if (position == getIntent().getIntExtra("vtime", 0)) {
                currentPosition = 0;
            } else {
                currentPosition = position;
            }
        }
        // Completion sets isCompletion, so saveStudyRecord skips saving, and unlocks a locked full
        // screen.
        mAliyunVodPlayerView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                isCompletion = true;
                if (mAliyunVodPlayerView.ismIsFullScreenLocked())
                    mAliyunVodPlayerView.lockScreen(false);
            }
        });
        // A new prepare listener is set for each source, so the seek and start in onPrepared and
        // setPrepared use the currentPosition chosen above.
        mAliyunVodPlayerView.setOnPreparedListener(new MyPrepareListener(this));
    }

    public void backAction() {
        // Full screen steps back to small screen. Small screen pauses, saves progress and
        // finishes. Any other screen mode does nothing.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through backAction. The false return reports every key, back included, as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backAction();
        }
        return false;
    }

    private void saveStudyRecord() {
        // A vid of -1 means there is no video to record. Otherwise, unless playback completed, the
        // player position is saved under playUrl for initPlay to restore. It is also saved under
        // vid as readable text, together with the current time as yyyy-MM-dd HH:mm:ss.
        if (vid == -1) return;
        if (!isCompletion) {
            JCUtils.saveProgress(this, playUrl, mAliyunVodPlayerView.getCurrentPosition());
            SPUtils.setVideoProgress(this, vid + "", textFormat(TimeFormater.formatMs(mAliyunVodPlayerView.getCurrentPosition())));
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            SPUtils.setVideoDate(this, vid + "", sdf.format(date));
        }
    }

    /**
     * Turns TimeFormater output into text with units: "05:30" gives 05分30秒, and "1:02:03" gives
     * 1小时02分03秒. Any other shape, or text without a colon, gives an empty string.
     */
    private String textFormat(String text) {
        String result = "";
        if (text.contains(":")) {
            String[] strings = text.split(":");
            if (strings.length == 2) {
                result = strings[0] + "分" + strings[1] + "秒";
            } else if (strings.length == 3) {
                result = strings[0] + "小时" + strings[1] + "分" + strings[2] + "秒";
            }
        }
        return result;
    }

    public void initVideoData(String quality) {
        viewBindData(videoInfoBean, true);
        // The Aliyun source plays the chosen quality: videoUrl for "SD", else videoUrl_LD.
        String aliyunUrl = "SD".equals(quality) ? videoInfoBean.videoUrl : videoInfoBean.videoUrl_LD;
        // Source choice: when both videourl_TaoBao and videoUrl_LD are present, the saved spinner
        // index picks videourl_TaoBao for 0 and the Aliyun URL for 1, and any other index keeps
        // playPath. When only one URL kind exists, the spinner is cut to that single label and
        // that URL is played.
        if (videoInfoBean.videourl_TaoBao != null && !"".equals(videoInfoBean.videourl_TaoBao)) {
            if (videoInfoBean.videoUrl_LD != null && !"".equals(videoInfoBean.videoUrl_LD)) {
                switch (SPUtils.getVideoSource(mContext)) {
                    case 0:
                        playPath = videoInfoBean.videourl_TaoBao;
                        break;
                    case 1:
                        playPath = aliyunUrl;
                        break;
                }
            } else {
                ArrayAdapter<String> arr_adapter = new ArrayAdapter<>(mContext, R.layout.spinner_item, new String[]{"淘宝视频"});
                spinner_video_source.setAdapter(arr_adapter);
                playPath = videoInfoBean.videourl_TaoBao;
            }
        } else {
            ArrayAdapter<String> arr_adapter = new ArrayAdapter<>(mContext, R.layout.spinner_item, new String[]{"阿里云"});
            spinner_video_source.setAdapter(arr_adapter);
            playPath = aliyunUrl;
        }
        // initDownloadTask runs while playPath is still the remote URL, because savePath is built
        // from its name. playUrl also takes the remote URL here, before a cached copy replaces
        // playPath, so the progress key is the same online and offline.
        initDownloadTask();
        playUrl = playPath;
        File result = checkVideo(getFileName(playPath));
        if (result != null) {
            playPath = "file://" + result.getAbsolutePath();
        }
        try {
            // With a cached copy the quality button is hidden; otherwise it is shown.
            if (mAliyunVodPlayerView != null && checkVideo(getFileName(playPath)) != null) {
                mAliyunVodPlayerView.getmControlView().getmLargeChangeQualityBtn2().setVisibility(View.GONE);
            } else {
                mAliyunVodPlayerView.getmControlView().getmLargeChangeQualityBtn2().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, playPath);
        // The quality list always offers LD and SD. An empty or unknown quality shows LD as
        // current.
        LinkedHashMap<String, String> mVideoQualities = new LinkedHashMap<>();
        mVideoQualities.put("LD", videoInfoBean.videoUrl_LD);
        mVideoQualities.put("SD", videoInfoBean.videoUrl);
        String currentQuality;
        if ("LD".equals(quality) || "SD".equals(quality)) {
            currentQuality = quality;
        } else {
            currentQuality = "LD";
        }
        mAliyunVodPlayerView.getmControlView().setMyQualities(mVideoQualities);
        mAliyunVodPlayerView.getmControlView().setmCurrentQualityShow(currentQuality);
        // A quality name means a switch, so initPlay resumes at changeQualityPosition. The empty
        // string passed on a first load restores saved progress instead.
        if (quality != "") {
            initPlay(true, videoInfoBean.course + videoInfoBean.section, videoInfoBean.videoImg);
        } else {
            initPlay(false, videoInfoBean.course + videoInfoBean.section, videoInfoBean.videoImg);
        }
    }

    private void setPrepared() {
        // Installs the quality listener once a source is prepared, then seeks, starts and resets
        // the back listener in the same way as onPrepared.
        mAliyunVodPlayerView.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            /**
             * 切换清晰度成功
             */
            @Override
            public void onChangeQualitySuccess(String finalQuality) {
                String url = mAliyunVodPlayerView.getmControlView().getMyQualities().get(finalQuality);
                // The position is taken from the player before the reload, so initPlay(true, ...)
                // resumes there. Example: a switch at 42000 reloads the source, and the next
                // prepare seeks to 42000.
                changeQualityPosition = mAliyunVodPlayerView.getCurrentPosition();
                if (isLive) {
                    setLivePlay(true);
                } else {
                    initVideoData(finalQuality);
                }
            }

            /*
             * 切换清晰度失败
             */
            @Override
            public void onChangeQualityFail(int code, String msg) {
            }
        });
        isPrepared = true;
        try {
            mAliyunVodPlayerView.updateVideoPosition(currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mAliyunVodPlayerView.start();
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
}
