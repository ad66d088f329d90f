/*
 * Fills a RecyclerView with ModeItem rows, each showing an icon, a name and a selection marker.
 * The caller sets the list with setDatas, marks one row with setCurrentSelected and registers a
 * ModeItemListener. A tap on a row hands that row's position and item to the listener. Selection
 * lives only in each ModeItem's flag, and every change triggers a full rebind, which recolors the
 * name and sets the marker's selected state.
 */
package com.dradenex.myinput.pinyin.inputmode;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.utils.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class InputGuideModeAdapter extends RecyclerView.Adapter<InputGuideModeAdapter.ModeViewHolder> {
    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before setDatas. After setDatas it is the caller's
     * own list, not a copy, so setCurrentSelected writes into the caller's items.
     */
    private List<ModeItem> modeItems;
    private ModeItemListener modelItemListener;

    public InputGuideModeAdapter(@NonNull Context context) {
        this.context = context;
        modeItems = new ArrayList<>();
    }

    public void setDatas(List<ModeItem> items) {
        this.modeItems = items;
        this.notifyDataSetChanged();
    }

    /**
     * Sets the flag on the item at selected and clears it on all others. A value outside
     * 0..size-1, such as -1, leaves every item unselected.
     */
    public void setCurrentSelected(int selected) {
        for (int index = 0; index < modeItems.size(); index++) {
            if (index == selected) {
                modeItems.get(index).setSelected(true);
            } else {
                modeItems.get(index).setSelected(false);
            }
        }
        this.notifyDataSetChanged();
    }

    public void setItemClickListener(ModeItemListener listener) {
        this.modelItemListener = listener;
    }

    @Override
    @NonNull
    public InputGuideModeAdapter.ModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.window_input_item, parent, false);
        return new ModeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InputGuideModeAdapter.ModeViewHolder holder, final int position) {
        final ModeItem modeItem = modeItems.get(position);
        holder.modeName.setText(modeItem.getModelName());
        holder.iconModeIv.setImageResource(modeItem.getIconRes());

        // Rebuilt on every bind from the current skin's normal and selected backgrounds. The
        // view's selected state, set below, decides which one shows.
        StateListDrawable drawableSelector = DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_item_normal_bg),
                SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_item_select_bg));
        holder.ivSelectedStatus.setBackground(drawableSelector);

        holder.ivSelectedStatus.setSelected(modeItem.isSelected());
        if (modeItem.isSelected()) {
            holder.modeName.setTextColor(this.context.getResources().getColor(R.color.bg_fast_default));
        } else {
            holder.modeName.setTextColor(this.context.getResources().getColor(R.color.txt_999999));
        }

        // position and modeItem are captured at bind time. Every data change calls
        // notifyDataSetChanged, so rows are rebound and the captured values follow the new list.
        holder.itemView.setOnClickListener(v -> {
            if (modelItemListener != null) {
                modelItemListener.onModeSelected(position, modeItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return modeItems.size();
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    public class ModeViewHolder extends RecyclerView.ViewHolder {
        ImageView iconModeIv, ivSelectedStatus;
        TextView modeName;

        public ModeViewHolder(View itemView) {
            super(itemView);
            iconModeIv = itemView.findViewById(R.id.window_input_guide_img);
            ivSelectedStatus = itemView.findViewById(R.id.window_input_guide_select);
            modeName = itemView.findViewById(R.id.window_input_guide_txt);
        }
    }

    public interface ModeItemListener {
        public void onModeSelected(int position, ModeItem modelItem);
    }
}
