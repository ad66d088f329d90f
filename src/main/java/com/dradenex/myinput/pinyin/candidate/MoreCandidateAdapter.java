/*
 * Shows the expanded list of input candidates in a RecyclerView and works out, for non-English
 * candidates, how many grid columns each one takes. setDatas replaces the rows and insertDatas
 * adds layout entries for newly loaded ones. Both size each candidate by text length, with
 * separate portrait and landscape thresholds, into mItems. countLine then packs those entries into
 * rows of 4 or 5 columns, widening the last item of a line to fill it and flagging it as line end.
 * The span getters return those widths by position, binding hides the divider after line-end
 * items, and touches and clicks go to one OnItemClickListener.
 */
package com.dradenex.myinput.pinyin.candidate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.utils.DrawableUtil;
import com.dradenex.myinput.pinyin.widiget.AutoResizeTextView;
import com.lib.pinyincore.JavaCandidateData;

import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class MoreCandidateAdapter extends RecyclerView.Adapter<MoreCandidateAdapter.MoreCandidateViewHolder> {

    private Context context;
    /**
     * Rows shown by the adapter; getItemCount and binding read this list, and only setDatas
     * replaces it.
     */
    private List<JavaCandidateData> symbolItems;
    /**
     * One layout entry per candidate, appended in list order; it stays empty for English
     * candidates, so their spans fall back to 1.
     */
    private List<SortItem> mItems = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * Candidate text size, read from preferences on each setDatas call (default 22) and applied to
     * every bound row.
     */
    private float textSize;
    private ColorStateList textColor;
    /**
     * When true, no span layout is computed and every row shows its divider.
     */
    private boolean isEnglishCandidate;


    public MoreCandidateAdapter(Context context) {
        this.context = context;
        symbolItems = new ArrayList<>();

        // Built here so textColor is set before the first bind.
        applySkin();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 更新皮肤
     */
    public void applySkin() {
        // Color state list that switches between the skin's normal and selected symbol colors; it
        // is rebuilt from the current skin on each call, and only rows bound afterwards pick it
        // up.
        textColor = DrawableUtil.getColorSelector(SkinCompatResources.getColor(context, R.color.sk_symbol_txt_color), SkinCompatResources.getColor(context, R.color.sk_symbol_txt_select_color));
    }

    /**
     * Replaces all rows: clears mItems, rebuilds spans from index 0 and repaints everything. Any
     * exception is printed and swallowed, which can leave mItems cleared without a refresh.
     */
    public void setDatas(List<JavaCandidateData> datas, boolean isEnglishCandidate) {
        try {
            textSize = (float) SPUtils.get(context, "wait_input_text_size_value", 22.f);
            symbolItems = datas;
            this.isEnglishCandidate = isEnglishCandidate;
            mItems.clear();
            if (!isEnglishCandidate) {
                // Portrait packs rows of 4 columns, landscape rows of 5.
                if (DisplayUtil.isPortrait(context)) {
                    countSizePoartscape(datas, 0);
                    countLine(0, 1, 4);
                } else {
                    countSizeLandscape(datas, 0);
                    countLine(0, 1, 5);
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入数据（用于更多候选计算）
     *
     * @param subDatas         剩余的备选词
     */
    public void insertDatas(List<JavaCandidateData> subDatas, int mSubCandidateTotalCount, int insertPosition,
                            boolean isEnglishCandidate) {
        // Unlike setDatas, mItems is kept: only candidates from index mSubCandidateTotalCount of
        // subDatas get new entries, then countLine re-packs every row from the first. symbolItems
        // is not replaced here.
        try {
            this.isEnglishCandidate = isEnglishCandidate;
            if (!isEnglishCandidate) {
                if (DisplayUtil.isPortrait(context)) {
                    countSizePoartscape(subDatas, mSubCandidateTotalCount);
                    countLine(0, 1, 4);
                } else {
                    countSizeLandscape(subDatas, mSubCandidateTotalCount);
                    countLine(0, 1, 5);
                }
            }

            // insertPosition is the new size: the rows from mSubCandidateTotalCount on are new.
            notifyItemRangeInserted(mSubCandidateTotalCount, insertPosition - mSubCandidateTotalCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MoreCandidateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_symbol, parent, false);
        return new MoreCandidateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MoreCandidateViewHolder viewHolder, final int position) {
        // The position indexes symbolItems directly; mItems may be shorter, which is checked
        // below.
        final JavaCandidateData bean = symbolItems.get(position);
        viewHolder.labelTv.setText(bean.m_text);

        viewHolder.labelTv.setTextSize((int) textSize, (int) textSize, 12);
        viewHolder.labelTv.setAddEllipsis(false);
        viewHolder.labelTv.setMaxLines(1);

        viewHolder.labelTv.setText(StringUtils.noNull(bean.m_text));
        viewHolder.labelTv.setTextColor(textColor);

        viewHolder.v_divide_1.setBackgroundColor(SkinCompatResources.getColor(context, R.color.sk_sym_hx_divide_color));
        viewHolder.v_divide_2.setBackgroundColor(SkinCompatResources.getColor(context, R.color.sk_sym_hx_divide_color));

        viewHolder.rootContent.setBackground(DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(context, R.color.sk_candidate_default_color),
                SkinCompatResources.getDrawable(context, R.color.sk_symbol_candidate_select_color)));

        // The listener reports the position this row had when it was bound.
        viewHolder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null)
                onItemClickListener.onMoreCandidateClick(position, bean);
        });

        viewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);
                    if (onItemClickListener != null) {
                        onItemClickListener.onChangeFocusCandidate(position);
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // fires after ACTION_DOWN has set the pressed state and moved focus.
                return false;
            }
        });

        if (isEnglishCandidate) {
            viewHolder.v_divide_1.setVisibility(View.VISIBLE);
        } else {
            // Positions without a layout entry keep whatever divider visibility the recycled view
            // already had.
            if (position < mItems.size()) {
                if (mItems.get(position).isLineEnd) {
                    viewHolder.v_divide_1.setVisibility(View.GONE);
                } else {
                    viewHolder.v_divide_1.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Portrait span by text length: over 9 chars takes 4 columns, 7 to 9 takes 3, 4 to 6 takes 2,
     * otherwise 1, so a 5-char candidate spans 2. The loop starts at mSubCandidateTotalCount, so
     * candidates that already have entries are skipped.
     */
    private void countSizePoartscape(List<JavaCandidateData> datas, int mSubCandidateTotalCount) {
        for (int i = mSubCandidateTotalCount; i < datas.size(); i++) {
            JavaCandidateData bean = datas.get(i);
            int spanCount = 1;
            if (bean.m_text.length() > 9) {
                spanCount = 4;
            } else if (bean.m_text.length() > 6) {
                spanCount = 3;
            } else if (bean.m_text.length() > 3) {
                spanCount = 2;
            }

            SortItem item = new SortItem();
            item.spanCount = spanCount;
            item.contnet = bean.m_text;
            item.isLineEnd = false;
            item.isBottomLine = false;
            mItems.add(item);
        }
    }

    /**
     * Landscape thresholds for a 5-column row: over 16 chars takes 5, 13 to 16 takes 4, 9 to 12
     * takes 3, 5 to 8 takes 2, otherwise 1.
     */
    private void countSizeLandscape(List<JavaCandidateData> datas, int mSubCandidateTotalCount) {
        for (int i = mSubCandidateTotalCount; i < datas.size(); i++) {
            JavaCandidateData bean = datas.get(i);
            int spanCount = 1;
            if (bean.m_text.length() > 16) {
                spanCount = 5;
            } else if (bean.m_text.length() > 12) {
                spanCount = 4;
            } else if (bean.m_text.length() > 8) {
                spanCount = 3;
            } else if (bean.m_text.length() > 4) {
                spanCount = 2;
            }

            SortItem item = new SortItem();
            item.spanCount = spanCount;
            item.contnet = bean.m_text;
            item.isLineEnd = false;
            item.isBottomLine = false;
            mItems.add(item);
        }
    }

    // 按行排布候选，行末的候选补满剩余列并标记为行尾
    private void countLine(int startSize, int line, int spanCount) {
        if (startSize > mItems.size() - 1)
            return;
        int start = (line - 1) * spanCount;
        int end = line * spanCount;
        for (int i = 0; i <= spanCount; i++) {
            int tempStart = start + mItems.get(startSize).spanCount;
            if (tempStart > end) {
                mItems.get(startSize - 1).spanCount += end - start;
                break;
            }
            startSize++;
            // Running out of items returns before any marking, so the final item is never flagged
            // as line end and keeps its own span.
            if (startSize > mItems.size() - 1) {
                return;
            }
            start += mItems.get(startSize - 1).spanCount;
        }
        mItems.get(startSize - 1).isLineEnd = true;
        // Recurses once per line, continuing from the first item not yet placed.
        countLine(startSize, line + 1, spanCount);
    }


    /**
     * Both span getters return the entry's span, or 1 when the position has no entry, as with
     * English candidates.
     */
    public int getSpanCountLandscape(int position) {
        if (mItems == null || mItems.isEmpty() || position > mItems.size() - 1)
            return 1;

        return mItems.get(position).spanCount;
    }

    public int getItemSpanCount(int position) {
        if (position < mItems.size()) {
            return mItems.get(position).spanCount;
        }
        return 1;
    }

    private boolean isFinish(List<JavaCandidateData> items, int i) {
        if (i >= items.size())
            return true;
        return false;
    }

    @Override
    public int getItemCount() {
        return symbolItems.size();
    }


    class MoreCandidateViewHolder extends RecyclerView.ViewHolder {
        AutoResizeTextView labelTv;
        View v_divide_1, v_divide_2;
        View rootContent;

        public MoreCandidateViewHolder(View itemView) {
            super(itemView);
            labelTv = itemView.findViewById(R.id.labelTv);
            v_divide_1 = itemView.findViewById(R.id.v_divide_1);
            v_divide_2 = itemView.findViewById(R.id.v_divide_2);
            rootContent = itemView.findViewById(R.id.rootContent);
        }
    }


    public interface OnItemClickListener {
        void onMoreCandidateClick(int position, JavaCandidateData bean);

        void onChangeFocusCandidate(int position);
    }


    /**
     * 首个候选
     */
    public JavaCandidateData getFirstContent() {
        // Null when no candidates are set.
        if (symbolItems != null && symbolItems.size() > 0) {
            return symbolItems.get(0);
        }
        return null;
    }

    static class SortItem implements Serializable {
        String contnet;
        /**
         * Columns taken; countLine can widen it past the length-based value so that a line is
         * filled.
         */
        int spanCount;
        boolean isLineEnd;
        boolean isBottomLine;
    }
}
