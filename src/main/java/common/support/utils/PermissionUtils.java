/*
 * Static helpers that send the user to the input-method settings or the keyboard picker, check the
 * result array of a runtime permission request, and show a non-cancelable dialog whose button
 * leads to a permission screen through OSUtils.
 */
package common.support.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.common.R;

public class PermissionUtils {
    /**
     * 打开系统输入法设置页面
     */
    public static void openInputSetting(Context context) {
        // Starting the settings activity is wrapped, so a device without a matching activity only
        // logs the error instead of crashing.
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择输入法
     */
    public static void selectInput(Context context) {
        // Records a show event, then opens the system picker that lets the user switch the active
        // keyboard.
        CountUtil.doShow(context, 7, 407, null);
        InputMethodManager imeManager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        imeManager.showInputMethodPicker();
    }

    /**
     * 判断是否全部赋权成功
     *
     * @param grantResults 授权的情况
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        // Only PERMISSION_DENIED fails the check: {GRANTED, DENIED} returns false, and an empty
        // array returns true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 弹窗引导跳转到小米权限设置
     */
    public static void openXiaomiPermission(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_show_permission, null);
        // The dialog is not cancelable, so the go-to-settings button is the only way out. The
        // context must be able to host a dialog, such as an Activity.
        Dialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).show();
        view.findViewById(R.id.tv_go_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first so it does not stay attached to the context while
                // the permission screen opens.
                dialog.dismiss();
                OSUtils.gotoMiuiPermission(context);
            }
        });
    }
}
