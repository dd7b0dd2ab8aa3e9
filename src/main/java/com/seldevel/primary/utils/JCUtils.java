/*
 * Wraps the player library's progress store, returning early on a null context or url so the
 * library is never called with them.
 */
package com.seldevel.primary.utils;

import android.content.Context;

/**
 * 描述：视频播放进度记录
 * Positions are kept per video url by the player library's JCUtils, the store MJCVideoPlayerStandard reads.
 */

public class JCUtils {

    /**
     * 保存播放进度
     */
    public static void saveProgress(Context context, String url, long progress) {
        if (context == null || url == null) {
            return;
        }
        // The value is narrowed to int for the library, so anything above 2,147,483,647 wraps
        // around.
        fm.jiecao.jcvideoplayer_lib.JCUtils.saveProgress(context, url, (int) progress);
    }

    /**
     * 读取播放进度，0 when nothing is saved for url.
     */
    public static int getSavedProgress(Context context, String url) {
        if (context == null || url == null) {
            return 0;
        }
        return fm.jiecao.jcvideoplayer_lib.JCUtils.getSavedProgress(context, url);
    }
}
