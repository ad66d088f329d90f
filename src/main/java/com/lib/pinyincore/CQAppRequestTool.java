/*
 * Builds the cloud input requests and sends them, encrypted, through the network helper. Each
 * method joins its arguments into a form-style query string, encrypts it with
 * IMCoreService.encryptCloudPostData, Base64-encodes the result as a single line, and posts it to
 * a cloud endpoint. The caller's listener gets the parsed response as an instance of the class
 * passed in.
 */
package com.lib.pinyincore;

import android.content.Context;
import android.util.Base64;

import com.dradenex.myinput.pinyin.KeyboardManager;
import com.dradenex.myinput.pinyin.net.InputMethodNetUtils;

import common.support.net.NetUtils;
import common.support.net.Urls;
import common.support.utils.Logger;

/**
 * 云输入相关请求：拼装参数、加密后发送
 */
public class CQAppRequestTool {

    /**
     * 云输入转换请求
     */
    public static <T> void postCloudInput(Context context, Class<T> cls,
                                   String inputString, String preInput, String correctInput, int correctScore, NetUtils.OnGetNetDataListener listener, long requestCounter) {
        // The type parameter stays empty when the keyboard is in neither T9 nor QWERTY mode, so no
        // type is sent. Otherwise it is 9 or 26.
        String cType = "";
        if (KeyboardManager.getInstance().isT9KeyBoardMode()) {
            cType = "&type=" + "9";
        } else if (KeyboardManager.getInstance().isQuertyKeyBoardMode()) {
            cType = "&type=" + "26";
        }

        // The values are joined in this fixed order as the raw strings given. A null preInput or
        // correctInput ends up as the text "null".
        String cloudInputData = "input=" + inputString + cType + "&requestCounter=" + requestCounter
        + "&context=" + preInput + "&correctInput=" + correctInput + "&correctScore=" + correctScore;


        byte[] data = IMCoreService.encryptCloudPostData(cloudInputData);
        // NO_WRAP keeps the Base64 output on one line, so it can be sent as a single string value.
        String dataString = new String(Base64.encode(data, Base64.NO_WRAP));

        InputMethodNetUtils.cloudCoreRequestStringCallBack(context, Urls.host("https://im.cloud.example/cloudconvert"), dataString, cls, listener);
    }


    /**
     * 云端单条联想请求
     */
    public static <T> void postCloudLenovoInput(Context context, String inputString, int requestCounter, Class<T> cls, NetUtils.OnGetNetDataListener listener) {
        // Sends only the input and the counter. The single-candidate endpoint lives on the
        // dictionary host from Urls.getDictUrl() instead of going through Urls.host.
        String cloudInputData = "input=" + inputString + "&requestCounter=" + requestCounter;
        Logger.i("RequestCloundLenovo", "postStr:" + cloudInputData);
        byte[] data = IMCoreService.encryptCloudPostData(cloudInputData);
        String dataString = new String(Base64.encode(data, Base64.NO_WRAP));
        InputMethodNetUtils.cloudCoreRequestStringCallBack(
                context, Urls.getDictUrl() + "/cloudpredictsingle", dataString, cls, listener);
    }


    /**
     * 云端联想请求
     */
    public static <T> void postCloudThinkFetch(Context context, Class<T> cls, String inputString, String cands, String predictLever, NetUtils.OnGetNetDataListener listener, long requestCounter) {
        String cloudInputData = "input=" + inputString
                + "&cands=" + cands + "&requestCounter=" + requestCounter + "&predictLever=" + predictLever;
        byte[] data = IMCoreService.encryptCloudPostData(cloudInputData);
        String dataString = new String(Base64.encode(data, Base64.NO_WRAP));

        // Sends the same encrypted form as the conversion request, but to the predict endpoint
        // with the candidates and the predict level.
        InputMethodNetUtils.cloudCoreRequestStringCallBack(
                context, Urls.host("https://im.cloud.example/cloudpredict"), dataString, cls, listener);
    }

}
