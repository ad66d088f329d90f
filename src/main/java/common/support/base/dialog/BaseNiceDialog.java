/*
 * Provides a base DialogFragment whose window size, position, dim, animation and cancel behaviour
 * are set through chained setters and applied when the fragment starts. Subclasses supply a layout
 * through intLayoutId and bind it in convertView, which onCreateView calls once the view is
 * inflated. The configured fields are written to the saved-state Bundle and read back in onCreate,
 * so a recreated dialog keeps its settings. initParams then pushes them onto the window from
 * onStart, so a setter takes effect the next time onStart runs.
 */
package common.support.base.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.common.R;

import common.support.utils.DisplayUtil;

public abstract class BaseNiceDialog extends BaseDialogFragment {

    /**
     * Bundle keys under which onSaveInstanceState stores each setting and onCreate reads it back;
     * a key changed in one place must change in both.
     */
    private static final String MARGIN = "margin";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String DIM = "dim_amount";
    private static final String BOTTOM = "show_bottom";
    private static final String CANCEL = "out_cancel";
    private static final String BACK = "back";
    private static final String ANIM = "anim_style";
    private static final String THEME = "theme";
    private static final String LAYOUT = "layout_id";
    private static final String GRAVITY = "gravity";

    /**
     * Left and right margin in dp, used only when width is 0 to shrink the full screen width.
     */
    private int margin;
    /**
     * 0 means screen width minus margins, -1 means wrap content, and any other value is used as
     * the window width in pixels.
     */
    private int width;
    /**
     * 0 means wrap content; any other value goes straight to the window height, including -1,
     * which the framework reads as MATCH_PARENT.
     */
    private int height;
    private float dimAmount = 0.5f;
    /**
     * -1 leaves the window's own gravity alone; the value is ignored while showBottom is true.
     */
    private int gravity = -1;
    /**
     * Forces bottom gravity and, if no animation was set, the DefaultAnimation style.
     */
    private boolean showBottom;
    /**
     * Passed to setCancelable in initParams, so false blocks both the back key and outside
     * touches.
     */
    private boolean outCancel = true;
    /**
     * Saved and restored with the other settings; in this class it is only exposed through
     * isBackDismiss.
     */
    private boolean backDismiss = false;
    @StyleRes
    private int animStyle;
    @StyleRes
    protected int theme = R.style.NiceDialogStyle;
    @LayoutRes
    protected int layoutId;

    /**
     * Inflated content view, public so callers can reach it after onCreateView has run; it is null
     * before that.
     */
    public View rootView;

    private DialogDismissListener dialogDismissListener;
    private DialogDestroyListener dialogDestroyListener;

    /**
     * Theme handed to setStyle in onCreate; subclasses may override it to pick another style.
     * setStyle runs before the saved fields are read back, so on recreation it sees the theme
     * value the new instance was built with.
     */
    public int initTheme() {
        return theme;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the title area so the inflated layout fills the dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, initTheme());
        // A fresh instance keeps the field defaults and whatever the setters assigned; only a
        // recreated one reads the Bundle, where gravity falls back to -1 if its key is missing.
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt(MARGIN);
            width = savedInstanceState.getInt(WIDTH);
            height = savedInstanceState.getInt(HEIGHT);
            dimAmount = savedInstanceState.getFloat(DIM);
            showBottom = savedInstanceState.getBoolean(BOTTOM);
            outCancel = savedInstanceState.getBoolean(CANCEL);
            theme = savedInstanceState.getInt(THEME);
            animStyle = savedInstanceState.getInt(ANIM);
            layoutId = savedInstanceState.getInt(LAYOUT);
            backDismiss = savedInstanceState.getBoolean(BACK);
            gravity = savedInstanceState.getInt(GRAVITY, -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // layoutId is refreshed from intLayoutId on each call, so the saved value matches the
        // layout actually used. If inflating or binding throws, the same steps are retried with
        // attachToRoot true. With a non-null container this adds the view to it and returns the
        // container instead of the layout root.
        try {
            layoutId = intLayoutId();
            rootView = inflater.inflate(layoutId, container, false);
            convertView(ViewHolder.create(rootView), this);
        } catch (Exception e) {
            layoutId = intLayoutId();
            rootView = inflater.inflate(layoutId, container, true);
            convertView(ViewHolder.create(rootView), this);
        }
        return rootView;
    }

    /**
     * Layout resource to inflate; it is called on every onCreateView.
     */
    public abstract int intLayoutId();

    /**
     * Binds views and listeners; it receives a ViewHolder over rootView and this dialog so
     * handlers can dismiss it.
     */
    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    @Override
    public void onStart() {
        // initParams runs after super.onStart, when getDialog() has a window. An exception from
        // either call is printed and swallowed, leaving the window with whatever attributes it
        // already had.
        try {
            super.onStart();
            initParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MARGIN, margin);
        outState.putInt(WIDTH, width);
        outState.putInt(HEIGHT, height);
        outState.putFloat(DIM, dimAmount);
        outState.putBoolean(BOTTOM, showBottom);
        outState.putBoolean(CANCEL, outCancel);
        outState.putInt(THEME, theme);
        outState.putInt(ANIM, animStyle);
        outState.putInt(LAYOUT, layoutId);
        outState.putBoolean(BACK, backDismiss);
        outState.putInt(GRAVITY, gravity);
    }

    /**
     * Copies the configured fields onto the window's LayoutParams. For example, width 0 and margin
     * 16 on a 1080px-wide screen where dip2px turns 16dp into 48px gives lp.width = 1080 - 96 =
     * 984.
     */
    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = dimAmount;

            if (showBottom) {
                lp.gravity = Gravity.BOTTOM;
                // Writes the default animation back into the field, so later saves in
                // onSaveInstanceState store it too.
                if (animStyle == 0) animStyle = R.style.DefaultAnimation;
            } else {
                if (gravity > -1) lp.gravity = gravity;
            }
            if (width == 0) {
                lp.width = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(getContext(), margin) * 2;
            } else if(width == -1){
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.width = width;
            }
            if (height == 0) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.height = height;
            }
            // An animStyle of 0 passes no custom animation style.
            window.setWindowAnimations(animStyle);
            window.setAttributes(lp);
        }
        // Runs even when the window is null, so cancelability is applied in every case.
        setCancelable(outCancel);
    }

    /**
     * @param margin 左右边距 单位dp
     */
    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /**
     * @param width 宽度
     */
    public BaseNiceDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * @param height 高度
     */
    public BaseNiceDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * @param gravity 显示的位置
     */
    public BaseNiceDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * @param dimAmount 灰度深浅
     */
    public BaseNiceDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /**
     * @param showBottom 是否底部显示
     */
    public BaseNiceDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    /**
     * @param outCancel 是否点击外部取消
     */
    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    /**
     * @param backDismiss 是否可以回退
     */
    public BaseNiceDialog setBackDismiss(boolean backDismiss) {
        this.backDismiss = backDismiss;
        return this;
    }

    public boolean isBackDismiss(){
        return this.backDismiss;
    }

    /**
     * @param animStyle 动画显示
     */
    public BaseNiceDialog setAnimStyle(@StyleRes int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /**
     * 关闭监听
     */
    public BaseNiceDialog setOnDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
        return this;
    }

    /**
     * 销毁监听
     */
    public BaseNiceDialog setOnDestroyListener(DialogDestroyListener dialogDestroyListener) {
        this.dialogDestroyListener = dialogDestroyListener;
        return this;
    }

    /**
     * @param manager show
     */
    public BaseNiceDialog show(FragmentManager manager) {
        // If the fragment is already added, it is removed with commitNowAllowingStateLoss, so the
        // removal finishes before a new transaction adds it again. The tag is the current time in
        // milliseconds, so each show uses a fresh tag. Allowing state loss means showing after
        // onSaveInstanceState does not throw, and any other exception is printed and swallowed.
        try{
            FragmentTransaction transaction = manager.beginTransaction();
            if (this.isAdded()) {
                transaction.remove(this).commitNowAllowingStateLoss();
                transaction = manager.beginTransaction();
            }
            transaction.add(this, String.valueOf(System.currentTimeMillis()));
            transaction.commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Calls the listener after the framework's own dismiss handling.
        super.onDismiss(dialog);
        if (dialogDismissListener != null) {
            dialogDismissListener.handleDialogDismiss(dialog);
        }
    }

    @Override
    public void onDestroy() {
        // Calls the destroy listener after super.onDestroy, including when the fragment is
        // destroyed for recreation.
        super.onDestroy();
        if (dialogDestroyListener != null) {
            dialogDestroyListener.handleDialogDestroy();
        }
    }

    /**
     * Callbacks set through setOnDismissListener and setOnDestroyListener; both are optional and
     * skipped when null.
     */
    public interface DialogDismissListener {
        void handleDialogDismiss(DialogInterface dialog);
    }

    public interface DialogDestroyListener {
        void handleDialogDestroy();
    }

}
