// Stand-in for the Murphy news SDK (com.caishi.murphy.sdk), not served: reads channels and feeds from System.getProperty("app.server") over OkHttp.
package com.caishi.murphy.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caishi.murphy.http.model.news.ChannelInfo;
import com.caishi.murphy.sdk.content.NewsChannelCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MurphyNewsMobs {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface DataCallBack {
        void onData(JSONArray data);
    }

    public static void getNewsChannelList(Context context, final NewsChannelCallBack callBack) {
        get("/news/channels", data -> {
            List<ChannelInfo> list = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                JSONObject item = data.getJSONObject(i);
                ChannelInfo info = new ChannelInfo();
                info.id = item.getString("id");
                info.name = item.getString("name");
                info.contentType = "video".equals(item.getString("type")) ? ChannelInfo.ChannelType.VIDEO
                        : ChannelInfo.ChannelType.NEWS;
                list.add(info);
            }
            callBack.onUpdateChannel(list);
        });
    }

    /**
     * GETs base + path and hands the "data" array to the callback on the main thread; an empty
     * array when the server is unset, fails or answers a non-zero code.
     */
    public static void get(String path, final DataCallBack callBack) {
        String base = System.getProperty("app.server");
        if (base == null || base.isEmpty()) {
            MAIN.post(() -> callBack.onData(new JSONArray()));
            return;
        }
        CLIENT.newCall(new Request.Builder().url(base + path).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callBack.onData(new JSONArray()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONArray data = null;
                try {
                    JSONObject body = JSON.parseObject(response.body().string());
                    if (body != null && body.getIntValue("code") == 0) {
                        data = body.getJSONArray("data");
                    }
                } catch (RuntimeException e) {
                    data = null;
                } finally {
                    response.close();
                }
                final JSONArray result = data != null ? data : new JSONArray();
                MAIN.post(() -> callBack.onData(result));
            }
        });
    }
}
