/*
 * Resource lookups: a color through ContextCompat, which handles older APIs, and a string from the
 * context's resources.
 */
package common.support.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ResUtil {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static String getString(Context context, int stringRes) {
        return context.getResources().getString(stringRes);
    }
}
