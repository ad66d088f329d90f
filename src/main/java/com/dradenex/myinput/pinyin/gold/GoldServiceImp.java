/*
 * Implements the gold-coin service by building a GoldCoinContainer through CandidateViewManager
 * and forwarding nearly every call to it. getGoldContainer must run first: before then the
 * container field is null, every forwarding method does nothing and every query returns false.
 * Each getGoldContainer call creates and initialises a new container and replaces the stored one,
 * so later calls reach only the newest view. displayRedPacket is the only method that does nothing
 * even when a container exists. The two guide flags are read and written directly as public fields
 * of the container, so their values live there and not in this service.
 */
package com.dradenex.myinput.pinyin.gold;

import android.view.View;

import com.dradenex.myinput.pinyin.CandidateViewManager;
import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.guide.IGetThreeGoldEvent;
import com.dradenex.myinput.pinyin.guide.ILookGoldAmountEvent;
import com.dradenex.myinput.pinyin.widiget.spark.SparkButton;

/**
 * 金币服务
 *
 *
 */
public class GoldServiceImp implements GoldServiceInterface {
    /**
     * Null until getGoldContainer runs; every other method checks it before use.
     */
    private GoldCoinContainer goldContainer;

    public GoldServiceImp() {
    }

    @Override
    public View getGoldContainer(PinyinIME pinyinIME) {
        // 4: 金币候选视图类型
        goldContainer = (GoldCoinContainer) CandidateViewManager.getInstance().createCandidateView(pinyinIME.getLayoutInflater(), 4);
        // The container is initialised and handed the IME before it is returned, so the caller
        // receives a ready view. The cast relies on candidate view type 4 producing a
        // GoldCoinContainer.
        goldContainer.initControl();
        goldContainer.setIMEService(pinyinIME);
        return goldContainer;
    }

    /**
     * Has an empty body, unlike the other methods, so no red-packet display happens through this
     * service.
     */
    @Override
    public void displayRedPacket() {
    }

    @Override
    public void unRegisterEventBus() {
        // With no container yet there is nothing to unregister, so the call is skipped.
        if (goldContainer != null) {
            goldContainer.unRegisterEventBus();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (goldContainer != null) {
            goldContainer.setVisibility(visibility);
        }
    }

    @Override
    public void giveTwoGold() {
        if (goldContainer != null) {
            goldContainer.giveTwoGold();
        }
    }

    @Override
    public boolean isShown() {
        if (goldContainer != null) {
            // Reports the container's own visibility state, and false when no container exists.
            return goldContainer.isShown();
        }
        return false;
    }

    @Override
    public void isShowFullGoldPopTip() {
        if (goldContainer != null) {
            goldContainer.isShowFullGoldPopTip();
        }
    }

    @Override
    public void fullGold() {
        if (goldContainer != null) {
            goldContainer.fullGold();
        }
    }

    @Override
    public void setCoinDoubleLabel() {
        if (goldContainer != null) {
            goldContainer.setCoinDoubleLabel();
        }
    }

    @Override
    public void refreshGoldBoxStatus() {
        if (goldContainer != null) {
            goldContainer.refreshGoldBoxStatus();
        }
    }

    @Override
    public void hideRedPacket() {
        if (goldContainer != null) {
            goldContainer.hideRedPacket();
        }
    }

    @Override
    public void updateProgress(int totalAmount) {
        if (goldContainer != null) {
            goldContainer.updateProgress(totalAmount);
        }
    }

    @Override
    public void setGoldStatus(SparkButton goldImgBall) {
        if (goldContainer != null) {
            goldContainer.setGoldStatus(goldImgBall);
        }
    }

    @Override
    public boolean isShowLookGoldAmountGuide() {
        if (goldContainer != null) {
            // Reads the container's public flag directly, so the value reflects whatever was last
            // written there by anyone.
            return goldContainer.isShowLookGoldGuide;
        }
        return false;
    }

    @Override
    public void setLookGoldAmountGuideFlag(boolean isShowLookGoldAmountGuide) {
        if (goldContainer != null) {
            // When no container exists yet the value is dropped; setting the flag before
            // getGoldContainer has no lasting effect.
            goldContainer.isShowLookGoldGuide = isShowLookGoldAmountGuide;
        }
    }

    @Override
    public void showLookGoldGuide(ILookGoldAmountEvent event) {
        if (goldContainer != null) {
            goldContainer.showLookGoldGuide(event);
        }
    }

    @Override
    public void showTaskView() {
        if (goldContainer != null) {
            goldContainer.showTaskView();
        }
    }

    @Override
    public boolean isShowGetThreeGuide() {
        if (goldContainer != null) {
            // Reads the container's public flag directly; false when no container exists.
            return goldContainer.isShowGetThreeGoldGuide;
        }
        return false;
    }

    @Override
    public void setShowGetThreeGuideFlag(boolean isShowGetThreeGoldGuide) {
        if (goldContainer != null) {
            // Dropped when called before getGoldContainer, like the other guide flag.
            goldContainer.isShowGetThreeGoldGuide = isShowGetThreeGoldGuide;
        }
    }

    @Override
    public void showGetThreeGoldGuide(IGetThreeGoldEvent iGetThreeGoldEvent) {
        if (goldContainer != null) {
            goldContainer.showGetThreeGoldGuide(iGetThreeGoldEvent);
        }
    }

    @Override
    public void isShowCoinProgressWidget(boolean isShow) {
        if (goldContainer != null) {
            // Forwards to the container's isShowCoinProgress method, whose name differs from this
            // one.
            goldContainer.isShowCoinProgress(isShow);
        }
    }

    @Override
    public void isShowing(boolean isShowing) {
        if (goldContainer != null) {
            // Passes the showing state to the container unchanged; ignored when no container
            // exists.
            goldContainer.isShowing(isShowing);
        }
    }
}
