/*
 * Result type that WeatherModleImpl passes to CQRequestTool.getWeatherData. It extends
 * BaseResponse with status text, a float location array, the WeatherBean result and timing fields.
 */
package com.dradenex.weather.bean.response;

import com.dradenex.weather.bean.WeatherBean;

import common.support.model.BaseResponse;

public class WeatherResponse extends BaseResponse{
    public String api_status;
    public String api_version;
    public String lang;
    public float[] location;
    public WeatherBean result;
    public String timezone;
    public long server_time;
    public int tzshift;
    public String unit;
}
