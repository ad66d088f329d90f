package com.dradenex.myinput.pinyin.dwsdk;

import android.content.Context;

import common.support.utils.Logger;

/**
 * Entry to the DuoWen engine, whose SDK is not served: it only records the engine type the keyboard
 * chose ("PY26_ENGINETYPE", "PY9_ENGINETYPE", "EN_ENGINETYPE" ...). Typing goes through IMCoreInputSdk.
 */
public class DuoWenInputSdk {
    private static final DuoWenInputSdk INSTANCE = new DuoWenInputSdk();

    public static DuoWenInputSdk getInstance() {
        return INSTANCE;
    }

    public void initEngine(Context context, String engineType) {
        Logger.i("DuoWenInputSdk", "engine " + engineType);
    }

    /**
     * Nothing is composed in the DuoWen engine, so there is nothing to clear.
     */
    public void reset() {
    }
}
