/*
 * Starts the keyboard's own network requests and its 30-cent task check. Each config request goes
 * through CQRequestTool with a response class whose data field is read on success; when data is
 * present it is stored through ConfigUtils, and when it is null nothing is stored. Every request
 * uses the shared Listener base, so a failure is only logged and the previously saved config stays
 * in place. requestKeyboardTask connects the task helper's callbacks to the toolbar and the
 * service before asking it to decide.
 */
package com.dradenex.myinput.pinyin.helper;

import android.content.Context;
import android.view.View;

import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.task.ThirtyCentTaskHelper;
import com.dradenex.myinput.pinyin.task.ThirtyCentTaskListener;
import com.dradenex.myinput.pinyin.toolbar.QmimeToolBarServiceInterface;
import com.lzy.okgo.model.HttpParams;

import common.support.helper.GlodRuleHelper;
import common.support.model.BaseResponse;
import common.support.model.config.GoldBoxConfig;
import common.support.model.config.ParameterConfig;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.Logger;

/**
 * What the keyboard asks for itself: the server config (coin rules, red packet switches), the gold
 * box config, and on each new editor whether the 30-cent red packet is offered.
 */
public class InputServiceRequstHelper {
    private static final String TAG = "InputServiceRequstHelper";

    /**
     * Response classes passed to the request as the type to read the answer into; only their data
     * field is used here.
     */
    public static class ConfigResponse extends BaseResponse {
        public ParameterConfig data;
    }

    public static class GoldBoxConfigResponse extends BaseResponse {
        public GoldBoxConfig data;
    }

    public static void getAppConfig(Context context) {
        CQRequestTool.getConfig(context, ConfigResponse.class, new Listener<ConfigResponse>() {
            @Override
            public void onSuccess(ConfigResponse response) {
                if (response.data != null) {
                    ConfigUtils.saveConfig(response.data);
                    // The gold rules are refreshed only after the new config has been saved, and
                    // only when data was present.
                    GlodRuleHelper.getInstance().saveConfiGlodRuleData();
                }
            }
        });
    }

    public static void getGoldBoxConfig(Context context) {
        CQRequestTool.requestGoldBoxConfig(context, GoldBoxConfigResponse.class, new Listener<GoldBoxConfigResponse>() {
            @Override
            public void onSuccess(GoldBoxConfigResponse response) {
                if (response.data != null) {
                    ConfigUtils.saveGoldBoxConfig(response.data);
                }
            }
        });
    }

    /**
     * Counts the keyboard's showing for the 30-cent task and shows or hides the toolbar's red packet.
     */
    public static void requestKeyboardTask(final PinyinIME ime, final QmimeToolBarServiceInterface toolBar) {
        // The listener is registered through init before judgeShowThirtyCentEnter runs below, so
        // any show, hide or close that the judgement triggers reaches this toolbar and service.
        ThirtyCentTaskHelper.getInstance().init(ime, new ThirtyCentTaskListener() {
            @Override
            public void showRedPacketIcon() {
                toolBar.setRedPackageVisible(View.VISIBLE);
            }

            @Override
            public void hideRedPacketIcon() {
                toolBar.setRedPackageVisible(View.GONE);
            }

            @Override
            public void hideKeyboard() {
                // Flag 0 hides the keyboard without the implicit-only or not-always restrictions.
                ime.requestHideSelf(0);
            }
        });
        ThirtyCentTaskHelper.getInstance().judgeShowThirtyCentEnter();
    }

    /**
     * Shared base for the requests: onParams returns the parameters unchanged, so no extra fields
     * are added, and onFail only writes the code and message to the log. Subclasses supply only
     * onSuccess.
     */
    private abstract static class Listener<T> implements NetUtils.OnGetNetDataListener<T> {
        @Override
        public HttpParams onParams(HttpParams params) {
            return params;
        }

        @Override
        public void onFail(int code, String message, T bean) {
            Logger.i(TAG, "request failed " + code + " " + message);
        }
    }
}
