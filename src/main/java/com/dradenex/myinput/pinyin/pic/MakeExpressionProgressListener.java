/*
 * Callback pair reporting that making an expression finished or failed.
 */
package com.dradenex.myinput.pinyin.pic;

public interface MakeExpressionProgressListener {
    /**
     * 表情生成完成
     */
    void onFinishMake();

    /**
     * 表情生成失败
     */
    void onMakeFail();
}
