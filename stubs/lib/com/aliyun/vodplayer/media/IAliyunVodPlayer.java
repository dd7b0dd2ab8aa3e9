/*
 * Stand-in for the Aliyun VOD player SDK's IAliyunVodPlayer, written for this app's calls: the
 * player's play state and the prepared, completion and quality-change listeners. There is no video
 * engine behind it.
 */
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {

    void start();

    void pause();

    boolean isPlaying();

    int getCurrentPosition();

    void seekTo(int position);

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String finalQuality);

        void onChangeQualityFail(int code, String msg);
    }
}
