/*
 * Binds each phrase string in its data list to the content text view of one row, with no click or
 * selection logic of its own.
 */
package com.norvotro.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvotro.R;

/**
 * Desc：输入法-快捷短语分组列表（data为具体的短语）
 */
public class FastReplyListItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FastReplyListItemAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.content, item);
    }
}
