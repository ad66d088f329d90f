/*
 * Toast helpers: a short or given-length toast, a centered one, and one that can be called from
 * any thread.
 */
package common.support.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showCustomToast(Context context, String msg) {
        // Gravity.CENTER with zero offsets puts the toast in the middle of the screen instead of
        // the default bottom position.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showSafeToast(final Context context, final String msg) {
        // Toasts must be shown from the main thread. Background callers are posted to the main
        // looper, while main-thread callers show the toast immediately.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(context, msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, msg);
                }
            });
        }
    }
}
