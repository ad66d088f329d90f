/*
 * Pairs one page of products with the paging details held in PageBean.
 */
package com.dradenex.shopping.bean.response;

import com.dradenex.shopping.bean.GoodsBean;

import common.support.bean.PageBean;

import java.util.ArrayList;

public class GoodsListResult {
    public ArrayList<GoodsBean> data;
    public PageBean pageInfo;
}
