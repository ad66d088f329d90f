/*
 * Float speed and direction with a datetime string, used by several beans.
 */
package com.dradenex.weather.bean;

public class WindBean {
    public float speed;
    public float direction;
    public String datetime;
}
