/*
 * Holds one symbol entry's label, type, click count and update time, and orders entries by update
 * time so that a sorted list puts the most recent first.
 */
package com.dradenex.myinput.pinyin.symbolkb;

import android.support.annotation.NonNull;

public class SymbolItem implements Comparable<SymbolItem> {

    //是否是英文
    private boolean isEnglish;
    //点击次数
    private int clickCount;
    //标签
    private String label;
    private long updateTime;

    @SymbolType
    private int symbolType;

    public boolean isEnglish() {
        return isEnglish;
    }

    public void setEnglish(boolean english) {
        isEnglish = english;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getSymbolType() {
        return symbolType;
    }

    public void setSymbolType(int symbolType) {
        this.symbolType = symbolType;
    }

    // 按更新时间倒序
    @Override
    public int compareTo(@NonNull SymbolItem o) {
        // The arguments are swapped. With this at 100 and o at 200, Long.compare(200, 100) is
        // positive, so this sorts after o and the newer entry comes first.
        return Long.compare(o.getUpdateTime(), this.getUpdateTime());
    }
}
