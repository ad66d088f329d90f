/*
 * Carries out account operations by calling CQRequestTool with anonymous listeners. login posts
 * the credentials, and on a response code of 200 it stores the user in ConstantValues, posts a
 * LoginEvent, saves the token and user info, shows a toast, follows an optional route and finishes
 * the Activity. register only reports an analytics event. rolename and getVideoData send requests
 * whose results go unused.
 */
package com.dradenex.panda.modle;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import android.content.Context;

import com.bytedance.applog.GameReportHelper;
import com.dradenex.panda.R;
import com.dradenex.panda.response.LoginResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.event.LoginEvent;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ResUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AccountModleImpl implements IAccountModle{
    /**
     * On login's success path this is cast to Activity to read its intent and finish it, so it
     * must be an Activity whenever login can succeed.
     */
    private Context context;

    public AccountModleImpl(Context context){
        this.context=context;
    }


    @Override
    public void login(String phoneNumber, String password) {
        GameReportHelper.onEventRegister("wechat", true);
        CQRequestTool.login(BaseApp.getContext(), LoginResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                // Adds both credentials to the map supplied by CQRequestTool and returns that same
                // map.
                params.put("username",phoneNumber);
                params.put("userpass",password);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                // This login event is reported on every success callback, before the response code
                // is checked.
                GameReportHelper.onEventLogin("login", true);
                LoginResponse response = (LoginResponse) data;
                // Only code 200 counts as logged in. Any other code shows the server message and
                // leaves the screen open.
                if (response.getCode() == 200) {
                    //登录成功保存token表示是登录状态
                    ConstantValues.userModle = response.data;
                    LoginEvent event = new LoginEvent();
                    event.uid = ConstantValues.userModle.getUid();
                    EventBus.getDefault().post(event);
                    SPUtils.saveToken(context, ConstantValues.userModle.getToken());
                    SPUtils.saveUserInfo(context, ConstantValues.userModle);
                    ToastUtils.showCustomToast(BaseApp.getContext(), ResUtil.getString(context, R.string.login_success));
                    // The launching intent may carry a route in "after_login_to_route". When it
                    // does, ARouter opens that route before the login Activity finishes.
                    String next = ((Activity) context).getIntent().getStringExtra("after_login_to_route");
                    if (next != null) {
                        ARouter.getInstance().build(next).navigation(context);
                    }
                    ((Activity) context).finish();
                } else {
                    ToastUtils.showCustomToast(BaseApp.getContext(), response.getMessage());
                }
            }

            @Override
            public void onFail(int code, String message, Object data) {
                // Failures show only the message text.
                ToastUtils.showToast(BaseApp.getContext(), message);
            }
        });

    }

    @Override
    public void register(String phoneNumber, String password) {
        // Sends no request; this only records the register analytics event.
        GameReportHelper.onEventRegister("wechat", true);
    }

    @Override
    public void rolename() {
        // Sends the default params unchanged, and both callbacks ignore the outcome.
        CQRequestTool.rolename(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                return params;
            }

            @Override
            public void onFail(int code, String message, Object data) {

            }
        });
    }

    @Override
    public void getVideoData() {
        CQRequestTool.getVideoData(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public HttpParams onParams(HttpParams params) {
                // onParams returns null and both callbacks are empty, so nothing from this request
                // reaches the caller.
                return null;
            }

            @Override
            public void onFail(int code, String message, Object data) {

            }
        });
    }
}
