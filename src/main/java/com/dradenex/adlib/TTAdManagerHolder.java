/*
 * Starts the ad SDK at most once per process and gives out its ad manager. init is synchronized on
 * the class, so concurrent or repeated calls after the first successful start return at once.
 */
package com.dradenex.adlib;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the Pangle SDK once per process and hands out its ad manager.
 */
public class TTAdManagerHolder {
    private static final String APP_ID = "YOUR_PANGLE_APP_ID";
    /**
     * Set only after TTAdSdk.init returns, so an init that throws leaves it false and the next
     * call tries again.
     */
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static synchronized void init(Context context) {
        if (sInit) {
            return;
        }
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(APP_ID)
                .appName(context.getString(R.string.app_name))
                .useTextureView(true)
                .allowShowNotify(true)
                .supportMultiProcess(false)
                .build());
        sInit = true;
    }
}
