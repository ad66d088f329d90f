/*
 * Collects per-day series for DailyBean's owner, WeatherBean, which holds it as daily. Most series
 * are DailyItemBean lists, while wind uses DailyWindBean and astro uses AstroBean. Air quality and
 * life index are nested objects, and status is a plain string.
 */
package com.dradenex.weather.bean;

import java.util.List;

public class DailyBean {
    public String status;
    public List<DailyItemBean> temperature;
    public List<DailyItemBean> skycon;
    public List<DailyItemBean> skycon_08h_20h;
    public List<DailyItemBean> skycon_20h_32h;
    public List<DailyWindBean> wind;
    public List<DailyItemBean> precipitation;
    public List<DailyItemBean> dswrf;
    public List<DailyItemBean> cloudrate;
    public List<DailyItemBean> humidity;
    public List<DailyItemBean> pressure;
    public List<DailyItemBean> visibility;
    public DailyAqiQualityBean air_quality;
    public DailyLifeIndexBean life_index;
    public List<AstroBean> astro;
}
