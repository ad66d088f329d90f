/*
 * Small wrappers over PackageManager and the display for screen size and for launching, listing
 * and checking installed apps.
 */
package common.support.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;

import java.util.List;

public class AppUtils {

    /**
     * Returns {width, height} in px of the full display, including the area under the system bars.
     */
    public static int[] getScreenSize(Context context) {
        Point point = DisplayUtil.getDisplaySize(context);
        return new int[]{point.x, point.y};
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // This flag is needed when the context is not an Activity. When the package has no
            // launch intent, nothing happens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static List<PackageInfo> getPackageInfo(Context context) {
        // Flags 0 asks for basic package info only.
        return context.getPackageManager().getInstalledPackages(0);
    }

    public static boolean isInstalledApk(Context context, String packageName) {
        try {
            // The package counts as installed exactly when this lookup does not throw
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
