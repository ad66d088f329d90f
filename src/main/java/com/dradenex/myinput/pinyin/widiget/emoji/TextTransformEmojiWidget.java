/*
 * Puts a scrolling row of result buttons beside two fixed buttons. showEmojiWidget stores the mode
 * and converts the editor's current text, so setInputMethodService must be called before it.
 * textTransformEmoji clears the row and rebuilds it from the listener's array for the current
 * mode. The fixed buttons call the listener directly, so setTextTransformEmojiListener must come
 * before they can be tapped.
 */
package com.dradenex.myinput.pinyin.widiget.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.Settings;
import com.dradenex.myinput.pinyin.helper.InputServiceHelper;

/**
 * Bar above the keyboard that shows the editor's text converted, text to emoji (mode 0) or emoji
 * to text (mode 1), one choice per way of converting it: tap one to send it, "模式" to pick the
 * conversion, "×" to close.
 */
public class TextTransformEmojiWidget extends LinearLayout {
    /**
     * Any other mode value, including 0, means text to emoji.
     */
    public static final int MODE_EMOJI_TO_TEXT = 1;
    private final LinearLayout mResults;
    private TextTransformEmojiListener mListener;
    private PinyinIME mIme;
    /**
     * Starts at 0, text to emoji, until showEmojiWidget sets it.
     */
    private int mMode;

    public TextTransformEmojiWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        mResults = new LinearLayout(context);
        scroll.addView(mResults);
        // Width 0 with weight 1 gives the scroll view only the space the two buttons leave, so the
        // buttons stay on screen however many results there are.
        addView(scroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(button("模式", v -> mListener.changeEmojiMode()));
        // The bar clears and hides itself before telling the listener.
        addView(button("×", v -> {
            closeEmojiWidget();
            mListener.closeEmojiWidget();
        }));
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setSingleLine();
        view.setPadding(24, 16, 24, 16);
        view.setOnClickListener(listener);
        return view;
    }

    public void setTextTransformEmojiListener(TextTransformEmojiListener listener) {
        mListener = listener;
    }

    public void setInputMethodService(PinyinIME ime) {
        mIme = ime;
    }

    /** A new editor: the bar shows while emoji mode is on, empty until text is typed. */
    public void initView() {
        clearEmojiTxt();
        // The results are cleared in either case; only the visibility depends on the setting.
        setVisibility(Settings.isOpenEnojiMode() ? VISIBLE : GONE);
    }

    public void showEmojiWidget(int mode) {
        mMode = mode;
        setVisibility(VISIBLE);
        textTransformEmoji(InputServiceHelper.getCurrentEditText(mIme.getWrapperInputConnection()));
    }

    public void closeEmojiWidget() {
        clearEmojiTxt();
        setVisibility(GONE);
    }

    public void clearEmojiTxt() {
        mResults.removeAllViews();
    }

    public void textTransformEmoji(String text) {
        clearEmojiTxt();
        // Empty text or a missing listener leaves the row empty.
        if (TextUtils.isEmpty(text) || mListener == null) {
            return;
        }
        String[] results = mMode == MODE_EMOJI_TO_TEXT ? mListener.getEmojiToTextFromCore(text) : mListener.geTextToEmojiFromCore(text);
        // A null array from the listener also leaves the row empty.
        for (int i = 0; results != null && i < results.length; i++) {
            final String result = results[i];
            // Each button captures its own string and sends it through onClickSend when tapped.
            mResults.addView(button(result, v -> mListener.onClickSend(result)));
        }
    }
}
