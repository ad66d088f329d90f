/*
 * Binds each CouponBean in a RecyclerView list to one row of coupon views. It also hands the bean
 * of a tapped exchange button to a callback given at construction. The base adapter asks
 * setViewHolder for a holder for each inflated row, then calls bindView with that row's data
 * object, which must be a CouponBean. The holder caches the row's views, so binding only sets the
 * texts, the logo image and a click listener.
 */
package com.dradenex.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dradenex.coupon.R;
import com.dradenex.coupon.bean.CouponBean;

import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.thrid.img.widget.NetImageView;

public class CoupongListAdapter extends MsBaseRecycleAdapter {

    /**
     * Receives the bean of the row whose exchange button was tapped; it may be null, and then taps
     * do nothing.
     */
    private getCouponClick getCouponClick;

    public CoupongListAdapter(Context context, int mLayoutId, getCouponClick getCouponClick) {
        super(context, mLayoutId);
        this.getCouponClick = getCouponClick;
    }

    @Override
    public BaseHolder setViewHolder(View v, int viewType) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object data) {
        // The cast throws ClassCastException if the list holds anything other than CouponBean
        // objects.
        final CouponBean couponBean = (CouponBean) data;
        ViewHolder viewHolder = (ViewHolder) holder;

        try {
            // The amount shown is fixed at 100 for every row, whatever the bean holds.
            viewHolder.text_gold.setText("100");
            // Drops the last three characters of the name. A null name, or one shorter than three
            // characters, is shown as it is.
            String campaignName = couponBean.campaignName;
            // For example, a name of "Coupon-01" is shown as "Coupon".
            viewHolder.text_name.setText(campaignName != null && campaignName.length() >= 3
                    ? campaignName.substring(0, campaignName.length() - 3) : campaignName);//截取优惠券名称
            viewHolder.text_start.setText(couponBean.startDate);//开始时间
            viewHolder.text_label.setText(couponBean.label);
            viewHolder.text_end.setText(couponBean.endDate);//结束时间
            viewHolder.image_logo.display(couponBean.logoPath);
        } catch (Exception e) {

        }

        // The listener is set outside the try, so the button still works when filling the texts
        // fails. A recycled row gets a new listener each time it is bound, so the listener always
        // refers to the bean now shown.
        viewHolder.btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCouponClick != null) getCouponClick.onCouponClick(couponBean);
            }
        });
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object data) {

    }

    /**
     * Looks up each row view once, when the row is created, so later binds reuse the references.
     */
    class ViewHolder extends BaseHolder {
        private NetImageView image_logo;
        private TextView text_name, text_start, text_label, text_end, text_gold, btn_exchange;

        public ViewHolder(View convertView) {
            super(convertView);
            image_logo = (NetImageView) convertView.findViewById(R.id.image_logo);
            text_name = (TextView) convertView.findViewById(R.id.text_name);
            text_start = (TextView) convertView.findViewById(R.id.text_start);
            text_label = (TextView) convertView.findViewById(R.id.text_label);
            text_end = (TextView) convertView.findViewById(R.id.text_end);
            text_gold = (TextView) convertView.findViewById(R.id.text_gold);
            btn_exchange = (TextView) convertView.findViewById(R.id.btn_exchange);
        }
    }

    /**
     * Implemented by the owner of the list to act on the coupon that was chosen.
     */
    public interface getCouponClick {
        void onCouponClick(CouponBean couponBean);
    }
}
