/*
 * Device-maker checks plus MIUI's "start in background" permission. canBackgroundStart reads the
 * app-op state, and gotoMiuiPermission opens a settings page where the user can grant it.
 */
package common.support.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

public class OSUtils {
    /** MIUI's app-op for "start in background". */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    public static boolean isXiaoMi() {
        // Matches the Build.MANUFACTURER text, ignoring case.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean canBackgroundStart(Context context) {
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow with an int op code is not public API, so it is called through
            // reflection with this app's uid and package.
            int mode = (int) AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(ops, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Logger.e(e.getMessage());
            // Any failure, such as a missing method or an unknown op, counts as allowed. Devices
            // without this MIUI op therefore report true.
            return true;
        }
    }

    public static void gotoMiuiPermission(Context context) {
        // MIUI's own permission editor for this package is tried first.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        // NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no activity handles the MIUI action, the standard app-details settings page is
        // opened instead.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
