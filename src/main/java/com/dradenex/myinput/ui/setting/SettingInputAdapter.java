/*
 * RecyclerView adapter that draws InputSwitch rows in three forms chosen by each row's type. Type
 * 2 is a tappable menu row with optional status text, type 3 is a toggle bound to a stored
 * preference, and any other type is a plain title. setInputSwitchs replaces the rows and copies
 * each row's switch state into a parallel list, which binding reads and toggle changes update.
 * Menu taps go to ItemViewListener, while toggle changes are saved under the row's save key and
 * then passed to ItemChangeListener; either listener may be left unset.
 */
package com.dradenex.myinput.ui.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenex.inputmethod.R;

import common.support.model.InputSwitch;
import common.support.utils.SPUtils;
import common.support.widget.AppToggleButton;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SettingInputAdapter extends RecyclerView.Adapter<SettingInputAdapter.InputHolder> {
    public static final String KEY_SETTING_SWITCH_QWENUMER = "KEY_SETTING_SWITCH_QWENUMER";
    public static final String KEY_SETTING_SWITCH_WORD_SIZE = "KEY_SETTING_SWITCH_WORD_SIZE";
    private Context context;
    private List<InputSwitch> inputSwitchs;
    /**
     * One entry per row, at the same index as inputSwitchs, holding the state the toggles are
     * drawn from; because toggles read this copy and not the InputSwitch objects, callers that
     * change a row's status must call setInputSwitchs again to show it.
     */
    private List<Boolean> booleanlist = new ArrayList<>();
    private ItemViewListener itemViewListener;
    private ItemChangeListener itemChangeListener;

    public SettingInputAdapter(Context context) {
        this.context = context;
        this.inputSwitchs = new ArrayList<>();
    }

    public interface ItemViewListener {
        void onItemClick(int position, InputSwitch inputSwitch);
    }

    public interface ItemChangeListener {
        void onItemChange(int position, boolean isCheck, InputSwitch inputSwitch);
    }

    public void setItemViewListener(ItemViewListener itemViewListener) {
        this.itemViewListener = itemViewListener;
    }

    public void setItemChangeListener(ItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    public List<InputSwitch> getInputSwitchs() {
        return inputSwitchs;
    }

    /**
     * The given list is kept, not copied, so the caller and the adapter share it; the status list
     * is rebuilt from scratch so its size always matches, for example two rows give two booleans.
     */
    public void setInputSwitchs(List<InputSwitch> inputSwitchs) {
        this.inputSwitchs = inputSwitchs;
        booleanlist.clear();
        for (int i = 0; i < inputSwitchs.size(); i++) {
            booleanlist.add(inputSwitchs.get(i).isSwitchStatus());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's type is passed straight through as the view type that onCreateViewHolder
        // switches on.
        return inputSwitchs.get(position).getType();
    }


    @NonNull
    @Override
    public InputHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2 gets the menu layout and type 3 the toggle layout; any other value, such as the
        // type 1 header on the fuzzy-syllable page, falls back to the title layout.
        switch (viewType) {
            case 2:
                return new InputMenuHolder(LayoutInflater.from(context).inflate(R.layout.setting_input_desc, parent, false));
            case 3:
                return new InputViewHolder(LayoutInflater.from(context).inflate(R.layout.setting_input_switch, parent, false));
            default:
                return new InputTitleHolder(LayoutInflater.from(context).inflate(R.layout.setting_input_title, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull InputHolder holder, int position) {
        InputSwitch inputSwitch = this.inputSwitchs.get(position);
        if (holder instanceof InputTitleHolder) {
            ((InputTitleHolder) holder).settingTitle.setText(inputSwitch.getTitle());
            // Listeners are cleared on rows that should not respond, because a recycled view may
            // still hold a listener set for a menu row.
            holder.itemView.setOnClickListener(null);
        } else if (holder instanceof InputMenuHolder) {
            ((InputMenuHolder) holder).settingTitle.setText(inputSwitch.getTitle());
            // Status text is chosen in order: on or off text when needSwitchStatus is set,
            // otherwise a view label when needSubTitle is set, otherwise the view is hidden with
            // INVISIBLE so the row keeps its height and layout.
            if (inputSwitch.isNeedSwitchStatus()) {
                String status = inputSwitch.isSwitchStatus() ? "已开启" : "已关闭";
                ((InputMenuHolder) holder).settingStatus.setText(status);
                ((InputMenuHolder) holder).settingStatus.setVisibility(View.VISIBLE);
            } else {
                if (inputSwitch.isNeedSubTitle()) {
                    ((InputMenuHolder) holder).settingStatus.setText("去查看");
                    ((InputMenuHolder) holder).settingStatus.setVisibility(View.VISIBLE);
                } else {
                    ((InputMenuHolder) holder).settingStatus.setVisibility(View.INVISIBLE);
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemViewListener != null) {
                        itemViewListener.onItemClick(position, inputSwitch);
                    }
                }
            });
        } else if (holder instanceof InputViewHolder) {
            ((InputViewHolder) holder).settingTitle.setText(inputSwitch.getTitle());
            // Read from the parallel status list so that a row rebound after scrolling shows its
            // last toggled state.
            boolean status = booleanlist.get(position);
            ((InputViewHolder) holder).toggle.setOnCheckedChangeListener(null);
            ((InputViewHolder) holder).toggle.setChecked(status);
            // The listener was removed before setChecked so restoring the state does not fire a
            // previous row's listener and write a preference; it is attached again only for rows
            // with a save key, so rows without one still flip but store and report nothing.
            if (!TextUtils.isEmpty(inputSwitch.getSaveKey())) {
                ((InputViewHolder) holder).toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Saved first, then mirrored into the status list, then reported, so a
                    // listener that reads the stored value already sees the new one.
                    SPUtils.put(context, inputSwitch.getSaveKey(), isChecked);
                    //记录开关状态，供重新绑定时使用
                    booleanlist.set(position, isChecked);
                    if (itemChangeListener != null) {
                        itemChangeListener.onItemChange(position, isChecked, inputSwitch);
                    }
                });
            }
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return inputSwitchs.size();
    }

    public class InputHolder extends RecyclerView.ViewHolder {


        public InputHolder(View itemView) {
            super(itemView);
        }


    }

    /**
     * Holder for header rows; only the title text is bound and taps are ignored.
     */
    public class InputTitleHolder extends InputHolder {
        private TextView settingTitle;

        public InputTitleHolder(View itemView) {
            super(itemView);
            settingTitle = itemView.findViewById(R.id.settingTitle);
        }


    }

    public class InputMenuHolder extends InputHolder {
        private TextView settingTitle, settingStatus;

        public InputMenuHolder(View itemView) {
            super(itemView);
            settingTitle = itemView.findViewById(R.id.settingTitle);
            settingStatus = itemView.findViewById(R.id.settingStatus);
            // The colour is read from the skin resources once, when the holder is created.
            settingStatus.setTextColor(SkinCompatResources.getColor(context, R.color.skin_back_function_color));
        }


    }

    public class InputViewHolder extends InputHolder {
        private TextView settingTitle;
        private AppToggleButton toggle;

        public InputViewHolder(View itemView) {
            super(itemView);
            settingTitle = itemView.findViewById(R.id.settingSwitchTitle);
            toggle = itemView.findViewById(R.id.toggleVibration);
            // As with the menu holder, the checked colour is fixed at creation from the active
            // skin.
            toggle.setCheckedColor(SkinCompatResources.getColor(context, R.color.skin_back_function_color));
        }


    }
}
