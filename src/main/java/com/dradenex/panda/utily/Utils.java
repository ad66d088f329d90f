/*
 * Static helpers that gather device and app facts as strings. The meta-data, MAC and IP lookups
 * log any exception and return an empty string instead of throwing.
 */
package com.dradenex.panda.utily;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import common.support.utils.DeviceUtils;
import common.support.utils.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device and app facts: screen, time, version, meta-data, network addresses and ids.
 */
public class Utils {

    /**
     * The full display size in pixels, system bars included.
     */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static String getScreen(Context context) {
        Point point = getScreenSize(context);
        // Width and height joined by "*", such as "1080*2340".
        return point.x + "*" + point.y;
    }

    public static String getCurrentDateString(String pattern) {
        // Creates a new SimpleDateFormat on each call and formats the current time with the
        // default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String getTimeZone() {
        // The default zone's ID, such as "Asia/Shanghai", not an offset.
        return TimeZone.getDefault().getID();
    }

    public static String getAppVersionName(Context context) {
        return DeviceUtils.getVersionName(context);
    }

    public static String getImei(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    /**
     * "" when the manifest has no such meta-data.
     */
    public static String getMetaDataString(Context context, String key) {
        try {
            // Read with GET_META_DATA; without that flag metaData would be null.
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.get(key) != null) {
                // String.valueOf turns non-string values into text, so an integer 5 becomes "5".
                return String.valueOf(meta.get(key));
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return "";
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager and a null operator name both give an empty string.
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * The wlan0 hardware address as "AA:BB:..", "" when there is none.
     */
    public static String getMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only the interface named wlan0, matched without regard to case, is used; other
                // interfaces are skipped even if they have an address.
                if ("wlan0".equalsIgnoreCase(ni.getName()) && mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two upper-case hex digits, so -1 gives "FF" and the
                        // bytes {10, 27} give "0A:1B".
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return "";
    }

    /**
     * The first IPv4 address that is not a loopback one, "" when there is none.
     */
    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces and addresses are checked in the order the system lists them, so on a
                // device with several networks the result depends on that order.
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return "";
    }
}
