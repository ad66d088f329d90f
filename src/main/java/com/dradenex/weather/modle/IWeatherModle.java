package com.dradenex.weather.modle;

import android.content.Context;

import common.support.listener.NetDataListener;

/**
 * Fetches weather for a lng/lat pair and reports through NetDataListener.
 */
public interface IWeatherModle {
    /**
     * @description 获取天气信息
     * @param context
     * @param listener
     */
    void getWeatherInfo(Context context, String lng, String lat, NetDataListener listener);
}
