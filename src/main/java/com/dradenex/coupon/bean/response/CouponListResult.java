/*
 * One page of coupons, together with the paging information the server returned.
 */
package com.dradenex.coupon.bean.response;

import com.dradenex.coupon.bean.CouponBean;

import common.support.bean.PageBean;

import java.util.ArrayList;

public class CouponListResult {
    public ArrayList<CouponBean> data;
    public PageBean pageInfo;
}
