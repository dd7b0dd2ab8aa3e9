/*
 * Listens for connectivity broadcasts and maps each one to at most one of three callbacks by
 * comparing the Wi-Fi and mobile states. Construct it with a context, set the listener, then call
 * startWatch; stopWatch unregisters. The receiver is registered on the application context, so it
 * stays active beyond any activity until stopWatch runs. The static hasNet and is4GConnected
 * answer on demand and need no watcher.
 */
package com.seldevel.primary.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class NetWatchdog {
    private static final String TAG = "NetWatchdog";

    /**
     * Application context taken in the constructor, so registration and unregistration use the
     * same context and no activity is held.
     */
    private Context mContext;
    private NetChangeListener mNetChangeListener;
    private IntentFilter mNetIntentFilter = new IntentFilter();

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo gprsInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Starting at UNKNOWN means a network type with no NetworkInfo counts as not
            // connected.
            State wifiState = State.UNKNOWN;
            State gprsState = State.UNKNOWN;

            if (wifiInfo != null) {
                wifiState = wifiInfo.getState();
            }
            if (gprsInfo != null) {
                gprsState = gprsInfo.getState();
            }

            // Wi-Fi down with mobile up calls onWifiTo4G, Wi-Fi up with mobile down calls
            // on4GToWifi, and both down calls onNetDisconnected. Both up matches no branch and
            // calls nothing. The callbacks report the current state rather than a checked change,
            // so the same one can fire on successive broadcasts.
            if (State.CONNECTED != wifiState && State.CONNECTED == gprsState) {
                if (mNetChangeListener != null) {
                    mNetChangeListener.onWifiTo4G();
                }
            } else if (State.CONNECTED == wifiState && State.CONNECTED != gprsState) {
                if (mNetChangeListener != null) {
                    mNetChangeListener.on4GToWifi();
                }
            } else if (State.CONNECTED != wifiState && State.CONNECTED != gprsState) {
                if (mNetChangeListener != null) {
                    mNetChangeListener.onNetDisconnected();
                }
            }

        }
    };

    public NetWatchdog(Context context) {
        mContext = context.getApplicationContext();
        mNetIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public void setNetChangeListener(NetChangeListener listener) {
        mNetChangeListener = listener;
    }

    /**
     * 开始监听网络变化
     */
    public void startWatch() {
        try {
            // Any exception is swallowed, so the caller gets no sign if registration fails.
            mContext.registerReceiver(mReceiver, mNetIntentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * 停止监听网络变化
     */
    public void stopWatch() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch absorbs it, so stopWatch can run without startWatch or more than once.
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 检查网络连接状态。
     *
     * @param context
     * @return true连接网络，false未连接网络。
     */
    public static boolean hasNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo gprsInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        State wifiState = State.UNKNOWN;
        State gprsState = State.UNKNOWN;
        if (wifiInfo != null) {
            wifiState = wifiInfo.getState();
        }
        if (gprsInfo != null) {
            gprsState = gprsInfo.getState();
        }

        // True when either type is CONNECTED. For example, Wi-Fi DISCONNECTED with mobile
        // CONNECTED returns true.
        if (State.CONNECTED == wifiState || State.CONNECTED == gprsState) {
            return true;
        }

        return false;
    }

    public static boolean is4GConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo gprsInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        State gprsState = State.UNKNOWN;
        if (gprsInfo != null) {
            gprsState = gprsInfo.getState();
        }

        // Checks only the mobile network, so it returns true even while Wi-Fi is also connected.
        if (State.CONNECTED == gprsState) {
            return true;
        }

        return false;
    }

    public interface NetChangeListener {
        void onWifiTo4G();

        void on4GToWifi();

        void onNetDisconnected();
    }
}
