/*
 * onAttach keeps the hosting activity in activity. onCreateView inflates getViewId() without
 * attaching it and then calls initView(), so findViewById already works inside initView.
 */
package common.support.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getViewId() and calls initView(); findViewById looks inside that root view.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getViewId(), container, false);
        initView();
        return rootView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // Returns null before onCreateView. The unchecked cast lets callers assign to any View
        // type, and a wrong type fails with ClassCastException where the result is used.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    protected abstract int getViewId();

    protected abstract void initView();
}
