/*
 * Shows search keyword strings in a list adapter. bindView inflates a row and attaches a
 * ViewHolder as its tag, and bindData later reads that tag to fill in the text. Entries containing
 * an underscore are shown with their first character removed and coloured according to the
 * isHistory flag.
 */
package com.dradenex.shopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenex.shopping.R;

import common.support.base.adapter.MsBaseAdapter;
import common.support.utils.ResUtil;

import java.util.List;

public class HistoryGoodsSearchAdapter extends MsBaseAdapter {

    /**
     * Picks the colour of underscore entries: grey when true, primary colour when false. The
     * three-argument constructor leaves it false.
     */
    private boolean isHistory = false;

    public HistoryGoodsSearchAdapter(Context context, List list, int resId) {
        super(context, list, resId);
    }

    public HistoryGoodsSearchAdapter(Context context, List list, int resId,boolean isHistory) {
        super(context, list, resId);
        this.isHistory = isHistory;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row gets a new holder; a recycled convertView already carries the one
        // tagged here, which bindData depends on.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(resId, null);
            holder = new ViewHolder();
            holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public void bindEvent(int position, View convertView, ViewGroup parent) {
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {
        String name = (String) modelList.get(position);
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        if (name != null) {
            // substring(1) drops the first character whatever it is, so "_shoes" shows as "shoes".
            // An underscore anywhere in the name is enough to enter this branch.
            if (name.contains("_")) {
                holder.text_name.setText(name.substring(1, name.length()));
                if (isHistory){
                    holder.text_name.setTextColor(ResUtil.getColor(context,R.color.txt_666666));
                }else {
                    holder.text_name.setTextColor(ResUtil.getColor(context,R.color.colorPrimary));
                }
            } else {
                holder.text_name.setText(name);
                holder.text_name.setTextColor(ResUtil.getColor(context,R.color.txt_666666));
            }
        } else {
            // A null entry clears the text, so a recycled row does not keep the previous keyword.
            holder.text_name.setText("");
        }
    }

    class ViewHolder {
        TextView text_name;
    }
}
