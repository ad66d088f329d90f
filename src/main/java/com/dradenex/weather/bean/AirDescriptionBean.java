/*
 * Plain holder of two strings, usa and chn, nested in AirQualityBean.
 */
package com.dradenex.weather.bean;

public class AirDescriptionBean {
    public String usa;
    public String chn;
}
