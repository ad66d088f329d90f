/*
 * Declares the shopping data calls: product lists, searches, purchase links, orders and a counting
 * request. Each call reports its result asynchronously through a NetDataListener rather than
 * returning a value.
 */
package com.dradenex.shopping.modle;

import android.content.Context;

import com.dradenex.shopping.bean.GoodsBean;

import common.support.listener.NetDataListener;

public interface IShoppingModle {
    void getGoodsList(Context context, String category, String key, int index, NetDataListener listener);

    void getGoodsLink(Context context, GoodsBean goodsBean, NetDataListener listener);

    void getOrderList(Context context, int index, NetDataListener listener);

    void getSearchGoods(Context context, String key, NetDataListener listener);

    void countGoods(final Context context, final String tag, final String type, NetDataListener listener);
}
