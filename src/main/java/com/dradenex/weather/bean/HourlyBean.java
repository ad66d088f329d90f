/*
 * Hourly series held by WeatherBean as hourly. Most series are WeatherItemBean lists, while wind
 * uses WindBean. air_quality nests an AirQualityListBean of AqiItemBean entries.
 */
package com.dradenex.weather.bean;

import java.util.List;

public class HourlyBean {
    public String status;
    public String description;
    public List<WeatherItemBean> precipitation;
    public List<WeatherItemBean> temperature;
    public List<WindBean> wind;
    public List<WeatherItemBean> humidity;
    public List<WeatherItemBean> pressure;
    public List<WeatherItemBean> cloudrate;
    public List<WeatherItemBean> skycon;
    public List<WeatherItemBean> visibility;
    public List<WeatherItemBean> dswrf;
    public AirQualityListBean air_quality;
    public List<WeatherItemBean> pm25;
}
