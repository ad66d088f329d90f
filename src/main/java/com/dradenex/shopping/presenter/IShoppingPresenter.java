/*
 * Declares presenter actions that open a product's detail page or its list of similar products.
 */
package com.dradenex.shopping.presenter;

import android.content.Context;

import com.dradenex.shopping.bean.GoodsBean;

public interface IShoppingPresenter {
    void goGoodsDetail(Context context, GoodsBean goodsBean);

    void goLikeGoodsList(Context context, String key, GoodsBean goodsBean);
}
