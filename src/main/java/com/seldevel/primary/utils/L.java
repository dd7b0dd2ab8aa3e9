/*
 * Static wrappers over android.util.Log that write only while isDebug is true. The one-argument
 * forms use the fixed TAG, and the two-argument forms take the caller's tag.
 */
package com.seldevel.primary.utils;

import android.util.Log;

/**
 * 描述：日志工具类
 */

public class L {

    /**
     * Public and mutable, so setting it to false at runtime silences every method here at once.
     */
    public static boolean isDebug = true;// 是否需要打印日志
    private static final String TAG = "HongRu";

    // 下面四个是默认tag的函数
    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (isDebug)

            Log.v(TAG, msg);
    }

    // 下面是传入自定义tag的函数
    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug)
            Log.v(tag, msg);
    }

    /**
     * Throws, so even a reflective call cannot produce an instance; every member is static.
     */
    private L() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }
}
