/*
 * Shows an expanded candidate panel: a grid of candidates next to a list of syllables, with
 * buttons to page up and down, toggle between single characters and all candidates, delete, and
 * collapse. The host sizes and resets the panel with setWH, then fills it with updateView. The
 * host later refreshes it with updateDataAndSyllStr or updateCandidateAdapter. Clicks are not
 * handled here; they are passed back through LMoreCandidateAction. The shared InputCandidate lists
 * are filled by IMCoreInputSdk in batches: 200 on a reset, then 100 more each time the grid is
 * scrolled to its last item and stops. Usage events are counted through CountUtil.
 */
package com.dradenex.myinput.popwindow.candidate;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.KeyboardManager;
import com.dradenex.myinput.pinyin.candidate.MoreCandidateAdapter;
import com.dradenex.myinput.pinyin.dwsdk.InputCandidate;
import com.dradenex.myinput.pinyin.imcore.IMCoreInputSdk;
import com.dradenex.myinput.pinyin.t9.SyllableAdapter;
import com.dradenex.myinput.pinyin.utils.DrawableUtil;
import com.lib.pinyincore.JavaCandidateData;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;

import java.util.HashMap;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * Also acts as the click listener for its own buttons, and refreshes its drawables when the skin
 * changes.
 */
public class MoreCandidatesPanelView extends LinearLayout implements View.OnClickListener, SkinCompatSupportable {
    private MoreCandidateAdapter candidateAdapter;
    private SyllableAdapter syllableAdapter;
    public RecyclerView syllableRecyView;
    public RecyclerView candidatesRecyView;
    public TextView tvSwitchSingleAll;
    public ImageView ivPreviousPage;
    public ImageView ivNextPage;
    public ImageView ivDelete;
    public TextView back;

    /**
     * True means the grid shows _inputCandidate.dataList; false means it shows
     * _inputCandidate.singleWordList.
     */
    private boolean isCandidateAll = true;
    private LMoreCandidateAction _lMoreCandidateAction;
    private boolean _isEnglishWord;
    private boolean _isInnerIMECore;
    /**
     * Set by updateView or updateDataAndSyllStr. It must be non-null before the toggle, loadMore
     * or updateCandidateAfterDelete run, because they read its lists directly.
     */
    private InputCandidate _inputCandidate;
    /**
     * Only compared and replaced in updateSyllStr.
     */
    private String _composingStr;
    private int keyboardMode;
    private int firstShow = 1; // 第一次打开界面
    private int firstScrollBottom = 2; // 第一次滚动到底部
    private int scrollBottom = 3; // 滚动到底部
    private int countType; // 埋点上报次数计数，每次setWH时重置为0
    /**
     * Forced size used by onMeasure. Both stay 0 until setWH or the four-argument constructor sets
     * them, so until then the panel measures as 0 by 0.
     */
    private int w;
    private int h;

    public MoreCandidatesPanelView(Context context) {
        super(context);
        // Read before inflateView because initView calls trackData(firstShow), which uses
        // keyboardMode to build its report.
        keyboardMode = KeyboardManager.getInstance().getKeyBoardMode(context);
        inflateView();
    }

    public MoreCandidatesPanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public MoreCandidatesPanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView();
    }

    /**
     * Creates a panel with a fixed size from the start, so no setWH call is needed before the
     * first layout.
     */
    public MoreCandidatesPanelView(Context context, int w, int h) {
        this(context);
        this.w = w;
        this.h = h;
    }

    /**
     * Inflates the layout into this LinearLayout itself (the root is this), then wires up the
     * child views.
     */
    private void inflateView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.input_pop_word_container, this);
        initView(this);
    }

    /**
     * Prepares the panel each time it is shown. It stores the forced size, rereads the keyboard
     * mode, returns to all-candidate mode, and restarts the event counter at 0. Reporting
     * firstShow then moves countType to 1, which lets the first loadMore report firstScrollBottom.
     */
    public void setWH(int w, int h) {
        this.w = w;
        this.h = h;
        keyboardMode = KeyboardManager.getInstance().getKeyBoardMode(getContext());
        isCandidateAll = true;
        countType = 0;
        trackData(firstShow);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Ignores the parent's measure specs and measures to exactly w by h. An
            // OutOfMemoryError during measuring is caught and only printed.
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * Finds the child views, attaches the adapters and the scroll listener, and registers this as
     * the listener for four buttons. The switch button gets its listener later, in
     * updateSwitchBtn, and only when switching is allowed.
     */
    private void initView(View v) {
        syllableRecyView = v.findViewById(R.id.leftRv);
        candidatesRecyView = v.findViewById(R.id.rv_candidate);

        tvSwitchSingleAll = v.findViewById(R.id.btn_switch_candidate);
        ivPreviousPage = v.findViewById(R.id.btn_up);
        ivNextPage = v.findViewById(R.id.btn_down);
        ivDelete = v.findViewById(R.id.ivDelete);
        back = v.findViewById(R.id.back);

        // 禁止嵌套滚动
        candidatesRecyView.setNestedScrollingEnabled(false);

        initAdapter();
        candidatesRecyView.addOnScrollListener(onScrollListener);

        back.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivPreviousPage.setOnClickListener(this);
        ivNextPage.setOnClickListener(this);

        trackData(firstShow);
        initBtnBackground();
    }

    /**
     * Gives each button a selector background built from skin drawables. The page buttons also get
     * enabled/disabled icons, and the page and delete icons get a skin tint. Each view is
     * null-checked, so a layout without that button is skipped.
     */
    private void initBtnBackground() {
        if (tvSwitchSingleAll != null) {
            tvSwitchSingleAll.setBackground(getBtnBg(R.drawable.sk_hx_switch_btn_bg, R.drawable.sk_hx_switch_btn_select_bg));
        }
        if (ivPreviousPage != null) {
            ivPreviousPage.setBackground(getBtnBg(R.drawable.sk_up_btn_bg, R.drawable.sk_up_btn_select_bg));
            ivPreviousPage.setImageDrawable(DrawableUtil.getDrawableEnableSelector(getContext(), R.drawable.ic_up_unable, R.drawable.ic_up));
            ivPreviousPage.setImageTintList(DrawableUtil.getColorStateList(SkinCompatResources.getColor(getContext(), R.color.sk_icon_tint_cover_color)));
        }
        if (ivNextPage != null) {
            ivNextPage.setBackground(getBtnBg(R.drawable.sk_down_btn_bg, R.drawable.sk_down_btn_select_bg));
            ivNextPage.setImageDrawable(DrawableUtil.getDrawableEnableSelector(getContext(), R.drawable.ic_down_nuable, R.drawable.ic_drop_down));
            ivNextPage.setImageTintList(DrawableUtil.getColorStateList(SkinCompatResources.getColor(getContext(), R.color.sk_icon_tint_cover_color)));
        }

        if (ivDelete != null) {
            // 删除
            ivDelete.setBackground(getBtnBg(R.drawable.sk_delete_btn_bg, R.drawable.sk_delete_btn_select_bg));
            ivDelete.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.skin_key_delete));
            ivDelete.setImageTintList(DrawableUtil.getColorStateList(SkinCompatResources.getColor(getContext(), R.color.sk_icon_tint_cover_color)));
        }
        if (back != null) {
            // 折叠
            back.setBackground(getBtnBg(R.drawable.sk_back_btn_bg, R.drawable.sk_back_btn_select_bg));
        }
    }

    private Drawable getBtnBg(@DrawableRes int unSelectBg, @DrawableRes int selectBg) {
        // Builds a two-state selector from the skin's normal and selected drawables, so the
        // background follows the current skin.
        return DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(getContext(), unSelectBg),
                SkinCompatResources.getDrawable(getContext(), selectBg));
    }

    /**
     * Loads a new candidate set and resets the view to all-candidate mode, with both lists
     * scrolled to the top. In T9 mode the syllable list comes from the candidate data; otherwise a
     * default syllable list is used, with the flag set to true unless the keyboard is in English
     * mode.
     */
    public void updateView(boolean isEnglishWord, boolean isInnerIMECore, InputCandidate inputCandidate, String strCode) {

        _isEnglishWord = isEnglishWord;
        _isInnerIMECore = isInnerIMECore;
        _inputCandidate = inputCandidate;
        _composingStr = strCode;

        setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.sk_symbol_hx_bg));
        candidatesRecyView.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.skin_symbol_list_bg));
        syllableRecyView.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.skin_symbol_syllable_list_bg));

        // Must run before setDatas, so the span count matches _isEnglishWord for the incoming
        // data.
        initGridManager();

        isCandidateAll = true;
        updateSwitchBtn();

        candidateAdapter.setDatas(_inputCandidate.dataList, _isEnglishWord);

        candidatesRecyView.scrollToPosition(0);
        syllableRecyView.scrollToPosition(0);

        // 更新音节数据
        if (KeyboardManager.getInstance().isT9KeyBoardMode()) {
            updateSyableAdapter();
        } else {
            // 非九键模式使用默认音节列表
            syllableAdapter.setMoreCandidateDefaultSyllableList(!KeyboardManager.getInstance().isEnglishMode());
        }

    }

    /**
     * Enables and shows the single/all switch only for non-English words from the inner IME core.
     * Only in that case are its text and click listener set. In every other case it is GONE and
     * disabled.
     */
    private void updateSwitchBtn() {
        tvSwitchSingleAll.setEnabled(!_isEnglishWord && _isInnerIMECore); // 单词和第三方输入法disable
        // 单词或第三方输入法隐藏单字词切换功能
        if (_isEnglishWord || !_isInnerIMECore) {
            tvSwitchSingleAll.setVisibility(GONE);
        } else {
            tvSwitchSingleAll.setVisibility(VISIBLE);
        }
        if (!_isEnglishWord && _isInnerIMECore) {
            switchCandidateMode();
            tvSwitchSingleAll.setOnClickListener(this);
        }
    }

    /**
     * 注意api上和横竖屏上的区别
     */
    private void initGridManager() {
        // Reuses the existing GridLayoutManager when there is one and only changes its span count;
        // otherwise it creates a new one. Item prefetch is turned off. The span lookup asks the
        // adapter for each item's width, using its portrait or landscape method depending on the
        // orientation at the time of the call.
        int span = getGridLayoutSpanCount();

        RecyclerView.LayoutManager layoutManager = candidatesRecyView.getLayoutManager();
        GridLayoutManager gridLayoutManager;
        if (layoutManager instanceof GridLayoutManager) {
            gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanCount(span);
        } else {
            gridLayoutManager = new GridLayoutManager(getContext(), span);
        }

        gridLayoutManager.setItemPrefetchEnabled(false);
        candidatesRecyView.setLayoutManager(gridLayoutManager);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (DisplayUtil.isPortrait(BaseApp.getContext())) {
                    return candidateAdapter.getItemSpanCount(position);
                }
                return candidateAdapter.getSpanCountLandscape(position);
            }
        });
    }

    /**
     * English words are wider, so fewer columns are used. For example, an English word in portrait
     * gives 2 columns, and in landscape 4. Chinese candidates get 4 columns in portrait and 5 in
     * landscape.
     */
    private int getGridLayoutSpanCount() {
        int span;
        if (_isEnglishWord) {
            if (DisplayUtil.isPortrait(getContext())) {
                span = 2;
            } else {
                span = 4;
            }
        } else {
            if (DisplayUtil.isPortrait(getContext())) {
                span = 4;
            } else {
                span = 5;
            }
        }
        return span;
    }

    /**
     * Creates both adapters once. Item clicks are forwarded to _lMoreCandidateAction, and a null
     * candidate is dropped. A syllable click also jumps the grid back to item 0 and disables the
     * previous-page button, because the candidate data is expected to change.
     */
    private void initAdapter() {
        candidateAdapter = new MoreCandidateAdapter(getContext());
        candidatesRecyView.setAdapter(candidateAdapter);

        syllableAdapter = new MoreCandidateSyllableAdapter(getContext());
        syllableRecyView.setLayoutManager(new LinearLayoutManager(getContext()));
        syllableRecyView.setAdapter(syllableAdapter);

        candidateAdapter.setOnItemClickListener(new MoreCandidateAdapter.OnItemClickListener() {
            @Override
            public void onMoreCandidateClick(int position, JavaCandidateData moreCandidate) {
                if (moreCandidate == null)
                    return;

                if (_lMoreCandidateAction != null) {
                    _lMoreCandidateAction.candidateWordItemClick(position, moreCandidate);
                }
            }

            @Override
            public void onChangeFocusCandidate(int newFocus) {
                if (_lMoreCandidateAction != null) {
                    _lMoreCandidateAction.onChangeFocusMoreCandidate(newFocus);
                }
            }
        });
        syllableAdapter.setLeftViewListener(new SyllableAdapter.LeftViewListener() {
            @Override
            public void onItemClick(int position, String item, boolean isClickExtend) {
                if (_lMoreCandidateAction != null) {
                    if (candidateAdapter != null) {
                        // Passes the adapter's first content along with the clicked syllable, so
                        // the handler can use the current top candidate.
                        _lMoreCandidateAction.syllableItemClick(position, item, isClickExtend, candidateAdapter.getFirstContent());
                    } else {
                        _lMoreCandidateAction.syllableItemClick(position, item, isClickExtend, null);
                    }
                }
                candidatesRecyView.scrollToPosition(0);
                ivPreviousPage.setEnabled(false);
            }

            // Returns false so the touch is not consumed and normal click handling continues.
            @Override
            public boolean onItemTouch(int position, String item, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Used after the data changes (for example after a delete). It replaces the data and composing
     * string, refreshes the syllables (T9 only), and then forces all-candidate mode at the top of
     * the list.
     */
    public void updateDataAndSyllStr(InputCandidate inputCandidate, String strCode) {
        _inputCandidate = inputCandidate;
        _composingStr = strCode;

        updateSyableAdapter();

        updateCandidateAfterDelete();
    }

    /**
     * Stores the new composing string only when it differs from the current one; an equal string
     * returns early. A null strCode throws NullPointerException, because equals is called on it.
     */
    public void updateSyllStr(String strCode) {
        if (strCode.equals(_composingStr)) {
            return;
        }
        _composingStr = strCode;
    }

    /**
     * Marks the active mode on the "字/词" label. In all mode, "字" (index 0) gets the gray span and
     * the fenci text size, while "/词" gets the span held in red and the normal size. In single
     * mode the two sides swap. New span objects are created on each call, because one span
     * instance can only hold one range.
     */
    private void switchCandidateMode() {
        SpannableString spannable = new SpannableString("字/词");
        ForegroundColorSpan gray = new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.sk_hx_switch_btntext_gray_color));
        ForegroundColorSpan red = new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.sk_hx_switch_btntext_default_color));
        AbsoluteSizeSpan abs_fenci_txt = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.symbol_bottom_item_fenci_txt_size));
        AbsoluteSizeSpan abs_txt = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.symbol_bottom_item_txt_size));
        if (isCandidateAll) {
            spannable.setSpan(gray, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(abs_fenci_txt, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(red, 1, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(abs_txt, 1, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannable.setSpan(red, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(abs_txt, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(gray, 1, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(abs_fenci_txt, 1, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        tvSwitchSingleAll.setText(spannable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            if (_lMoreCandidateAction != null)
                _lMoreCandidateAction.flodView();
        } else if (id == R.id.btn_switch_candidate) {
            // Flips the mode, then redraws the label and reloads the matching list from the SDK.
            isCandidateAll = !isCandidateAll;

            switchCandidateMode();
            updateCandidateAdapter();
        } else if (id == R.id.ivDelete) {
            if (_lMoreCandidateAction != null) {
                _lMoreCandidateAction.deleteSyllable();
            }
        } else if (id == R.id.btn_up) {
            perviousPageAction();
        } else if (id == R.id.btn_down) {
            nextPageAction();
        }
    }

    /**
     * Clears the list for the current mode and asks the SDK for its first 200 entries, starting at
     * index 0. The result is shown from the top, so the previous-page button is disabled.
     */
    public void updateCandidateAdapter() {
        if (isCandidateAll) {
            _inputCandidate.dataList.clear();
            IMCoreInputSdk.getInstance().updateCand(_inputCandidate, keyboardMode, 0, 200);

            candidateAdapter.setDatas(_inputCandidate.dataList, _isEnglishWord);
        } else {
            _inputCandidate.singleWordList.clear();
            IMCoreInputSdk.getInstance().updateSingleWord(_inputCandidate, 0, 200);

            candidateAdapter.setDatas(_inputCandidate.singleWordList, _isEnglishWord);
        }
        candidatesRecyView.scrollToPosition(0);
        ivPreviousPage.setEnabled(false);
    }

    /**
     * Shows the existing dataList without querying the SDK again. It resets to all mode, the top
     * of the list, and a disabled previous-page button.
     */
    public void updateCandidateAfterDelete() {
        isCandidateAll = true;
        switchCandidateMode();

        candidateAdapter.setDatas(_inputCandidate.dataList, _isEnglishWord);
        candidatesRecyView.scrollToPosition(0);
        ivPreviousPage.setEnabled(false);
    }

    /**
     * Only acts in T9 mode. If there are no candidate syllables (an empty list or null
     * _inputCandidate), it falls back to the default syllable list, like updateView does.
     */
    public void updateSyableAdapter() {
        // 更新音节数据
        if (KeyboardManager.getInstance().isT9KeyBoardMode()) {
            if (_inputCandidate != null && _inputCandidate.syllableList.size() > 0) {
                syllableAdapter.setSyllableList(_inputCandidate.syllableList);
            } else {
                syllableAdapter.setMoreCandidateDefaultSyllableList(!KeyboardManager.getInstance().isEnglishMode());
            }
        }
    }

    /**
     * Called on every scroll. The previous-page button is enabled whenever item 0 is not the first
     * fully visible item. The next-page button is disabled only when the adapter's last item is
     * fully visible; if it is only partly shown, it still counts as not being the last page.
     */
    private void setPreviousAndNextBtnStatus() {
        // 候选条为null时，直接返回
        if (candidatesRecyView == null) {
            return;
        }
        // 控制上下翻页按钮状态
        RecyclerView.LayoutManager layoutManager = candidatesRecyView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager layoutManagerEx = (GridLayoutManager) layoutManager;
            int firstPos = layoutManagerEx.findFirstCompletelyVisibleItemPosition();
            int lastPos = layoutManagerEx.findLastCompletelyVisibleItemPosition();
            ivPreviousPage.setEnabled(firstPos != 0);

            // 只有当最后一个候选词全显时才认为是最后一页了
            boolean isLastPage = false;
            if (candidateAdapter != null) {
                isLastPage = (lastPos == candidateAdapter.getItemCount() - 1);
                ivNextPage.setEnabled(!isLastPage);
            }
        }
    }

    /**
     * 候选词滚动到上一页
     */
    private void perviousPageAction() {
        try {
            RecyclerView.LayoutManager layoutManager = candidatesRecyView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager layoutManagerEx = (GridLayoutManager) layoutManager;
                int lastVisible = layoutManagerEx.findLastCompletelyVisibleItemPosition();
                int firstVisible = layoutManagerEx.findFirstCompletelyVisibleItemPosition();
                // Uses the gap between the first and last fully visible items as the page size. If
                // that gap is 4 or less (few rows fully visible), it measures from the first
                // partly visible item instead. Example: fully visible 8 to 15 gives a gap of 7, so
                // the target is 8 − 7 = 1. That is at most 4, so the previous-page button is
                // disabled.
                int gridSpan = lastVisible - firstVisible;
                // 返回上一页
                if (gridSpan <= 4) {
                    int firstVisiblePosition = layoutManagerEx.findFirstVisibleItemPosition();
                    gridSpan = lastVisible - firstVisiblePosition;
                }
                // Negative targets are clamped to 0, so paging up from near the top lands on item
                // 0.
                int lastCandIndex = firstVisible - gridSpan;
                if (lastCandIndex < 0) {
                    lastCandIndex = 0;
                }
                candidatesRecyView.scrollToPosition(lastCandIndex);
                ivNextPage.setEnabled(true);
                // 刚好滚动到第一页时，上翻按钮要置灰
                if (lastCandIndex <= 4) {
                    ivPreviousPage.setEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 候选词滚动到下一页
     */
    private void nextPageAction() {
        // Jumps ahead by the current visible gap, past the last fully visible item. Example: fully
        // visible 0 to 7 gives a gap of 7, so the target is 14. With 12 items it is clamped to 11,
        // and because 11 ≥ 12 − 4 the next-page button is disabled. With 40 items, 14 < 36, so the
        // button stays enabled.
        try {
            RecyclerView.LayoutManager layoutManager = candidatesRecyView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager layoutManagerEx = (GridLayoutManager) layoutManager;
                int lastVisible = layoutManagerEx.findLastCompletelyVisibleItemPosition();
                int firstVisible = layoutManagerEx.findFirstCompletelyVisibleItemPosition();
                int spanSize = lastVisible - firstVisible;
                // 向下翻页
                int firstCandIndex = layoutManagerEx.findLastCompletelyVisibleItemPosition() + spanSize;
                if (firstCandIndex >= candidateAdapter.getItemCount()) {
                    firstCandIndex = candidateAdapter.getItemCount() - 1;
                }
                candidatesRecyView.scrollToPosition(firstCandIndex);
                ivPreviousPage.setEnabled(true);
                // 刚好滚动到最后一页时，下翻按钮要置灰
                if (firstCandIndex >= candidateAdapter.getItemCount() - 4) {
                    ivNextPage.setEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载更多候选词
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Logger.i("CadidateMore", "onScrollStateChanged");
            RecyclerView.LayoutManager layoutManager = candidatesRecyView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager layoutManagerEx = (GridLayoutManager) layoutManager;
                int totalItemCount = candidatesRecyView.getAdapter().getItemCount();
                int lastVisibleItem = layoutManagerEx.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 滑动停止
                    Logger.i("CadidateMore", "onScrollStateChanged--SCROLL_STATE_IDLE");

                    // Turns the item count into the last index, for comparison with
                    // lastVisibleItem.
                    totalItemCount--;
                    if (lastVisibleItem == totalItemCount) {
                        Logger.i("CadidateMore", "begin loadMore ");
                        loadMore();
                    }
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Logger.i("CadidateMore", "onScrolled");
            setPreviousAndNextBtnStatus();
        }
    };


    /**
     * 滚动到底部时加载下一批候选
     */
    private void loadMore() {
        // Asks the SDK for up to 100 more entries, appended after the current size of the active
        // list. Only the new range, from preSize up to the new size, is inserted into the adapter.
        // The next-page button follows whether the SDK reported more data.
        boolean isHaveMore = false;
        if (isCandidateAll) {
            int preSize = _inputCandidate.dataList.size();
            isHaveMore = IMCoreInputSdk.getInstance().updateCand(_inputCandidate, keyboardMode, preSize, 100);
            Logger.i("CadidateMore", "loadMore isHaveMore:" + isHaveMore);
            if (isHaveMore) {
                candidateAdapter.insertDatas(_inputCandidate.dataList, preSize, _inputCandidate.dataList.size(), _isEnglishWord);
            }
        } else {
            int preSize = _inputCandidate.singleWordList.size();
            isHaveMore = IMCoreInputSdk.getInstance().updateSingleWord(_inputCandidate, preSize, 100);
            Logger.i("CadidateMore", "loadMore candidateSingleWord isHaveMore:" + isHaveMore);
            if (isHaveMore) {
                candidateAdapter.insertDatas(_inputCandidate.singleWordList, preSize, _inputCandidate.singleWordList.size(), _isEnglishWord);
            }
        }
        ivNextPage.setEnabled(isHaveMore);
        // 首次滚动到底（countType == 1）总是上报firstScrollBottom，之后仅在有更多数据时上报scrollBottom
        if (countType == 1) {
            trackData(firstScrollBottom);
        } else {
            if (isHaveMore) {
                trackData(scrollBottom);
            }
        }
    }

    /**
     * 数据统计
     */
    private void trackData(int type) {
        if (firstShow == type) {
            Logger.i("CadidateMore", "trackData firstShow");
            countType++;
            // 第一次打开键盘展示候选条
            HashMap<String, Integer> map = new HashMap<>();
            if (1 == keyboardMode) {
                map.put("keyboard", 1);
            } else if (keyboardMode == 0) {
                map.put("keyboard", 2);
            }
            CountUtil.doClick(BaseApp.getContext(), 51, 421, map);
        } else if (firstScrollBottom == type) {
            Logger.i("CadidateMore", "trackData firstScrollBottom");
            countType++;
            HashMap<String, Integer> map = new HashMap<>();
            map.put("keyboard", keyboardMode);
            CountUtil.doClick(BaseApp.getContext(), 51, 421, map);
        } else {
            Logger.i("CadidateMore", "trackData ScrollBottom");
            countType++;
            // 滚动到候选栏底部加载新的一页数据
            HashMap<String, Integer> map = new HashMap<>();
            if (1 == keyboardMode) {
                map.put("keyboard", 1);
            } else if (keyboardMode == 0) {
                map.put("keyboard", 2);
            }
            map.put("type", countType - 1);
            CountUtil.doClick(BaseApp.getContext(), 51, 422, map);
        }
    }

    /**
     * 给指定view设置圆角outline
     */
    private void setOutLineClip(View view) {
        view.setOutlineProvider(new ViewOutlineProvider() {

            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtil.dip2px(BaseApp.getContext(), 6.0F));
            }
        });
        view.setClipToOutline(true);
    }


    /**
     * The single receiver for clicks, syllable selection, deletes and collapse. Every call site
     * null-checks it, so without a listener these actions do nothing.
     */
    public void setLMoreCandidateAction(LMoreCandidateAction lMoreCandidateAction) {
        _lMoreCandidateAction = lMoreCandidateAction;
    }

    @Override
    public void applySkin() {
        if (candidateAdapter != null) {
            candidateAdapter.applySkin();
        }
        if (syllableAdapter != null) {
            syllableAdapter.applySkin();
        }
        initBtnBackground();
    }
}
