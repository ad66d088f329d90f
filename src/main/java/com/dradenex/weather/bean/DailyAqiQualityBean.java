/*
 * Holds a list of DailyAqiBean records and a pm25 list of DailyItemBean.
 */
package com.dradenex.weather.bean;

import java.util.List;

public class DailyAqiQualityBean {
    public List<DailyAqiBean> aqi;
    public List<DailyItemBean> pm25;
}
