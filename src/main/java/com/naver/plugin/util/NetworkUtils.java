package com.naver.plugin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 네크워크 연결 관련 작업
 */
public class NetworkUtils {
    /**
     * 네트워크 연결 여부
     *
     * @return 네트워크 연결이 되었다면 true, 아니면 false를 반환
     */
    public static boolean isConnected(Context context) {
        boolean isNetWorkConnect = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo is null when no network is active, which counts as not
            // connected.
            isNetWorkConnect = (null != cm.getActiveNetworkInfo()) && cm.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED;
        }
        return isNetWorkConnect;
    }

    /**
     * 현재 와이파이 사용 여부
     *
     * @return 와이파이를 사용 중이라면 true, 아니면 false 반환
     */

    public static boolean isWifi(Context context) {
        boolean isWifiConnect = false;
        // Unlike isConnected, a null context throws here.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm && null != cm.getActiveNetworkInfo()) {
            // Reports the active network type only; it may be Wi-Fi without being connected yet.
            isWifiConnect = (cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI);
        }
        return isWifiConnect;

    }

}
