/*
 * Fetches coupons and caches, in the static couponList, only those whose campaignId is in a fixed
 * set; ShopSearchUtily reads that cache when it picks a coupon.
 */
package com.dradenex.shopping.utily;

import android.content.Context;
import android.util.Log;

import com.dradenex.coupon.bean.CouponBean;
import com.dradenex.coupon.bean.response.CouponListResponse;
import com.dradenex.coupon.modle.CouponModelImpl;
import com.dradenex.coupon.modle.ICouponModel;

import common.support.listener.NetDataListener;

import java.util.ArrayList;

public class AssistHelper {

    //可用于搜索的有效优惠券
    public static ArrayList<CouponBean> couponList;

    public static void getCouponList(Context context) {
        ICouponModel iCouponModel = new CouponModelImpl();

        // Fetches only when nothing is cached; a failed request leaves couponList as it was, so
        // the next call tries again.
        if (couponList == null || (couponList != null && couponList.size() == 0)) {
            iCouponModel.getCouponList(context, 0 + "", 1, new NetDataListener() {
                @Override
                public void onSuccess(Object obj) {
                    CouponListResponse response = (CouponListResponse) obj;
                    handlerCouponList(response.result.data);
                }

                @Override
                public void onError(String msg) {

                }
            });
        }


    }

    private static void handlerCouponList(ArrayList<CouponBean> data) {
        ArrayList<CouponBean> filterList = new ArrayList<>();

        String[] campaignIds = {"19809","19891","19894","19896"};

        // Keeps the server order, and since the ids differ, each coupon is added at most once.
        int size = data.size();
        for (int i = 0;i < size; i++){
            for (int j = 0; j < campaignIds.length; j++){
                if (campaignIds[j].equals(data.get(i).campaignId)){
                    filterList.add(data.get(i));
                    Log.e("index",i+"  "+data.get(i).campaignId);
                }
            }
        }

        // A new list replaces the cache instead of being appended to, so repeated fetches never
        // duplicate entries.
        couponList = new ArrayList<>();

        size = filterList.size();
        for (int i = 0;i < size; i++){
            couponList.add(filterList.get(i));
        }
    }
}
