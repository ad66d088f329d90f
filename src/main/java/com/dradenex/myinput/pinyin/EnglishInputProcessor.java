package com.dradenex.myinput.pinyin;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

/**
 * Types the keys of the English layout straight into the editor: letters in the case the keyboard
 * or the shift key asks for, digits, comma, period and apostrophe.
 */
public class EnglishInputProcessor {

    /**
     * @return true when the key types a character; it is typed on the real action (key up) only
     */
    public boolean processKey(InputConnection ic, KeyEvent event, boolean upperCase, boolean realAction, PinyinIME ime) {
        int code = event.getKeyCode();
        char c;
        if (code >= KeyEvent.KEYCODE_A && code <= KeyEvent.KEYCODE_Z) {
            c = (char) ((upperCase || event.isShiftPressed() ? 'A' : 'a') + code - KeyEvent.KEYCODE_A);
        } else if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9) {
            c = (char) ('0' + code - KeyEvent.KEYCODE_0);
        } else if (code == KeyEvent.KEYCODE_COMMA) {
            c = ',';
        } else if (code == KeyEvent.KEYCODE_PERIOD) {
            c = '.';
        } else if (code == KeyEvent.KEYCODE_APOSTROPHE) {
            c = '\'';
        } else {
            return false;
        }
        if (realAction && ic != null) {
            ic.commitText(String.valueOf(c), 1);
            LogInputUtil.INSTANCE.logInput(ime.mSkbContainer.getSoftKeyDown(), c, "0", "0");
        }
        return true;
    }
}
