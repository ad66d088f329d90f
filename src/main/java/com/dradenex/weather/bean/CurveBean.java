/*
 * Mutable holder of start and end flags and int temperature values, kept in WeatherShowItemBean.
 */
package com.dradenex.weather.bean;

public class CurveBean {
    public boolean isStart,isEnd;
    public int tempture_max,tempture_min;
    public int tempture_hign,tempture_low;
    public int before_tempture_high,before_tempture_low;
    public int after_tempture_high,after_tempture_low;
}
