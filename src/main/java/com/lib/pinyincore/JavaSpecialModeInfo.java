/*
 * Holds the current input environment details that the engine and the UI pass between them.
 */
package com.lib.pinyincore;

public class JavaSpecialModeInfo {

    /**
     *  输入框提示信息 如联系人搜索请输入电话号码或人名或拼音简拼。
     */
    public String m_hintText;

    /**
     *  当前输入环境
     */
    public int m_mode = 0;

    /**
     *  由UI层处理的值
     */
    public int m_extraValue = -1;
}
