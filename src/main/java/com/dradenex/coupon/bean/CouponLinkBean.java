/*
 * Holds the link forms returned for one coupon; the presenter passes on only cipherLink.
 */
package com.dradenex.coupon.bean;

public class CouponLinkBean {
    public String cipherLink;//密文
    public String clearLink;//明文
    public String shortLink;//短连接
}
