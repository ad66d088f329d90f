/*
 * Maps the active network connection to a short label for reporting.
 */
package com.dradenex.panda.utily;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class IntenetUtil {

    /**
     * "wifi", "2g", "3g", "4g", or "none" without a connection.
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Wi-Fi is decided by type alone; the subtype is read only for other networks.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                // These older mobile subtypes count as 2g.
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            // Any other subtype, unknown ones included, falls back to "3g"; only LTE gives "4g".
            default:
                return "3g";
        }
    }
}
