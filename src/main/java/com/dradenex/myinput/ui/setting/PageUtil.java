/*
 * Static helpers that start an activity by class, doing nothing when
 * InputPermissionUtils.checkOpenPermission returns true. The two-argument overload always adds
 * FLAG_ACTIVITY_NEW_TASK and has no error handling. The bundle overloads add NEW_TASK only for
 * non-Activity contexts and show a toast if starting fails.
 */
package com.dradenex.myinput.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradenex.myinput.pinyin.utils.InputPermissionUtils;

import common.support.utils.ToastUtils;

public class PageUtil {
    /**
     * 跳转界面
     * @param target 目的界面
     * */
    public static void jumpToActivity(Context context, Class target) {
        // A true result ends the call without starting anything.
        if (InputPermissionUtils.checkOpenPermission(context)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, target);
        // Always set, so the start works from a non-Activity context such as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jumpToActivity(Context context, Class target, Bundle bundle) {
        // Integer.MAX_VALUE is the sentinel for no result.
        jumpToActivity(context, target, bundle, Integer.MAX_VALUE);
    }

    /**
     * @param requestCode 请求码，Integer.MAX_VALUE 表示不需要返回结果
     */
    public static void jumpToActivity(Context context, Class target, Bundle bundle, int requestCode) {
        if (InputPermissionUtils.checkOpenPermission(context)) {
            return;
        }
        try{
            Intent intent = new Intent(context, target);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Starting from a non-Activity context needs a new task.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A result is requested only from an Activity with a real request code.
            if (context instanceof Activity && requestCode != Integer.MAX_VALUE) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception while building or starting the intent is turned into this toast.
            ToastUtils.showCustomToast(context, "跳转界面失败");
        }
    }

}
