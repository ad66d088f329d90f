/*
 * Connectivity check that returns DeviceUtils.CheckNetwork's answer for the given context.
 */
package common.support.utils;

import android.content.Context;

public class LDNetUtil {

    public static boolean isNetworkConnected(Context context) {
        return DeviceUtils.CheckNetwork(context);
    }
}
