/*
 * The toolbar contract that callers use. initToolBar creates and returns the bar's view and has to
 * come first. The other methods push state to the bar, read its visibility and height, or close
 * its emoji popup.
 */
package com.dradenex.myinput.pinyin.toolbar;

import android.view.View;

import com.dradenex.myinput.pinyin.ChoiceNotifier;
import com.dradenex.myinput.pinyin.PinyinIME;

/**
 * 工具条服务: the bar above the keyboard, as PinyinIME and the pop-up helper see it.
 */
public interface QmimeToolBarServiceInterface {

    /**
     * Returns the view the caller places above the keyboard; choiceNotifier receives the bar's
     * clicks.
     */
    View initToolBar(PinyinIME pinyinIME, ChoiceNotifier choiceNotifier);

    void initConfig();

    void getPackageConfig(boolean isShowTip);

    void setJianPanIconStatus(boolean showJianPanIcon);

    void setSettingStatus(boolean isSetting);

    void setWeatherStatus(boolean isShowing);

    void setSearchIronState(boolean isSearching);

    void setRedPackageVisible(int visibility);

    void setCollectEmotionVisible(int visibility);

    void setIvEmotionVisibility(int visibility);

    void setCollectEmotionStatus(boolean isCollected);

    void setToolBarVisibility(int visibility);

    boolean isToolBarVisibility();

    int getHeight();

    void refreshExpressSwitch();

    void dismissEmojiPopupWindow();

    void saveTaskClickCountData();
}
