package com.dradenex.myinput.pinyin.pic;

/**
 * 辅助功能自动发送结果的监听。
 */
public interface AccessibilityResultListener {
}
