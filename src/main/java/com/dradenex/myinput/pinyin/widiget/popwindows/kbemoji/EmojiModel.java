/*
 * Wraps one emoji string for a PageGridView; getItemName returns the string as it was given.
 */
package com.dradenex.myinput.pinyin.widiget.popwindows.kbemoji;

import com.dradenex.myinput.pinyin.widiget.PageGridView;

/**
 * One emoji of the emoji panel.
 */
public class EmojiModel implements PageGridView.ItemModel {
    private final String emoji;

    public EmojiModel(String emoji) {
        this.emoji = emoji;
    }

    @Override
    public String getItemName() {
        return emoji;
    }
}
