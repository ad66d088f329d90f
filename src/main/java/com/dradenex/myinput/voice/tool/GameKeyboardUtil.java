package com.dradenex.myinput.voice.tool;

import com.blankj.utilcode.util.SizeUtils;

public class GameKeyboardUtil {
    /**
     * Candidate bar height in px (the keyboard's 42dp).
     */
    public static final int CANDIDATE_HEIGHT = SizeUtils.dp2px(42);
}
