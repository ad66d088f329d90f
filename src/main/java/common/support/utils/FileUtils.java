/*
 * Static file helpers. They copy a file, empty a directory tree, look up or register an image in
 * the media store, and read an asset as UTF-8 text. The copy and asset readers report failure
 * through their return value and the log, not by throwing.
 */
package common.support.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Overwrites destPath byte for byte. Returns false on any exception, including a missing
     * source or an unwritable destination.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return false;
        }
    }

    /**
     * Deletes everything inside dir, depth first, but keeps dir itself. Children are emptied
     * before their own delete because File.delete fails on a non-empty directory. A null dir, or
     * one that cannot be listed, does nothing.
     */
    public static void deleteAllInDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteAllInDir(file);
            }
            file.delete();
        }
    }

    /**
     * The content:// uri of an image file in the media store; the file is added when missing.
     */
    public static Uri getImageContentUri(File imageFile, Context context) {
        String path = imageFile.getAbsolutePath();
        // Looks for a media-store row whose DATA column equals the absolute path. The first
        // match's _ID is appended to the images URI.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(0)));
            }
        }
        // With no match, a new row holding only the path is inserted, and the resolver's insert
        // result is returned.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns the whole asset as a UTF-8 string, or "" when it cannot be opened or read. An empty
     * asset and a failure therefore look the same.
     */
    public static String readAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return "";
        }
    }
}
