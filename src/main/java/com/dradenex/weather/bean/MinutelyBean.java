/*
 * Status, datasource and description text plus three lists of boxed Float values, whose elements
 * can be null.
 */
package com.dradenex.weather.bean;

import java.util.List;

public class MinutelyBean {
    public String status;
    public String datasource;
    public String description;
    public List<Float> precipitation_2h;
    public List<Float> precipitation;
    public List<Float> probability;
}
