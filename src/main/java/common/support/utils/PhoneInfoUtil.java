/*
 * Reads the device's Wi-Fi MAC address from the network interfaces.
 */
package common.support.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class PhoneInfoUtil {

    /** The wlan0 MAC address as "aa:bb:...", or "" when unknown. */
    public static String getMac(Context context) {
        try {
            // Only the interface named wlan0 with a non-null hardware address is used. Other
            // interfaces are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two lowercase hex digits, with colons inserted only
                    // between bytes, for example "02:00:00:00:00:00".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Errors from listing interfaces are logged, and the method falls through to "".
            Logger.e(e.getMessage());
        }
        return "";
    }
}
