/*
 * Extends the standard video player view to store each video's watch progress and last-watched
 * time through SPUtils, keyed by vid. Each progress refresh from the base class saves the current
 * time text, reformatted, until completion saves "complete" and sets a flag that stops later
 * refreshes from overwriting it. onPrepared resumes from a pending seek or from the library's
 * saved position. On error the player retries once through the start button, and most errors are
 * passed to an optional ErrorEvent listener. A double tap also clicks the start button.
 */
package com.seldevel.primary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.seldevel.primary.utils.SPUtils;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MJCVideoPlayerStandard extends JCVideoPlayerStandard {
    private ErrorEvent errorEvent;
    public static final String TAG = "MyVideoPlayer";
    private long mLastTime = 0;//上次点击时间
    private long mCurTime = 0;//这次点击时间
    /**
     * While this stays -1, progress refreshes save nothing, so setVid must come before playback.
     */
    private int vid=-1;
    private boolean isComplete=false;//是否播放结束

    private long mProgress=0;
    /**
     * Cleared in onPrepared, so each successful prepare allows one new automatic retry.
     */
    private  boolean isError=false;

    public MJCVideoPlayerStandard(Context context) {
        super(context);
    }

    public MJCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {//设置双击监听
            mLastTime = mCurTime;
            mCurTime = System.currentTimeMillis();
            // Two releases under 500 ms apart count as a double tap, for example at 1000 and 1300
            // ms (gap 300); the first tap never fires, because mCurTime starts at 0.
            if (mCurTime - mLastTime < 500) {
                startButton.performClick();
            }
        }
        // The event still goes to the base class, so normal control toggling and seeking keep
        // working.
        return super.onTouch(v, event);
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    @Override
    public void setProgressAndText() {
        super.setProgressAndText();
        if(vid!=-1&&!isComplete){
            // A displayed "03:25" is stored as "03分25秒".
            SPUtils.setVideoProgress(getContext(),vid+"",textFormat(currentTimeTextView));
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss",Locale.CHINA );
            SPUtils.setVideoDate(getContext(),vid+"",sdf.format(date));
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        SPUtils.setVideoProgress(getContext(),vid+"","complete");
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss",Locale.CHINA );
        SPUtils.setVideoDate(getContext(),vid+"",sdf.format(date));
        isComplete=true;
    }

    @Override
    public void onPrepared() {
        Log.i(TAG, "onPrepared  [" + this.hashCode() + "] ");
        // Only a player that is preparing, or retrying after an error, acts on this callback.
        if (currentState != CURRENT_STATE_PREPARING && currentState != CURRENT_STATE_ERROR)
            return;
        isError = false;
        // An explicit seek request wins over saved progress and is zeroed so it applies only once.
        if (seekToInAdvance != 0) {
            JCMediaManager.instance().mediaPlayer.seekTo(seekToInAdvance);
            seekToInAdvance = 0;
        } else {
            int position = JCUtils.getSavedProgress(getContext(), url);
            if (position != 0) {
                JCMediaManager.instance().mediaPlayer.seekTo(position);
            }
        }
        startProgressTimer();
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        setAllControlsVisible(VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
        startDismissControlViewTimer();
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        // One retry per source that has not played since: a source that keeps failing stops here.
        if (!isError) {
            isError = true;
            startButton.performClick();
        }
        // Codes -38 and 38 are logged by the base class but not forwarded to the listener.
        if(errorEvent!=null&&what!=-38&&what!=38){
            errorEvent.onError(what,extra);
            Log.e(TAG, "onError " + what + " - " + extra + " [" + this.hashCode() + "] ");
        }
    }

    public void setErrorEvent(ErrorEvent errorEvent) {
        this.errorEvent = errorEvent;
    }

    public interface ErrorEvent {
        public void onError(int what, int extra);
    }

    private String textFormat(TextView tv) {
        String text = tv.getText().toString();
        String time = "";
        if (text.contains(":")) {
            String[] t = text.split(":");
            if (t.length == 2) {
                time = t[0] + "分" + t[1] + "秒";
            } else if (t.length == 3) {
                time = t[0] + "小时" + t[1] + "分" + t[2] + "秒";
            }
        }
        // Text without a colon, or with more than three fields, yields an empty string.
        return time;
    }
}
