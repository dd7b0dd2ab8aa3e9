/*
 * Ad splash screen that shows a five-second countdown on a skip label. A Runnable drives the
 * countdown by reposting itself on a Handler once a second. When the countdown reaches zero, or
 * the label is tapped, jump() cancels the pending tick. It then opens IndexActivity for a
 * logged-in user with a saved password, or LoginActivity otherwise. Tapping the ad image instead
 * cancels the tick and opens Ads_Detail. Every exit finishes this activity, and onDestroy also
 * drops any queued tick.
 */
package com.seldevel.primary.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.Ads_Detail;
import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.SPUtils;

/**
 * 启动页广告界面
 */
public class Loading_Ads extends BaseActivity {
    
    private int count;
    protected boolean _active = true;
    protected int _splashTime = 3000; // 设置等待时间
    private Context mContext = this;
    private Runnable runnable;
    /**
     * Countdown length in seconds, so the label starts at "5s 跳过" and runs down to "0s 跳过".
     */
    private final int DelayTime = 5;
    /**
     * Number of ticks elapsed, raised by one at the start of each run before the label is redrawn.
     */
    private int currentTime = 0;
    TextView tv_jump;
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A tick still pending when the user leaves would open the next screen after all.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
    
    @Override
    public void initLayout() {
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_loading_ads);
    }
    
    @Override
    public void initView() {
        tv_jump = findViewById(R.id.tv_jump);
        ImageView iv_jump_ads = findViewById(R.id.iv_jump_ads);
        // The ad tap skips the login check that jump() makes and always opens Ads_Detail.
        iv_jump_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    handler.removeCallbacks(runnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(Loading_Ads.this, Ads_Detail.class));
                Loading_Ads.this.finish();
            }
        });
    }
    
    @Override
    public void initData() {
        tv_jump.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                jump();
            }
        });
        // Sets the label's starting text, because the first tick does not fire until one second
        // later.
        tv_jump.setText(DelayTime + "s 跳过");
        //百度统计初始化
        StatService.setLogSenderDelayed(10);
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
        StatService.setOn(this, 16);
        StatService.setAppChannel(this, "Baidu Market", true);
        StatService.start(this);
        // 每秒刷新倒计时，到时自动跳转
        runnable = new Runnable() {
            @Override
            public void run() {
                // Trace: after the first second currentTime is 1 and the label reads 4s. On the
                // fifth tick it reads 0s, and jump() runs instead of a repost.
                currentTime++;
                tv_jump.setText((DelayTime - currentTime) + "s 跳过");
                if (currentTime >= DelayTime) {
                    jump();
                } else {
                    // Each tick schedules only the next one, so one removeCallbacks call breaks
                    // the whole chain.
                    handler.postDelayed(runnable, 1000);
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }
    
    /**
     * Created during construction on the main thread, so posted ticks run there and may touch
     * tv_jump. The callback returns false and handles no messages, so this Handler only serves for
     * posting runnables.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            
            return false;
        }
    });
    
    /**
     * Shared by the skip tap and the final tick. Removing callbacks first stops a tick that is
     * already queued when the user taps from calling jump() a second time.
     */
    private void jump() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(SPUtils.getIsLogin(mContext) && SPUtils.getIsSavePass(mContext)){
            startActivity(new Intent(mContext, IndexActivity.class));
        }else{
            startActivity(new Intent(mContext, LoginActivity.class));
        }
        Loading_Ads.this.finish();
    }
    
    @Override
    public void widgetClick(View v) {
        
    }
    
    @Override
    public void inEvent() {
        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes any touch that reaches the activity itself. _active is only
        // written here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            _active = false;
        }
        return true;
    }
}
