/*
 * Package-private pair of a datetime string and an AqiBean value.
 */
package com.dradenex.weather.bean;

class AqiItemBean {
    public String datetime;
    public AqiBean value;
}
