/*
 * Adapter for the search chip layouts. bindView inflates the row and attaches a ViewHolder only
 * when no view is passed in for reuse, then bindData fills its text_name. A term containing "_" is
 * shown without its first character, in grey for history chips and in colorPrimary otherwise;
 * plain terms are always grey. Clicks are handled by the FlowLayout listener, so bindEvent does
 * nothing.
 */
package com.dradenex.information.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenex.information.R;

import common.support.base.adapter.MsBaseAdapter;
import common.support.utils.ResUtil;

import java.util.List;

public class HistorySearchAdapter extends MsBaseAdapter {
    /**
     * Set only through the four-argument constructor; SerachActivity passes true for the history
     * chips.
     */
    private boolean isHistory = false;

    public HistorySearchAdapter(Context context, List list, int resId) {
        super(context, list, resId);
    }

    public HistorySearchAdapter(Context context, List list, int resId, boolean isHistory) {
        super(context, list, resId);
        this.isHistory = isHistory;
    }

    @Override
    public View bindView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated with a null parent, so the root layout params from the XML are not applied.
            view = mLayoutInflater.inflate(resId, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text_name = (TextView) view.findViewById(R.id.text_name);
            view.setTag(viewHolder);
        }
        return view;
    }

    @Override
    public void bindData(int position, View view, ViewGroup parent) {
        String info = (String) modelList.get(position);
        // Relies on bindView having set the tag, so a reused view must come from this adapter.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (info != null) {

            //带"_"的词条去掉首位标记符后显示
            if (info.contains("_")) {
                info = info.substring(1, info.length());
                viewHolder.text_name.setText(info);
                if (isHistory) {
                    viewHolder.text_name.setTextColor(ResUtil.getColor(context, R.color.txt_666666));
                } else {
                    viewHolder.text_name.setTextColor(ResUtil.getColor(context, R.color.colorPrimary));
                }
            } else {
                viewHolder.text_name.setText(info);
                viewHolder.text_name.setTextColor(ResUtil.getColor(context, R.color.txt_666666));
            }

        } else {
            // A null entry shows empty text and keeps whatever color the reused view last had.
            viewHolder.text_name.setText("");
        }

    }

    @Override
    public void bindEvent(int position, View v, final ViewGroup parent) {
    }

    class ViewHolder {
        public TextView text_name;
    }
}
