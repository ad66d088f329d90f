/*
 * Turns a typed message into one suggested item, a coupon or a goods entry, and handles clicks on
 * it. getSearchInfo lets TagHelper classify the message: type 1 picks a coupon from the
 * AssistHelper cache, and type 2 searches goods and reports a request event. The tag of the last
 * goods search is kept in the shared singleton and reused by countShopping and handlerCouponGoods,
 * so clicks are reported and resolved against the most recent search. Results come back through
 * GetSearchInfoListener.
 */
package com.dradenex.shopping.utily;

import android.content.Context;

import com.dradenex.coupon.bean.CouponBean;
import com.dradenex.coupon.presenter.CounpongPresenterImpl;
import com.dradenex.coupon.presenter.IConponPresenter;
import com.dradenex.shopping.R;
import com.dradenex.shopping.bean.GoodsBean;
import com.dradenex.shopping.bean.response.GoodsListResponse;
import com.dradenex.shopping.modle.IShoppingModle;
import com.dradenex.shopping.modle.ShoppingModleImpl;
import com.dradenex.shopping.presenter.IShoppingPresenter;
import com.dradenex.shopping.presenter.ShoppingPresenterImpl;
import com.dradenex.shopping.utily.input.StatusBean;
import com.dradenex.shopping.utily.input.TagHelper;

import common.support.listener.NetDataListener;

import java.util.ArrayList;
import java.util.Random;

public class ShopSearchUtily {

    private static ShopSearchUtily shopSearchUtily;

    private IShoppingModle shoppingModle;
    private IShoppingPresenter shoppingPresenter;
    private IConponPresenter conponPresenter;

    private String tag;

    /**
     * Lazy synchronized singleton, so every caller shares the tag field and the lazily created
     * model and presenters.
     */
    public static synchronized ShopSearchUtily getInstance() {
        if (shopSearchUtily == null) {
            shopSearchUtily = new ShopSearchUtily();
        }

        return shopSearchUtily;
    }

    private ShopSearchUtily() {
    }

    public void getSearchInfo(Context context, String msg, GetSearchInfoListener searchInfoListener) {
        StatusBean statusBean = TagHelper.getInstance(context).featchTag(msg);
        // A null status, or a type other than 1 or 2, produces no callback.
        if (statusBean != null) {
            if (statusBean.type == 1) {
                getCouponInfo(context, statusBean.tag, searchInfoListener);
            } else if (statusBean.type == 2) {
                // getGoodsInfo sets tag before its request returns, so the tracking call below
                // reports the new tag.
                getGoodsInfo(context, statusBean.tag, searchInfoListener);
                //搜索商品时埋点
                countShopping(context,"request");
            }
        }
    }

    public void getGoodsInfo(Context context, String tag, GetSearchInfoListener searchInfoListener) {
        if (shoppingModle == null) {
            shoppingModle = new ShoppingModleImpl();
        }

        // Stored before the request so countShopping and handlerCouponGoods use this search's tag.
        this.tag = tag;

        shoppingModle.getSearchGoods(context, tag, new NetDataListener() {
            @Override
            public void onSuccess(Object obj) {
                GoodsListResponse response = (GoodsListResponse) obj;
                ArrayList<GoodsBean> datas = response.result.data;

                // Null or empty results and errors produce no callback; otherwise one item is
                // picked uniformly at random, for example an index from 0 to 4 out of five
                // results.
                if (datas != null) {
                    try {
                        if (datas.size() > 0) {
                            if (searchInfoListener != null) {
                                int randomIndex = new Random().nextInt(datas.size());
                                searchInfoListener.getInfoObject(datas.get(randomIndex));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Picks the first cached coupon whose campaignName contains a keyword chosen from the tag, and
     * always calls the listener, with null when the cache is unset or nothing matches;
     * AssistHelper.getCouponList must have filled the cache first for any coupon to be found.
     */
    public void getCouponInfo(Context context, String tag, GetSearchInfoListener searchInfoListener) {
        CouponBean couponBean = null;

        if (AssistHelper.couponList != null) {
            int size = AssistHelper.couponList.size();
            if (context.getResources().getString(R.string.take_out).equals(tag)) {
                // nextInt(3) yields 0, 1 or 2, so the first keyword is chosen one time in three
                // and the second two times in three.
                String keyword = new Random().nextInt(3) == 1 ? "美团" : "饿了么移动";

                for (int i = 0; i < size; i++) {
                    if (AssistHelper.couponList.get(i).campaignName.contains(keyword)) {
                        couponBean = AssistHelper.couponList.get(i);
                        break;
                    }
                }
            } else if (context.getResources().getString(R.string.taxi).equals(tag)) {
                for (int i = 0; i < size; i++) {
                    if (AssistHelper.couponList.get(i).campaignName.contains("顺风车")) {
                        couponBean = AssistHelper.couponList.get(i);
                        break;
                    }
                }
            } else {
                // Every other tag falls back to a single fixed keyword.
                for (int i = 0; i < size; i++) {
                    if (AssistHelper.couponList.get(i).campaignName.contains("果蔬")) {
                        couponBean = AssistHelper.couponList.get(i);
                        break;
                    }
                }
            }
        }

        if (searchInfoListener != null) {
            searchInfoListener.getInfoObject(couponBean);
        }
    }

    //处理商品，点击商品的时候埋点
    public synchronized void handlerCouponGoods(Context context, Object o) {
        if (conponPresenter == null) {
            conponPresenter = new CounpongPresenterImpl();
        }

        if (shoppingPresenter == null) {
            shoppingPresenter = new ShoppingPresenterImpl();
        }

        // Other object types are ignored; a GoodsBean is resolved with the tag of the last goods
        // search.
        if (o instanceof CouponBean) {
            conponPresenter.goConponDeatil(context, (CouponBean) o);
        } else if (o instanceof GoodsBean) {
            if (shoppingPresenter != null) {
                //点击商品时埋点
                countShopping(context,"click");
                shoppingPresenter.goLikeGoodsList(context, tag, (GoodsBean) o);
            }
        }
    }

    //商品埋点，type 为事件类型
    public void countShopping(Context context, String type) {
        if (shoppingModle == null) {
            shoppingModle = new ShoppingModleImpl();
        }

        // No listener is passed, so the result of the tracking call is not handled here.
        shoppingModle.countGoods(context,tag,type,null);
    }

    /**
     * Receives a CouponBean, a GoodsBean, or null from getCouponInfo.
     */
    public interface GetSearchInfoListener {
        public void getInfoObject(Object o);
    }
}
