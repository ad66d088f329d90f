/*
 * Callback told whether the keyboard window is visible when the look-gold guide is requested.
 */
package com.dradenex.myinput.pinyin.guide;

/**
 * 查看金币
 */
public interface ILookGoldAmountEvent {

    void onLookGoldAmountEvent(boolean show);
}
