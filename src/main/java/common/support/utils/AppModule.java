/*
 * Builds storage path strings and creates no directories. Some paths sit under a product-name
 * folder on the external storage root, or under the internal cache when external storage is not
 * mounted. Others use the app-specific external dirs and fall back to internal ones.
 */
package common.support.utils;

import android.content.Context;
import android.os.Environment;

import common.ConvertApp;

import java.io.File;

public class AppModule {

    private static String appRootPath;
    /**
     * Read once when the class loads, not on each call.
     */
    private static String sdRootPath = Environment.getExternalStorageDirectory()
			.getPath();

    /**
     * With storage mounted the result is sdRootPath + "/" + product name + "/pandaCache/pics".
     * Otherwise the app's internal cache path replaces sdRootPath.
     */
    public static String getStorageDirectory(Context context) {
        appRootPath = context.getCacheDir().getPath();
        return ((Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? sdRootPath :appRootPath) + "/"+ ConvertApp.getProductName()
                + "/pandaCache/pics");
    }

    public static String getStorageDirectoryParent(Context context) {
        appRootPath = context.getCacheDir().getPath();
        return ((Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? sdRootPath :appRootPath) + "/"+ ConvertApp.getProductName()
                + "/pandaCache");
    }

    public static String getStorageDirectory_apk(Context context) {
        return getStorageDirectoryParent(context) +"/apk";
    }

    /**
     * 以前的fresco根目录
     */
    public static String getOldGlideDirectory(Context context) {
        // The app's external files dir, which can be null when unavailable. In that case this
        // returns null.
        File file = context.getExternalFilesDir("");
        if (file != null) {
            return file.getAbsolutePath() + "/panda/fresco";
        }

        return null;
    }

    public static String getStorageDirectory_fresco(Context context) {

        String path = "";
        // Falls back to the internal cache when there is no external cache dir.
        if (context.getExternalCacheDir() == null) {
            path = context.getCacheDir().getPath();
        } else {
            path = context.getExternalCacheDir().getAbsolutePath();
        }

        return path + "/panda/fresco";
    }

    public static String getStorageDirectory_local_temp(Context context) {
        File file = context.getExternalFilesDir("");
        // Same fallback, using the internal files dir.
        String path = file != null ? file.getAbsolutePath() : context.getFilesDir().getAbsolutePath();
        return path + "/panda/expression/temp";
    }

    public static String getStorageDataDirectoryParent(Context context) {
		appRootPath = context.getCacheDir().getPath();
		return ((Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? sdRootPath :appRootPath) + "/"+ ConvertApp.getProductName()
				+ "/data");
	}

    /**
     * The trailing slash lets callers append a file name directly.
     */
    public static String getShareSendDirectory(Context context) {
        return getStorageDirectory(context) + "/sendPic/";
    }

    public static String getStorageDirectory_ttf(Context context) {
        // When the external files dir is unavailable, the path falls back to the product folder
        // from getStorageDirectoryParent.
        File file = context.getExternalFilesDir("");
        if (file != null) {
            return file.getAbsolutePath() + File.separator + "panda" + File.separator + "ttf";
        } else {
            return getStorageDirectoryParent(context) + File.separator + "ttf";
        }
    }

}
