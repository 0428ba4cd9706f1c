/*
 * Reports whether the device's active network is connected, returning false when the connectivity
 * service or an active network is missing.
 */
package jp.syladex.sugitomo.business.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 【概要】 ネットワーク状態の判定
 */
public class NetworkUtil {

    /**
     * 【概要】 ネットワークに接続しているか
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // This checks the device's connection state, not whether a server can be reached.
        return networkInfo != null && networkInfo.isConnected();
    }
}
