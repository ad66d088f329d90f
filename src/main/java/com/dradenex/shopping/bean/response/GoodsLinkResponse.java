/*
 * Response envelope whose result carries a GoodsLinkBean with a product's link forms.
 */
package com.dradenex.shopping.bean.response;

import com.dradenex.shopping.bean.GoodsLinkBean;

import common.support.model.BaseResponse;

public class GoodsLinkResponse extends BaseResponse{
    public GoodsLinkBean result;
}
