package com.dradenex.myinput.pinyin.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.dradenex.myinput.ui.PermissionPolicyActivity;

import common.support.utils.SPUtils;

/**
 * The keyboard opens other pages only once the privacy policy is accepted and the phone and
 * storage permissions are granted.
 */
public class InputPermissionUtils {

    /**
     * @return true when something is missing: the policy and permission page has been opened
     * instead, and the caller stops
     */
    public static boolean checkOpenPermission(Context context) {
        if (SPUtils.getPolicy(context) && granted(context, Manifest.permission.READ_PHONE_STATE)
                && granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        context.startActivity(new Intent(context, PermissionPolicyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether one of this app's accessibility services is switched on. */
    public static boolean isAccessibilitySettingsOn(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1
                && services != null && services.contains(context.getPackageName() + "/");
    }
}
