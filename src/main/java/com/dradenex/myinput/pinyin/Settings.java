package com.dradenex.myinput.pinyin;

import android.content.SharedPreferences;

import common.support.base.BaseApp;
import common.support.multiprocess.preference.SharedPreferenceProxy;

/**
 * Keyboard switches and the key sound and vibration strengths, kept in the default preferences.
 * Screens in other processes use the static methods without getInstance, so the instance is made
 * on first use.
 */
public class Settings {
    private static final String KEY_PREDICTION = "Prediction";
    private static final String KEY_SOUND_DURATION = "SoundDuration";
    private static final String KEY_VIBRATE_DURATION = "VibrateDuration";
    private static Settings sInstance;
    private final SharedPreferences mPref;

    private Settings(SharedPreferences pref) {
        mPref = pref;
    }

    public static synchronized Settings getInstance(SharedPreferences pref) {
        if (sInstance == null) {
            sInstance = new Settings(pref);
        }
        return sInstance;
    }

    private static synchronized SharedPreferences pref() {
        if (sInstance == null) {
            sInstance = new Settings(SharedPreferenceProxy.getDefaultSharedPreferences(BaseApp.getContext()));
        }
        return sInstance.mPref;
    }

    public static synchronized void releaseInstance() {
        sInstance = null;
    }

    /**
     * Another process may have changed the values: the next read opens the preferences again.
     */
    public static void refresh() {
        releaseInstance();
    }

    public static boolean getPrediction() {
        return pref().getBoolean(KEY_PREDICTION, true);
    }

    public static boolean getSetting(String key) {
        return pref().getBoolean(key, false);
    }

    public static void setting(String key, boolean value) {
        pref().edit().putBoolean(key, value).apply();
    }

    public static boolean isOpenEnojiMode() {
        return getSetting("setting_emoji");
    }

    public static int getSoundDuration() {
        return pref().getInt(KEY_SOUND_DURATION, 5);
    }

    public static void saveSoundDuration(int volume) {
        pref().edit().putInt(KEY_SOUND_DURATION, volume).apply();
    }

    public static int getVibrateDuration() {
        return pref().getInt(KEY_VIBRATE_DURATION, 20);
    }

    public static void saveVibrateDuration(int millis) {
        pref().edit().putInt(KEY_VIBRATE_DURATION, millis).apply();
    }
}
