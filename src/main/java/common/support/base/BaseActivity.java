/*
 * Builds each screen the same way. onCreate registers the activity in ActivityStack and builds a
 * vertical LinearLayout root. It adds the title bar and then the inflated content, sets the root
 * as the content view, and only then calls initViews and initData. onDestroy unregisters it. The
 * title-bar fields stay null when hasTitleBar() is false, and the public setters check for that.
 * Subclasses answer nine abstract hooks that choose the layout, the buttons and full-screen mode,
 * and handle the two title-bar clicks.
 */
package common.support.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.R;

import common.support.utils.ActivityStack;


/**
 * Base screen: an optional title bar above the layout of getContentView(), then initViews() and
 * initData(). With needFullScreen() the window draws under the status bar and the title bar is
 * padded by its height; otherwise the content fits below it.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set only by initTitleBar, so they stay null on screens without a title bar.
     */
    protected View titleBar;
    protected TextView rightTv;
    protected View leftIcon;
    private TextView titleTv;
    private ImageView rightIcon;
    private LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unRegister call in onDestroy, so the stack holds the activity for its
        // whole life.
        ActivityStack.getInstance().register(this);
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // setStatusBarColor needs API 21. Below that, or when not full screen, the root fits
        // system windows so its content starts below the status bar.
        if (needFullScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN lets the layout draw behind the transparent status bar, and
            // LAYOUT_STABLE keeps the insets steady when system bars change.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            rootLayout.setFitsSystemWindows(true);
        }
        // The title bar is added before the content, so it sits on top in the vertical root.
        if (hasTitleBar()) {
            initTitleBar();
        }
        // A layout id of 0 means no content, so the root then holds only the title bar, if any.
        if (getContentView() != 0) {
            View content = getLayoutInflater().inflate(getContentView(), rootLayout, false);
            // A height of 0 with weight 1 makes the content fill all the height the title bar
            // leaves.
            rootLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        setContentView(rootLayout);
        // Runs after setContentView, so findViewById in initViews already sees both the title bar
        // and the content.
        initViews();
        initData();
    }

    private void initTitleBar() {
        // Inflated with rootLayout as parent but not attached, so its layout params exist for the
        // height change below.
        titleBar = getLayoutInflater().inflate(R.layout.common_title_bar, rootLayout, false);
        if (needFullScreen()) {
            // Padding pushes the bar's views below the status bar, and the height grows by the
            // same amount so they keep their room. For example, a 48px bar under a 24px status bar
            // becomes 72px.
            titleBar.setPadding(0, getStatusBarHeight(), 0, 0);
            titleBar.getLayoutParams().height += getStatusBarHeight();
        }
        rootLayout.addView(titleBar);
        leftIcon = titleBar.findViewById(R.id.common_title_left);
        titleTv = titleBar.findViewById(R.id.common_title_text);
        rightTv = titleBar.findViewById(R.id.common_title_right_text);
        rightIcon = titleBar.findViewById(R.id.common_title_right_icon);
        // Visibility is fixed here from the hooks; rightIcon keeps its layout visibility until
        // setRightIcon is called.
        leftIcon.setVisibility(hasTitleBarLeftBtn() ? View.VISIBLE : View.GONE);
        rightTv.setVisibility(hasTitleBarRightBtn() ? View.VISIBLE : View.GONE);
        leftIcon.setOnClickListener(v -> titleBarLeftClick());
        // The right text and the right icon both lead to titleBarRightClick.
        rightTv.setOnClickListener(v -> titleBarRightClick());
        rightIcon.setOnClickListener(v -> titleBarRightClick());
    }

    private int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name and falls back to 0 when the
        // resource is missing.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Keeps the content below the status bar once a full-screen page has hidden its title bar.
     */
    protected void needSystembar() {
        // Does nothing outside full-screen mode, where fitsSystemWindows already keeps the content
        // below the bar.
        if (needFullScreen()) {
            rootLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        }
    }

    public void setTitleText(String title) {
        if (titleTv != null) titleTv.setText(title);
    }

    public void setTitleTextColor(int color) {
        if (titleTv != null) titleTv.setTextColor(color);
    }

    public void setRightText(String text) {
        if (rightTv != null) rightTv.setText(text);
    }

    public void setRightText(String text, int color, int sizeSp) {
        if (rightTv == null) return;
        rightTv.setText(text);
        rightTv.setTextColor(color);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setRightIcon(int res) {
        if (rightIcon == null) return;
        rightIcon.setImageResource(res);
        // The icon takes over the text's visibility, so it shows only if hasTitleBarRightBtn()
        // made the text visible. The text is then hidden.
        rightIcon.setVisibility(rightTv.getVisibility());
        rightTv.setVisibility(View.GONE);
    }

    public void setLeftIcon(int res) {
        if (leftIcon != null) ((ImageView) leftIcon).setImageResource(res);
    }

    /**
     * Subclasses that pass themselves as a click listener override this.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().unRegister(this);
        super.onDestroy();
    }

    protected abstract int getContentView();

    protected abstract boolean hasTitleBar();

    protected abstract boolean hasTitleBarLeftBtn();

    protected abstract boolean hasTitleBarRightBtn();

    protected abstract boolean needFullScreen();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void titleBarLeftClick();

    protected abstract void titleBarRightClick();
}
