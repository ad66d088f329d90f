/*
 * Fills a RecyclerView column with either default punctuation marks or a caller-supplied list of
 * syllable strings, and forwards clicks and touches on each row to a LeftViewListener. The
 * isSymbol flag records which kind of content is loaded: every method that fills the default marks
 * sets it true, setSyllableList sets it false, and click handlers read it at tap time. A label of
 * "_d" is drawn as a delete image instead of text. Text color is a pressed-state selector built in
 * applySkin, which the constructor calls before any binding.
 */
package com.dradenex.myinput.pinyin.t9;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.KeyboardManager;
import com.dradenex.myinput.pinyin.utils.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SyllableAdapter extends RecyclerView.Adapter<SyllableAdapter.SyllableViewHolder> {
    protected Context context;
    protected List<String> syllableList;
    protected ColorStateList textColor;
    /**
     * These full-width Chinese marks are the default list used by the constructor, clearData and
     * the pinyin branch of setMoreCandidateDefaultSyllableList.
     */
    private String[] symbolList = {"，", "。", "？", "！", "~", "…", "：", "、"};
    /**
     * These are ASCII counterparts in the same order, used only when
     * setMoreCandidateDefaultSyllableList is called with isPinyin false.
     */
    private String[] symbolListEn = {",", ".", "?", "!", "~", "…", ":", "\\"};
    protected LeftViewListener leftViewListener;
    protected boolean isSymbol;

    /***
     * @param context
     */
    public SyllableAdapter(Context context) {
        this.context = context;
        syllableList = new ArrayList<>();
        for (int i = 0; i < symbolList.length; i++) {
            syllableList.add(symbolList[i]);
        }
        isSymbol = true;
        applySkin();
    }

    public void applySkin(){
        // Rows already on screen keep the old color until they are bound again, because
        // onBindViewHolder is what applies textColor.
        textColor = DrawableUtil.getColorSelector(SkinCompatResources.getColor(context, R.color.sk_syllable_text_color),
                SkinCompatResources.getColor(context, R.color.sk_syllable_text_press_color));
    }

    /***
     * 左侧栏的点击
     *
     * @param listener 监听
     */
    public void setLeftViewListener(LeftViewListener listener) {
        this.leftViewListener = listener;
    }

    /***
     * 设置内容
     *
     * @param syllableList
     */
    public void setSyllableList(List<String> syllableList) {
        // A null argument or a missing internal list yields a fresh empty list. Entries are copied
        // in, so later changes to the caller's list do not reach the adapter.
        if (syllableList == null || this.syllableList == null)
            this.syllableList = new ArrayList<>();
        this.syllableList.clear();
        if (syllableList != null) {
            this.syllableList.addAll(syllableList);
        }
        notifyDataSetChanged();
        // The flag is set after the refresh request, but click handlers read the field only when
        // tapped, so they still see false.
        isSymbol = false;
    }

    /***
     * 设置默认标点
     *
     */
    public void setNineKeyBoardDefaultSyllableList() {
        if (this.syllableList == null)
            this.syllableList = new ArrayList<>();
        this.syllableList.clear();
        for (int i = 0; i < symbolList.length; i++) {
            this.syllableList.add(symbolList[i]);
        }
        notifyDataSetChanged();
        isSymbol = true;
    }

    /***
     * 更多候选设置默认标点
     */
    public void setMoreCandidateDefaultSyllableList(boolean isPinyin) {
        if (this.syllableList == null)
            this.syllableList = new ArrayList<>();
        this.syllableList.clear();
        if (isPinyin) {
            for (int i = 0; i < symbolList.length; i++) {
                this.syllableList.add(symbolList[i]);
            }
        } else {
            for (int i = 0; i < symbolListEn.length; i++) {
                this.syllableList.add(symbolListEn[i]);
            }
        }
        notifyDataSetChanged();
        isSymbol = true;
    }

    /***
     * 手写设置默认值
     */
    public void setHwDefaultSyllableList() {
        if (this.syllableList == null)
            this.syllableList = new ArrayList<>();
        this.syllableList.clear();
        // This local list shadows the field of the same name but holds the same eight marks in the
        // same order.
        List<String> symbolList = new ArrayList<>();
        symbolList.add("，");
        symbolList.add("。");
        symbolList.add("？");
        symbolList.add("！");
        symbolList.add("~");
        symbolList.add("…");
        symbolList.add("：");
        symbolList.add("、");
        this.syllableList.addAll(symbolList);
        notifyDataSetChanged();
        isSymbol = true;
    }

    /***
     * 清空
     */
    public void clearData() {
        syllableList.clear();
        // Handwriting mode is checked on the KeyboardManager singleton at each call; either path
        // leaves the default marks loaded and isSymbol true.
        if (KeyboardManager.getInstance().isHWKeyBoardMode()) {
            setHwDefaultSyllableList();
            notifyDataSetChanged();
        } else {
            for (int i = 0; i < symbolList.length; i++) {
                syllableList.add(symbolList[i]);
            }
            isSymbol = true;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public SyllableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_syllable_list, parent, false);
        return new SyllableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SyllableViewHolder holder, final int position) {
        final String label = syllableList.get(position);
        // Any Throwable from building or setting the skin background is swallowed, so binding
        // still goes on to set the text, visibility and listeners.
        try {
            holder.itemView.setBackground(DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(context,R.drawable.sk_sym_hx_left_item_bg)
                    ,SkinCompatResources.getDrawable(context,R.drawable.sk_sym_hx_left_item_select_bg)));

        }catch (Throwable t){

        }
        holder.syllableTv.setTextColor(textColor);

        // Both visibilities are set together on every bind, so a recycled holder never shows the
        // delete image and the text at once.
        holder.ivDelete.setVisibility("_d".equals(label) ? View.VISIBLE : View.GONE);
        holder.syllableTv.setVisibility("_d".equals(label) ? View.GONE : View.VISIBLE);
        if (!"_d".equals(label)) {
            // The space is added for display only; the listener receives the label without it.
            holder.syllableTv.setText(" " + label);
        }

        holder.itemView.setOnClickListener(v -> {
            if (leftViewListener != null)
                leftViewListener.onItemClick(position, label, isSymbol);
        });

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, and Android then skips the view's own touch
                // handling, so the click listener above does not fire for that gesture.
                if (leftViewListener != null)
                    return leftViewListener.onItemTouch(position, label, event);
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return syllableList.size();
    }

    public class SyllableViewHolder extends RecyclerView.ViewHolder {
        public TextView syllableTv;
        public ImageView ivDelete;

        public SyllableViewHolder(View itemView) {
            super(itemView);
            syllableTv = itemView.findViewById(R.id.syllableTv);
            ivDelete = itemView.findViewById(R.id.hw_delete);
        }
    }

    public interface LeftViewListener {
        /***
         * 点击
         *
         * @param position 位置
         * @param content  内容
         */
        void onItemClick(int position, String content, boolean isSymbol);

        /***
         * 触摸
         *
         * @param position 位置
         * @param content  内容
         * @param event    事件
         * @return 是否已处理
         */
        boolean onItemTouch(int position, String content, MotionEvent event);
    }

}
