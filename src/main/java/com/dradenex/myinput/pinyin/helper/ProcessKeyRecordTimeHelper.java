/*
 * Measures how long the engine spends on one key. The expected order is setPressDownKey,
 * setBeforeCallCoreTime, the engine call, then setAfterCallCoreTime. The singleton keeps only the
 * last key's data. Nothing is logged until init has supplied a mode switcher.
 */
package com.dradenex.myinput.pinyin.helper;

import android.os.SystemClock;

import com.dradenex.myinput.pinyin.InputModeSwitcher;
import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.SoftKey;

import common.support.utils.Logger;

/**
 * Times each key in the engine and logs the keys that took longer than a frame.
 */
public class ProcessKeyRecordTimeHelper {
    /**
     * 16 ms is about one frame at 60 Hz.
     */
    private static final long SLOW_MILLIS = 16;
    private static final ProcessKeyRecordTimeHelper INSTANCE = new ProcessKeyRecordTimeHelper();
    private InputModeSwitcher mSwitcher;
    private int mKeyCode;
    private boolean mSoftKey;
    private long mBefore;

    public static ProcessKeyRecordTimeHelper getInstance() {
        return INSTANCE;
    }

    public void init(PinyinIME ime, InputModeSwitcher switcher) {
        mSwitcher = switcher;
    }

    /**
     * @param softKey the soft key pressed, null for a hardware key
     */
    public void setPressDownKey(SoftKey softKey, int keyCode, int keyChar) {
        mSoftKey = softKey != null;
        mKeyCode = keyCode;
    }

    public void setBeforeCallCoreTime() {
        // uptimeMillis is monotonic, so a change to the wall clock cannot distort the measurement.
        mBefore = SystemClock.uptimeMillis();
    }

    public void setAfterCallCoreTime() {
        long took = SystemClock.uptimeMillis() - mBefore;
        // Example: a start at 1000 and an end at 1020 gives 20 ms, which is logged; exactly 16 ms
        // is not.
        if (took > SLOW_MILLIS && mSwitcher != null) {
            Logger.i("ProcessKeyRecordTime", "key " + mKeyCode + (mSoftKey ? " (soft)" : "") + " in mode 0x"
                    + Integer.toHexString(mSwitcher.getInputMode()) + " took " + took + " ms");
        }
    }
}
