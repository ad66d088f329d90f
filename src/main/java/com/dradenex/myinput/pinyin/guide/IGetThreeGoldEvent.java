/*
 * Callback run after the user taps the task guide popup and it closes.
 */
package com.dradenex.myinput.pinyin.guide;

/**
 * 获得金币三次事件监听
 */
public interface IGetThreeGoldEvent {

    void onGetThreeGoldEvent();
}
