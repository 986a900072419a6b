/*
 * Reports the active network through ConnectivityManager as a type code or an availability flag. A
 * missing manager or no active network counts as no network.
 */
package com.normeno.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络
 */

public class NetworkUtils {

    public static final int NETWORK_TYPE_NONE = -1;
    /**
     * 移动网络
     */
    public static final int NETWORK_TYPE_MOBILE = 0;
    /**
     * 无线网络
     */
    public static final int NETWORK_TYPE_WIFI = 1;

    public static int getNetworkType(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager != null ? connManager.getActiveNetworkInfo() : null;
        // Only a connected network is classified, and connected types other than Wi-Fi and mobile,
        // such as Ethernet, also give NONE.
        if (networkInfo != null && networkInfo.isConnected()) {
            // 依次进行网络接入方式的检查
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_TYPE_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_TYPE_MOBILE;
            }
        }
        return NETWORK_TYPE_NONE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connmMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = connmMgr != null ? connmMgr.getActiveNetworkInfo() : null;
        // Checks isAvailable rather than isConnected, so this can be true while getNetworkType
        // still returns NONE.
        return net != null && net.isAvailable();
    }

}
