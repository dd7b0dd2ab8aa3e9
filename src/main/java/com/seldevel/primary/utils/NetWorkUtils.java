/*
 * Answers two connectivity questions: whether any network is usable, delegated to
 * NetWatchdog.hasNet, and whether the active network is a connected Wi-Fi link, read from
 * ConnectivityManager.
 */
package com.seldevel.primary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 描述：网络状态工具类
 */

public class NetWorkUtils {

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkConnected(Context context) {
        return NetWatchdog.hasNet(context);
    }

    /**
     * 当前是否连接的是WiFi
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // False for mobile data or any other network type, and also when there is no context, no
        // ConnectivityManager or no active network.
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        // Asks the application context, so the service is not tied to the caller's activity.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        return manager.getActiveNetworkInfo();
    }
}
