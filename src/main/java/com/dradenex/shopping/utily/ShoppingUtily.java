/*
 * Lazy singleton whose initGoldShop starts the EmarAdManager ad SDK with the application context
 * and logging switched on.
 */
package com.dradenex.shopping.utily;

import com.emar.reward.manager.EmarAdManager;

import common.support.base.BaseApp;

public class ShoppingUtily {

    private static ShoppingUtily instance;

    public static synchronized ShoppingUtily getInstance() {
        if (instance == null) {
            instance = new ShoppingUtily();
        }

        return instance;
    }

    private ShoppingUtily() {
    }

    /**
     * 初始化广告 SDK
     */
    public void initGoldShop() {
        // Uses the application context from BaseApp, so no caller's context is held by the SDK.
        EmarAdManager.getInstance().init(BaseApp.getContext(), "3650")
                .isLogSwitch(true);
    }


}
