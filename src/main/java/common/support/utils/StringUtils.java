/*
 * String helpers: null-safe checks and parsing, version strings packed into longs, and the CHANNEL
 * meta-data value.
 */
package common.support.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static String noNull(String str) {
        return str == null ? "" : str;
    }

    public static int parseInt(String str) {
        try {
            // Whitespace is trimmed first, so " 42 " gives 42. Null, non-numeric or out-of-range
            // input gives 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * "1.2.10" -> 1002010: each part takes three digits, so versions compare as numbers.
     */
    public static long convertVersionStringToLong(String version) {
        long result = 0;
        for (String part : version.split("\\.")) {
            // Non-digits are stripped from each part, so "2b" counts as 2 and an all-letter part
            // as 0. Parts above 999 keep only their last three digits.
            String digits = part.replaceAll("\\D", "");
            // The number of parts sets the scale: "1.2" gives 1002, but "1.2.0" gives 1002000.
            result = result * 1000 + (digits.isEmpty() ? 0 : parseLong(digits) % 1000);
        }
        return result;
    }

    /**
     * The channel is the application meta-data "CHANNEL"; "" when not set.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf turns meta-data stored as a number into text as well.
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return "";
    }

    public static boolean isEnglishWord(String str) {
        // True only for one or more ASCII letters. Spaces, digits, accented letters and an empty
        // or null string all give false.
        return !isEmpty(str) && str.matches("[a-zA-Z]+");
    }
}
