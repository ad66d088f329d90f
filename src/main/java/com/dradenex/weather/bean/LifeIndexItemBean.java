/*
 * One index entry: a date string, a float index and desc text.
 */
package com.dradenex.weather.bean;

public class LifeIndexItemBean {
    public String date;
    public float index;
    public String desc;
}
