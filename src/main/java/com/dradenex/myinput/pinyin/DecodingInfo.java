/*
 * Keeps the typed spelling, capped at 28 characters, with the composing text and candidate strings
 * decoded from it. chooseDecodingCandidate either replays the spelling into IMCoreService or
 * selects a candidate, then reads back the composing text and candidates. preparePredicts and
 * prepareAppCompletions replace the list from other sources. mFinished is set once the engine
 * allows a commit or a prediction is picked, and it answers the prediction and selection checks
 * until reset.
 */
package com.dradenex.myinput.pinyin;

import android.view.inputmethod.CompletionInfo;

import com.dradenex.myinput.pinyin.dwsdk.InputCandidate;
import com.dradenex.myinput.pinyin.imcore.IMCoreInputSdk;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;

import java.util.ArrayList;
import java.util.List;

/**
 * The spelling typed so far and what it decodes to. PinyinIME mirrors the engine's composing
 * pinyin here; the spelling-driven methods (choose, predict, completions) decode through the
 * engine themselves and keep the candidates as plain strings.
 */
public class DecodingInfo {
    /**
     * Spelling length cap; addSplChar drops every character past it without notice.
     */
    private static final int SPELLING_MAX = 28;
    private final StringBuffer mSurface = new StringBuffer();
    private String mComposingStr = "";
    /** The text the engine released once the whole spelling was chosen. */
    private String mFullSent = "";
    private boolean mFinished;
    public List<String> mCandidatesList = new ArrayList<>();

    public DecodingInfo(PinyinIME ime) {
    }

    /**
     * With reset set the spelling is cleared first, so ch starts a new one. For example, with 27
     * held the next char makes 28, and any further char is dropped.
     */
    public void addSplChar(char ch, boolean reset) {
        if (reset) {
            mSurface.setLength(0);
        }
        if (!isSplStrFull()) {
            mSurface.append(ch);
        }
    }

    public void clearSurfaceStr() {
        mSurface.setLength(0);
    }

    public StringBuffer getOrigianlSplStr() {
        return mSurface;
    }

    public int length() {
        return mSurface.length();
    }

    public boolean isSplStrFull() {
        return mSurface.length() >= SPELLING_MAX;
    }

    /**
     * True when the last spelling character is an apostrophe; false on an empty spelling.
     */
    public boolean charBeforeCursorIsSeparator() {
        return mSurface.length() > 0 && mSurface.charAt(mSurface.length() - 1) == '\'';
    }

    public void prepareDeleteBeforeCursor() {
        if (mSurface.length() > 0) {
            mSurface.setLength(mSurface.length() - 1);
        }
    }

    public void setmComposingStr(String composingStr) {
        mComposingStr = composingStr == null ? "" : composingStr;
    }

    public String getComposingStr() {
        return mComposingStr;
    }

    public void reset() {
        mSurface.setLength(0);
        mComposingStr = "";
        mFullSent = "";
        mFinished = false;
        mCandidatesList.clear();
    }

    public void resetCandidates() {
        mCandidatesList.clear();
    }

    /**
     * @param candId the candidate picked, or below 0 when the spelling changed and is decoded anew
     */
    public void chooseDecodingCandidate(int candId) {
        // A negative id rebuilds the engine state: reset, then each spelling character fed in
        // order, so the engine matches mSurface.
        if (candId < 0) {
            IMCoreService.reset();
            for (int i = 0; i < mSurface.length(); i++) {
                IMCoreService.keyInput(mSurface.charAt(i), 0, 0);
            }
        } else {
            IMCoreService.selectCand(candId);
        }
        // When the engine allows a commit, its commit string becomes the composing text in place
        // of the engine's composing string.
        mFinished = IMCoreService.allowCommit();
        if (mFinished) {
            mFullSent = IMCoreService.getCommitString("");
        }
        InputCandidate decoded = new InputCandidate();
        IMCoreInputSdk.getInstance().updateCand(decoded, 0, 0, IMCoreInputSdk.PAGE_COUNT);
        mComposingStr = mFinished ? mFullSent : decoded.composingString;
        setCandidates(decoded.dataList);
    }

    public void choosePredictChoice(int choiceId) {
        // Out-of-range ids, including -1, are ignored and leave every field as it was.
        if (choiceId >= 0 && choiceId < mCandidatesList.size()) {
            mFullSent = mComposingStr = mCandidatesList.get(choiceId);
            mFinished = true;
        }
    }

    public String getComposingStrActivePart() {
        return mComposingStr;
    }

    public boolean canDoPrediction() {
        return mFinished;
    }

    public boolean selectionFinished() {
        return mFinished;
    }

    /** How much of the spelling the engine turned into candidates. */
    public int getSplStrDecodedLen() {
        // The whole spelling length when any candidate exists, else 0; for example "nihao" with
        // candidates gives 5.
        return mCandidatesList.isEmpty() ? 0 : mSurface.length();
    }

    /**
     * An index inside the candidate list gives that candidate; any other, such as -1, falls back
     * to the composing text.
     */
    public String getCurrentFullSent(int activeCandPos) {
        if (activeCandPos >= 0 && activeCandPos < mCandidatesList.size()) {
            return mCandidatesList.get(activeCandPos);
        }
        return mComposingStr;
    }

    public void preparePredicts(CharSequence history) {
        setCandidates(IMCoreInputSdk.getInstance().requestThinkStr(history.toString()).dataList);
    }

    /**
     * Null entries and entries without text are skipped, so list positions can differ from those
     * in the completions array.
     */
    public void prepareAppCompletions(CompletionInfo[] completions) {
        mCandidatesList.clear();
        for (CompletionInfo info : completions) {
            if (info != null && info.getText() != null) {
                mCandidatesList.add(info.getText().toString());
            }
        }
    }

    /**
     * Replaces rather than appends, so the list holds only the latest candidates, in the engine's
     * order.
     */
    private void setCandidates(List<JavaCandidateData> candidates) {
        mCandidatesList.clear();
        for (JavaCandidateData data : candidates) {
            mCandidatesList.add(data.m_text);
        }
    }
}
