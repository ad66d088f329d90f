/*
 * Groups six int readings with an AqiBean pair and AirDescriptionBean text; RealWeatherBean holds
 * one as air_quality.
 */
package com.dradenex.weather.bean;

public class AirQualityBean {
    public int pm25;
    public int pm10;
    public int o3;
    public int so2;
    public int no2;
    public int co;
    public AqiBean aqi;
    public AirDescriptionBean description;
}
