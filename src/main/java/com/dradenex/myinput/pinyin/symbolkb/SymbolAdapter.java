/*
 * Lays out symbol entries in a RecyclerView, orders them newest first and applies skin colors to
 * the text, the dividers and the item background. setDatas sorts entries by SymbolItem's
 * update-time order before refreshing, and setCommonMode decides whether English-type entries get
 * a small "英" badge. Binding converts labels written as backslash-u escapes and hides the first
 * divider on the last cell of each row: every fourth cell in portrait and every fifth in
 * landscape. It also passes taps to the SymbolItemListener along with the item itself.
 */
package com.dradenex.myinput.pinyin.symbolkb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.utils.DrawableUtil;

import common.support.utils.DisplayUtil;
import common.support.utils.UniCodeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SymbolAdapter extends RecyclerView.Adapter<SymbolAdapter.SymbolViewHolder> {

    private List<SymbolItem> symbolItems;
    private boolean isCommon;
    private Context context;
    private SymbolItemListener symbolItemListener;

    /***
     * 构造方法
     *
     * @param context
     */
    public SymbolAdapter(Context context) {
        this.context = context;
        symbolItems = new ArrayList<>();
    }

    /***
     * 设置内容
     *
     * @param symbolItems
     */
    public void setDatas(List<SymbolItem> symbolItems) {
        this.symbolItems = symbolItems;
        // This sorts the caller's list in place, so the caller sees its own order change too.
        Collections.sort(this.symbolItems);
        notifyDataSetChanged();
    }

    /***
     * 设置
     *
     * @param isCommon
     */
    public void setCommonMode(boolean isCommon) {
        // No refresh happens here; the flag is read on each bind, so rows already on screen change
        // only after setDatas or another notify.
        this.isCommon = isCommon;
    }

    /***
     * 设置条目监听
     *
     * @param symbolItemListener 条目监听
     */
    public void setItemClickListener(SymbolItemListener symbolItemListener) {
        this.symbolItemListener = symbolItemListener;
    }

    @NonNull
    @Override
    public SymbolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_symbol, parent, false);
        SymbolViewHolder symbolViewHolder = new SymbolViewHolder(view);

        //皮肤
        symbolViewHolder.enLabelTv.setTextColor(SkinCompatResources.getColor(context, R.color.sk_symbol_en_txt_color));
        symbolViewHolder.labelTv.setTextColor(SkinCompatResources.getColor(context, R.color.sk_symbol_txt_color));

        symbolViewHolder.v_divide_1.setBackgroundColor(SkinCompatResources.getColor(context, R.color.sk_sym_hx_divide_color));
        symbolViewHolder.v_divide_2.setBackgroundColor(SkinCompatResources.getColor(context, R.color.sk_sym_hx_divide_color));
        // The background is a selector from DrawableUtil, built from the default and select
        // candidate skin colors and set once per holder.
        symbolViewHolder.rootContent.setBackground(DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(context, R.color.sk_candidate_default_color), SkinCompatResources.getDrawable(context, R.color.sk_symbol_candidate_select_color)));
        return symbolViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SymbolViewHolder holder, int position) {
        SymbolItem symbolItem = symbolItems.get(position);
        // The badge appears only when common mode is on and the item's type is symbol_type_en;
        // every other case hides it, so a recycled holder loses a stale badge.
        if (isCommon) {
            if (symbolItem.getSymbolType() == SymbolType.symbol_type_en) {
                holder.enLabelTv.setText("英");
                holder.enLabelTv.setVisibility(View.VISIBLE);
            } else {
                holder.enLabelTv.setVisibility(View.GONE);
            }
        } else {
            holder.enLabelTv.setVisibility(View.GONE);
        }
        //显示数据
        String label = symbolItem.getLabel();
        // Labels containing a literal backslash-u sequence go through
        // UniCodeUtils.unicodeToString; plain or empty labels are shown unchanged.
        if (!TextUtils.isEmpty(label) && label.contains("\\u")) {
            holder.labelTv.setText(UniCodeUtils.unicodeToString(label));
        } else {
            holder.labelTv.setText(label);
        }

        //点击事件
        holder.itemView.setOnClickListener(v -> {
            if (symbolItemListener != null) {
                // The listener receives the SymbolItem object itself, so it can read the type and
                // label without looking up the position.
                symbolItemListener.onSymbolItemClick(position, symbolItem);
            }
        });

        boolean isRowEnd;
        // Row length follows orientation. In portrait, position 7 gives 7 % 4 = 3 and is a row
        // end; in landscape, position 9 gives 9 % 5 = 4.
        if (DisplayUtil.isPortrait(context)) {
            isRowEnd = (position % 4 == 3);
        } else {
            isRowEnd = (position % 5 == 4);
        }

        // Only v_divide_1 depends on row position; v_divide_2 keeps whatever visibility the layout
        // gives it.
        if (isRowEnd) {
            holder.v_divide_1.setVisibility(View.GONE);
        } else {
            holder.v_divide_1.setVisibility(View.VISIBLE);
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

    public class SymbolViewHolder extends RecyclerView.ViewHolder {
        TextView enLabelTv;
        TextView labelTv;
        View v_divide_1;
        View v_divide_2;
        View rootContent;

        public SymbolViewHolder(View itemView) {
            super(itemView);
            enLabelTv = itemView.findViewById(R.id.enLabelTv);
            labelTv = itemView.findViewById(R.id.labelTv);
            v_divide_1 = itemView.findViewById(R.id.v_divide_1);
            v_divide_2 = itemView.findViewById(R.id.v_divide_2);
            rootContent = itemView.findViewById(R.id.rootContent);
        }
    }

    public interface SymbolItemListener {
        void onSymbolItemClick(int position, SymbolItem symbolItem);
    }


}
