package com.dradenex.myinput.pinyin.helper;

import android.text.TextUtils;

import com.dradenex.myinput.pinyin.PinyinIME;

/**
 * State of the current input session shared by the service, the editor wrapper and the engine
 * agents: flags about the last edit, counters for the session report, and the text before the
 * cursor the engine works with.
 */
public class InputEveryStatusMananger {
    /** Characters before the cursor handed to the engine as context. */
    private static final int PRE_INPUT_LENGTH = 10;
    private static final InputEveryStatusMananger INSTANCE = new InputEveryStatusMananger();

    public boolean isCommitScreen;
    public boolean isCommited;
    public boolean isDeleteText;
    public boolean isHWPreCommitScreen;
    public boolean isCursorThink;
    public boolean isBackDeleteForMoveCursor;
    public boolean isBackDeleteForLogPoint;
    public int inputQueryNums;
    public int inputQueryBackNums;
    public int coreHandleNums;
    public int selectCount;
    public int cloudAssociateRequestCount;
    public int cloudAssociateResponseCount;
    public long onCreateStartTime;
    public long onStartInputTime;
    public long keyboardStart;
    public String appStartName;
    private String preInputStr = "";
    private boolean firstLaunch;
    private boolean shownAfterStartInputView;

    public static InputEveryStatusMananger getInstance() {
        return INSTANCE;
    }

    /** The service was (re)created: the next show is a first launch. */
    public void init() {
        firstLaunch = true;
        reset();
    }

    /** The keyboard was hidden: a new session starts. */
    public void reset() {
        isCommitScreen = isCommited = isDeleteText = isHWPreCommitScreen = false;
        isCursorThink = isBackDeleteForMoveCursor = isBackDeleteForLogPoint = false;
        inputQueryNums = inputQueryBackNums = coreHandleNums = selectCount = 0;
        cloudAssociateRequestCount = cloudAssociateResponseCount = 0;
        clearPreInputStr();
    }

    /**
     * @param mode 1 reuses the text read since the last commit, 2 (cloud prediction after a commit)
     *             always reads it again
     */
    public String updatePreInputStr(PinyinIME ime, int mode) {
        if (mode != 1 || TextUtils.isEmpty(preInputStr)) {
            preInputStr = InputServiceHelper.getTextBeforeCursorWhenLocalThink(ime, PRE_INPUT_LENGTH);
        }
        return preInputStr;
    }

    public void clearPreInputStr() {
        preInputStr = "";
    }

    /** "1" for the first show after the service was created, "0" after. */
    public String isFirstLaunch() {
        String first = firstLaunch ? "1" : "0";
        firstLaunch = false;
        return first;
    }

    /** Milliseconds from onStartInputView to the window being shown. */
    public String getLaunchTime() {
        return String.valueOf(keyboardStart - onStartInputTime);
    }

    public boolean isShownAfterStartInputView() {
        return shownAfterStartInputView;
    }

    public void setShownAfterStartInputView(boolean shown) {
        shownAfterStartInputView = shown;
    }
}
