/*
 * Shows a full-width popup over the keyboard in which the user drags the arrow handles or the top
 * edge of a gray frame to choose a new keyboard height. All touch listeners share the drag flags
 * and the last pointer position. Each move clamps the height between fractions of the display
 * height and resizes the frame, and releasing the finger sends the stored height to the input
 * method service. A revert button restores the service's default height. The window listens on
 * EventBus from construction until dismissal, and setPinYinKeyboard must be called before the
 * frame's first layout, because the sizing code reads the service.
 */
package com.dradenex.myinput.pinyin.widiget.popwindows;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.Environment;
import com.dradenex.myinput.pinyin.KeyBoardMode;
import com.dradenex.myinput.pinyin.KeyboardManager;
import com.dradenex.myinput.pinyin.PinyinIME;

import common.support.base.BasePopupWindow;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.utils.CountUtil;
import common.support.utils.DigitalUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改键盘高度弹窗
 */
public class ModifyKeyboardHeightWindow extends BasePopupWindow {
    /**
     * Height bounds and defaults are fractions of the display height, chosen by orientation; in
     * landscape the minimum equals the default, which ties in with the reset in changeHeight.
     */
    public static final float MIN_SCALE_PORTRAIT = 0.368f;
    public static final float DEFAULT_SCALE_PORTRAIT = 0.4243f;
    public static final float MAX_SCALE_PORTRAIT = 0.59f;
    public static final float MIN_SCALE_LANDSCAPE = 0.576f;
    public static final float MAX_SCALE_LANDSCAPE = 0.746f;
    public static final float DEFAULT_SCALE_LANDSCAPE = 0.576f;
    public static final float DEFAULT_SCALE_HANDWRITE_LANDSCAPE = 0.6595f;
    public static final float DEFAULT_SCALE_HANDWRITE_PORTRAIT = 0.4859f;
    /**
     * Pixels from the top of the gray frame within which a press on the frame starts a drag;
     * presses lower in the frame are not claimed.
     */
    private static final float TOGGLE_DRAG_DISTANCE = 50;
    /**
     * Raw pixels a move must exceed relative to the previous event before the height changes.
     */
    private static final float MIN_MOVE_DISTANCE = 2;
    private ViewGroup rootView;
    private ConstraintLayout clBg;
    private PinyinIME mPinyinService;
    private ImageView imgDragTopUp;
    private ImageView imgDragTopDown;
    private TextView txtRevert;
    private ImageView imgLt;
    private ImageView imgRt;
    private ImageView imgLb;
    private ImageView imgRb;
    /**
     * Raw screen Y of the previous touch event, shared by all three touch listeners.
     */
    private float mPrevY = 0;
    private float mDownY;
    private ImageView imgDragBottomUp;
    private ImageView imgDragBottomDown;
    /**
     * Last height applied to the frame and sent to the service on release; it stays 0 until a drag
     * or a revert sets it.
     */
    private int mCurHeight = 0;
    /**
     * toggleDrag marks a gesture that may resize and isDraged one that actually did; ACTION_UP
     * clears both.
     */
    private boolean toggleDrag = false;
    private boolean isDraged = false;
    private Context mContext;

    public ModifyKeyboardHeightWindow(Context context) {
        super(context);
        mContext = context;
        initPop();
        initView();
        EventBus.getDefault().register(this);
        // Unregistering here pairs with the register above, which runs only in the constructor, so
        // a dismissed instance stops receiving events and is not re-registered if shown again.
        setOnDismissListener(() -> {
            EventBus.getDefault().unregister(this);
            countEvent(41, 366);
        });
    }


    public void setPinYinKeyboard(PinyinIME ime) {
        this.mPinyinService = ime;
    }

    /**
     * Height comes before width in this method's parameters.
     */
    public void setSize(int height, int width) {
        setHeight(height);
        setWidth(width);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_midify_keyboard_height, null);
        setContentView(view);
        clBg = view.findViewById(R.id.bg_gray);
        view.findViewById(R.id.btn_complete).setOnClickListener(v -> {
            countEvent(41, 363);
            if (isShowing()) {
                dismiss();
            }
        });
        txtRevert = view.findViewById(R.id.btn_revert);
        // Restores the default height at once and disables revert until updateKeyboardHeight
        // re-enables it after the next completed drag.
        txtRevert.setOnClickListener(v -> {
            countEvent(41, 364);
            changeToDefault();
            txtRevert.setEnabled(false);
        });

        rootView = view.findViewById(R.id.ll_bg);
        // Tapping outside the frame closes the window; any height was already sent to the service
        // on drag release or revert.
        rootView.setOnClickListener(v -> dismiss());
        // Runs after layout so the frame matches the current keyboard plus candidate bar height;
        // mPinyinService must be set by then or this throws a NullPointerException.
        clBg.post(() -> {
            ViewGroup.LayoutParams layoutParams = clBg.getLayoutParams();
            layoutParams.height = Environment.getInstance().getInputAreaHeight((mPinyinService.mSkbContainer.getSkbLayout())) + Environment.getInstance().getHeightForCandidates();
            clBg.setLayoutParams(layoutParams);
        });
        view.bringToFront();
        imgDragTopUp = view.findViewById(R.id.img_top_drag_up);
        imgDragTopDown = view.findViewById(R.id.img_top_drag_down);
        // The arrow handles start a drag on any press, while the frame starts one only near its
        // top edge.
        imgDragTopUp.setOnTouchListener(getTouchListener(false));
        imgDragTopDown.setOnTouchListener(getTouchListener(false));
        clBg.setOnTouchListener(getTouchListener(true));
        imgLt = view.findViewById(R.id.img_tl);
        imgRt = view.findViewById(R.id.img_tr);
        imgLb = view.findViewById(R.id.img_bl);
        imgRb = view.findViewById(R.id.img_br);
        imgDragBottomUp = view.findViewById(R.id.img_bottom_drag_up);
        imgDragBottomDown = view.findViewById(R.id.img_bottom_drag_down);
        // The outer view becomes visible 200 ms after setup.
        rootView.postDelayed(() -> rootView.setVisibility(View.VISIBLE), 200);
    }


    private void countEvent(int page, int event) {
        HashMap<String, String> map = new HashMap<>();
        // Tags each statistic with the orientation: "0" for portrait, "1" for landscape.
        map.put("direction", DisplayUtil.isPortrait(mContext) ? "0" : "1");
        CountUtil.doClick(mContext, page, event, map);
    }


    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener getTouchListener(boolean isClBg) {
        // The return value says whether the event is consumed: a press is claimed only if it
        // starts a drag, a move only once a drag has changed the height, and a release falls
        // through to default and returns false.
        return (v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mPrevY = event.getRawY();
                    if (isClBg) {
                        // Local Y inside the frame decides whether the press is on the top edge;
                        // for example, 30 px is within the 50 px limit and shows the corner
                        // markers.
                        mDownY = (int) event.getY();
                        if (mDownY <= TOGGLE_DRAG_DISTANCE) {
                            switchIconShow(View.VISIBLE);
                            toggleDrag = true;
                        }
                    } else {
                        switchIconShow(View.VISIBLE);
                        toggleDrag = true;
                    }
                    return toggleDrag;
                case MotionEvent.ACTION_MOVE:
                    int mCurY = (int) event.getRawY();
                    // The threshold is measured against the previous event, not the press point,
                    // and mPrevY updates on every move, so a drag moving 2 px or less per event
                    // never changes the height.
                    if (Math.abs(mPrevY - mCurY) > MIN_MOVE_DISTANCE && toggleDrag) {
                        changeHeight(event);
                        isDraged = true;
                    }
                    mPrevY = event.getRawY();
                    return isDraged;

                // Only a gesture that moved applies the height: the corner markers hide, both top
                // arrows reappear and mCurHeight goes to the service. The flags then reset for the
                // next press.
                case MotionEvent.ACTION_UP:
                    if (isDraged) {
                        switchIconShow(View.GONE);
                        imgDragTopDown.setVisibility(View.VISIBLE);
                        imgDragTopUp.setVisibility(View.VISIBLE);
                        updateKeyboardHeight();
                    }
                    toggleDrag = false;
                    isDraged = false;

                default:
                    return false;
            }
        };
    }

    /**
     * Asks the service to restore its default, then reads back the input area plus candidate
     * height so that the frame and mCurHeight match it; does nothing when no service is set.
     */
    private void changeToDefault() {
        if (mPinyinService != null) {
            mPinyinService.changHeightToDefault();
            ViewGroup.LayoutParams layoutParams = clBg.getLayoutParams();
            int defaultHeight = Environment.getInstance().getInputAreaHeight(mPinyinService.mSkbContainer.getSkbLayout()) + Environment.getInstance().getHeightForCandidates();
            layoutParams.height = defaultHeight;
            clBg.setLayoutParams(layoutParams);
            mCurHeight = defaultHeight;
        }
    }

    private float getDefaultScale() {
        return isHandWriteMode() ?
                (DisplayUtil.isPortrait(mContext) ? DEFAULT_SCALE_HANDWRITE_PORTRAIT : DEFAULT_SCALE_HANDWRITE_LANDSCAPE)
                : (DisplayUtil.isPortrait(mContext) ? DEFAULT_SCALE_PORTRAIT : DEFAULT_SCALE_LANDSCAPE);
    }


    private boolean isHandWriteMode() {
        // 3 为手写键盘模式
        return KeyboardManager.getInstance().getKeyBoardMode(mPinyinService) == KeyBoardMode.HW_KEYBOARD_MODE;
    }

    /**
     * Shows or hides the four corner markers together while a drag is active.
     */
    private void switchIconShow(int visible) {
        imgLt.setVisibility(visible);
        imgRt.setVisibility(visible);
        imgLb.setVisibility(visible);
        imgRb.setVisibility(visible);
    }


    /**
     * 更新键盘高度
     */
    private void updateKeyboardHeight() {
        Logger.d("updateKeyboardHeight", "updateKeyboardHeight mCurHeight: " + mCurHeight);
        // mPinyinService must be set here, because this path has no null check.
        mPinyinService.changeHeight(mCurHeight);
        countEvent(41, 365);
        txtRevert.setEnabled(true);
    }

    /**
     * 手动修改键盘高度
     */
    private void changeHeight(MotionEvent event) {
        Point displaySize = DisplayUtil.getDisplaySize(mContext);
        if (displaySize != null) {
            // Height is the distance from the finger to the bottom of the display, so dragging
            // upward makes the keyboard taller.
            int expectHeight = (int) (displaySize.y - event.getRawY());
            float MAX_SCALE = DisplayUtil.isPortrait(mContext) ? MAX_SCALE_PORTRAIT : MAX_SCALE_LANDSCAPE;
            float MIN_SCALE = DisplayUtil.isPortrait(mContext) ? MIN_SCALE_PORTRAIT : MIN_SCALE_LANDSCAPE;
            // For a 2000 px tall portrait display, if the helper returns the plain product, the
            // bounds are 1180 and 736 px; a finger at raw Y 700 asks for 1300 and is clamped to
            // 1180, which hides the up arrow.
            int maxHeight = (int) DigitalUtils.getMultiplicationDigital(displaySize.y, MAX_SCALE);
            int minHeight = (int) DigitalUtils.getMultiplicationDigital(displaySize.y, MIN_SCALE);
            if (expectHeight >= maxHeight) {
                expectHeight = maxHeight;
                imgDragTopUp.setVisibility(View.GONE);
            } else {
                imgDragTopUp.setVisibility(View.VISIBLE);
            }
            if (expectHeight <= minHeight) {
                expectHeight = minHeight;
                imgDragTopDown.setVisibility(View.GONE);
            } else {
                imgDragTopDown.setVisibility(View.VISIBLE);
            }
            if (expectHeight <= maxHeight && expectHeight >= minHeight) {
                // Reaching the landscape minimum calls changeToDefault, which tells the service at
                // once, before the finger is released.
                if (DisplayUtil.isPortrait(mContext) || expectHeight != minHeight)   //横屏模式最小高度时，直接显示默认高度
                {
                    ViewGroup.LayoutParams layoutParams = clBg.getLayoutParams();
                    layoutParams.height = expectHeight;
                    clBg.setLayoutParams(layoutParams);
                    mCurHeight = expectHeight;
                } else {
                    changeToDefault();
                }
                Logger.d("updateKeyboardHeight", "changeHeight height: " + expectHeight);
            }
        }
    }

    /**
     * Outside touches reach the popup and can dismiss it, the popup never takes focus from the
     * editor, and it may extend past the screen bounds.
     */
    private void initPop() {
        setOutsideTouchable(true);
        setFocusable(false);
        setClippingEnabled(false);
        //设置背景透明
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    }


    /**
     * Uses reflection to set PopupWindow's private mLayoutInScreen flag on API 21 and later, which
     * matches the layout-in-screen option; any failure is only printed.
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(ModifyKeyboardHeightWindow.this, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Closes the window on the main thread when the keyboard reports that it was hidden; show
     * events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        if (!event.isShow) {
            dismiss();
        }
    }


}
