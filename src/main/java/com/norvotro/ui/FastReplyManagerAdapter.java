/*
 * Shows editable quick-reply rows, with a select toggle and a drag handle that appear only in
 * editor mode. A tap on the select area flips the item's flag and updates a running selected
 * count, which goes to OnSelectChanged with the row position. A press on the drag handle hands the
 * row's holder to OnDragFlagClickListener. setData wraps plain strings as unselected items, and
 * getContents and getUnselectedItems read them back. The count is never recomputed from the items:
 * only the click handler, selectAllOrNot, editModeData and clearDeleteCount change it.
 */
package com.norvotro.ui;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvotro.R;
import com.norvotro.data.FastReplyManagerItemData;

import java.util.ArrayList;
import java.util.List;

public class FastReplyManagerAdapter extends BaseQuickAdapter<FastReplyManagerItemData, BaseViewHolder> {
    private boolean isEditorMode;
    /**
     * Number of selected items. It goes up or down by one per toggle and is set to the list size
     * or to zero by the bulk methods, so it matches the flags only while every selection change
     * goes through these paths.
     */
    private int deletCount;

    public void setOnSelectChanged(OnSelectChanged onSelectChanged) {
        this.onSelectChanged = onSelectChanged;
    }

    private OnSelectChanged onSelectChanged;

    public void setOnDragFlagClickListener(OnDragFlagClickListener onDragFlagClickListener) {
        this.onDragFlagClickListener = onDragFlagClickListener;
    }

    public OnDragFlagClickListener onDragFlagClickListener;

    public interface OnDragFlagClickListener {
        void onDragFlagClick(RecyclerView.ViewHolder viewHolder);
    }

    public interface OnSelectChanged {
        void onChanged(int position, boolean isSelectedNow, int selectedCount);
    }

    public FastReplyManagerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FastReplyManagerItemData item) {
        helper.setText(R.id.tv_content, item.content);
        // Both editor-only views follow isEditorMode on each bind, so a mode change shows up after
        // the notifyDataSetChanged in editModeData.
        helper.getView(R.id.relaySelect).setVisibility(isEditorMode ? View.VISIBLE : View.GONE);
        helper.getView(R.id.ivDrag).setVisibility(isEditorMode ? View.VISIBLE : View.GONE);
        helper.getView(R.id.ivSelect).setSelected(item.isSelected);
        // Fires on ACTION_DOWN so the listener gets the holder as soon as the finger lands.
        // Returning false leaves the touch unconsumed.
        helper.getView(R.id.ivDrag).setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (onDragFlagClickListener != null) onDragFlagClickListener.onDragFlagClick(helper);
            }
            return false;
        });

        // Example: with two rows selected, tapping an unselected row sets its flag, raises the
        // count to 3, and reports (position, true, 3).
        helper.getView(R.id.relaySelect).setOnClickListener(v -> {
            item.isSelected = !item.isSelected;
            helper.getView(R.id.ivSelect).setSelected(item.isSelected);
            if (item.isSelected) {
                deletCount++;
            } else {
                deletCount--;
            }
            if (onSelectChanged != null) {
                onSelectChanged.onChanged(helper.getAdapterPosition(), item.isSelected, deletCount);
            }
        });
    }

    /**
     * 全选
     */
    public void selectAllOrNot(boolean isSelect) {
        if (isSelect) {
            // Selecting all sets the count straight to the item count, for example 5 for five
            // rows, whatever was selected before.
            deletCount = getData().size();
        } else {
            deletCount = 0;
        }
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).isSelected = isSelect;
        }
        notifyDataSetChanged();
    }

    /**
     * 获取未选中的部分
     */
    public List<FastReplyManagerItemData> getUnselectedItems() {
        List<FastReplyManagerItemData> items = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            FastReplyManagerItemData item = getData().get(i);
            if (!item.isSelected) {
                // The list holds the adapter's own item objects, so flag changes made through it
                // reach the rows.
                items.add(getData().get(i));
            }
        }
        return items;
    }

    public void editModeData(boolean isEditorMode) {
        this.isEditorMode = isEditorMode;
        // Entering or leaving editor mode drops every selection and zeroes the count.
        deletCount = 0;
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).isSelected = false;
        }
        notifyDataSetChanged();
    }

    public List<String> getContents() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            FastReplyManagerItemData item = getData().get(i);
            list.add(item.content);
        }
        return list;
    }

    public void setData(List<String> contents, boolean isEditorMode) {
        this.isEditorMode = isEditorMode;
        List<FastReplyManagerItemData> items = new ArrayList<>();
        for (String content : contents) {
            // Every item starts unselected. The count is left as it was, so clearDeleteCount or
            // editModeData is what zeroes it.
            items.add(new FastReplyManagerItemData(content, false));
        }
        setNewData(items);
    }

    public void clearDeleteCount() {
        deletCount = 0;
    }
}
