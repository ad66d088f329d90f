package com.dradenex.myinput.pinyin;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.helper.InputServiceHelper;
import com.dradenex.myinput.pinyin.t9.SyllableAdapter;
import com.dradenex.myinput.pinyin.t9.T9InputHelper;

import java.util.List;

/**
 * The input area: the soft keyboard of the current input mode and, for T9, the syllable column in
 * the gap the layout leaves for it. A key acts when the finger leaves it (PinyinIME
 * .responseSoftKeyEvent); delete repeats while held, and a held letter types its symbol instead.
 */
public class SkbContainer extends RelativeLayout implements View.OnTouchListener {
    private static final int HOLD_DELAY = 400;
    private static final int REPEAT_INTERVAL = 50;
    /** The R.xml id of the layout shown. */
    public int mSkbLayout;
    public SoftKey mSoftKeyDown;
    public SoftKeyboardView mSkv;
    private RecyclerView mSyllableList;
    private SyllableAdapter mSyllableAdapter;
    private PinyinIME mService;
    private InputModeSwitcher mInputModeSwitcher;
    private final SparseArray<SoftKeyboard> mKeyboards = new SparseArray<>();
    private Runnable mHoldAction;
    private boolean mHoldRepeats;
    private boolean mHeld;
    private final Runnable mHold = new Runnable() {
        @Override
        public void run() {
            mHeld = true;
            mHoldAction.run();
            if (mHoldRepeats) {
                postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    public SkbContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSkv = findViewById(R.id.skb_view);
        mSkv.setContainer(this);
        mSyllableList = findViewById(R.id.skb_syllable_list);
        mSyllableList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setService(PinyinIME service, ChoiceNotifier choiceNotifier, T9InputHelper t9InputHelper) {
        mService = service;
        mSyllableAdapter = new SyllableAdapter(service);
        mSyllableAdapter.setLeftViewListener(t9InputHelper);
        mSyllableList.setAdapter(mSyllableAdapter);
    }

    /** Shows the switcher's current layout at once, so a container made anew is never empty. */
    public void setInputModeSwitcher(InputModeSwitcher inputModeSwitcher) {
        mInputModeSwitcher = inputModeSwitcher;
        updateInputMode();
    }

    InputModeSwitcher getInputModeSwitcher() {
        return mInputModeSwitcher;
    }

    public int getSkbLayout() {
        return mSkbLayout;
    }

    public SoftKey getSoftKeyDown() {
        return mSoftKeyDown;
    }

    public void updateInputMode() {
        updateInputMode(false);
    }

    /**
     * @param caseOnly only the letter case changed: the same layout is drawn again
     */
    public void updateInputMode(boolean caseOnly) {
        int layout = mInputModeSwitcher.getSkbLayout();
        if (!caseOnly || mSkv.getSoftKeyboard() == null) {
            SoftKeyboard keyboard = mKeyboards.get(layout);
            if (keyboard == null) {
                keyboard = SoftKeyboard.load(getContext(), layout);
                mKeyboards.put(layout, keyboard);
            }
            mSkbLayout = layout;
            mSkv.setSoftKeyboard(keyboard);
            mSyllableList.setVisibility(keyboard.hasColumn() ? VISIBLE : GONE);
            clearLeftDatas();
            requestLayout();
        }
        mSkv.invalidate();
    }

    /** As wide as it may be, as high as Environment says, whatever layout parameters it got. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Environment.getInstance().getSkbHeight(mSkbLayout), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        SoftKeyboard keyboard = mSkv.getSoftKeyboard();
        if (keyboard == null || !keyboard.hasColumn()) {
            return;
        }
        Rect column = keyboard.getColumnRect();
        int left = mSkv.getLeft() + mSkv.getPaddingLeft() + column.left;
        int top = mSkv.getTop() + mSkv.getPaddingTop() + column.top + keyboard.getKeyYMargin();
        mSyllableList.measure(MeasureSpec.makeMeasureSpec(column.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(column.height() - 2 * keyboard.getKeyYMargin(), MeasureSpec.EXACTLY));
        mSyllableList.layout(left, top, left + mSyllableList.getMeasuredWidth(), top + mSyllableList.getMeasuredHeight());
    }

    void onKeyPressed(SoftKey key) {
        mSoftKeyDown = key;
        mHeld = false;
        InputServiceHelper.keyPressFeedback(getContext());
        if (key.mRepeat) {
            hold(() -> mService.responseSoftKeyEvent(key), true);
        } else if (key.mHintOnLongPress) {
            hold(() -> mService.onClickSymbol(key.mHint.charAt(0)), false);
        }
    }

    /** A key held until it repeated or typed its symbol has already acted. */
    void onKeyReleased(SoftKey key) {
        removeCallbacks(mHold);
        if (!mHeld) {
            mService.responseSoftKeyEvent(key);
            if (mService.goldService != null) {
                mService.goldService.updateProgress(1);
            }
        }
    }

    void onKeyCancelled() {
        removeCallbacks(mHold);
    }

    private void hold(Runnable action, boolean repeats) {
        mHoldAction = action;
        mHoldRepeats = repeats;
        postDelayed(mHold, HOLD_DELAY);
    }

    /** The delete key of the symbol panel deletes again and again while held, as the keyboard's does. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            hold(() -> mService.postDeleteKey(), true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(mHold);
        }
        return false;
    }

    public void resetSoftkeybordView() {
        removeCallbacks(mHold);
        mSkv.releasePress();
    }

    public void dismissPopups() {
        resetSoftkeybordView();
    }

    /** The layouts draw nothing that depends on the candidates. */
    public void toggleCandidateMode(boolean candidatesShown) {
    }

    /** No key pop-up is ever open, so Back is left to the service. */
    public boolean handleBack(boolean realAction) {
        return false;
    }

    public boolean isCurrentSkbSticky() {
        return mInputModeSwitcher.isSkbSticky();
    }

    /** Voice input does not live in this container. */
    public void baiduVoiceRelease() {
    }

    public void setLeftSkbDatas(List<String> syllables) {
        if (mSyllableAdapter != null) {
            mSyllableAdapter.setSyllableList(syllables);
            mSyllableList.scrollToPosition(0);
        }
    }

    public void clearLeftDatas() {
        if (mSyllableAdapter != null) {
            mSyllableAdapter.clearData();
        }
    }

    /**
     * @param height keyboard plus candidate bar, as the height window measures it
     */
    public void changeKeyboardHeight(int height) {
        Environment.getInstance().saveKeyboardHeight(height);
        requestLayout();
    }

    public void changeHeightToDefault() {
        changeKeyboardHeight(0);
    }
}
