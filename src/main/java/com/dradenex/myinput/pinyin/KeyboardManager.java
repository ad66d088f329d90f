/*
 * Lazily created singleton holding the keyboard mode and related flags, persisted through SPUtils.
 * The mode is cached in keyBoardMode after the first getKeyBoardMode or saveKeyBoardMode call. The
 * is*KeyBoardMode checks read only that cache, so before either call all of them return false. The
 * two tracker methods map the cached mode to numeric reporting codes.
 */
package com.dradenex.myinput.pinyin;

import android.content.Context;

import common.support.base.BaseApp;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

public final class KeyboardManager {
    private static final String KEYBOARD_MODE = "KEYBOARD_MODE";
    private static final String IS_ENGLISH_MODE = "IS_ENGLISH_MODE";
    private static final String KEY_WB_CHANGE_PINYIN = "KEY_WB_CHANGE_PINYIN";
    /**
     * -1 means the mode has not been loaded from storage yet.
     */
    private int keyBoardMode = -1;

    private static volatile KeyboardManager keyboardManager = null;


    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * other threads, and the lock runs only while the instance is still null.
     */
    public static KeyboardManager getInstance() {
        if (keyboardManager == null) {
            synchronized (KeyboardManager.class) {
                if (keyboardManager == null) {
                    keyboardManager = new KeyboardManager();
                }
            }
        }
        return keyboardManager;
    }

    public int getKeyBoardMode(Context context) {
        if (keyBoardMode == -1) {
            // Defaults to T9 when nothing is stored; later calls return the cache without reading
            // storage.
            keyBoardMode = (int) SPUtils.get(context, KEYBOARD_MODE, KeyBoardMode.T9_KEYBOARD_MODE);
            Logger.i("获取的键盘模式---" + keyBoardMode);
        } else {
            Logger.i("获取的键盘模式---" + keyBoardMode);
        }
        return keyBoardMode;
    }

    public void saveKeyBoardMode(Context context, int mode) {
        keyBoardMode = mode;
        Logger.i("保存的键盘模式---" + mode);
        SPUtils.put(context, KEYBOARD_MODE, mode);
    }

    public boolean isEnglishMode() {
        return SPUtils.getBoolean(BaseApp.getContext(), IS_ENGLISH_MODE);
    }

    public void changeEnglishMode(boolean isEnglish) {
        SPUtils.putBoolean(BaseApp.getContext(), IS_ENGLISH_MODE, isEnglish);
    }

    public boolean isT9KeyBoardMode() {
        return keyBoardMode == KeyBoardMode.T9_KEYBOARD_MODE;
    }

    public boolean isHWKeyBoardMode() {
        return keyBoardMode == KeyBoardMode.HW_KEYBOARD_MODE;
    }

    public boolean isSKKeyBoardMode() {
        return keyBoardMode == KeyBoardMode.SK_KEYBOARD_MODE;
    }

    public boolean isWBKeyBoardMode() {
        return keyBoardMode == KeyBoardMode.WB_KEYBOARD_MODE;
    }

    public boolean isQuertyKeyBoardMode() {
        return keyBoardMode == KeyBoardMode.QUERTY_KEYBOARD_MODE;
    }

    public boolean isOpenQuertyNumber() {
        // Defaults to true when the switch has never been stored.
        return (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_QWENUMER", true);
    }

    public int getKeyboardModeTrackerValue() {
        boolean t9 = isT9KeyBoardMode();
        boolean handWrite = isHWKeyBoardMode();
        boolean strokes = isSKKeyBoardMode();
        boolean wb = isWBKeyBoardMode();
        // Maps T9 to 1, HW to 3, SK to 4, and WB to 6 if the WB-to-pinyin flag is set or 5
        // otherwise. Everything else maps to 2, including QWERTY, digital and the unloaded -1.
        return t9 ? 1 :
                handWrite ? 3 :
                        strokes ? 4 :
                                wb ? isKeyWbChangePinyin() ? 6 : 5 : 2;
    }

    public int getKeyboardModeTrackerValueFor150() {
        boolean t9 = isT9KeyBoardMode();
        boolean handWrite = isHWKeyBoardMode();
        boolean strokes = isSKKeyBoardMode();
        boolean wb = isWBKeyBoardMode();
        // Same mapping as above except T9 gives 2 and the fallback gives 1; for example, QWERTY
        // (0) gives 1 here but 2 above.
        return t9 ? 2 :
                handWrite ? 3 :
                        strokes ? 4 :
                                wb ? isKeyWbChangePinyin() ? 6 : 5 : 1;
    }

    public void setKeyWbChangePinyin(boolean change) {
        SPUtils.put(BaseApp.getContext(), KEY_WB_CHANGE_PINYIN, change);
    }

    public boolean isKeyWbChangePinyin() {
        return SPUtils.getBoolean(BaseApp.getContext(), KEY_WB_CHANGE_PINYIN, false);
    }
}
