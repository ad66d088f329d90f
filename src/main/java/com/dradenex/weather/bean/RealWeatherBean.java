/*
 * Snapshot values as floats and strings, with nested WindBean, AirQualityBean, LifeIndexBean and
 * PrecipitationBean; WeatherBean holds it as realtime. Float fields are primitives, so an unset
 * one reads 0, not null.
 */
package com.dradenex.weather.bean;

public class RealWeatherBean {
    public String status;
    public float temperature;
    public float apparent_temperature;
    public String skycon;
    public float cloudrate;
    public WindBean wind;
    public float pressure;
    public float visibility;
    public float dswrf;
    public AirQualityBean air_quality;
    public LifeIndexBean life_index;
    public PrecipitationBean precipitation;
    public float humidity;
}
