package com.dradenex.myinput.pinyin.task;

/**
 * 30cent任务监听类
 */

public interface ThirtyCentTaskListener {
    /**
     * 显示红包图标
     */
    void showRedPacketIcon();

    /**
     * 隐藏红包图标
     */
    void hideRedPacketIcon();

    /**
     * 隐藏键盘
     */
    void hideKeyboard();

}
