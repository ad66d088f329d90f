// Stand-in for the Emar SDK manager (com.emar.reward.manager), not served: init does nothing.
package com.emar.reward.manager;

import android.content.Context;

public class EmarAdManager {
    private static final EmarAdManager INSTANCE = new EmarAdManager();

    public static EmarAdManager getInstance() {
        return INSTANCE;
    }

    public EmarAdManager init(Context context, String appId) {
        return this;
    }

    public EmarAdManager isLogSwitch(boolean on) {
        return this;
    }
}
