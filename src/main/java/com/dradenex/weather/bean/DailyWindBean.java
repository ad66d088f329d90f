/*
 * Per-date max, min and avg WindBean values, listed in DailyBean.wind.
 */
package com.dradenex.weather.bean;

public class DailyWindBean {
    public String date;
    public WindBean max;
    public WindBean min;
    public WindBean avg;
}
