/*
 * Response envelope whose result wraps one page of GoodsBean items.
 */
package com.dradenex.shopping.bean.response;

import common.support.model.BaseResponse;

public class GoodsListResponse extends BaseResponse{
    public GoodsListResult result;
}
