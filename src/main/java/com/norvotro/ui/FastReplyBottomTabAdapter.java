/*
 * Adapter for the bottom row of phrase-group tabs: each FastReplyPageData row shows its group
 * name. The row whose adapter position equals pos gets the skin's selected background color and
 * every other row gets the normal one.
 */
package com.norvotro.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvotro.R;
import com.norvotro.data.FastReplyPageData;

import skin.support.content.res.SkinCompatResources;

/**
 * Desc：输入法-底部快捷短语分组（data为组名）
 */
public class FastReplyBottomTabAdapter extends BaseQuickAdapter<FastReplyPageData, BaseViewHolder> {
    private int pos = 0;

    public FastReplyBottomTabAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, FastReplyPageData item) {
        holder.setText(R.id.tabname, item.getPhraseGroup());
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == pos) {
            holder.getView(R.id.tabname).setBackgroundColor(SkinCompatResources.getColor(mContext, R.color.sk_reply_bottom_item_select_color));
        } else {
            holder.getView(R.id.tabname).setBackgroundColor(SkinCompatResources.getColor(mContext, R.color.sk_reply_bottom_item_normal_color));
        }
    }

    /**
     * Only records the index. Colors are applied in convert, so the caller must trigger a rebind
     * before the highlight moves.
     */
    public void changeSelected(int pos) {
        this.pos = pos;
    }

    public int getSelectedPos(){
        return pos;
    }
}
