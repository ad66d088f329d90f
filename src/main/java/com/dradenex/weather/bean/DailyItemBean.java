/*
 * One daily entry with a date, float max, min and avg, and a string value.
 */
package com.dradenex.weather.bean;

public class DailyItemBean {
    public String date;
    public float max;
    public float min;
    public float avg;
    public String value;
}
