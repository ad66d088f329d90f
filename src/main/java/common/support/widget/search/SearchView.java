/*
 * Builds a single-line search field in code and reports the trimmed text when the keyboard's
 * search action or an Enter key press arrives. The text goes to the public searchListener only
 * when it is not empty. The field itself is public so callers can reach it directly.
 */
package common.support.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.common.R;

/**
 * Rounded search box. The keyboard's search action hands the entered text to searchListener.
 */
public class SearchView extends LinearLayout {

    public EditText edit_search;
    public SearchListener searchListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        edit_search = new EditText(context);
        edit_search.setBackgroundResource(R.drawable.common_bg_search);
        edit_search.setHint(R.string.common_search_hint);
        edit_search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        edit_search.setSingleLine(true);
        edit_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Converts 12dp to pixels, e.g. 36 px at density 3, and uses half of it above and below
        // the text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        edit_search.setPadding(pad, pad / 2, pad, pad / 2);
        edit_search.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware Enter counts only on key-down, so one press does not search twice.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
                // Other actions return false so their default handling still runs.
                return false;
            }
            String text = edit_search.getText().toString().trim();
            if (searchListener != null && text.length() > 0) {
                searchListener.actionSearch(text);
            }
            // Consumed even when the text is blank or there is no listener, so a blank search does
            // nothing else.
            return true;
        });
        addView(edit_search, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        edit_search.setText(text);
    }

    public interface SearchListener {
        void actionSearch(String text);
    }
}
