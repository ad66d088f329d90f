/*
 * Implements the shopping data calls on top of CQRequestTool. Each Yiqifa method hands an
 * anonymous callback to getYiqifaData, which asks onParams for the request parameters. A parsed
 * success is passed to the caller's NetDataListener unchanged, and a failure is reduced to its
 * message through onError. A null listener drops both quietly. getSearchGoods chains into
 * getSearchNormalGoods when the coupon search comes back empty. countGoods takes a different path:
 * it posts device and user fields through countShopping and ignores the reply.
 */
package com.dradenex.shopping.modle;

import android.content.Context;
import android.text.TextUtils;

import com.dradenex.shopping.bean.GoodsBean;
import com.dradenex.shopping.bean.response.GoodsLinkResponse;
import com.dradenex.shopping.bean.response.GoodsListResponse;
import com.dradenex.shopping.bean.response.OrderListResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.listener.NetDataListener;
import common.support.model.NodataResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.DeviceUtils;
import common.support.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ShoppingModleImpl implements IShoppingModle {

    /**
     * appKey and appSecret are added to every Yiqifa request as app_key and app_secret. siteId is
     * added only by the three product-list requests.
     */
    private String appKey = "YOUR_APP_KEY";
    private String appSecret = "YOUR_APP_SECRET";
    private String siteId = "YOUR_SITE_ID";

    /**
     * Fetches pages of 20 products, with index used as the page number and 1 treated as the first
     * page. Empty category and key are left out, so both empty lists products with no category or
     * name filter.
     */
    @Override
    public void getGoodsList(final Context context, final String category, final String key, final int index, final NetDataListener listener) {
        // The response class given here decides what type onSuccess receives, so callers can cast
        // the result to GoodsListResponse.
        CQRequestTool.getYiqifaData(context, GoodsListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("method", "yiqifa.high.commission.product.list.get");
                params.put("app_key", appKey);
                params.put("app_secret", appSecret);
                params.put("pageIndex", index);
                params.put("encoding", "UTF-8");
                params.put("pageSize", 20);
                // Only page 1 sends isCoupon=1. Pages 2 and later omit the flag, so they are not
                // limited by it.
                if (index == 1) {
                    params.put("isCoupon", "1");
                }
                params.put("siteId", siteId);
                params.put("orderField", "couponAmount");
                // TextUtils.isEmpty treats null and "" alike, so either value drops the filter
                // instead of sending an empty one.
                if (!TextUtils.isEmpty(category)) {
                    params.put("1stCategoryId", category);
                }
                if (!TextUtils.isEmpty(key)) {
                    params.put("productName", key);
                }
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFail(int code, String message, Object response) {
                if (listener != null) {
                    listener.onError(message);
                }
            }
        });
    }

    /**
     * goodsBean must be non-null because onParams reads its mobileProductUrl and productId.
     * productId is sent as campaignId.
     */
    @Override
    public void getGoodsLink(final Context context, final GoodsBean goodsBean, final NetDataListener listener) {
        CQRequestTool.getYiqifaData(context, GoodsLinkResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("method", "yiqifa.link.get");
                params.put("app_key", appKey);
                params.put("app_secret", appSecret);
                params.put("encoding", "UTF-8");
                params.put("platform", "gzh");
                params.put("url", goodsBean.mobileProductUrl);
                params.put("campaignId", goodsBean.productId);
                params.put("campaignType", "mobile");
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFail(int code, String message, Object response) {
                if (listener != null) {
                    listener.onError(message);
                }
            }
        });
    }

    @Override
    public void getOrderList(final Context context, final int index, final NetDataListener listener) {
        // nowDate must be formatted before calendar.add, because add changes this same Calendar in
        // place. Formatting afterwards would make both ends of the range the earlier time.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        final String nowDate = sdf.format(calendar.getTime());
        // Both times use the 14-digit yyyyMMddHHmmss form. order_time is sent as "time 15 days
        // earlier,current time": start, then end.
        calendar.add(Calendar.DATE, -15);
        final String fifteenDaysAgoDate = sdf.format(calendar.getTime());

        CQRequestTool.getYiqifaData(context, OrderListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("method", "queryCpsMultiRow.list.get");
                params.put("app_key", appKey);
                params.put("app_secret", appSecret);
                params.put("encoding", "UTF-8");
                params.put("order_time", fifteenDaysAgoDate + "," + nowDate);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFail(int code, String message, Object response) {
                if (listener != null) {
                    listener.onError(message);
                }
            }
        });
    }

    /**
     * Limited to the first page of 10 results, with isCoupon=1 and status 0. There is no paging
     * parameter, unlike getGoodsList.
     */
    @Override
    public void getSearchGoods(final Context context, final String key, final NetDataListener listener) {
        CQRequestTool.getYiqifaData(context, GoodsListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("method", "yiqifa.high.commission.product.list.get");
                params.put("app_key", appKey);
                params.put("app_secret", appSecret);
                params.put("pageIndex", 1);
                params.put("encoding", "UTF-8");
                params.put("pageSize", 10);
                params.put("isCoupon", "1");
                params.put("siteId", siteId);
                params.put("status", 0);
                params.put("orderField", "couponAmount");
                if (!TextUtils.isEmpty(key)) {
                    params.put("productName", key);
                }
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                //搜索优惠券没数据时，再搜索普通商品
                ArrayList<GoodsBean> data = ((GoodsListResponse) response).result.data;
                // A null or empty data list starts a second request without the coupon flag, and
                // the same listener is passed along. The caller gets one callback, from whichever
                // request finishes last, including that request's error.
                if (data == null || data.size() <= 0) {
                    //搜索普通商品
                    getSearchNormalGoods(context, key, listener);
                } else {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }
            }

            @Override
            public void onFail(int code, String message, Object response) {
                if (listener != null) {
                    listener.onError(message);
                }
            }
        });
    }

    /**
     * The request goes through BaseApp.getContext(). The passed context is used only for the
     * device id, the version name and tk. Neither callback reaches listener.
     */
    @Override
    public void countGoods(final Context context, final String tag, final String type, NetDataListener listener) {
        CQRequestTool.countShopping(BaseApp.getContext(), NodataResponse.class, new NetUtils.OnPostNetDataListener() {

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                // uid is sent only when ConstantValues.userModle is set; otherwise the key is
                // absent.
                if (ConstantValues.userModle != null) {
                    params.put("uid", ConstantValues.userModle.getUid());
                }
                String deviceCode = "";
                // A non-empty ConstantValues.OAID is preferred, and DeviceUtils.getDeviceId is the
                // fallback.
                try {
                    if (!TextUtils.isEmpty(ConstantValues.OAID)) {
                        deviceCode = ConstantValues.OAID;
                    } else {
                        deviceCode = DeviceUtils.getDeviceId(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the device id lookup throws, the trace is printed and deviceId is still sent
                // as the empty string it started as.
                params.put("deviceId", deviceCode);
                params.put("type", type);
                params.put("version", DeviceUtils.getVersionName(context));
                params.put("tag", tag);
                // tk is included only when SPUtils holds a non-empty value.
                String tk = SPUtils.getTk(context);
                if (!TextUtils.isEmpty(tk)) {
                    params.put("tk", tk);
                }
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                NodataResponse nodataResponse = (NodataResponse) response;
            }

            @Override
            public void onFail(int code, String message, Object response) {
            }
        });
    }

    /**
     * Same query as getSearchGoods but without isCoupon, so products without coupons can match.
     * Results go straight to the listener, with no further fallback.
     */
    public void getSearchNormalGoods(final Context context, final String key, final NetDataListener listener) {
        CQRequestTool.getYiqifaData(context, GoodsListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("method", "yiqifa.high.commission.product.list.get");
                params.put("app_key", appKey);
                params.put("app_secret", appSecret);
                params.put("pageIndex", 1);
                params.put("encoding", "UTF-8");
                params.put("pageSize", 10);
                params.put("siteId", siteId);
                params.put("status", 0);
                params.put("orderField", "couponAmount");
                if (!TextUtils.isEmpty(key)) {
                    params.put("productName", key);
                }
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFail(int code, String message, Object response) {
                if (listener != null) {
                    listener.onError(message);
                }
            }
        });
    }

}
