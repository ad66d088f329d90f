package com.dradenex.myinput.pinyin.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import common.support.net.NetUtils;
import common.support.net.Urls;
import common.support.utils.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Transport of the cloud input requests: the encrypted body is posted as text, the JSON answer is
 * read into the bean class and handed to the listener on the main thread (code 0 or 200 is success).
 */
public class InputMethodNetUtils {
    // One request at a time: answers come back in the order asked, so the newest input's answer is
    // handled last (an older one arriving later would clear the word shown for it).
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().dispatcher(serial()).build();
    private static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Dispatcher serial() {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(1);
        return dispatcher;
    }

    public static <T> void cloudCoreRequestStringCallBack(Context context, String url, String body, Class<T> cls,
                                                          NetUtils.OnGetNetDataListener listener) {
        Request request = new Request.Builder().url(Urls.host(url)).post(RequestBody.create(TEXT, body)).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> listener.onFail(-1, e.getMessage(), null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                try {
                    JSONObject json = JSON.parseObject(text);
                    int code = json.getIntValue("code");
                    if (code == 0 || code == 200) {
                        T bean = json.toJavaObject(cls);
                        MAIN.post(() -> listener.onSuccess(bean));
                    } else {
                        MAIN.post(() -> listener.onFail(code, json.getString("message"), null));
                    }
                } catch (RuntimeException e) {
                    Logger.e("InputMethodNetUtils", url + ": " + e.getMessage());
                    MAIN.post(() -> listener.onFail(response.code(), text, null));
                }
            }
        });
    }
}
