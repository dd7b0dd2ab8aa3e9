/*
 * Stand-in for the Baidu Mobile Stats SDK's StatService, written for this app's calls: a no-op
 * that only logs. Nothing is collected or sent.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Each method only writes a debug log line under the tag StatService; unlike the Baidu Mobile
 * Stats SDK, this stub collects, stores and sends nothing.
 */
public class StatService {
    private static final String TAG = "StatService";

    public static void setLogSenderDelayed(int delay) {
        Log.d(TAG, "setLogSenderDelayed " + delay);
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int timeInterval, boolean onlyWifi) {
        Log.d(TAG, "setSendLogStrategy " + strategy + " " + timeInterval + " " + onlyWifi);
    }

    public static void setOn(Context context, int flags) {
        Log.d(TAG, "setOn " + flags);
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
        Log.d(TAG, "setAppChannel " + channel);
    }

    public static void start(Context context) {
        Log.d(TAG, "start");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void recordException(Context context, Throwable throwable) {
        Log.d(TAG, "recordException " + throwable);
    }
}
