package com.dradenex.myinput.pinyin;

/**
 * Control actions written to the typing log.
 */
public enum CtrlLogAction {
    ENTER_LINE, ENTER_INPUT, TURN_OPEN_PAGE, TURN_CLOSE_PAGE, DELETE_ALL, DELETE_PINYIN
}
