package com.dradenex.weather.modle;

import android.content.Context;

import common.support.listener.NetDataListener;

/**
 * Fetches weather for a lat/lng pair and reports through NetDataListener.
 */
public interface IWeatherModle {
    /**
     * @description 获取天气信息
     * @param context
     * @param listener
     */
    void getWeatherInfo(Context context, String lat, String lng, NetDataListener listener);
}
