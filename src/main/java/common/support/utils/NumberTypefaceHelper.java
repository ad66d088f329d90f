package common.support.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface for coin numbers, from assets/fonts/number.ttf; null when the font is missing.
 */
public class NumberTypefaceHelper {
    private static Typeface typeface;
    private static boolean loaded;

    public static synchronized Typeface getTypeface(Context context) {
        if (!loaded) {
            loaded = true;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/number.ttf");
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
        return typeface;
    }
}
