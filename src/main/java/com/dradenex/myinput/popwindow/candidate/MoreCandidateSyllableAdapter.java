/*
 * Syllable list adapter for the more-candidates panel that styles each item from the current skin.
 * applySkin rebuilds the shared text colour selector, and onBindViewHolder then applies it. Each
 * bound item shows either a delete icon or its syllable text, and a click forwards the item to the
 * listener held by the parent class.
 */
package com.dradenex.myinput.popwindow.candidate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.t9.SyllableAdapter;
import com.dradenex.myinput.pinyin.utils.DrawableUtil;

import skin.support.content.res.SkinCompatResources;

public class MoreCandidateSyllableAdapter extends SyllableAdapter {


    public MoreCandidateSyllableAdapter(Context context) {
        super(context);
    }

    @Override
    public void applySkin() {
        // Normal and pressed colours come from skin resources, so this must run again after a skin
        // change before later binds pick up the new colours.
        textColor = DrawableUtil.getColorSelector(
                SkinCompatResources.getColor(context, R.color.sk_syllable_text_color),
                SkinCompatResources.getColor(context, R.color.sk_syllable_text_press_color));

    }

    @Override
    public void onBindViewHolder(@NonNull final SyllableViewHolder holder, final int position) {
        final String syllable = syllableList.get(position);
        holder.itemView.setBackground(
                DrawableUtil.getDrawableSelector(
                        SkinCompatResources.getDrawable(context, R.drawable.sk_sym_hx_left_item_bg),
                        SkinCompatResources.getDrawable(context, R.drawable.sk_sym_hx_left_item_select_bg)));

        holder.syllableTv.setTextColor(textColor);

        // "_d" marks the delete item
        holder.ivDelete.setVisibility("_d".equals(syllable) ? View.VISIBLE : View.GONE);
        holder.syllableTv.setVisibility("_d".equals(syllable) ? View.GONE : View.VISIBLE);

        if (!"_d".equals(syllable)) {
            // The leading space pads the syllable text inside the item.
            holder.syllableTv.setText(" " + syllable);
        }

        // Position and syllable are captured at bind time, and nothing is forwarded while no
        // listener is set.
        holder.itemView.setOnClickListener(view -> {
            if (leftViewListener != null) {
                leftViewListener.onItemClick(position, syllable, isSymbol);
            }
        });
    }

}
