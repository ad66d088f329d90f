/*
 * Source-only annotation grouping the int keyboard mode codes 0 to 5 that KeyboardManager stores
 * and compares.
 */
package com.dradenex.myinput.pinyin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface KeyBoardMode {
    int QUERTY_KEYBOARD_MODE = 0;
    int T9_KEYBOARD_MODE = 1;
    int SK_KEYBOARD_MODE = 2;
    int HW_KEYBOARD_MODE = 3;
    int WB_KEYBOARD_MODE = 4;
    int QUERTY_DIGITAL_MODE = 5;

}
