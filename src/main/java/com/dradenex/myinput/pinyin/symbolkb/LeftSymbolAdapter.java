/*
 * Shows LeftSymbolItem labels in a RecyclerView and highlights the item whose select flag is set.
 * When a LeftSymbolItemListener is set, a tap runs updateCellSelectStatue, which makes the tapped
 * position the only selected item and refreshes every row, and then reports the position and text
 * to the listener. onBindViewHolder reads each item's flag to choose between the normal and the
 * selected skin background.
 */
package com.dradenex.myinput.pinyin.symbolkb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenex.inputmethod.R;

import java.util.LinkedList;

import skin.support.content.res.SkinCompatResources;

public class LeftSymbolAdapter extends RecyclerView.Adapter<LeftSymbolAdapter.SymbolViewHolder> {

    /**
     * The list is held by reference, not copied, so setDatas shares the caller's list and
     * updateCellSelectStatue writes select flags into the caller's own items.
     */
    private LinkedList<LeftSymbolItem> symbolItems;
    private Context context;
    private LeftSymbolItemListener symbolItemListener;

    /***
     * 构造方法
     *
     * @param context
     */
    public LeftSymbolAdapter(Context context) {
        this.context = context;
        symbolItems = new LinkedList<>();
    }

    /***
     * 设置内容
     *
     * @param symbolItems
     */
    public void setDatas(LinkedList<LeftSymbolItem> symbolItems) {
        this.symbolItems = symbolItems;
        notifyDataSetChanged();
    }

    /***
     * 设置条目监听
     *
     * @param symbolItemListener 条目监听
     */
    public void setItemClickListener(LeftSymbolItemListener symbolItemListener) {
        this.symbolItemListener = symbolItemListener;
    }

    @NonNull
    @Override
    public SymbolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Text color is taken from the skin once, when the holder is created, not on every bind.
        View view = LayoutInflater.from(context).inflate(R.layout.item_symbol_left, parent, false);
        SymbolViewHolder symbolViewHolder = new SymbolViewHolder(view);
        symbolViewHolder.labelTv.setTextColor(SkinCompatResources.getColor(context, R.color.sk_syllable_text_color));
        return symbolViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SymbolViewHolder holder, int position) {
        //获取数据
        LeftSymbolItem leftSymbolItem = symbolItems.get(position);
        //文字显示
        holder.labelTv.setText(leftSymbolItem.getText());
        //点击事件
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, a tap changes neither the selection nor anything else.
            if (symbolItemListener != null) {
                // Flags are updated before the callback, so the items already mark this position
                // as selected when the listener runs.
                updateCellSelectStatue(position);
                symbolItemListener.onLeftSymbolItemClick(position, leftSymbolItem.getText());
            }
        });
        // Both branches set a background because a recycled holder may still carry the selected
        // drawable from another row.
        if (leftSymbolItem.isSelect()) {
            holder.layout.setBackground(SkinCompatResources.getDrawable(context, R.drawable.sk_sym_hx_left_item_select_bg));
        } else {
            holder.layout.setBackground(SkinCompatResources.getDrawable(context, R.drawable.sk_sym_hx_left_item_bg));
        }
    }

    @Override
    public int getItemCount() {
        return symbolItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /***
     * 更新选中状态
     *
     * @param position 位置
     */
    public void updateCellSelectStatue(int position) {
        // A negative position returns without touching any flags.
        if (position < 0 || position > getItemCount()) return;
        // For example, position 2 of five items sets item 2 selected and clears items 0, 1, 3 and
        // 4.
        for (int i = 0; i < symbolItems.size(); ++i) {
            symbolItems.get(i).setSelect(position == i);
        }
        // A full refresh rebinds every row, so both the old and the new selected rows swap their
        // backgrounds.
        notifyDataSetChanged();
    }

    public class SymbolViewHolder extends RecyclerView.ViewHolder {
        TextView labelTv;
        RelativeLayout layout;

        public SymbolViewHolder(View itemView) {
            super(itemView);
            labelTv = itemView.findViewById(R.id.left_symbol_txt);
            layout = itemView.findViewById(R.id.leftSymbol_layout);
        }
    }

    public interface LeftSymbolItemListener {
        void onLeftSymbolItemClick(int position, String content);
    }


}
