/*
 * Shows a popup grid of emoji characters built from a fixed code-point range and reports the
 * tapped character to a registered listener. The constructor inflates the layout, sizes the window
 * and installs the touch interceptor. It then calls initView before initData, because initData
 * hands the list to the grid view that initView looks up. A tap made while no listener is set is
 * ignored.
 */
package com.dradenex.myinput.pinyin.widiget.popwindows.kbemoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.widiget.PageGridView;

import common.support.base.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class EmojiPopupWindow extends BasePopupWindow {
    private LayoutInflater mInflater;
    private View           mContentView;
    private PageGridView<EmojiModel> pageGridView;
    private List<EmojiModel>         emojiModelList;

    private OnEmojiSelecterListener onEmojiSelecterListener;

    @SuppressLint("ClickableViewAccessibility")
    public EmojiPopupWindow(Context context, int width, int height){
        super(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the window's size comes from setWidth and setHeight
        // rather than from the layout's root params.
        mContentView = mInflater.inflate(R.layout.input_pop_keyboard_emoji, null);
        setContentView(mContentView);
        //基本属性设置
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
        setTouchable(true);
        // Outside touches are consumed here; every other event returns false and reaches the
        // window normally.
        this.setTouchInterceptor((v, event) -> {
            // 这里如果返回true的话，touch事件将被拦截
            // 拦截后，PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            return event.getAction() == MotionEvent.ACTION_OUTSIDE;
        });
        initView();
        initData();
    }

    /**
     * Resizes the window only; the grid contents are not rebuilt.
     */
    public void setWH(int width, int height){
        setWidth(width);
        setHeight(height);
    }

    private void initView() {
        pageGridView = mContentView.findViewById(R.id.pageGridView);
    }

    /** Emoji表情选择器监听 */
    public interface OnEmojiSelecterListener{
        /** 表情选择 */
        void onEmojiSelecter(String emojiMean);
    }
    public void setOnEmojiSelecterListener(OnEmojiSelecterListener onEmojiSelecterListener){
        this.onEmojiSelecterListener = onEmojiSelecterListener;
    }

    private void initData() {
        emojiModelList = new ArrayList<>();
        // Builds one model per code point from 0x1F600 to 0x1F64F inclusive, giving 80 entries;
        // these lie above the Basic Multilingual Plane, so Character.toChars returns a two-char
        // surrogate pair for each.
        for (int code = 0x1F600; code <= 0x1F64F; code++) {
            emojiModelList.add(new EmojiModel(new String(Character.toChars(code))));
        }
        // The listener field is read at tap time, so a listener set after construction still
        // receives selections; the item name passed on is the emoji string itself.
        pageGridView.setData(emojiModelList, item -> {
            if (onEmojiSelecterListener != null) {
                onEmojiSelecterListener.onEmojiSelecter(item.getItemName());
            }
        });
    }
}
