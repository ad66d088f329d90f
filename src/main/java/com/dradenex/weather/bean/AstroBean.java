/*
 * Pairs a date string with sunrise and sunset TimeBean objects.
 */
package com.dradenex.weather.bean;

public class AstroBean {
    public String date;
    public TimeBean sunrise;
    public TimeBean sunset;
}
