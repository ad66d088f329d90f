/*
 * One timed entry: datetime, value as text, and a direction string.
 */
package com.dradenex.weather.bean;

public class WeatherItemBean {
    public String datetime;
    public String value;
    public String direction;
}
