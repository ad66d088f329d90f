/*
 * Every overload, with or without a Context or data map, falls through to the private log. The
 * Context is never used, and only the event type tells the calls apart.
 */
package common.support.utils;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the analytics SDK: events are only logged, nothing is recorded or sent.
 */
public class CountUtil {
    public static boolean debugSaveFile;

    public static void appStart() {
        Logger.d("CountUtil", "appStart");
    }

    public static void doClick(int page, int event) {
        // Overloads without a Context or map pass null for them.
        doClick(null, page, event, null);
    }

    public static void doClick(int page, int event, Map<String, ?> data) {
        doClick(null, page, event, data);
    }

    public static void doClick(Context context, int page, int event) {
        doClick(context, page, event, null);
    }

    public static void doClick(Context context, int page, int event, Map<String, ?> data) {
        log("click", page, event, data);
    }

    public static void doShow(int page, int event) {
        doShow(null, page, event, null);
    }

    public static void doShow(int page, int event, Map<String, ?> data) {
        doShow(null, page, event, data);
    }

    public static void doShow(Context context, int page, int event) {
        doShow(context, page, event, null);
    }

    public static void doShow(Context context, int page, int event, Map<String, ?> data) {
        log("show", page, event, data);
    }

    public static void doClose(int page, int event) {
        doClose(page, event, null);
    }

    public static void doClose(int page, int event, Map<String, ?> data) {
        log("close", page, event, data);
    }

    /**
     * Like the other overloads, this one drops the Context.
     */
    public static void doClose(Context context, int page, int event) {
        log("close", page, event, null);
    }

    public static void doCount(Context context, int page, int event) {
        doCount(context, page, event, null);
    }

    public static void doCount(Context context, int page, int event, Map<String, ?> data) {
        log("count", page, event, data);
    }

    private static void log(String type, int page, int event, Map<String, ?> data) {
        // The line format is type page/event, followed by the map's toString when a map is given:
        // doClick(3, 12) logs "click 3/12".
        Logger.d("CountUtil", type + " " + page + "/" + event + (data == null ? "" : " " + data));
    }
}
