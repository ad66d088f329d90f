/*
 * Holds one time string; AstroBean uses it for sunrise and sunset.
 */
package com.dradenex.weather.bean;

public class TimeBean {
    public String time;
}
