/*
 * Reply to the link request, with the links in result.
 */
package com.dradenex.coupon.bean.response;

import com.dradenex.coupon.bean.CouponLinkBean;

import common.support.model.BaseResponse;

public class CouponLinkResponse extends BaseResponse {
    public CouponLinkBean result;
}
