/*
 * Date formatting and comparisons, plus two debounce checks for taps that share static timestamps
 * across all callers.
 */
package common.support.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static long lastClick1s;
    private static long lastClick300ms;

    public static String formatCurrentDate() {
        return formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(long time, String pattern) {
        // A new SimpleDateFormat is made on each call, since instances are not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static boolean isToDay(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        // Same calendar year and day of year in the device's default time zone.
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whether now is later than the given time of today ("HH:mm:ss").
     */
    public static boolean isDateAfter(String time) {
        // Plain string comparison works because both sides are zero-padded, fixed-width
        // "HH:mm:ss". For example, "10:00:00" is after "09:30:00". An equal time gives false.
        return formatDate(System.currentTimeMillis(), "HH:mm:ss").compareTo(time) > 0;
    }

    public static synchronized boolean isFastClick_1s() {
        long now = System.currentTimeMillis();
        // Each call records its own time, so taps spaced 600 ms apart keep reporting fast, as each
        // one is within 1000 ms of the previous tap.
        boolean fast = now - lastClick1s < 1000;
        lastClick1s = now;
        return fast;
    }

    public static synchronized boolean isFastClick_300ms() {
        long now = System.currentTimeMillis();
        // Same rule as isFastClick_1s with a 300 ms window, tracked in a separate timestamp.
        boolean fast = now - lastClick300ms < 300;
        lastClick300ms = now;
        return fast;
    }
}
