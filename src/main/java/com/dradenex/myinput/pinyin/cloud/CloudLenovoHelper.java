/*
 * Posts a tab-joined input string for cloud association and reports the outcome to the caller's
 * OnCloudLenovoCandidate. A success whose data arrives more than 500 ms after the latest post is
 * reported as a timeout instead of data. Missing data and request failures both go to the fail
 * callback. The helper is a lazily created singleton whose only state is the time of the latest
 * post.
 */
package com.dradenex.myinput.pinyin.cloud;

import com.lib.pinyincore.CQAppRequestTool;
import com.lib.pinyincore.ClondLenovoInput;
import com.lib.pinyincore.OnCloudLenovoCandidate;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.net.NetUtils;
import common.support.utils.Logger;

/**
 * 互联网联想
 */
@Deprecated
public class CloudLenovoHelper {

    private static final int CLOUND_LENOVO_REQUEST_TIME_OUT = 500;//互动云联想请求超时时长 单位ms
    /**
     * Time of the most recent post in milliseconds; all requests share it, so each response is
     * timed from the latest post, not from its own.
     */
    private long requestTime = 0;


    private static volatile CloudLenovoHelper instance;

    public static CloudLenovoHelper getInstance() {
        if (instance == null) {
            synchronized (CloudLenovoHelper.class) {
                if (instance == null) {
                    instance = new CloudLenovoHelper();
                }
            }
        }
        return instance;
    }

    private CloudLenovoHelper() {

    }


    public void postCloundLnovo(String tabStr, int requestCounter, OnCloudLenovoCandidate onCloudLenovoCandidate) {
        requestTime = System.currentTimeMillis();
        Logger.i("RequestCloundLenovo", "request time: " + requestTime);
        // The success callback passes on the requestCounter found in the response data, not the
        // value given to this method.
        CQAppRequestTool.postCloudLenovoInput(BaseApp.getContext(), tabStr, requestCounter, ClondLenovoInput.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object result) {
                Logger.i("RequestCloundLenovo", "request onSuccess callback");
                ClondLenovoInput responseData = (ClondLenovoInput) result;

                // A null response produces no callback at all.
                if (responseData != null) {
                    if (responseData.data != null) {

                        // requestTime is set before every post, so this only skips the check while
                        // it is still 0.
                        if (requestTime > 0) {
                            //请求超时
                            Logger.i("RequestCloundLenovo", "response time: " + System.currentTimeMillis() + ";pre request time:" + requestTime);
                            // Posted at t and answered at t + 600 ms: 600 > 500, so the data is
                            // discarded and only the timeout callback runs.
                            if (System.currentTimeMillis() - requestTime > CLOUND_LENOVO_REQUEST_TIME_OUT) {
                                Logger.i("RequestCloundLenovo", "request onFail code=-2000;msg=云联想词请求超时");
                                if (onCloudLenovoCandidate != null)
                                    onCloudLenovoCandidate.onReceiverCloudCandidateDataTimeOut();
                                return;
                            }
                        }

                        if (onCloudLenovoCandidate != null) {
                            Logger.i("RequestCloundLenovo", "response data:" + responseData.data.predict);
                            Logger.i("RequestCloundLenovo", "response count:" + responseData.data.requestCounter);
                            onCloudLenovoCandidate.onReceiverCloudCandidateData(responseData.data.requestCounter, responseData.data.predict);
                        }

                    } else {
                        Logger.i("RequestCloundLenovo", "request onFail code=-1000;msg=无返回云联想词");
                        if (onCloudLenovoCandidate != null)
                            onCloudLenovoCandidate.onReceiverCloudCandidateDataFail();
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object ext) {
                Logger.i("RequestCloundLenovo", "request onFail code=" + code + ";msg=" + msg);
                if (onCloudLenovoCandidate != null)
                    onCloudLenovoCandidate.onReceiverCloudCandidateDataFail();
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }


}
