/*
 * Fills a RecyclerView with ModeItem rows from the item_inputmode layout, each with a skin-aware
 * icon, a name and a selection marker. The caller fills it with setDatas, picks one row with
 * setCurrentSelected and listens through ModeItemListener. A tap reports the row's position and
 * item. Unlike InputGuideModeAdapter, the name's color does not change with selection; only the
 * marker's selected state does.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.utils.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class InputModeAdapter extends RecyclerView.Adapter<InputModeAdapter.ModeViewHolder> {
    private Context context;
    /**
     * Empty until setDatas, which stores the caller's list itself, so setCurrentSelected changes
     * the flags on the caller's ModeItem objects.
     */
    private List<ModeItem> modeItems;
    private ModeItemListener modelItemListener;

    public InputModeAdapter(@NonNull Context context) {
        this.context = context;
        modeItems = new ArrayList<>();
    }

    public void setDatas(List<ModeItem> items) {
        this.modeItems = items;
        this.notifyDataSetChanged();
    }

    /**
     * Only the item at selected ends up flagged. An index past the end, or a negative one, clears
     * every flag and throws nothing.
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
    public ModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_inputmode, parent, false);
        return new ModeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InputModeAdapter.ModeViewHolder holder, final int position) {
        final ModeItem modeItem = modeItems.get(position);
        holder.modeName.setText(modeItem.getModelName());
        // The icon is loaded through SkinCompatResources rather than set by id, so it is resolved
        // against the active skin.
        holder.iconModeIv.setImageDrawable(SkinCompatResources.getDrawableCompat(context, modeItem.getIconRes()));

        StateListDrawable drawableSelector = DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_item_normal_bg),
                SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_item_select_bg));
        holder.ivSelectedStatus.setBackground(drawableSelector);
        holder.ivSelectedStatus.setSelected(modeItem.isSelected());

        // The listener gets the position and item captured when this row was last bound. A null
        // listener makes taps do nothing.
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
        LinearLayout modeLayout;
        ImageView iconModeIv, ivSelectedStatus;
        TextView modeName;

        public ModeViewHolder(View itemView) {
            super(itemView);
            modeLayout = itemView.findViewById(R.id.modeLayout);
            iconModeIv = itemView.findViewById(R.id.iconModeIv);
            ivSelectedStatus = itemView.findViewById(R.id.ivSelectedStatus);
            modeName = itemView.findViewById(R.id.modeName);
        }
    }

    public interface ModeItemListener {
        public void onModeSelected(int position, ModeItem modelItem);
    }
}
