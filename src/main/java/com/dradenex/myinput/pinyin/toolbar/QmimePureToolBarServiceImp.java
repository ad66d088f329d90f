/*
 * Inflates the toolbar layout and forwards each state call to QMIMEPureToolBarContainer. Every
 * forwarding method does nothing until initToolBar has set mToolBar. The emoji button is rewired
 * so it runs the container's own click handling and then toggles an EmojiPopupWindow. That popup
 * is as wide as the screen, as tall as the input area, and drops below candidatesAreaFrame. A
 * picked emoji is committed through the IME's current input connection.
 */
package com.dradenex.myinput.pinyin.toolbar;

import android.view.View;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.ChoiceNotifier;
import com.dradenex.myinput.pinyin.Environment;
import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.helper.InputServiceHelper;
import com.dradenex.myinput.pinyin.widiget.popwindows.kbemoji.EmojiPopupWindow;

/**
 * The plain toolbar: settings, keyboard mode, emoji, weather, scan, search, red packet and hide.
 * The emoji button opens the emoji panel over the keyboard; a picked emoji is typed into the editor.
 */
public class QmimePureToolBarServiceImp implements QmimeToolBarServiceInterface {
    /**
     * Set in initToolBar; the emoji popup reads its keyboard layout, candidate frame and input
     * connection through it.
     */
    private PinyinIME mIme;
    private QMIMEPureToolBarContainer mToolBar;
    /**
     * Null until the first open; each open replaces it with a new popup.
     */
    private EmojiPopupWindow mEmojiPopupWindow;

    @Override
    public View initToolBar(PinyinIME pinyinIME, ChoiceNotifier choiceNotifier) {
        mIme = pinyinIME;
        // The view is inflated with no parent, because the caller attaches the returned view
        // itself.
        mToolBar = (QMIMEPureToolBarContainer) pinyinIME.getLayoutInflater().inflate(R.layout.layout_input_toolbar, null);
        mToolBar.initControl();
        mToolBar.setInputMethodService(pinyinIME);
        mToolBar.setClickLisenter(choiceNotifier);
        // A listener set here replaces any earlier one on this view, so the container's onClick is
        // called by hand first to keep its handling.
        mToolBar.findViewById(R.id.clickCollectEmotion).setOnClickListener(v -> {
            mToolBar.onClick(v);
            showOrDismissEmojiPopupWindow();
        });
        return mToolBar;
    }

    private void showOrDismissEmojiPopupWindow() {
        // A tap while the popup is showing only closes it, so the button acts as a toggle.
        if (mEmojiPopupWindow != null && mEmojiPopupWindow.isShowing()) {
            mEmojiPopupWindow.dismiss();
            return;
        }
        Environment env = Environment.getInstance();
        // The height comes from the current keyboard layout, so the popup matches the keyboard
        // size at the moment it opens.
        mEmojiPopupWindow = new EmojiPopupWindow(mIme, env.getScreenWidth(), env.getInputAreaHeight(mIme.mSkbContainer.getSkbLayout()));
        // The input connection is fetched when the emoji is picked, not when the popup opens, so
        // the emoji goes to whichever editor is current then.
        mEmojiPopupWindow.setOnEmojiSelecterListener(emoji -> InputServiceHelper.commitText(mIme.getCurrentInputConnection(), emoji));
        mEmojiPopupWindow.showAsDropDown(mIme.candidatesAreaFrame);
    }

    @Override
    public void initConfig() {
        // This null check and the ones like it make each call a no-op before initToolBar.
        if (mToolBar != null) {
            mToolBar.initConfig();
        }
    }

    @Override
    public void getPackageConfig(boolean isShowTip) {
        if (mToolBar != null) {
            mToolBar.getPackageConfig(isShowTip);
        }
    }

    @Override
    public void setJianPanIconStatus(boolean showJianPanIcon) {
        if (mToolBar != null) {
            mToolBar.setJianPanIconStatus(showJianPanIcon);
        }
    }

    @Override
    public void setSettingStatus(boolean isSetting) {
        if (mToolBar != null) {
            mToolBar.setSettingStatus(isSetting);
        }
    }

    @Override
    public void setWeatherStatus(boolean isShowing) {
        // The selected state lets state-list drawables show the weather icon as active.
        setSelected(R.id.img_weather, isShowing);
    }

    @Override
    public void setSearchIronState(boolean isSearching) {
        setSelected(R.id.img_search, isSearching);
    }

    /**
     * Assumes the inflated layout holds a view with this id.
     */
    private void setSelected(int id, boolean selected) {
        if (mToolBar != null) {
            mToolBar.findViewById(id).setSelected(selected);
        }
    }

    @Override
    public void setRedPackageVisible(int visibility) {
        if (mToolBar != null) {
            mToolBar.setRedPackageVisible(visibility);
        }
    }

    @Override
    public void setCollectEmotionVisible(int visibility) {
        // Collect-emotion visibility and emoji-button visibility act on the same view.
        setIvEmotionVisibility(visibility);
    }

    @Override
    public void setIvEmotionVisibility(int visibility) {
        if (mToolBar != null) {
            mToolBar.findViewById(R.id.clickCollectEmotion).setVisibility(visibility);
        }
    }

    @Override
    public void setCollectEmotionStatus(boolean isCollected) {
        if (mToolBar != null) {
            mToolBar.setCollectEmotionStatus(isCollected);
        }
    }

    @Override
    public void setToolBarVisibility(int visibility) {
        if (mToolBar != null) {
            mToolBar.setVisibility(visibility);
        }
    }

    @Override
    public boolean isToolBarVisibility() {
        // Reports false before initToolBar.
        return mToolBar != null && mToolBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public int getHeight() {
        // Returns 0 before initToolBar, and also before the bar's first layout pass.
        return mToolBar == null ? 0 : mToolBar.getHeight();
    }

    @Override
    public void refreshExpressSwitch() {
        if (mToolBar != null) {
            mToolBar.refreshExpressIcon();
        }
    }

    @Override
    public void dismissEmojiPopupWindow() {
        // Closes the popup but keeps the object; the next open replaces it anyway.
        if (mEmojiPopupWindow != null && mEmojiPopupWindow.isShowing()) {
            mEmojiPopupWindow.dismiss();
        }
    }

    /** The plain toolbar shows no task, so it has no task clicks to keep. */
    @Override
    public void saveTaskClickCountData() {
    }
}
