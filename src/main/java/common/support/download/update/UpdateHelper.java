package common.support.download.update;

import android.content.Context;

import common.support.utils.SPUtils;

public class UpdateHelper {
    private static final String LAST_UPDATE_HINT_TIME = "last_update_hint_time";

    /** Remembers when the update dialog was last shown. */
    public static void saveLastUpdateHintTime(Context context, long time) {
        SPUtils.put(context, LAST_UPDATE_HINT_TIME, time);
    }
}
