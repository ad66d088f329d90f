package com.dradenex.myinput.pinyin.symbolkb;

/**
 * One category in the symbol panel's left column: its name and whether it is the one shown.
 */
public class LeftSymbolItem {
    private String text;
    private boolean select;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
