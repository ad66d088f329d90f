/*
 * Asks the server for the voice change templates through CQRequestTool and passes the outcome to
 * an IRequestVoiceTemplate: the list on success, and a message and code otherwise.
 */
package com.dradenex.myinput.voice.tool;

import com.dradenex.myinput.voice.IRequestVoiceTemplate;
import com.dradenex.myinput.voice.VoiceTemplateBean;
import com.dradenex.myinput.voice.VoiceTemplateResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

import java.util.List;

/**
 * Fetches the voice template list; an empty list is reported as a failure.
 */
public class RequestVoiceTemplate {

    public static void request(final IRequestVoiceTemplate callback) {
        CQRequestTool.getVoiceTemplate(BaseApp.getContext(), VoiceTemplateResponse.class,
                new NetUtils.OnGetNetDataListener<VoiceTemplateResponse>() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        // No extra request parameters are added.
                        return params;
                    }

                    @Override
                    public void onSuccess(VoiceTemplateResponse bean) {
                        List<VoiceTemplateBean> list = bean.data;
                        // A success response whose data is null or empty still goes to onFail,
                        // with the response's own code.
                        if (list == null || list.isEmpty()) {
                            callback.onFail("暂无变声模板", bean.getCode());
                        } else {
                            callback.onSuccess(list);
                        }
                    }

                    @Override
                    public void onFail(int code, String message, VoiceTemplateResponse bean) {
                        // Network or server failures forward the library's message and code
                        // unchanged.
                        callback.onFail(message, code);
                    }
                });
    }
}
