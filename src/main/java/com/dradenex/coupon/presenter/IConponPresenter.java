/*
 * Contract for opening the detail screen of one coupon.
 */
package com.dradenex.coupon.presenter;

import android.content.Context;

import com.dradenex.coupon.bean.CouponBean;

public interface IConponPresenter {
    /**
     * 跳到优惠券详情界面
     */
    void goConponDeatil(Context context, CouponBean couponBean);

}
