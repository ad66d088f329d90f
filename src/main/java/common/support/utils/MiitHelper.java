package common.support.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

/**
 * Stand-in for the OAID (MSA) device-id SDK, which is not served: no id is available, so the
 * updater is answered once with an empty id, after the call returns.
 */
public class MiitHelper {
    private final AppIdsUpdater appIdsUpdater;
    private boolean answered;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void DirectCall(Context context) {
        getDeviceIds(context);
    }

    public void getDeviceIds(Context context) {
        if (answered || appIdsUpdater == null) {
            return;
        }
        answered = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                appIdsUpdater.OnIdsAvalid("");
            }
        });
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }
}
