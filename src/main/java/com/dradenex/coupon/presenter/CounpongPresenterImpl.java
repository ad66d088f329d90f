/*
 * Turns a chosen coupon into its detail screen by asking the model for the coupon's link. When the
 * reply arrives, it starts LinkDeatilActivity with the trimmed name, the cipher link and the logo
 * path. On failure it shows the error message as a toast.
 */
package com.dradenex.coupon.presenter;

import android.content.Context;
import android.content.Intent;

import com.dradenex.coupon.bean.CouponBean;
import com.dradenex.coupon.bean.CouponLinkBean;
import com.dradenex.coupon.bean.response.CouponLinkResponse;
import com.dradenex.coupon.modle.CouponModelImpl;
import com.dradenex.coupon.modle.ICouponModel;
import com.dradenex.coupon.ui.activity.LinkDeatilActivity;

import common.support.constant.ConstantValues;
import common.support.listener.NetDataListener;
import common.support.utils.ToastUtils;

public class CounpongPresenterImpl implements IConponPresenter {
    private ICouponModel couponModel;

    public CounpongPresenterImpl() {
        couponModel = new CouponModelImpl();
    }

    /**
     * Lets a caller supply another ICouponModel in place of CouponModelImpl.
     */
    public CounpongPresenterImpl(ICouponModel couponModel) {
        this.couponModel = couponModel;
    }

    @Override
    public void goConponDeatil(final Context context, final CouponBean couponBean) {
        couponModel.getCouponLink(context, couponBean, new NetDataListener() {
            @Override
            public void onSuccess(Object o) {
                // The model's success object is the CouponLinkResponse it parsed, so this cast
                // depends on getCouponLink using that response class.
                CouponLinkResponse response = (CouponLinkResponse) o;
                CouponLinkBean couponLinkBean = response.result;
                Intent intent = new Intent(context, LinkDeatilActivity.class);
                // Trims the last three characters, as the list does. A null name, or one shorter
                // than three characters, is passed as it is.
                String campaignName = couponBean.campaignName;
                intent.putExtra(ConstantValues.TAG, campaignName != null && campaignName.length() >= 3
                        ? campaignName.substring(0, campaignName.length() - 3) : campaignName);
                // The detail screen reads this as the URL it loads and encodes into the share
                // poster.
                intent.putExtra(ConstantValues.KEY_STRING, couponLinkBean.cipherLink);
                intent.putExtra(ConstantValues.LOGO_URL, couponBean.logoPath);
                // Needed because context may not be an Activity, and starting an activity from
                // another kind of Context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onError(String e) {
                ToastUtils.showToast(context, e);
            }
        });
    }
}
