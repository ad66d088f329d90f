/*
 * Reports device activation to the server and records local state that decides which report type
 * to send next. With no type given, the first report is a first activation; after that, a
 * retention report is sent only on the day after the last successful report. A successful upload
 * clears the first-activation flag when asked to and stores the next day as a yyyy-MM-dd string.
 * isSecondRetention compares that string with today. Java's logging Logger is imported under the
 * short name, so the app's own Logger is written out in full.
 */
package common.support.helper;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.DeviceUtils;
import common.support.utils.PhoneInfoUtil;
import common.support.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Logger;

public class ActiveHelper {
    private static Logger logger = Logger.getLogger(ActiveHelper.class.getSimpleName());

    private static final int UNKNOWN = -1;

    public static final int TYPE_FIRST_ACTIVE = 0;
    public static final int TYPE_SECOND_RETENTION = 1;
    public static final int TYPE_IME_SETTING_SUCCESS = 2;

    public static void activeApp() {
        activeApp(UNKNOWN);
    }

    /**
     * Nothing is sent while the device id is empty. An explicit type is uploaded as given and
     * leaves the first-activation flag in place.
     */
    public static void activeApp(int type) {
        if (TextUtils.isEmpty(DeviceUtils.getDeviceId(BaseApp.getContext()))) {
            return;
        }
        //手动指定type参数时
        if (type != UNKNOWN) {
            upload(type, false);
        }
        //否则走此项
        else {
            int t = TYPE_SECOND_RETENTION;
            // The flag defaults to true, so the first call on a fresh install reports a first
            // activation.
            boolean saveState = (boolean) SPUtils.get(BaseApp.getContext(), "active_ad_user", true);
            if (saveState) {
                t = TYPE_FIRST_ACTIVE;
            }

            boolean isSecondRetention = isSecondRetention();
            // Once first activation has been reported, a call is sent only when today matches the
            // stored next-day date. Calls on other days return without any network request.
            if (t == TYPE_SECOND_RETENTION && !isSecondRetention) {
                //非首次激活且不满足二次留存条件
                return;
            }

            if (t == TYPE_FIRST_ACTIVE) {
                //首次激活
                upload(t, true);
            } else {
                //二次留存
                upload(t, true);
            }
        }
    }

    /**
     * Sends an activation report with the device identifiers and the type. Only a response code of
     * 200 changes stored state; failures are ignored, so the same report is tried again on the
     * next qualifying call.
     */
    private static void upload(final int type, final boolean saveState) {
        logger.info(String.format("type = %d,saveState = %b", type, saveState));
        CQRequestTool.activeAdUser(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                BaseResponse bean = (BaseResponse) data;
                if (bean != null && bean.getCode() == 200) {
                    if (saveState) {
                        SPUtils.put(BaseApp.getContext(), "active_ad_user", false);
                    }

                    try {
                        Date date = new Date();
                        Calendar calendar = new GregorianCalendar();
                        calendar.setTime(date);
                        // Stores the day after the success date. A report that succeeds on the
                        // following day moves the date forward again, so retention reports can go
                        // out on each consecutive day the app is active.
                        calendar.add(Calendar.DATE, 1);
                        date = calendar.getTime();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        String tomorrow = format.format(date);
                        SPUtils.put(BaseApp.getContext(), "active_second_time", tomorrow);
                        common.support.utils.Logger.i("guideActivity tomorrow:" + tomorrow);

                    } catch (Exception e){
                        common.support.utils.Logger.i("guideActivity Exception tomorrow:" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFail(int code, String err, Object data) {

            }

            @SuppressLint("HardwareIds")
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("androidid", DeviceUtils.getAndroidId(BaseApp.getContext()));
                // Reading the device id can throw SecurityException; in that case the imei
                // parameter is left out and the rest of the request is still sent.
                try {
                    params.put("imei", DeviceUtils.getDeviceId(BaseApp.getContext()));
                } catch (SecurityException e) {
                    common.support.utils.Logger.i("exception: " + e.getMessage());
                }

                params.put("mac", PhoneInfoUtil.getMac(BaseApp.getContext()));
                params.put("type", type);
                return params;
            }
        });
    }

    /**
     * 判断是否满足二次留存条件（只要是今天就true）
     */
    private static boolean isSecondRetention() {
        // Any exception while reading or formatting the date is treated as not a retention day.
        try {
            String tomorrow = (String) SPUtils.get(BaseApp.getContext(), "active_second_time", "");
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String today = format.format(date);
            common.support.utils.Logger.i("guideActivity today:" + today);
            return today.equals(tomorrow);
        } catch (Exception e) {

        }
        return false;
    }
}
