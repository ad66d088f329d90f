/*
 * Top-level result grouping realtime, hourly, daily and minutely beans with an int primary and a
 * keypoint string.
 */
package com.dradenex.weather.bean;

public class WeatherBean {
    public int primary;
    public RealWeatherBean realtime;
    public HourlyBean hourly;
    public DailyBean daily;
    public MinutelyBean minutely;
    public String forecast_keypoint;

}
