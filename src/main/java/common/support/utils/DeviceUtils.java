/*
 * Reads device identifiers, the app version and network state from system services. The telephony
 * and version getters catch any exception and return an empty string, and the text results pass
 * through StringUtils.noNull.
 */
package common.support.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    /**
     * Without the phone permission the call throws, and the catch turns that into an empty string.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return StringUtils.noNull(tm.getDeviceId());
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Not wrapped in a try, so a failing resolver call reaches the caller.
        return StringUtils.noNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getVersionName(Context context) {
        try {
            // The version name of this app's own package.
            return StringUtils.noNull(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return StringUtils.noNull(tm.getLine1Number());
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return "";
        }
    }

    /**
     * Returns false when the service is missing, when no network is active, or when the network is
     * not connected.
     */
    public static boolean CheckNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
