/*
 * Binds SignCheckBean items to sign-in cells. Each bind rebuilds the cell entirely from its bean,
 * so changing a bean and notifying the adapter is enough to update the cell. Taps are not handled
 * here, because bindEvent is empty and no click listener is set.
 */
package com.dradenex.panda.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenex.panda.R;
import com.dradenex.panda.bean.SignCheckBean;

import common.support.base.adapter.MsBaseRecycleAdapter;

/**
 * Sign-in days (type 1) and "+20" cells (type 2): the coins, a checked mark, and the day or the
 * claim state.
 */
public class GetGoldAdapter extends MsBaseRecycleAdapter {

    public GetGoldAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public BaseHolder setViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, int position, Object data) {
        ViewHolder holder = (ViewHolder) viewHolder;
        SignCheckBean bean = (SignCheckBean) data;
        // The coin amount with a plus sign, so 20 becomes "+20".
        holder.text_signCoin.setText("+" + bean.coinNumber);
        // Checked items show icon_check, and the rest show icon_uncheck.
        holder.image_signCheck.setImageResource(bean.checked ? R.mipmap.icon_check : R.mipmap.icon_uncheck);
        // Type 1 shows its info text; every other type shows 已领取 once checked and 领取 before that.
        holder.text_signInfo.setText(bean.type == 1 ? bean.info : (bean.checked ? "已领取" : "领取"));
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object data) {
    }

    static class ViewHolder extends BaseHolder {
        TextView text_signCoin, text_signInfo;
        ImageView image_signCheck;

        ViewHolder(View itemView) {
            super(itemView);
            text_signCoin = itemView.findViewById(R.id.text_signCoin);
            image_signCheck = itemView.findViewById(R.id.image_signCheck);
            text_signInfo = itemView.findViewById(R.id.text_signInfo);
        }
    }
}
