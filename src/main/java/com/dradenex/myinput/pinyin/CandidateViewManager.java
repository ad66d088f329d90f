package com.dradenex.myinput.pinyin;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.dradenex.inputmethod.R;

/**
 * Makes the views shown around the keyboard and keeps them until the layout has to be made anew
 * (configuration change, service end). Type 2 is the candidate bar, type 4 the gold strip; other
 * types give null.
 */
public class CandidateViewManager {
    public static final int TYPE_CANDIDATE_BAR = 2;
    private static final CandidateViewManager INSTANCE = new CandidateViewManager();
    private final SparseArray<View> mViews = new SparseArray<>();

    public static CandidateViewManager getInstance() {
        return INSTANCE;
    }

    public View createCandidateView(LayoutInflater inflater, int type) {
        View view = mViews.get(type);
        if (view == null && (type == TYPE_CANDIDATE_BAR || type == 4)) {
            view = inflater.inflate(type == TYPE_CANDIDATE_BAR ? R.layout.skb_candidate_bar : R.layout.layout_gold_container, null);
            mViews.put(type, view);
        }
        return view;
    }

    public void resetViewLayout() {
        mViews.clear();
    }
}
