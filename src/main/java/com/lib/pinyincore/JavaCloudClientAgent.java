/*
 * Receives cloud-request callbacks from the native engine and turns them into HTTP requests. It is
 * enabled only when the remote config flag is 1. postCloud bumps a query counter, takes the text
 * before the cursor from the input method, sends it through CQAppRequestTool, and passes the
 * parsed CloudInput data to the registered listener. setContext must be given a PinyinIME before
 * any request can be sent. The static timestamp doubles as the request counter.
 */
package com.lib.pinyincore;

import android.content.Context;

import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.cloud.CloudInputHelper;
import com.dradenex.myinput.pinyin.helper.InputEveryStatusMananger;
import com.lzy.okgo.model.HttpParams;

import common.support.net.NetUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.Logger;

public class JavaCloudClientAgent {
    public static final String TAG = JavaCloudClientAgent.class.getName();
    /**
     * This is shared by all instances. It holds the time of the last cloud post and is sent as its
     * requestCounter.
     */
    public static long requestCloudInput = 0;
    private CloudInputHelper.OnCloudDataListener cloudDataListener;
    private Context context;

    public JavaCloudClientAgent() {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(CloudInputHelper.OnCloudDataListener cloudDataListener) {
        this.cloudDataListener = cloudDataListener;
    }

    // 由native层回调，发起云输入请求
    public void RequestCloud(int nCandCount, int predictLever, boolean useDefault, String text, String cand, String extraInput, String correctInput, int correctScore) {

        //1开启 0关闭
        int clouldAssociateShow = ConfigUtils.getConfig() == null ? 0 : ConfigUtils.getConfig().clouldAssociateShow;
        // A missing config counts as 0, so no request is sent until the config has loaded and sets
        // the flag to 1.
        if (clouldAssociateShow == 1) {
            postCloud(nCandCount, predictLever, useDefault, text, cand, extraInput, correctInput, correctScore);
        }
    }

    /**
     * Behaves exactly like the other overload. isOnline is not used.
     */
    public void RequestCloud(int nCandCount, int predictLever, boolean useDefault, String text, String cand, String extraInput, String correctInput, int correctScore, boolean isOnline) {
        int clouldAssociateShow = ConfigUtils.getConfig() == null ? 0 : ConfigUtils.getConfig().clouldAssociateShow;
        if (clouldAssociateShow == 1) {
            postCloud(nCandCount, predictLever, useDefault, text, cand, extraInput, correctInput, correctScore);
        }
    }

    public void postCloud(int nCandCount, int predictLever, boolean useDefault, String text, String cand, String extraInput, String correctInput, int correctScore) {

        // Without a context nothing is sent or counted. The context must be a PinyinIME, because
        // of the cast below.
        if (context!=null) {
            InputEveryStatusMananger.getInstance().inputQueryNums++;
            requestCloudInput = System.currentTimeMillis();
            // The text before the cursor is sent as the request's context field.
            String preInput = InputEveryStatusMananger.getInstance().updatePreInputStr((PinyinIME) context, 1);
            Logger.e("JavaCloudClientAgent", "postCloud::" + preInput);
            Logger.e("postCloud", "correctString::" + correctInput+ "::correctValue::" +correctScore);
            CQAppRequestTool.postCloudInput(context, CloudInput.class,
                    text, preInput, correctInput, correctScore, new NetUtils.OnGetNetDataListener() {
                        @Override
                        public void onSuccess(Object object) {
                            // The listener is read when the response arrives, so a listener set or
                            // cleared in the meantime applies.
                            if (cloudDataListener != null) {
                                CloudInput cloudInput = (CloudInput) object;
                                if (cloudInput != null) {
                                    Logger.i("cloudInput: " + cloudInput.data.hz + " === " + cloudInput.data.hz1);
                                    cloudDataListener.cloudCallBack(text, cloudInput.data);
                                }
                            }
                        }

                        // A failed request is only logged, and the listener is not told.
                        @Override
                        public void onFail(int code, String msg, Object object) {
                            Logger.i(TAG, msg);
                        }

                        @Override
                        public HttpParams onParams(HttpParams params) {
                            return params;
                        }
                    }, requestCloudInput);
        }
    }

    /**
     * Cancelling is handed to the listener. Without a listener it does nothing.
     */
    public void CancelRequest() {
        if (cloudDataListener != null) {
            cloudDataListener.cancelCloudRequest();
        }
    }

}
