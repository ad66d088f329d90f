package com.dradenex.myinput.pinyin;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.widiget.popwindows.ModifyKeyboardHeightWindow;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

/**
 * Screen size and the heights of the keyboard parts. The keyboard with its candidate bar takes a
 * fixed share of the screen height (ModifyKeyboardHeightWindow's defaults) unless the user dragged
 * it to another height, which is kept per orientation.
 */
public class Environment {
    private static final String KEY_HEIGHT = "KEYBOARD_HEIGHT_";
    private static Environment sInstance;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mCandidatesHeight;
    private int mGoldAreaHeight;
    private int mUserHeight;
    private boolean mPortrait = true;

    public static Environment getInstance() {
        if (sInstance == null) {
            sInstance = new Environment();
        }
        return sInstance;
    }

    public boolean needDebug() {
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig, Context context) {
        Resources res = context.getResources();
        mScreenWidth = res.getDisplayMetrics().widthPixels;
        mScreenHeight = res.getDisplayMetrics().heightPixels;
        mPortrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
        mCandidatesHeight = res.getDimensionPixelSize(R.dimen.ime_candidate_height);
        mGoldAreaHeight = res.getDimensionPixelSize(R.dimen.ime_gold_area_height);
        mUserHeight = (int) SPUtils.get(context, heightKey(), 0);
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public boolean isPortrait() {
        return mPortrait;
    }

    public int getHeightForCandidates() {
        return mCandidatesHeight;
    }

    public int getGoldAreaHeight() {
        return mGoldAreaHeight;
    }

    /**
     * Every layout takes the same height.
     */
    public int getSkbHeight(int skbLayout) {
        int total = mUserHeight;
        if (total <= 0) {
            total = (int) (mScreenHeight * (mPortrait ? ModifyKeyboardHeightWindow.DEFAULT_SCALE_PORTRAIT
                    : ModifyKeyboardHeightWindow.DEFAULT_SCALE_LANDSCAPE));
        }
        return total - mCandidatesHeight;
    }

    public int getInputAreaHeight(int skbLayout) {
        return getSkbHeight(skbLayout);
    }

    /**
     * @param totalHeight keyboard plus candidate bar, as ModifyKeyboardHeightWindow measures it; 0 goes
     *                    back to the default
     */
    void saveKeyboardHeight(int totalHeight) {
        mUserHeight = totalHeight;
        SPUtils.put(BaseApp.getContext(), heightKey(), totalHeight);
    }

    private String heightKey() {
        return KEY_HEIGHT + (mPortrait ? "P" : "L");
    }
}
