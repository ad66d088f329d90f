/*
 * Builds a vertical list in code, one centred row per MODES entry. A tap dismisses the window and
 * then reports the row's index to the listener, if there is one.
 */
package com.dradenex.myinput.pinyin.widiget.emoji;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenex.myinput.pinyin.widiget.popwindows.SettingPopupWindow;

import common.support.base.BasePopupWindow;

/**
 * Picks the conversion of the text-to-emoji bar, or turns the bar off.
 */
public class EmojiModeSelectPopWindow extends BasePopupWindow {
    /**
     * The index order matters. Index 1 matches TextTransformEmojiWidget.MODE_EMOJI_TO_TEXT, index
     * 0 is text to emoji, and the last entry turns the bar off.
     */
    private static final String[] MODES = {"文字转表情", "表情转文字", "关闭"};

    public EmojiModeSelectPopWindow(Context context, int width, int height, SettingPopupWindow.OnEmojiModeSelectListener listener) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setGravity(Gravity.CENTER);
        list.setBackgroundColor(0xFFF3F4F6);
        for (int i = 0; i < MODES.length; i++) {
            // The index is copied into a final local so each click lambda keeps its own row
            // number.
            final int mode = i;
            TextView item = new TextView(context);
            item.setText(MODES[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 32, 0, 32);
            item.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    // The second argument is true for every row except the last, so the off row
                    // reports index 2 with false.
                    listener.onEmojiModeSelect(mode, mode < MODES.length - 1);
                }
            });
            list.addView(item, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        setContentView(list);
        setWidth(width);
        setHeight(height);
    }
}
