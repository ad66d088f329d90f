/*
 * Response envelope for one page of user orders, with paging fields describing where the page
 * sits.
 */
package com.dradenex.shopping.bean.response;

import com.dradenex.shopping.bean.OrderBean;

import common.support.model.BaseResponse;

import java.util.ArrayList;

/**
 * 用户订单返回实体
 */
public class OrderListResponse extends BaseResponse{
    public ArrayList<OrderBean> data;
    public int pageSize;
    public int pageIndex;
    /**
     * Tells the caller whether another page after pageIndex can be requested.
     */
    public boolean hasNext;
}
