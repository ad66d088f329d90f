/*
 * Binds PayBean amounts as buttons whose background reflects the flag. The click listener leaves
 * only the tapped bean's flag set, so the selected amount is the bean whose flag is true.
 */
package com.dradenex.panda.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dradenex.adlib.bean.PayBean;
import com.dradenex.panda.R;

import common.support.base.adapter.MsBaseRecycleAdapter;

/**
 * Withdrawal amounts; a tap selects that amount and clears the others.
 */
public class GetPayAdapter extends MsBaseRecycleAdapter {

    public GetPayAdapter(Context context, int layoutId) {
        super(context, layoutId);
        setOnItemClickListener((view, position, data) -> {
            // Compared by reference, so only the tapped object is flagged even if another bean
            // holds equal values.
            for (Object o : getDatas()) {
                ((PayBean) o).flag = o == data;
            }
            // The whole list is redrawn because the previous selection may be in any row.
            notifyDataSetChanged();
        });
    }

    @Override
    public BaseHolder setViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, int position, Object data) {
        ViewHolder holder = (ViewHolder) viewHolder;
        PayBean payBean = (PayBean) data;
        // The amount followed by 元, so 50 shows "50元".
        holder.text_money.setText(payBean.amount + "元");
        holder.text_money.setBackgroundResource(payBean.flag ? R.drawable.shape_able_btn_bg : R.drawable.shape_catch_unable_btn_bg);
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object data) {
    }

    static class ViewHolder extends BaseHolder {
        TextView text_money;

        ViewHolder(View itemView) {
            super(itemView);
            text_money = itemView.findViewById(R.id.text_money);
        }
    }
}
