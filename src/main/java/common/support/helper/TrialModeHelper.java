package common.support.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's trial mode (a reduced keyboard menu): 1 on, 0 off, -1 not known. It is kept under
 * KEY for all processes. No server answers the question in this build, so the mode stays as kept.
 */
public class TrialModeHelper {
    private static final String KEY = "app_is_trial_mode";
    private static final int UNKNOWN = -1;

    public static int isTrialMode() {
        return ProcessKVHelper.getInt(KEY, UNKNOWN);
    }

    public static void getTrialMode() {
        getTrialMode(null);
    }

    /** Answers with the kept mode after the call returns. */
    public static void getTrialMode(final Callback callback) {
        if (callback == null) {
            return;
        }
        final int mode = isTrialMode();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mode);
            }
        });
    }

    public interface Callback {
        void onResult(int result);
    }
}
