/*
 * Wraps a single PrecipitationLocalBean under local; RealWeatherBean holds it.
 */
package com.dradenex.weather.bean;

public class PrecipitationBean {
    public PrecipitationLocalBean local;
}
