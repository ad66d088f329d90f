package common.biz.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import common.support.model.TaskInfo;
import common.support.utils.Logger;

/**
 * Stand-in for the ad business of the keyboard's coin tasks: no ad SDK is served, so there is
 * never an ad. The callback hears "no ad" after the call returns.
 */
public class AdBussinessService {
    public static final int CODE_NO_AD = -1;

    public void showAdPop(Context context, int goldTaskType, TaskInfo taskInfo, View anchor, final AdCallback callback) {
        Logger.i("AdBussinessService", "no ad for task " + (taskInfo == null ? "" : taskInfo.adPositionId));
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onReceiverCoinError(CODE_NO_AD, "no ad");
            }
        });
    }

    public void showGoldBoxPop(Context context, View anchor, TaskInfo taskInfo, boolean isDouble) {
        Logger.i("AdBussinessService", "no ad for gold box " + (taskInfo == null ? "" : taskInfo.adPositionId));
    }
}
