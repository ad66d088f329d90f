/*
 * Holds single ultraviolet and comfort LifeIndexItemBean entries for RealWeatherBean.
 */
package com.dradenex.weather.bean;

public class LifeIndexBean {
    public LifeIndexItemBean ultraviolet;
    public LifeIndexItemBean comfort;
}
