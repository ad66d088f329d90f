package com.dradenex.weather.bean;

/**
 * Display model for one forecast cell; curveBean carries its temperature curve data.
 */
public class WeatherShowItemBean {
    public String tempture;      //温度
    public int res,nightRes;        //图片资源
    public String time;          //时间
    public String date;
    public String weather;       //天气
    public String weather_info;  //天气信息
    public String weather_24_info;  //24小时天气信息
    public int airQuirty;   //空气质量
    public String nightTempture;      //晚间温度
    public String nightWeather;       //晚间天气
    public String wind;       //风向
    public String wind_power;   //风力
    public CurveBean curveBean;
}
