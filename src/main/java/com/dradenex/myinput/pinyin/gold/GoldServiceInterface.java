/*
 * Declares the gold-coin feature's contract and EMPTY, a shared no-op implementation used when the
 * feature is absent. The interface covers the container view, visibility, red-packet and
 * coin-progress display, and two guide flags that pair a getter with a setter. EMPTY's
 * getGoldContainer returns an inflated empty layout. Every other EMPTY method ignores its input,
 * and every query returns false, so callers treat the feature as hidden and no guides as pending.
 * Unlike the expression service's EMPTY, this one inflates a new view when asked with a different
 * IME.
 */
package com.dradenex.myinput.pinyin.gold;

import android.view.View;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.guide.IGetThreeGoldEvent;
import com.dradenex.myinput.pinyin.guide.ILookGoldAmountEvent;
import com.dradenex.myinput.pinyin.widiget.spark.SparkButton;

/**
 * 金币接口
 *
 *
 */
public interface GoldServiceInterface {

    /**
     * One instance shared by all callers, so its cached view and owner reflect the most recent
     * call.
     */
    GoldServiceInterface EMPTY = new GoldServiceInterface() {

        // Inflated once per PinyinIME and reused until a different PinyinIME is passed.
        private View glodView;
        private PinyinIME glodViewOwner;

        @Override
        public View getGoldContainer(PinyinIME pinyinIME) {
            // The owner test compares identity. Calling with IME A inflates a view, calling with A
            // again returns the same view, and calling with B inflates a fresh one and makes B the
            // owner.
            if (glodView == null || glodViewOwner != pinyinIME) {
                glodViewOwner = pinyinIME;
                glodView = pinyinIME.getLayoutInflater().inflate(R.layout.layout_empty_view, null);
            }
            return glodView;
        }

        @Override
        public void displayRedPacket() {
        }

        @Override
        public void unRegisterEventBus() {

        }

        @Override
        public void setVisibility(int visibility) {

        }

        @Override
        public void giveTwoGold() {

        }

        @Override
        public boolean isShown() {
            // Always false, so callers never treat the gold view as shown.
            return false;
        }

        @Override
        public void isShowFullGoldPopTip() {

        }

        @Override
        public void fullGold() {

        }

        @Override
        public void setCoinDoubleLabel() {

        }

        @Override
        public void refreshGoldBoxStatus() {

        }

        @Override
        public void hideRedPacket() {

        }

        @Override
        public void updateProgress(int totalAmount) {

        }

        @Override
        public void setGoldStatus(SparkButton goldImgBall) {

        }

        @Override
        public boolean isShowLookGoldAmountGuide() {
            // False means the look-gold-amount guide is never offered when this implementation is
            // in use.
            return false;
        }

        @Override
        public void setLookGoldAmountGuideFlag(boolean isShowLookGoldAmountGuide) {

        }

        @Override
        public void showLookGoldGuide(ILookGoldAmountEvent event) {

        }

        @Override
        public void showTaskView() {

        }

        @Override
        public boolean isShowGetThreeGuide() {
            // False means the three-gold guide is never offered when this implementation is in
            // use.
            return false;
        }

        @Override
        public void setShowGetThreeGuideFlag(boolean isShowGetThreeGoldGuide) {

        }

        @Override
        public void showGetThreeGoldGuide(IGetThreeGoldEvent iGetThreeGoldEvent) {

        }

        @Override
        public void isShowCoinProgressWidget(boolean isShow) {

        }

        @Override
        public void isShowing(boolean isShowing) {

        }

    };


    /**
     * 获得金币View
     */
    View getGoldContainer(final PinyinIME pinyinIME);

    void displayRedPacket();

    void unRegisterEventBus();

    void setVisibility(int visible);

    void giveTwoGold();

    boolean isShown();

    void isShowFullGoldPopTip();

    void fullGold();

    void setCoinDoubleLabel();

    void refreshGoldBoxStatus();

    void hideRedPacket();

    void updateProgress(int totalAmount);

    void setGoldStatus(SparkButton imgBall);

    /**
     * Read together with setLookGoldAmountGuideFlag, which writes the value this returns.
     */
    boolean isShowLookGoldAmountGuide();

    void setLookGoldAmountGuideFlag(boolean isShowLookGoldAmountGuide);

    void showLookGoldGuide(ILookGoldAmountEvent event);

    void showTaskView();

    /**
     * Read together with setShowGetThreeGuideFlag, which writes the value this returns.
     */
    boolean isShowGetThreeGuide();

    void setShowGetThreeGuideFlag(boolean isShowGetThreeGoldGuide);

    void showGetThreeGoldGuide(IGetThreeGoldEvent iGetThreeGoldEvent);

    void isShowCoinProgressWidget(boolean isShow);

    void isShowing(boolean isShowing);
}
