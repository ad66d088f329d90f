/*
 * Declares an accessibility service plus three public static flags shared by every instance and by
 * any other code in the process; each starts false and nothing in this class ever changes them.
 */
package com.dradenex.myinput.pinyin.express;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * 辅助功能服务：表情发送前置起的标记（自动发送图片、分享后自动点选会话）。自动操作其他应用的部分没有实现，事件不做处理。
 */
public class RsenAccessibilityService extends AccessibilityService {
    public static boolean canSendPicAuto;
    public static boolean autoSendShare;
    public static boolean findNicknameItemAndClick;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
