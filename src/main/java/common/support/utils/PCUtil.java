/*
 * Returns whatever BaseApp.getContext returns.
 */
package common.support.utils;

import android.content.Context;

import common.support.base.BaseApp;

public class PCUtil {

    public static Context getApplicationContext() {
        return BaseApp.getContext();
    }
}
