/*
 * Callback run when the user taps the gold in the first-full-gold guide.
 */
package com.dradenex.myinput.pinyin.guide;

/**
 * 首次金币满事件监听
 */
public interface IFirstGoldFullEvent {

    void onClickGoldEvent();
}
