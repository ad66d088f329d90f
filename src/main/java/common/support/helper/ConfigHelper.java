/*
 * Syncs keyboard settings with the server. reportKeyboardStatus reports whether this app is the
 * default keyboard, "1" or "0", and sends it only when the value differs from the last one saved.
 * The new value is saved before the request and rolled back on failure, so a failed report is
 * retried on the next call. requestKeyboardPopConfig stores the popup configuration the server
 * returns.
 */
package common.support.helper;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;

import common.support.model.BaseResponse;
import common.support.model.response.KeyboardPopData;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.BasePermissionUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;

import java.util.HashMap;

public class ConfigHelper {

    public static void reportKeyboardStatus(final Context context) {
        if (context == null) {
            return;
        }

        final String status = BasePermissionUtils.checkIsDefault(context) ? "1" : "0";
        final String saveStatus = (String) SPUtils.get(context, "save_keyboard_status", "");
        // No request is made when the status matches the saved value.
        if (status.equals(saveStatus)) {
            return;
        }

        // Saved before the request, so overlapping calls do not report the same change twice.
        // onFail puts back the earlier value so the change is reported again later.
        SPUtils.put(context, "save_keyboard_status", status);
        CQRequestTool.reportKeyboardStatus(context, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                // The client id is read when the request is built; if none has been saved, the
                // empty default is sent.
                String clientId = (String) SPUtils.get(context, "save_client_id", "");
                params.put("status", status);
                params.put("clientId", clientId);
                return params;
            }

            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFail(int code, String err, Object data) {
                SPUtils.put(context, "save_keyboard_status", saveStatus);
            }
        });
    }

    public static void requestKeyboardPopConfig(Context context) {
        CQRequestTool.getKeyboardPopConfig(context, KeyboardPopData.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                // The type check means a null or different response object is ignored. Failures
                // keep whatever configuration was stored before.
                if (data instanceof KeyboardPopData) {
                    KeyboardPopData keyboardPopData = (KeyboardPopData) data;
                    ConfigUtils.saveKeyboardPopAct(keyboardPopData);
                }
            }

            @Override
            public void onFail(int code, String err, Object data) {

            }
        });
    }

}
