package com.dradenex.myinput.pinyin;

import android.content.Context;

import common.support.utils.Logger;

/**
 * Typing log of one input session: counts typed keys, picked candidates and control actions, and
 * writes the counts when the session ends. No typed text is kept.
 */
public final class LogInputUtil {
    public static final LogInputUtil INSTANCE = new LogInputUtil();
    private int keys;
    private int chooses;
    private int ctrls;

    private LogInputUtil() {
    }

    public void logInput(SoftKey key, int code, String a, String b) {
        keys++;
    }

    public void logInputTxt(SoftKey key, char c, String a, String b) {
        keys++;
    }

    public void logSyllable(char c) {
        keys++;
    }

    public void logChoose(String word, int position, int type, String composing, String candidates) {
        chooses++;
    }

    public void logHWChoose(String word, int position, String candidates) {
        chooses++;
    }

    public void logCtrl(CtrlLogAction action) {
        ctrls++;
    }

    public void logDeleteCtrl(CtrlLogAction action, String deleted) {
        ctrls++;
    }

    public void logStart(PinyinIME ime) {
        resetLog(ime);
    }

    public void resetLog(Context context) {
        keys = chooses = ctrls = 0;
    }

    public void logEnd(PinyinIME ime) {
        if (keys + chooses + ctrls > 0) {
            Logger.i("LogInputUtil", "keys=" + keys + " chooses=" + chooses + " ctrls=" + ctrls);
        }
        resetLog(ime);
    }

    /**
     * An editor emptied with nothing composed (cursor back at 0) ends the session, as after a send.
     */
    public void checkAndLogEnd(PinyinIME ime, int selStart, int selEnd, boolean hadComposing) {
        if (selStart == 0 && selEnd == 0 && !hadComposing) {
            logEnd(ime);
        }
    }
}
