/*
 * Converts between dp and px and reads screen facts. initDisplay must run first, or the static
 * fields stay 0.
 */
package common.support.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import common.support.base.BaseApp;

public class DisplayUtil {
    public static int screenWidthPx;
    public static int screenhightPx;
    public static int densityDPI;
    public static float screenWidthDip;

    /**
     * Stores a snapshot of the current metrics; the fields change only when this method runs
     * again.
     */
    public static void initDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidthPx = dm.widthPixels;
        screenhightPx = dm.heightPixels;
        densityDPI = dm.densityDpi;
        // Width in dp: 1080 px at density 3.0 gives 360.
        screenWidthDip = dm.widthPixels / dm.density;
    }

    public static int dip2px(float dip) {
        return dip2px(BaseApp.getContext(), dip);
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int px2dip(Context context, int px) {
        // Same rounding: 100 px at density 3.0 is 33.3, which gives 33.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isPortrait(Context context) {
        // Any orientation other than landscape, undefined included, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // The real size includes the areas taken by the system bars.
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }
}
