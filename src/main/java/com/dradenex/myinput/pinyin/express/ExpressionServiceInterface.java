/*
 * Defines the contract the pinyin input method uses to drive its expression panel, plus EMPTY, a
 * shared no-op implementation for when that panel is not wired in. EMPTY inflates an empty layout
 * once and hands it back from both view getters. Its other methods do nothing or return false,
 * empty strings or an empty array. The one exception is changeFullScreenHeight, which reconfigures
 * the IME window and stretches the wrapper around the empty view to fill the remaining height.
 * Callers must run initExpressionContainer first; until then getExpressionContainer returns null
 * and changeFullScreenHeight does nothing.
 */
package com.dradenex.myinput.pinyin.express;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.pic.AccessibilityResultListener;
import com.dradenex.myinput.pinyin.pic.IMEBusinessHelper;

import common.support.share.bean.IMEExpressionData;

import java.util.List;

/**
 * 表情接口
 *
 */
public interface ExpressionServiceInterface {

    /**
     * A single instance shared by every caller, so its two fields hold whatever the most recent
     * initExpressionContainer call left there.
     */
    public static ExpressionServiceInterface EMPTY = new ExpressionServiceInterface() {
        // Inflated on the first initExpressionContainer call and then kept, even if a later call
        // passes a different PinyinIME.
        View emptyView;
        private PinyinIME pinyinIME;

        @Override
        public View initExpressionContainer(PinyinIME pinyinIME) {
            // The IME reference is replaced on every call, so changeFullScreenHeight always acts
            // on the most recently passed IME.
            this.pinyinIME = pinyinIME;
            if (emptyView == null) {
                // Inflated with a null root, so the view has no layout params until whoever
                // receives it adds it to a parent.
                emptyView = pinyinIME.getLayoutInflater().inflate(R.layout.layout_empty_view, null);
            }
            return emptyView;
        }

        @Override
        public View getExpressionContainer() {
            // Returns null if initExpressionContainer has not run yet.
            return emptyView;
        }

        @Override
        public void deleteSearchEditeText() {

        }

        @Override
        public boolean addSpaceIfSearchMode() {
            // Returning false tells the caller that no search bar consumed the space key.
            return false;
        }

        @Override
        public void actionExpressSearch() {

        }

        @Override
        public void setCanClick(boolean canClick) {

        }

        @Override
        public String getKeyword() {
            return "";
        }

        @Override
        public boolean editSearchTextIfSearchModel(String appendEditString) {
            // False means no search text was edited, so the caller handles the input itself.
            return false;
        }

        @Override
        public void setExpressMode(boolean isExpressMode) {

        }

        @Override
        public boolean shouldSearchCorpus() {
            return false;
        }

        @Override
        public void setKeyWordAndRequestData(String keyword, IMEBusinessHelper.TemplateListResultListener resultListerner) {

        }

        @Override
        public void requestDataFixed(IMEBusinessHelper.TempletDataResultListener resultListerner) {

        }

        @Override
        public boolean getExpressionModel() {
            return false;
        }

        @Override
        public void hideInputView() {

        }

        @Override
        public void clearData() {

        }

        @Override
        public void setInputConnection(InputConnection inputConnection) {

        }

        @Override
        public void openRedirectUrl(String clickedData) {

        }

        @Override
        public void onActionSearch() {

        }

        @Override
        public void setData(List<IMEExpressionData> tempList, int pageIndex) {

        }

        @Override
        public void setNoData() {

        }

        @Override
        public void hideContainerTrack(String hideType) {

        }

        @Override
        public void setAccessibilityResultListener(AccessibilityResultListener resultListener) {

        }

        @Override
        public void setCouponGoods(Object goods) {

        }

        @Override
        public void changeExpressionHeight() {

        }

        @Override
        public boolean isExpressionShown() {
            return false;
        }

        @Override
        public void changeFullScreenHeight() {
            // Does nothing until initExpressionContainer has stored an IME.
            if (pinyinIME != null) {
                // The window is reconfigured before the layout is adjusted, so the new height
                // rules apply to the updated window.
                pinyinIME.onConfigureWindow(null, true, false);
                // The grandparent of the empty view is only touched when it is a LinearLayout; any
                // other container is left as it is.
                if (emptyView != null && emptyView.getParent().getParent() instanceof LinearLayout) {
                    LinearLayout emptyViewWarp = (LinearLayout) emptyView.getParent().getParent();
                    // Bottom gravity with a transparent background keeps the stretched area
                    // see-through and pins its content to the bottom.
                    emptyViewWarp.setGravity(Gravity.BOTTOM);
                    emptyViewWarp.setBackgroundColor(Color.TRANSPARENT);
                    // The weight change is only applied when the wrapper's params are LinearLayout
                    // params, because weight exists only there.
                    if (emptyViewWarp.getParent() instanceof ViewGroup && emptyViewWarp.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyViewWarp.getLayoutParams();
                        // A height of 0 with weight 1 makes the wrapper take all space its
                        // LinearLayout parent has left. For example, a 1000px parent holding a
                        // 400px fixed child gives the wrapper 600px.
                        layoutParams.height = 0;
                        layoutParams.weight = 1;
                        ((ViewGroup) emptyViewWarp.getParent()).updateViewLayout(emptyViewWarp, layoutParams);
                    }
                }
            }
        }

        @Override
        public String uploadIdsOnShow() {
            return "";
        }

        @Override
        public String[] tpgIdAndTypesOnShow() {
            // Returns an empty array rather than null, so callers can iterate over the result
            // without a check.
            return new String[0];
        }

        @Override
        public void showExpressionPop(String funcId, String tipText) {

        }

        @Override
        public void showExpressionScrollGuide() {

        }

        @Override
        public String defaultType() {
            return "";
        }
    };


    /**
     * 初始化表情相关View
     */
    View initExpressionContainer(PinyinIME pinyinIME);

    /**
     * 获得表情相关View
     */
    View getExpressionContainer();

    /**
     * 搜索条按下退格按键
     */
    void deleteSearchEditeText();

    /**
     * 搜索条按下空格按键
     */
    boolean addSpaceIfSearchMode();

    /**
     * 执行搜索
     */
    void actionExpressSearch();

    /**
     * 是否可点击
     */
    void setCanClick(boolean canClick);

    /**
     * 获取表情搜索条关键字
     */
    String getKeyword();

    /**
     * 如果通过搜索文案入口打开的，自动搜索
     */
    boolean editSearchTextIfSearchModel(String appendEditString);

    /**
     * 设置是否是表情模式
     */
    void setExpressMode(boolean isExpressMode);

    /**
     * 是否可以实现搜索文案
     */
    boolean shouldSearchCorpus();

    /**
     * 设置关键词并请求数据
     */
    void setKeyWordAndRequestData(String data, IMEBusinessHelper.TemplateListResultListener resultListener);

    /**
     * 请求展示数据
     */
    void requestDataFixed(IMEBusinessHelper.TempletDataResultListener resultListener);

    /**
     * EMPTY reports false here.
     */
    boolean getExpressionModel();

    /**
     * 隐藏输入view
     */
    void hideInputView();

    /**
     * 清理数据
     */
    void clearData();

    /**
     * 设置inputconnection
     */
    void setInputConnection(InputConnection inputConnection);

    /**
     * 打开重定向url
     */
    void openRedirectUrl(String redirectUrl);

    /**
     * 追加表情
     */
    void setData(List<IMEExpressionData> arrayList, int currentPage);

    void setNoData();
    void hideContainerTrack(String defaultType);

    void setAccessibilityResultListener(AccessibilityResultListener resultListener);

    void setCouponGoods(Object couponGoods);

    void changeExpressionHeight();

    /**
     * 表情最高模式，键盘全屏
     * */
    void changeFullScreenHeight();

    /**
     * 点击了搜索之后输入条不能使用了，跳出输入条
     */
    void onActionSearch();

    /**
     * EMPTY returns an empty string here.
     */
    String uploadIdsOnShow();

    /**
     * EMPTY returns a zero-length array here.
     */
    String[] tpgIdAndTypesOnShow();

    /**
     * EMPTY always reports false, so callers treat the panel as hidden.
     */
    boolean isExpressionShown();

    void showExpressionPop(final String funcId, final String tipText);

    void showExpressionScrollGuide();

    String defaultType();
}
