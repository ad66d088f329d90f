/*
 * Opens this app's system details page, where permissions can be granted.
 */
package common.support.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page where the user grants this app's permissions.
 */
public class SettingPermissionUtil {
    /**
     * Held for the helper's lifetime and used for both the package name and startActivity.
     */
    private final Context context;

    public SettingPermissionUtil(Context context) {
        this.context = context;
    }

    public void start() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK is needed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A missing settings activity or another start error is logged and swallowed, so start
            // never throws.
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }
}
