/*
 * Sends cloud fetch requests for a pinyin input and hands the results to a single registered
 * listener. Each request is stamped with the current time in requestCounter, and that stamp is
 * sent with the request. A success is passed on only when the response data carries the latest
 * stamp, and a failure only when it belongs to the latest request, so replies to older requests
 * are dropped. The inner CloudFetchTimer is a Handler that tells the same listener, after a delay,
 * that the timer fired.
 */
package com.dradenex.myinput.pinyin.cloud;

import android.os.Handler;

import com.dradenex.myinput.pinyin.helper.InputEveryStatusMananger;
import com.lib.pinyincore.CQAppRequestTool;
import com.lib.pinyincore.cloud.CloudFetchData;
import com.lib.pinyincore.cloud.CloudFetchResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.net.NetUtils;

public class CloudFetchHelper {


    public static final String TAG = "CloudFetchHelper";

    private static volatile CloudFetchHelper fetchHelper;

    public static CloudFetchHelper getInstance() {
        if (fetchHelper == null) {
            synchronized (CloudInputHelper.class) {
                if (fetchHelper == null) {
                    fetchHelper = new CloudFetchHelper();
                }
            }
        }
        return fetchHelper;
    }

    private OnCloudFetchDataListener onCloudFetchDataListener;
    /**
     * Overwritten by every request; both callbacks compare against it to decide whether a reply is
     * still current. Two requests made in the same millisecond share a stamp.
     */
    private long requestCounter;//请求标识（请求时的时间戳）

    public void setOnCloudFetchDataListener(OnCloudFetchDataListener onCloudFetchDataListener) {
        this.onCloudFetchDataListener = onCloudFetchDataListener;
    }

    private CloudFetchHelper() {

    }


    /**
     * 请求云取词
     */
    public void requestCloudFetch(String pinyin, String puntuation, String ism_request_from) {
        requestCounter = System.currentTimeMillis();
        final long thisRequestCounter = requestCounter;
        // Counts every cloud request in the shared status manager, before the outcome is known.
        InputEveryStatusMananger.getInstance().cloudAssociateRequestCount ++;
        CQAppRequestTool.postCloudThinkFetch(BaseApp.getContext(), CloudFetchResponse.class, pinyin, puntuation, ism_request_from, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object result) {
                CloudFetchResponse responseData = (CloudFetchResponse) result;

                if (responseData != null) {
                    if (onCloudFetchDataListener != null) {
                        CloudFetchData data = responseData.getData();
                        // Null data, or a stamp from an older request, is dropped without telling
                        // the listener.
                        if (data != null && requestCounter == data.getRequestCounter())
                            onCloudFetchDataListener.cloudFetchCallBack(data);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object ext) {
                if (onCloudFetchDataListener != null && thisRequestCounter == requestCounter) {
                    // Failures are reported only for the most recent request.
                    onCloudFetchDataListener.cloudFetchFail(msg);
                }
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                // Params pass through unchanged.
                return params;
            }
        }, requestCounter);
    }

    public interface OnCloudFetchDataListener {
        void cloudFetchTimerCallBack(String message);

        void cloudFetchCallBack(CloudFetchData data);

        void cloudFetchFail(String message);

    }


    //计时器
    public class CloudFetchTimer extends Handler implements Runnable {

        private boolean mTimerPending = false;

        CloudFetchTimer() {
        }

        /**
         * Cancels any pending run before posting, so a restart replaces the pending callback
         * rather than adding a second one.
         */
        public void startTimer(long time) {
            cloudFetchTimer.removeTimer();

            postDelayed(CloudFetchTimer.this, time);
            mTimerPending = true;
        }

        /**
         * Returns whether a pending run was actually cancelled.
         */
        boolean removeTimer() {
            if (mTimerPending) {
                mTimerPending = false;
                removeCallbacks(CloudFetchTimer.this);
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            if (onCloudFetchDataListener != null) {
                onCloudFetchDataListener.cloudFetchTimerCallBack("1");
            }
            // Clears the pending flag after notifying, so a later removeTimer finds nothing to
            // cancel.
            mTimerPending = false;
        }
    }

    /**
     * Created with the instance; Handler's no-arg constructor binds it to the Looper of the thread
     * that first calls getInstance, and throws if that thread has none.
     */
    public CloudFetchTimer cloudFetchTimer = new CloudFetchTimer();
}
