/*
 * A stateless singleton whose start method posts an app-start request through
 * CQRequestTool.appstart. The request carries the caller's "from" value. Success is ignored and a
 * failure is only logged, with no retry.
 */
package com.dradenex.myinput.pinyin.utils;

import android.content.Context;

import java.util.HashMap;

import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.Logger;

/**
 * Tells the server the app was started, and from where ("splash", "main", "input").
 */
public class AppStartUtily {
    /**
     * Created eagerly, when the class loads.
     */
    private static final AppStartUtily INSTANCE = new AppStartUtily();

    public static AppStartUtily getInstance() {
        return INSTANCE;
    }

    public void start(Context context, final String from) {
        CQRequestTool.appstart(context, BaseResponse.class, new NetUtils.OnPostNetDataListener<BaseResponse>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                // The "from" value is added to the params map the request tool passes in, and that
                // same map is returned.
                params.put("from", from);
                return params;
            }

            @Override
            public void onSuccess(BaseResponse bean) {
            }

            @Override
            public void onFail(int code, String message, BaseResponse bean) {
                Logger.i("AppStartUtily", "start report failed " + code + " " + message);
            }
        });
    }
}
