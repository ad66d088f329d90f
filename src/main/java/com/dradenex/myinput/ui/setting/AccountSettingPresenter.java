/*
 * Issues the account-binding network calls through CQRequestTool and turns each result into an
 * IAccountSettingView callback. getBindList feeds OnGetBindsList. bindOtherLogin reloads the list
 * on success and hands code 6003 to OnBindFailed for confirmation. unBindOtherLogin reloads the
 * list whether it succeeds or fails. Each view call is guarded by getView() != null, so a result
 * that arrives while no view is attached is dropped.
 */
package com.dradenex.myinput.ui.setting;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.model.BindListResponse;
import common.support.model.LoginExtInfo;
import common.support.model.response.BindAccountResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

public class AccountSettingPresenter extends BasePresenter<IAccountSettingView> {

    /**
     * Both a null response and a failure pass null, so the view shows both types as unbound. A
     * failure also toasts the server message.
     */
    public void getBindList() {
        CQRequestTool.getBindList(BaseApp.getContext(), BindListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // The list request adds no parameters.
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                BindListResponse bindListResponse = (BindListResponse) response;
                if (bindListResponse != null) {
                    if (getView() != null) {
                        getView().OnGetBindsList(bindListResponse.data);
                    }
                } else {
                    if (getView() != null) {
                        getView().OnGetBindsList(null);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object errorResponse) {
                if(getView() != null){
                    getView().OnGetBindsList(null);
                }
                ToastUtils.showToast(BaseApp.getContext(), msg);
            }
        });
    }

    public void bindOtherLogin(final int type, final LoginExtInfo loginExtInfo, final String continueCode){
        CQRequestTool.bindOtherLogin(BaseApp.getContext(), BindAccountResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("openType", type);
                params.put("extInfo", loginExtInfo);
                // continueCode is empty on a first attempt and is "6003" only on the retry
                // confirmed in the activity's dialog.
                if(!TextUtils.isEmpty(continueCode)) {
                    params.put("continueCode", continueCode);
                }
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                // The list is reloaded before the toast. A type other than 2 or 3 would toast an
                // empty string.
                getBindList();
                String result = "";
                if(type == 2){
                    result = "绑定成功，后续可直接用微信登录~";
                }else if(type == 3){
                    result = "绑定成功，后续可直接用QQ登录~";
                }
                ToastUtils.showToast(BaseApp.getContext(), result);
            }

            @Override
            public void onFail(int code, String msg, Object errorResponse) {
                // Code 6003 goes to the view for user confirmation and is dropped if no view is
                // attached. Any other code is only toasted.
                if(code == 6003) {
                    if (getView() != null) {
                        getView().OnBindFailed(code, msg, type, loginExtInfo);
                    }
                }else{
                    ToastUtils.showToast(BaseApp.getContext(), msg);
                }
            }
        });
    }

    public void unBindOtherLogin(final int type, final String openId){
        CQRequestTool.unBindOtherLogin(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("openType", type);
                params.put("openId", openId);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                // A successful unbind shows no toast; the reloaded list is the only visible
                // result.
                getBindList();
            }

            @Override
            public void onFail(int code, String msg, Object errorResponse) {
                // The list is reloaded after a failure too, so the labels follow the server's
                // state, and then the message is toasted.
                getBindList();
                ToastUtils.showToast(BaseApp.getContext(), msg);
            }
        });
    }
}
