/*
 * Holds two int values, chn and usa, reused by AirQualityBean, AqiItemBean and DailyAqiBean.
 */
package com.dradenex.weather.bean;

public class AqiBean {
    public int chn;
    public int usa;
}
