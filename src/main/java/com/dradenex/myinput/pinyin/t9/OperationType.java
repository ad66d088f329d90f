/*
 * A source-only marker naming two int operation codes: 0 for chinese and 1 for pinyin.
 */
package com.dradenex.myinput.pinyin.t9;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OperationType {

    int operation_chinese = 0;
    int operation_pinyin = 1;

}
