package common.support.utils;

public class DateHelper {

    /** Today as "yyyy-MM-dd". */
    public static String getDate() {
        return TimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /** Today as the number yyyyMMdd. */
    public static int getTodayNumber() {
        return Integer.parseInt(TimeUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
    }
}
