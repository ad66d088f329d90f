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
     * Null until getGoldContainer runs, and replaced on every later call.
     */
    private GoldCoinContainer goldRelayout;

    public GoldServiceImp() {
    }

    /**
     * Each call creates a fresh container. Any earlier container stops receiving forwarded calls,
     * including unRegisterEventBus.
     */
    @Override
    public View getGoldContainer(PinyinIME pinyinIME) {
        // 4: 金币候选视图类型
        goldRelayout = (GoldCoinContainer) CandidateViewManager.getInstance().createCandidateView(pinyinIME.getLayoutInflater(), 4);
        // Controls are initialised before the IME service is attached.
        goldRelayout.initControl();
        goldRelayout.setIMEService(pinyinIME);
        return goldRelayout;
    }

    @Override
    public void displayRedPacket() {
    }

    @Override
    public void unRegisterEventBus() {
        if (goldRelayout != null) {
            goldRelayout.unRegisterEventBus();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (goldRelayout != null) {
            goldRelayout.setVisibility(visibility);
        }
    }

    @Override
    public void giveTwoGold() {
        if (goldRelayout != null) {
            goldRelayout.giveTwoGold();
        }
    }

    @Override
    public boolean isShown() {
        if (goldRelayout != null) {
            // Reports false while no container exists.
            return goldRelayout.isShown();
        }
        return false;
    }

    @Override
    public void isShowFullGoldPopTip() {
        if (goldRelayout != null) {
            goldRelayout.isShowFullGoldPopTip();
        }
    }

    @Override
    public void fullGold() {
        if (goldRelayout != null) {
            goldRelayout.fullGold();
        }
    }

    @Override
    public void setCoinDoubleLabel() {
        if (goldRelayout != null) {
            goldRelayout.setCoinDoubleLabel();
        }
    }

    @Override
    public void refreshGoldBoxStatus() {
        if (goldRelayout != null) {
            goldRelayout.refreshGoldBoxStatus();
        }
    }

    @Override
    public void hideRedPacket() {
        if (goldRelayout != null) {
            goldRelayout.hideRedPacket();
        }
    }

    @Override
    public void updateProgress(int totalAmount) {
        if (goldRelayout != null) {
            goldRelayout.updateProgress(totalAmount);
        }
    }

    @Override
    public void setGoldStatus(SparkButton goldImgBall) {
        if (goldRelayout != null) {
            goldRelayout.setGoldStatus(goldImgBall);
        }
    }

    @Override
    public boolean isShowLookGoldAmountGuide() {
        if (goldRelayout != null) {
            // Reads the container's field directly, so the flag is lost when getGoldContainer
            // replaces the container.
            return goldRelayout.isShowLookGoldGuide;
        }
        return false;
    }

    @Override
    public void setLookGoldAmountGuideFlag(boolean isShowLookGoldAmountGuide) {
        if (goldRelayout != null) {
            // Ignored when no container exists yet, so setting the flag too early has no effect.
            goldRelayout.isShowLookGoldGuide = isShowLookGoldAmountGuide;
        }
    }

    @Override
    public void showLookGoldGuide(ILookGoldAmountEvent event) {
        if (goldRelayout != null) {
            goldRelayout.showLookGoldGuide(event);
        }
    }

    @Override
    public void showTaskView() {
        if (goldRelayout != null) {
            goldRelayout.showTaskView();
        }
    }

    @Override
    public boolean isShowGetThreeGuide() {
        if (goldRelayout != null) {
            return goldRelayout.isShowGetThreeGoldGuide;
        }
        return false;
    }

    @Override
    public void setShowGetThreeGuideFlag(boolean isShowGetThreeGoldGuide) {
        if (goldRelayout != null) {
            goldRelayout.isShowGetThreeGoldGuide = isShowGetThreeGoldGuide;
        }
    }

    @Override
    public void showGetThreeGoldGuide(IGetThreeGoldEvent iGetThreeGoldEvent) {
        if (goldRelayout != null) {
            goldRelayout.showGetThreeGoldGuide(iGetThreeGoldEvent);
        }
    }

    @Override
    public void isShowCoinProgressWidget(boolean isShow) {
        if (goldRelayout != null) {
            goldRelayout.isShowCoinProgress(isShow);
        }
    }

    @Override
    public void isShowing(boolean isShowing) {
        if (goldRelayout != null) {
            goldRelayout.isShowing(isShowing);
        }
    }
}
