/*
 * Load-more footer driven by SwipeRecyclerView's LoadMoreView callbacks. Each callback calls show
 * or hides the view. onWaitToLoadMore stores the listener that a tap fires, and onLoadFinish
 * clears it, so taps do nothing until the list offers another page.
 */
package common.support.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * List footer for SwipeRecyclerView: a spinner while loading, otherwise a line of text; tapping
 * it while more can be loaded asks for the next page.
 */
public class DefineLoadMoreView extends LinearLayout implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {

    private final ProgressBar progressBar;
    private final TextView textView;
    private SwipeRecyclerView.LoadMoreListener loadMoreListener;

    public DefineLoadMoreView(Context context) {
        super(context);
        // The row is 48 dp tall. The spinner is half that height square, and the text is indented
        // by a quarter of it.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        int size = height / 2;
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setPadding(size / 2, 0, 0, 0);
        addView(textView);
        setOnClickListener(this);
        // The footer stays hidden until the first callback arrives.
        setVisibility(GONE);
    }

    private void show(boolean loading, String text) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        textView.setText(text);
    }

    @Override
    public void onLoading() {
        show(true, "正在加载...");
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        // The listener is dropped whether or not more data remains.
        loadMoreListener = null;
        // When more pages exist the footer hides. Otherwise it shows one of two end texts,
        // depending on whether the list is empty.
        if (hasMore) {
            setVisibility(GONE);
        } else {
            show(false, dataEmpty ? "暂时没有数据" : "没有更多数据了");
        }
    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        show(false, "点击加载更多");
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        // onLoadError does not change the stored listener; the text shown is the caller's error
        // message.
        show(false, errorMessage);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the spinner is visible, so a load in progress is not started
        // twice.
        if (loadMoreListener != null && progressBar.getVisibility() != VISIBLE) {
            loadMoreListener.onLoadMore();
        }
    }
}
