package com.dradenex.myinput.pinyin.widiget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.Environment;
import com.dradenex.myinput.pinyin.Settings;
import com.dradenex.myinput.pinyin.dwsdk.InputCandidate;
import com.lib.pinyincore.JavaCandidateData;

import java.util.ArrayList;
import java.util.List;

import common.support.utils.SPUtils;

/**
 * The candidate bar: a horizontal list of the engine's candidates (the first one selected), an
 * expression button and, at the end, the button that opens all candidates, or closes the bar while
 * it shows predictions. A tapped word goes to OnCadidateItemClick; scrolling to the end asks for
 * more candidates.
 */
public class CandidateContainerV2 extends LinearLayout {
    private static final float DEFAULT_TEXT_SIZE = 22f;
    public WordAdapter wordAdapter;
    public int selectPos;
    /** The bar holds the clipboard text, which is committed as it is. */
    public boolean isClipbroadData;
    private boolean isThinks;
    private boolean canLoadMore;
    private float textSize = DEFAULT_TEXT_SIZE;
    private RecyclerView wordList;
    private TextView expressView;
    private TextView expandView;
    private OnCadidateItemClick onItemClick;
    private OnCandiateExpand onExpand;
    private OnExpressShow onExpressShow;

    public CandidateContainerV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the bar once; a bar kept by CandidateViewManager is not built again. */
    public void initControl() {
        if (wordList != null) {
            return;
        }
        setOrientation(HORIZONTAL);
        wordAdapter = new WordAdapter();
        wordList = new RecyclerView(getContext());
        wordList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        wordList.setAdapter(wordAdapter);
        wordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && canLoadMore && !isThinks && !isClipbroadData
                        && !recyclerView.canScrollHorizontally(1) && onItemClick != null) {
                    onItemClick.onScrollBottomLoadMore();
                }
            }
        });
        addView(wordList, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        expressView = button("表情");
        expressView.setOnClickListener(v -> {
            if (onExpressShow != null) {
                onExpressShow.onExpressShow();
            }
        });
        expandView = button("∨");
        expandView.setOnClickListener(v -> {
            if (isThinks) {
                if (onItemClick != null) {
                    onItemClick.onClearThinkWord();
                }
            } else if (onExpand != null && !wordAdapter.data.isEmpty()) {
                onExpand.onExpand();
            }
        });
        refreshExpressIcon();
        refreshSettingConfig();
    }

    /** The screen's width and the candidate bar's height, whatever layout parameters it got. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Environment env = Environment.getInstance();
        super.onMeasure(MeasureSpec.makeMeasureSpec(env.getScreenWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(env.getHeightForCandidates(), MeasureSpec.EXACTLY));
    }

    private TextView button(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.ime_candidate_function_text));
        int padding = getResources().getDimensionPixelSize(R.dimen.ime_candidate_padding);
        view.setPadding(padding, 0, padding, 0);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setOnCadidateItemClick(OnCadidateItemClick listener) {
        onItemClick = listener;
    }

    public void setOnCandiateExpand(OnCandiateExpand listener) {
        onExpand = listener;
    }

    public void setOnExpressShow(OnExpressShow listener) {
        onExpressShow = listener;
    }

    /**
     * @param isThink the words are predictions after a commit rather than candidates for the pinyin
     */
    public void updateWord(InputCandidate candidate, boolean isThink) {
        isThinks = isThink;
        isClipbroadData = false;
        selectPos = 0;
        canLoadMore = true;
        wordAdapter.data.clear();
        wordAdapter.data.addAll(candidate.dataList);
        for (JavaCandidateData data : candidate.dataList) {
            if (data.m_isIntelligentCorrect) {
                wordAdapter.setHasCorrect(true);
            }
        }
        wordAdapter.notifyDataSetChanged();
        wordList.scrollToPosition(0);
        expandView.setText(isThinks ? "×" : "∨");
    }

    /**
     * Appends the candidates the engine added to the list from position pos on.
     */
    public void insertWord(InputCandidate candidate, boolean isThink, int pos, int count) {
        int added = candidate.dataList.size() - pos;
        canLoadMore = added > 0;
        if (added > 0 && pos == wordAdapter.data.size()) {
            wordAdapter.data.addAll(candidate.dataList.subList(pos, candidate.dataList.size()));
            wordAdapter.notifyItemRangeInserted(pos, added);
        }
    }

    public void clearData() {
        wordAdapter.data.clear();
        selectPos = 0;
        isThinks = false;
        isClipbroadData = false;
        wordAdapter.notifyDataSetChanged();
    }

    /** The selected candidate's position, -1 when the bar is empty. */
    public int getWrodPosition() {
        return wordAdapter.data.isEmpty() ? -1 : selectPos;
    }

    public boolean isThinksData() {
        return isThinks;
    }

    /**
     * @param isThink the words shown are predictions, which the next key clears
     */
    public void needClearThinkData(boolean isThink) {
        isThinks = isThink;
        expandView.setText(isThinks ? "×" : "∨");
    }

    /** The selected candidate's text, "" when the bar is empty. */
    public String getResult() {
        return getWrodPosition() < 0 ? "" : wordAdapter.data.get(selectPos).m_text;
    }

    public boolean isRepeatWord(String word) {
        for (JavaCandidateData data : wordAdapter.data) {
            if (data.m_text != null && data.m_text.equals(word)) {
                return true;
            }
        }
        return false;
    }

    /** The first five candidates, for the typing log. */
    public String getLogCandidateContent() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < Math.min(5, wordAdapter.data.size()); i++) {
            builder.append(i == 0 ? "" : ",").append(wordAdapter.data.get(i).m_text);
        }
        return builder.toString();
    }

    /** "type_sourceId" of the selected candidate, "" when the bar is empty. */
    public String getTrackerCandidateTypeAndSourceId() {
        if (getWrodPosition() < 0) {
            return "";
        }
        JavaCandidateData data = wordAdapter.data.get(selectPos);
        return data.m_type + "_" + data.m_srcDictId;
    }

    /** The expression button shows while expression suggestions are switched on. */
    public void refreshExpressIcon() {
        expressView.setVisibility(Settings.getSetting("setting_expression") ? VISIBLE : GONE);
    }

    /** Takes up the candidate text size set in the keyboard settings. */
    public void refreshSettingConfig() {
        textSize = (float) SPUtils.get(getContext(), "wait_input_text_size_value", DEFAULT_TEXT_SIZE);
        wordAdapter.notifyDataSetChanged();
    }

    public WordAdapter getAdapter() {
        return wordAdapter;
    }

    public class WordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<JavaCandidateData> data = new ArrayList<>();
        private boolean hasCorrect;

        public List<JavaCandidateData> getData() {
            return data;
        }

        /** The candidates shown since the last pick held an intelligent correction. */
        public boolean isHasCorrect() {
            return hasCorrect;
        }

        public void setHasCorrect(boolean hasCorrect) {
            this.hasCorrect = hasCorrect;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            int padding = getResources().getDimensionPixelSize(R.dimen.ime_candidate_padding);
            view.setPadding(padding, 0, padding, 0);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            view.setOnClickListener(v -> click(holder.getAdapterPosition()));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            view.setText(data.get(position).m_text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            view.setTextColor(ContextCompat.getColor(getContext(), position == selectPos
                    ? R.color.ime_candidate_selected_text : R.color.ime_candidate_text));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /** The clipboard text is committed as it is (position -1), a candidate by its position. */
        private void click(int position) {
            if (position < 0 || position >= data.size() || onItemClick == null) {
                return;
            }
            JavaCandidateData word = data.get(position);
            onItemClick.onItemClickForCount(position, word);
            onItemClick.onItemClick(isClipbroadData ? -1 : position, word.m_text, word.m_type, word.m_srcDictId);
        }
    }

    public interface OnCadidateItemClick {
        void onItemClick(int position, String word, int wordType, int srcDictId);

        void onItemClickForCount(int position, JavaCandidateData word);

        void onClearThinkWord();

        void onScrollBottomLoadMore();

        void onChangeFocusCandidate(int index);
    }

    public interface OnCandiateExpand {
        void onExpand();
    }

    public interface OnExpressShow {
        void onExpressShow();
    }
}
