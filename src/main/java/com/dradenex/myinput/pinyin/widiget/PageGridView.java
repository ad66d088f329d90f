/*
 * A RecyclerView with an eight-column grid. setData installs an adapter that shows each item's
 * getItemName in a centred 26 sp cell, 48 dp high. A tap passes that cell's item to the listener;
 * rows beyond the view's height scroll.
 */
package com.dradenex.myinput.pinyin.widiget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A grid of text items, eight a row, that scrolls on when there are more than fit.
 */
public class PageGridView<T extends PageGridView.ItemModel> extends RecyclerView {
    private static final int COLUMNS = 8;

    public interface ItemModel {
        String getItemName();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    public PageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout manager is set in the constructor, so a grid inflated from XML is ready
        // before setData.
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
    }

    /**
     * Each call replaces the adapter. The list is read directly, not copied, and the listener must
     * not be null, because every bound cell calls it.
     */
    public void setData(final List<T> data, final OnItemClickListener<T> listener) {
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                // 48 dp is converted to pixels; at a density of 3 a cell is 144 px high.
                view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
                return new ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                T item = data.get(position);
                ((TextView) holder.itemView).setText(item.getItemName());
                // The listener is reset on every bind, so a recycled cell reports its current
                // item.
                holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        });
    }
}
