/*
 * Turns a GoodsBean into screen navigation. goGoodsDetail chooses a link and builds a price label,
 * then hands off to goGoodsWeb, which opens LinkDeatilActivity with title, url, logo and label
 * extras. goLikeGoodsList opens GoodsLikeActivity with the search key and the bean itself.
 */
package com.dradenex.shopping.presenter;

import android.content.Context;
import android.content.Intent;

import com.dradenex.coupon.ui.activity.LinkDeatilActivity;
import com.dradenex.shopping.bean.GoodsBean;
import com.dradenex.shopping.ui.activity.GoodsLikeActivity;

import common.support.constant.ConstantValues;

public class ShoppingPresenterImpl implements IShoppingPresenter {

    @Override
    public void goGoodsDetail(Context context, GoodsBean goodsBean) {
        // If mobileYqfUrl is either of the two refusal strings, the plain mobileProductUrl is used
        // instead. Any other value, null included, is kept as is.
        String url = goodsBean.mobileYqfUrl;
        if ("no permission".equals(url) || "not supported".equals(url)) {
            url = goodsBean.mobileProductUrl;
        }
        String logoUrl = goodsBean.imgUrl;
        String price;
        // A positive couponAmount wins. Without one, equal current and original prices give the
        // fixed-price label. Otherwise the label shows the difference: mobilePriceOri 99 and
        // mobliePrice 79 give a discount of 20.
        if (goodsBean.couponAmount > 0) {
            price = "立减：￥" + goodsBean.couponAmount;
        } else if (goodsBean.mobliePrice == goodsBean.mobilePriceOri) {
            price = "惊爆价 ￥：" + goodsBean.mobliePrice;
        } else {
            price = "立减：￥" + (goodsBean.mobilePriceOri - goodsBean.mobliePrice);
        }
        goGoodsWeb(context, goodsBean.productName, url, logoUrl, price);
    }

    @Override
    public void goLikeGoodsList(Context context, String key, GoodsBean goodsBean) {
        Intent intent = new Intent(context, GoodsLikeActivity.class);
        intent.putExtra(ConstantValues.KEY_SEARCH, key);
        intent.putExtra(ConstantValues.KEY_OBJECT, goodsBean);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such as
        // an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void goGoodsWeb(Context context, String title, String url, String logoUrl, String price) {
        Intent intent = new Intent(context, LinkDeatilActivity.class);
        intent.putExtra(ConstantValues.KEY_STRING, url);
        intent.putExtra(ConstantValues.LOGO_URL, logoUrl);
        intent.putExtra(ConstantValues.KEY_NOTE, price);
        intent.putExtra(ConstantValues.TAG, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
