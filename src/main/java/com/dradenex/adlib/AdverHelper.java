/*
 * Keeps one lazily created helper, guarded by a synchronized getInstance; its init starts
 * TTAdManagerHolder with the given context and then sets the public ADVER_INIT flag to true.
 */
package com.dradenex.adlib;

import android.content.Context;

public class AdverHelper {
    private static AdverHelper adverHelper;
    public static boolean ADVER_INIT = false;

    private AdverHelper() {

    }

    public static synchronized AdverHelper getInstance() {
        if (adverHelper == null) {
            adverHelper = new AdverHelper();
        }
        return adverHelper;
    }

    public void init(Context context) {
        TTAdManagerHolder.init(context);
        ADVER_INIT = true;
    }
}
