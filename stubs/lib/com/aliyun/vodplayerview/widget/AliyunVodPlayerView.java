/*
 * Stand-in for the Aliyun player view module's AliyunVodPlayerView, written for this app's calls.
 * A plain view with no video engine: it holds the source, play state, position, screen mode and
 * lock state, and keeps its player listeners; the cover, tips-exit and mobile-net settings are
 * ignored. The prepared, completion and quality-change callbacks are fired through this
 * stand-in's own firePrepared / fireCompletion / fireChangeQualitySuccess.
 */
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.view.control.ControlView;

public class AliyunVodPlayerView extends FrameLayout {

    public interface TipsExit {
        void goBack();
    }

    public interface MobileNet {
        void dimissPreparedDialog();
    }

    private final ControlView mControlView;
    private final TextView mDownLoadView;
    private AliyunLocalSource mLocalSource;
    private StandInPlayer mAliyunVodPlayer;
    private AliyunScreenMode mCurrentScreenMode = AliyunScreenMode.Small;
    private boolean mIsFullScreenLocked = false;
    private IAliyunVodPlayer.OnPreparedListener mOnPreparedListener;
    private IAliyunVodPlayer.OnCompletionListener mOnCompletionListener;
    private IAliyunVodPlayer.OnChangeQualityListener mOnChangeQualityListener;

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mControlView = new ControlView(context);
        addView(mControlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDownLoadView = new TextView(context);
        mDownLoadView.setText("下载");
        mDownLoadView.setTextColor(Color.WHITE);
        addView(mDownLoadView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * The play state behind the view. It exists from setLocalSource until onDestroy.
     */
    private static class StandInPlayer implements IAliyunVodPlayer {
        private boolean playing;
        private int position;

        @Override
        public void start() {
            playing = true;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public int getCurrentPosition() {
            return position;
        }

        @Override
        public void seekTo(int position) {
            this.position = Math.max(position, 0);
        }
    }

    public void setTipsExit(TipsExit tipsExit) {
    }

    public void setMobileNet(MobileNet mobileNet) {
    }

    public View getDownLoadView() {
        return mDownLoadView;
    }

    public ControlView getmControlView() {
        return mControlView;
    }

    /**
     * A new source starts over: not playing, at position 0, until prepared and started.
     */
    public void setLocalSource(AliyunLocalSource source) {
        // Unlike the SDK view, which makes its player when it is built and starts preparing a
        // source when it is set, this stub creates fresh play state only here and prepares nothing
        // until firePrepared.
        mLocalSource = source;
        mAliyunVodPlayer = new StandInPlayer();
    }

    public AliyunLocalSource getLocalSource() {
        return mLocalSource;
    }

    public void setCoverUri(String uri) {
    }

    public IAliyunVodPlayer getmAliyunVodPlayer() {
        return mAliyunVodPlayer;
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener listener) {
        mOnChangeQualityListener = listener;
    }

    public void start() {
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.start();
        }
    }

    public void pause() {
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mAliyunVodPlayer != null && mAliyunVodPlayer.isPlaying();
    }

    /**
     * Seeks to position (ms).
     */
    public void updateVideoPosition(int position) {
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.seekTo(position);
        }
    }

    public int getCurrentPosition() {
        return mAliyunVodPlayer == null ? 0 : mAliyunVodPlayer.getCurrentPosition();
    }

    public AliyunScreenMode getScreenMode() {
        return mCurrentScreenMode;
    }

    public void changeScreenMode(AliyunScreenMode mode) {
        mCurrentScreenMode = mode;
    }

    public void lockScreen(boolean lockScreen) {
        mIsFullScreenLocked = lockScreen;
    }

    public boolean ismIsFullScreenLocked() {
        return mIsFullScreenLocked;
    }

    /**
     * Nothing to resume without an engine; playback stays as the caller left it.
     */
    public void onResume() {
    }

    /**
     * Stops and drops the player; getmAliyunVodPlayer() is null afterwards.
     */
    public void onDestroy() {
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.pause();
        }
        mAliyunVodPlayer = null;
    }

    /**
     * Stand-in API: reports the source as prepared to the OnPreparedListener.
     */
    public void firePrepared() {
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared();
        }
    }

    /**
     * Stand-in API: ends playback and reports it to the OnCompletionListener.
     */
    public void fireCompletion() {
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.pause();
        }
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion();
        }
    }

    /**
     * Stand-in API: the user picked quality and the switch worked; the control view shows it.
     */
    public void fireChangeQualitySuccess(String quality) {
        mControlView.setmCurrentQualityShow(quality);
        if (mOnChangeQualityListener != null) {
            mOnChangeQualityListener.onChangeQualitySuccess(quality);
        }
    }
}
