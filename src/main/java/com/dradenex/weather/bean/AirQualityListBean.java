/*
 * Wraps a list of AqiItemBean entries; HourlyBean holds one as air_quality.
 */
package com.dradenex.weather.bean;

import java.util.List;

public class AirQualityListBean {
    public List<AqiItemBean> aqi;
}
