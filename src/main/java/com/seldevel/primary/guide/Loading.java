/*
 * Splash screen that starts Baidu Mobile Statistics, then waits up to two seconds on a background
 * thread, routes the user onward and finishes itself. On a first launch, when no "count" key is
 * stored, it writes that key and opens FirstPager. On later launches it goes to Loading_Ads if
 * Utils.isShowAds() is true. Otherwise it opens IndexActivity for a logged-in user with a saved
 * password, or LoginActivity for anyone else. A finger press on the screen clears _active, which
 * cuts the wait short.
 */
package com.seldevel.primary.guide;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.seldevel.primary.R;
import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.member.LoginActivity;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.config.BaseActivity;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.utils.Utils;

public class Loading extends BaseActivity {
    
    protected volatile boolean _active = true;// 记录子线程的状态(written on the UI thread, read on the splash thread)
    /**
     * Wait length in milliseconds, counted in 100 ms steps, so 2000 means at most 20 sleeps.
     */
    protected int _splashTime = 2000; // 设置等待时间
    private int count;
    private Context mContext = this;
    
    @Override
    protected void onPause(){
        super.onPause();
    }
    
    @Override
    protected void onResume(){
        super.onResume();
    }
    
    @Override
    public void initLayout(){
        HRapplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_loading);
    }
    
    @Override
    public void initView(){
        
    }
    
    @Override
    public void initData(){
        //百度统计初始化
        StatService.setLogSenderDelayed(10);
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
        StatService.setOn(this, 16);
        StatService.setAppChannel(this, "Baidu Market", true);
        StatService.start(this);
        // The wait runs off the UI thread so the layout can draw. The routing sits in the finally
        // block, so it runs whether the wait ends normally, early after a touch, or by
        // interruption.
        Thread splashThread = new Thread(){
            @Override
            public void run(){
                try{
                    int waited = 0;
                    while(_active && waited < _splashTime){
                        sleep(100);
                        // A sleep counts only if no press arrived during it. Once _active is
                        // false, the loop condition ends the wait at the next check.
                        if(_active){
                            waited += 100;
                        }
                    }
                }catch(InterruptedException e){
                    // do nothing
                }finally{
                    // Only whether the "count" key exists matters here, not its value. Writing it
                    // makes every later launch take the else branch.
                    if(!SPUtils.contains(getApplicationContext(), "count")){
                        SPUtils.put(getApplicationContext(), "count", 1);
                        Intent i = new Intent();
                        i.setClass(getApplicationContext(), FirstPager.class);
                        startActivity(i);
                    }else{
                        try{
                            // If starting the next screen throws, the exception is only printed,
                            // and the splash still finishes below.
                            if(Utils.isShowAds()){
                                Intent i = new Intent(mContext, Loading_Ads.class);
                                Loading.this.startActivity(i);
                            }else if(SPUtils.getIsLogin(mContext) && SPUtils.getIsSavePass(mContext)){
                                Intent i = new Intent(mContext, IndexActivity.class);
                                Loading.this.startActivity(i);
                            }else{
                                Intent i = new Intent(mContext, LoginActivity.class);
                                Loading.this.startActivity(i);
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        
                    }
                    
                    // Removes the splash in every branch, so pressing back from the next screen
                    // does not return here.
                    Loading.this.finish();
                }
            }
        };
        splashThread.start();
    }
    
    @Override
    public void widgetClick(View v){
        
    }
    
    @Override
    public void inEvent(){
        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Only the initial press ends the wait. Returning true consumes the rest of the gesture.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            _active = false;
        }
        return true;
    }
}
