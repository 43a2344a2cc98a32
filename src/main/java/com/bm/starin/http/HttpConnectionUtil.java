/*
 * Reports whether the device currently has a connected network, through the system connectivity
 * service.
 */
package com.bm.starin.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接检查
 */
public class HttpConnectionUtil {

    /**
     * True when the device has a connected network.
     */
    public static boolean CheckInternetConn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give null, so the method returns false in
        // either case.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
