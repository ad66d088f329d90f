/*
 * Package-private holder of status and datasource text and a float intensity.
 */
package com.dradenex.weather.bean;

class PrecipitationLocalBean {
    public String status;
    public String datasource;
    public float intensity;
}
