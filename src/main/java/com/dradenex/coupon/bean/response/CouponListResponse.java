/*
 * Reply to the list request, with the page of coupons in result.
 */
package com.dradenex.coupon.bean.response;

import common.support.model.BaseResponse;

public class CouponListResponse extends BaseResponse {
    public CouponListResult result;
}
