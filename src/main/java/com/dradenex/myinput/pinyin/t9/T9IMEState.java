/*
 * A source-only annotation grouping the three int states 0, 1 and 2; it is discarded after
 * compilation.
 */
package com.dradenex.myinput.pinyin.t9;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface T9IMEState {
    public static final int STATE_IDLE = 0;     // 待输入状态
    public static final int STATE_INPUT = 1;    // 输入状态
    public static final int STATE_PREDICT = 2;  // 候选匹配状态
}
