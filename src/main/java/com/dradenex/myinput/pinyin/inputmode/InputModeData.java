/*
 * Describes the five selectable input modes as parallel arrays. Index i of MODE_TYPE, ENGINE_TYPE,
 * MODE_ICON, MODE_NAME and MODE_EVENT_NO always refers to the same mode, so adding, removing or
 * reordering a mode must change every array in step.
 */
package com.dradenex.myinput.pinyin.inputmode;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.KeyBoardMode;

public class InputModeData {

    public static final int[] MODE_TYPE = {KeyBoardMode.T9_KEYBOARD_MODE, KeyBoardMode.QUERTY_KEYBOARD_MODE,
            KeyBoardMode.HW_KEYBOARD_MODE, KeyBoardMode.SK_KEYBOARD_MODE, KeyBoardMode.WB_KEYBOARD_MODE};
    public static final String [] ENGINE_TYPE = {"PY9_ENGINETYPE", "EN_ENGINETYPE", "HW_ENGINETYPE",
            "SK_ENGINETYPE", "WB_ENGINETYPE"};
    public static final int [] MODE_ICON = {R.drawable.sk_keyboard_nine_icon,
            R.drawable.sk_keyboard_bigmode_icon, R.drawable.sk_keyboard_hw_icon,
            R.drawable.sk_keyboard_bihua_icon, R.drawable.sk_keyboard_wb_icon};

    public static final String[] MODE_NAME = {"拼音9键", "拼音26键", "手写", "笔画", "五笔26键"};

    public static final int[] MODE_EVENT_NO = {78, 79, 869, 1512, 1580};

}
