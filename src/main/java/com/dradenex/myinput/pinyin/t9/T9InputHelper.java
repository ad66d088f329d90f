package com.dradenex.myinput.pinyin.t9;

import android.view.MotionEvent;

import com.dradenex.myinput.pinyin.PinyinIME;

/**
 * The T9 side of the keyboard: taps on the syllable column (punctuation while nothing is typed,
 * the engine's syllables while composing) and the reset when a mode key leaves the T9 input.
 */
public class T9InputHelper implements SyllableAdapter.LeftViewListener {
    private final PinyinIME mIme;

    public T9InputHelper(PinyinIME ime) {
        mIme = ime;
    }

    /**
     * @param clearContext also forget the text the engine predicts from
     */
    public void resetToIdleStateForT9(boolean clearContext) {
        mIme.resetKBUI();
        if (clearContext) {
            mIme.clearContext();
        }
    }

    /** A punctuation mark is typed; a syllable narrows the candidates to it. */
    @Override
    public void onItemClick(int position, String content, boolean isSymbol) {
        mIme.syllableItemClick(position, content, isSymbol, null);
    }

    @Override
    public boolean onItemTouch(int position, String content, MotionEvent event) {
        return false;
    }
}
