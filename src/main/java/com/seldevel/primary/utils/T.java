/*
 * Posts to one shared main-looper handler, so callers on any thread can show a toast; the same
 * handler later cancels it after durationMs.
 */
package com.seldevel.primary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 描述：Toast工具类，可指定显示时长
 */

public class T {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shows text for about durationMs milliseconds. It may be called from any thread (the web
     * page's JavaScript bridge calls it off the main thread); the toast is shown on the main
     * thread and cancelled when the time is up.
     */
    public static void show(final Context context, final CharSequence text, final int durationMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Over 2000 ms picks the long toast and 2000 or less the short one; the delayed
                // cancel then stops it at durationMs if it is still showing. For example, 1500
                // gives a short toast cancelled after 1.5 s.
                final Toast toast = Toast.makeText(context.getApplicationContext(), text,
                        durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, durationMs);
            }
        });
    }
}
