/*
 * Per-date record with max, min and avg AqiBean values.
 */
package com.dradenex.weather.bean;

public class DailyAqiBean {
    public String date;
    public AqiBean max;
    public AqiBean min;
    public AqiBean avg;
}
