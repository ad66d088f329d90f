/*
 * Builds a three-part request for one coordinate pair and hands it to
 * CQRequestTool.getWeatherData, with WeatherResponse as the target type. The callback adds two
 * step-count query parameters. Success data is forwarded unchanged and a failure is forwarded as
 * its message only, in both cases only when a listener was given.
 */
package com.dradenex.weather.modle;

import android.content.Context;

import com.dradenex.weather.bean.response.WeatherResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.listener.NetDataListener;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class WeatherModleImpl implements IWeatherModle {
    private String token;
    @Override
    public void getWeatherInfo(Context context, String lng, String lat, final NetDataListener listener) {
        // token is overwritten on every call, so the field carries no state from one call to the
        // next.
        token = "YOUR_API_TOKEN";
        List<String> strings = new ArrayList<>();
        strings.add(token);
        // Joined as "lng,lat"; swapping the arguments queries a different place.
        strings.add(lng+","+lat);
        strings.add("weather.json");
        CQRequestTool.getWeatherData(context, WeatherResponse.class, strings, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // Requests 15 daily and 360 hourly steps, with both values sent as strings.
                params.put("dailysteps", "15", new boolean[0]);
                params.put("hourlysteps", "360", new boolean[0]);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                if (listener != null) {
                    // The failure code and data are dropped, so the listener sees only msg.
                    listener.onError(msg);
                }
            }
        });
    }
}
