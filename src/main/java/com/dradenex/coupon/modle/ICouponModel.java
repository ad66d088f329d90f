/*
 * Contract for the two coupon requests; results arrive later through the NetDataListener, never as
 * return values.
 */
package com.dradenex.coupon.modle;

import android.content.Context;

import com.dradenex.coupon.bean.CouponBean;

import common.support.listener.NetDataListener;

public interface ICouponModel {
    void getCouponList(Context context, String area, int index, NetDataListener listener);

    void getCouponLink(Context context, CouponBean bean, NetDataListener listener);
}
