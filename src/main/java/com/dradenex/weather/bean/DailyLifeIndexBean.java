/*
 * Holds five lists of LifeIndexItemBean, one per index kind; DailyBean keeps it as life_index.
 */
package com.dradenex.weather.bean;

import java.util.List;

public class DailyLifeIndexBean {
    public List<LifeIndexItemBean> dressing;
    public List<LifeIndexItemBean> ultraviolet;
    public List<LifeIndexItemBean> carWashing;
    public List<LifeIndexItemBean> comfort;
    public List<LifeIndexItemBean> coldRisk;
}
