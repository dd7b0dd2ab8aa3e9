package com.seldevel.primary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：视频播放进度记录
 * Positions are kept per video url in the SharedPreferences file "video_progress".
 */

public class JCUtils {

    private static final String FILE_NAME = "video_progress";

    /**
     * 保存播放进度
     */
    public static void saveProgress(Context context, String url, long progress) {
        if (context == null || url == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(url, (int) progress).apply();
    }

    /**
     * 读取播放进度，0 when nothing is saved for url.
     */
    public static int getSavedProgress(Context context, String url) {
        if (context == null || url == null) {
            return 0;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(url, 0);
    }
}
