/*
 * Whenever the observed setting changes and BasePermissionUtils reports the input method in the
 * enabled list, starts InputMethodGuideActivity from the application context, so the guide returns
 * after step 1 is completed in settings.
 */
package com.dradenex.myinput.pinyin;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import common.support.base.BaseApp;
import common.support.utils.BasePermissionUtils;

public class SettingValueChangeContentObserver extends ContentObserver {

    public SettingValueChangeContentObserver() {
        // The Handler binds callbacks to the constructing thread's Looper, so construction needs a
        // thread that has one.
        super(new Handler());
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (BasePermissionUtils.checkInList(BaseApp.getContext())) {
            Intent intent = new Intent();
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(BaseApp.getContext(), InputMethodGuideActivity.class);
            BaseApp.getContext().startActivity(intent);
        }
    }
}
