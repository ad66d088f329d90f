package common.support.operation;

import android.text.TextUtils;

import common.support.helper.ActiveHelper;

/**
 * Activation waits for the device id: once the IMEI can be read, the activation is reported.
 */
public class ActivateAction {
    private static final ActivateAction INSTANCE = new ActivateAction();

    public static ActivateAction getInstance() {
        return INSTANCE;
    }

    public void onGetImei(String imei) {
        if (!TextUtils.isEmpty(imei)) {
            ActiveHelper.activeApp();
        }
    }
}
