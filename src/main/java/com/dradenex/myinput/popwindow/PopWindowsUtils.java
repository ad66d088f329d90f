/*
 * Shows the keyboard's one-off guide, tip and reward popups and tracks them in two shared static
 * fields so that dismissPopup can close them later. Most show methods build a RelativePopupWindow
 * around an inflated layout or a single ImageView, place it relative to a parent view, and store
 * it in window. showInputGuide also fills a grid of keyboard modes whose click handler switches
 * the keyboard, the engine and the core mode. Several popups set a SharedPreferences flag in their
 * dismiss listener. The gold popup plays a chained AnimatorSet that dismisses the popup when it
 * ends.
 */
package com.dradenex.myinput.popwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.Environment;
import com.dradenex.myinput.pinyin.KeyboardManager;
import com.dradenex.myinput.pinyin.LogInputUtil;
import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.dwsdk.DuoWenInputSdk;
import com.dradenex.myinput.pinyin.inputmode.InputGuideModeAdapter;
import com.dradenex.myinput.pinyin.inputmode.InputModeData;
import com.dradenex.myinput.pinyin.inputmode.ModeItem;
import com.lib.pinyincore.IMCoreService;

import common.support.base.BaseApp;
import common.support.utils.AppUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.UIUtils;
import common.support.widget.RelativePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

public class PopWindowsUtils {
    private static final Logger logger = Logger.getLogger("PopWindowsUtils");

    /**
     * Holds the most recent popup from nearly every show method. Each new show overwrites it
     * without dismissing the earlier one, except in showVoiceToTextPop.
     */
    public static PopupWindow window = null;
    /**
     * Tracked apart from window so that showInputGuide can close an earlier guide even after
     * window has been overwritten by another popup.
     */
    public static PopupWindow inputGuideWindow = null;
    
    /**
     * Gate for showExpressionSettingPop when its context is a PinyinIME. It starts false and is
     * reset to false each time that popup is built.
     */
    private static boolean showExpressionSettingPop = false;

    /**
     * Inflates the same layout as the gold animation popup at wrap-content size. It shows the
     * popup only when parent is non-null, but stores it in window either way.
     */
    public static void showExpressTipPopWindow(Context context, View parent) {
        final RelativePopupWindow popupWindow;
        View expressTipWindow = LayoutInflater.from(context).inflate(R.layout.pop_get_gold_animation, null);
        popupWindow = new RelativePopupWindow(context, expressTipWindow, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        if (parent != null) {
            popupWindow.showOnAnchor(parent, 4, 1);
        }
        window = popupWindow;
    }


    /************领取金币动画 弹窗**********/
    public static void showGetGoldAnimationPopWindow(Context context, View parent, boolean showGetGold, int goldNumber, int keyboardHeight) {
        // Builds a popup as wide as its parent and keyboardHeight tall, then runs the gold
        // animation inside it. The animation dismisses this popup when it finishes.
        final RelativePopupWindow popupWindow;
        View getGoldAnimationView = LayoutInflater.from(context).inflate(R.layout.pop_get_gold_animation, null);
        popupWindow = new RelativePopupWindow(context, getGoldAnimationView,
                WindowManager.LayoutParams.MATCH_PARENT, keyboardHeight,false);
        if (parent != null) {
            popupWindow.showOnAnchor(parent, 4, 1);
        }
        window = popupWindow;
        // Must run after window is assigned, because showAnimation reads window to know which
        // popup to dismiss at the end.
        showAnimation(getGoldAnimationView, showGetGold, goldNumber,keyboardHeight);
    }

    /************语音转文字引导 弹窗**********/
    public static void showVoiceToTextPop(Context context, View parent) {
        // A missing anchor aborts before any earlier popup is touched, so the previous popup stays
        // visible.
        if(parent == null) {
            return;
        }
        // Only this method closes the previous popup in window before showing its own.
        if (window != null) {
            if (window.isShowing()) {
                window.dismiss();
            }
        }
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.ic_voice_to_tip);
        RelativePopupWindow relativePopupWindow = new RelativePopupWindow(context, imageView,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        imageView.setOnClickListener(l -> {
            if (relativePopupWindow.isShowing()) {
                relativePopupWindow.dismiss();
            }
        });
        // Any dismissal, by a tap on the image or by dismissPopup, records that this tip has been
        // shown.
        relativePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //标记本次不再显示
                SPUtils.put(BaseApp.getContext(), "key_is_voice_to_t_show", true);
            }
        });
        if (parent != null) {
            relativePopupWindow.setAnimationStyle(R.style.pop_anim_style);
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            int rightOffset = UIUtils.dipToPx(11);
            int yOffset = BarUtils.getStatusBarHeight();
            // In portrait the popup sits just below the parent, with the status bar height removed
            // from the screen y.
            int portraitPosY = location[1] + parent.getHeight() - yOffset;
            int posX = location[0];
            int posY = location[1] + parent.getHeight();
            if (Environment.getInstance().isPortrait()) {
                // Worked example: a parent at screen x 400 and 100 px wide gives posX 400/2 - 100
                // = 100 in portrait. In landscape it gives 200 + 100 + 11dp.
                posX = posX / 2 - parent.getWidth();
                common.support.utils.Logger.i("jackZhu---ScreenPort XY","X0:"+ location[0] +";Y0:"+location[1]);
                posY = portraitPosY;
            } else {
                posX = posX / 2 + parent.getWidth() + rightOffset;
                common.support.utils.Logger.i("jackZhu---ScreenLand XY","X0:"+ location[0] +";Y0:"+location[1] );
            }
            // NO_GRAVITY makes posX and posY absolute offsets from the window's top-left corner.
            relativePopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, posX, posY);
        }
        window = relativePopupWindow;
    }

    /************输入模式引导 弹窗**********/
    public static void showInputGuide(PinyinIME context, View parent, int width, int height) {
        try {
            // Any exception thrown while dismissing the old guide is swallowed, so a stale window
            // cannot block showing the new one.
            if (inputGuideWindow != null && inputGuideWindow.isShowing()) {
                inputGuideWindow.dismiss();
                inputGuideWindow = null;
            }
        } catch (Exception ex) {
        }
        View inputGuideView = LayoutInflater.from(context).inflate(R.layout.window_input_guide, null);
        // The grid is filled and its click handler is wired before the view goes into the popup.
        showInputGuideView(context, inputGuideView);
        RelativePopupWindow relativePopupWindow = new RelativePopupWindow(context, inputGuideView, width, height, false);
        relativePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        if (parent != null) {
            // Pins the guide to the bottom-left of the parent's window with no offset, sized by
            // the width and height passed in.
            relativePopupWindow.showAtLocation(parent, Gravity.START | Gravity.BOTTOM, 0, 0);
        }
        // Stored in both fields, so dismissPopup closes it through window, or through
        // inputGuideWindow if window has since been replaced.
        window = relativePopupWindow;
        inputGuideWindow = relativePopupWindow;
    }

    /**
     * Calculates the screen position of a popup anchored to the given view
     */
    public static int[] calculatePopWindowPos(final View anchorView, final View contentView) {

        // Returns {x, y} screen coordinates for the content view. It is placed below the anchor,
        // or above it when the space below is too small, and is roughly centred on the anchor.
        int windowPos[] = new int[2];
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        final int anchorWidth = anchorView.getWidth();
        int[] screenSize = AppUtils.getScreenSize(anchorView.getContext());
        int screenAllHeight = screenSize[1];
        int screenAllWidth = screenSize[0];
        common.support.utils.Logger.d("BaiduVoice", "screenAllHeight:" + screenAllHeight + ";screenAllWidth:" + screenAllWidth);
        int screenHeight = DisplayUtil.screenhightPx;
        int screenWidth = DisplayUtil.screenWidthPx;
        // The gap between the full screen height from AppUtils and the usable height from
        // DisplayUtil. It is subtracted only when the popup goes above the anchor.
        int viewMargin = (screenAllHeight - screenHeight);
        common.support.utils.Logger.d("BaiduVoice", "screenHeight:" + screenHeight + ";screenWidth:" + screenWidth);

        // Unspecified measure specs give the content's natural size. Without this call the
        // measured width and height would still be zero.
        contentView.measure(0, 0);
        final int contentViewHeight = contentView.getMeasuredHeight();
        final int contentViewWidth = contentView.getMeasuredWidth();
        common.support.utils.Logger.d("BaiduVoice", "contentViewHeight:" + contentViewHeight + ";contentViewWidth:" + contentViewWidth);

        //如果下方空间不足，则控件向上显示
        boolean showOnTop = false;
        // Space below is the usable screen height minus the anchor's bottom edge. For example,
        // 1920 - 1700 - 100 = 120 < 200 content height puts the popup on top.
        showOnTop = (screenHeight - anchorLoc[1] - anchorHeight) < contentViewHeight;

        int xOff = 0;
        //内容宽度小于锚点宽度时的偏移
        if (contentViewWidth < anchorWidth) {
            // Only a content view narrower than the anchor shifts further left. Example: anchor x
            // 100, width 200, content 100 gives xOff -50 and xPos 100 + 100 - 50 - 50 + 10 = 110.
            xOff = (contentViewWidth - anchorWidth) / 2;
        }
        int xPos = anchorLoc[0] + anchorWidth / 2 - contentViewWidth / 2 + xOff + 10;
        // Below the anchor, y is the anchor's bottom edge. Above it, y also subtracts the anchor's
        // own top and bottom within its parent and the screen-height gap.
        int yPos = showOnTop ? anchorLoc[1] - contentViewHeight - anchorView.getTop() - anchorView.getBottom() - viewMargin : anchorLoc[1] + anchorHeight;
        windowPos[0] = xPos;
        windowPos[1] = yPos;
        return windowPos;
    }

    @SuppressLint("NewApi")
    public static void showTipBottomPopupWindow(final Context context, View parent) {
    }

    @SuppressLint("NewApi")
    public static void showTipGoldOnePopupWindow(final Context context, View parent) {
    }

    /**
     * 表情切换引导弹窗
     */
    public static void showEmotionSwitchGuide(Context context, View parent) {
        // Shows the emoji-switch guide image next to the anchor. A tap on the image closes it.
        ImageView iv = new ImageView(context);
        iv.setImageResource(R.mipmap.express_tip);
        RelativePopupWindow relativePopupWindow = new RelativePopupWindow(context, iv, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        iv.setOnClickListener(l -> {
            if (relativePopupWindow.isShowing()) {
                relativePopupWindow.dismiss();
            }
        });
        relativePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Marks the guide as seen whenever the popup is dismissed, whatever the cause.
                SPUtils.put(BaseApp.getContext(), "keyboard_express_switch_click_v2", true);
            }
        });
        if (parent != null) {
            // The last two arguments shift the popup 56dp left and 7.5dp up from the anchored
            // position.
            relativePopupWindow.showOnAnchor(
                    parent,
                    2,
                    4,
                    DisplayUtil.dip2px(-56f),
                    DisplayUtil.dip2px(-7.5f));
        }
        PopWindowsUtils.window = relativePopupWindow;
    }


    /**************
     * 表情开关点击后引导动画
     *************/
    @SuppressLint("NewApi")
    public static void showExpressionIntroductionPop(Context context, View parent) {
        // Shows an image popup below parent that closes when tapped. Its dismiss listener does
        // nothing.
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.ic_jianpan_biaoqing_pop);
        RelativePopupWindow relativePopupWindow = new RelativePopupWindow(context, imageView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);

        imageView.setOnClickListener(l -> {
            if (relativePopupWindow.isShowing()) {
                relativePopupWindow.dismiss();
            }
        });

        relativePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        if (parent != null) {
            // Example: a 1080 px wide screen at density 3 gives 540 - 360 = 180 px to the right of
            // the anchor's left edge.
            int xPos = Environment.getInstance().getScreenWidth() / 2 - UIUtils.dipToPx(120);
            relativePopupWindow.showAsDropDown(parent, xPos, 0);
        }
        window = relativePopupWindow;
    }

    @SuppressLint("NewApi")
    public static void showExpressionSettingPop(Context context, View parent) {
        // With a PinyinIME context the popup appears only if the flag is set, the input view is
        // shown, and the candidate container is absent or hidden. Other contexts skip these
        // checks.
        if (context instanceof PinyinIME) {
            PinyinIME pinyinIME = (PinyinIME) context;
            if (showExpressionSettingPop) {

                if (!pinyinIME.isInputViewShown() || (pinyinIME.candidateContainerV2 != null && pinyinIME.candidateContainerV2.isShown())) {
                    return;
                }
            } else {
                return;
            }
        }
        // Cleared before building, so one set of the flag yields at most one popup.
        showExpressionSettingPop = false;
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.ic_jianpan_biaoqing_pop2);
        RelativePopupWindow relativePopupWindow = new RelativePopupWindow(context, imageView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);

        imageView.setOnClickListener(l -> {
            // Dismisses without a showing check, unlike the other tap handlers in this class.
            relativePopupWindow.dismiss();
        });

        if (parent != null) {
            // Drops the popup below the anchor by the gold area plus the candidate bar height, 8dp
            // in from the left.
            int yCoord = Environment.getInstance().getGoldAreaHeight() + Environment.getInstance().getHeightForCandidates();
            int xCoord = UIUtils.dipToPx(8);
            relativePopupWindow.showAsDropDown(parent, xCoord, yCoord);
        }
        window = relativePopupWindow;
    }

    /**
     * Closes both tracked popups and swallows any exception from dismiss. A field is set to null
     * only when its popup was showing, so a hidden popup's reference stays.
     */
    public static void dismissPopup() {
        try {
            if (window != null && window.isShowing()) {
                window.dismiss();
                window = null;
            }
            if (inputGuideWindow != null && inputGuideWindow.isShowing()) {
                inputGuideWindow.dismiss();
                inputGuideWindow = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 金币动画
     */
    private static void showAnimation(View getGoldAnimationView, boolean showGetGold, int goldNumber, int keyBoardHigh) {
        int screenWidth = DisplayUtil.screenWidthPx;
        // Captured now so that the end listener dismisses this animation's own popup, even if
        // window is reassigned while it runs.
        final PopupWindow goldWindow = window;
        ImageView gold = (ImageView) getGoldAnimationView.findViewById(R.id.get_gold_animation_gold);
        AnimatorSet animatorSet = new AnimatorSet();

        // Single-value ofFloat animates from the current value to the target. Example: on a 1080
        // px screen with density 3 the coin moves to -540 + 90 = -450 px, toward the left edge.
        ObjectAnimator gold_translationX = ObjectAnimator.ofFloat(gold, "translationX", -screenWidth / 2 + DisplayUtil.dip2px(30f));
        gold_translationX.setDuration(750);

        ObjectAnimator gold_translationY = ObjectAnimator.ofFloat(gold, "translationY", keyBoardHigh - DisplayUtil.dip2px(40f));
        gold_translationY.setDuration(750);

        ObjectAnimator gold_scaleX = ObjectAnimator.ofFloat(gold, "scaleX", 1f, 0.4f);
        gold_scaleX.setDuration(750);

        ObjectAnimator gold_scaleY = ObjectAnimator.ofFloat(gold, "scaleY", 1f, 0.4f);
        gold_scaleY.setDuration(750);

        ObjectAnimator gold_Alpha = ObjectAnimator.ofFloat(gold, "alpha", 1.0f, 0f);
        gold_Alpha.setDuration(50);

        // Base chain: move and shrink to 40% together over 750 ms, then fade out over 50 ms.
        animatorSet.play(gold_translationX).with(gold_translationY).with(gold_scaleX).with(gold_scaleY).before(gold_Alpha);

        // The longer sequence re-enters the coin, bobs it up and flips it, drops and shrinks it to
        // nothing, then fades the amount label in and out.
        if (showGetGold) {

            ObjectAnimator gold_translationXEntity = ObjectAnimator.ofFloat(gold, "translationX", -screenWidth / 2 + DisplayUtil.dip2px(50f));
            gold_translationXEntity.setDuration(50);

            ObjectAnimator gold_enter_Alpha = ObjectAnimator.ofFloat(gold, "alpha", 0f, 1.0f);
            gold_enter_Alpha.setDuration(1000);

            ObjectAnimator gold_translationY_addition = ObjectAnimator.ofFloat(gold, "translationY", keyBoardHigh - DisplayUtil.dip2px(60f));
            gold_translationY_addition.setDuration(500);

            ObjectAnimator gold_rotationY_addition_shine = ObjectAnimator.ofFloat(gold, "rotationY", 0, 180f);
            gold_rotationY_addition_shine.setDuration(100);
            // Two repeats run the 100 ms half-turn three times, 300 ms in all.
            gold_rotationY_addition_shine.setRepeatCount(2);

            ObjectAnimator gold_translationY_addition_fall = ObjectAnimator.ofFloat(gold, "translationY", keyBoardHigh - DisplayUtil.dip2px(40f));
            gold_translationY_addition_fall.setDuration(100);

            ObjectAnimator gold_scaleX_addition = ObjectAnimator.ofFloat(gold, "scaleX", 0.4f, 0f);
            gold_scaleX_addition.setDuration(100);

            ObjectAnimator gold_scaleY_addition = ObjectAnimator.ofFloat(gold, "scaleY", 0.4f, 0f);
            gold_scaleY_addition.setDuration(100);

            TextView goldNumberTextView = (TextView) getGoldAnimationView.findViewById(R.id.get_gold_animation_gold_number);
            // The label reads "+N金币", for example "+20金币" when goldNumber is 20.
            goldNumberTextView.setText(String.format("+%s金币", String.valueOf(goldNumber)));

            ObjectAnimator gold_number_enter_alpha = ObjectAnimator.ofFloat(goldNumberTextView, "alpha", 0, 1);
            gold_number_enter_alpha.setDuration(1000);

            ObjectAnimator gold_number_translationX = ObjectAnimator.ofFloat(goldNumberTextView, "translationX", DisplayUtil.dip2px(10f));
            gold_number_translationX.setDuration(300);


            ObjectAnimator gold_number_enter_alpha2 = ObjectAnimator.ofFloat(goldNumberTextView, "alpha", 1, 0);
            gold_number_enter_alpha2.setDuration(300);

            // Each play(...).before(...) hangs the next step off the previous one, continuing
            // after the base chain's final fade.
            animatorSet.play(gold_Alpha).before(gold_translationXEntity);
            animatorSet.play(gold_translationXEntity).with(gold_enter_Alpha).before(gold_translationY_addition);
            animatorSet.play(gold_translationY_addition).before(gold_rotationY_addition_shine);
            animatorSet.play(gold_rotationY_addition_shine).before(gold_translationY_addition_fall);
            animatorSet.play(gold_translationY_addition_fall).with(gold_scaleX_addition).with(gold_scaleY_addition).before(gold_number_enter_alpha);
            animatorSet.play(gold_number_enter_alpha).with(gold_number_translationX).before(gold_number_enter_alpha2);
        }
        // On end, this dismisses the popup this animation runs in.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Null when nothing was in window at capture time. In that case the popup is left
                // open after the animation.
                if (goldWindow != null) {
                    goldWindow.dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Starting the set plays only the first group; every later step is triggered through the
        // before/with links above.
        animatorSet.start();
    }

    private static void showInputGuideView(final PinyinIME context, View view) {
        // Fills a three-column grid with the first two input modes and selects the one matching
        // the saved keyboard mode.
        RecyclerView recyclerView = view.findViewById(R.id.input_guide_recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        InputGuideModeAdapter inputModeAdapter = new InputGuideModeAdapter(context);
        recyclerView.setAdapter(inputModeAdapter);
        List<ModeItem> list = new ArrayList<>();
        int initKBMode = KeyboardManager.getInstance().getKeyBoardMode(context);
        common.support.utils.Logger.i("获取的键盘模式 initKBMode ---" +initKBMode);
        // Builds items only for indexes 0 and 1. Each picks the English engine when the switcher
        // reports English with a soft keyboard, otherwise the 26-key or 9-key pinyin engine.
        for (int i = 0; i < 2; i++) {
            ModeItem modeItem = new ModeItem();
            modeItem.setIconRes(InputModeData.MODE_ICON[i]);
            modeItem.setModelName(InputModeData.MODE_NAME[i]);
            modeItem.setModelType(InputModeData.MODE_TYPE[i]);
            if (i == 0) {
                if (context.mInputModeSwitcher.isEnglishWithSkb()){
                    modeItem.setEngineType("EN_ENGINETYPE");
                }else{
                    modeItem.setEngineType("PY26_ENGINETYPE");
                }
            } else if (i == 1) {
                if (context.mInputModeSwitcher.isEnglishWithSkb()){
                    modeItem.setEngineType("EN_ENGINETYPE");
                }else{
                    modeItem.setEngineType("PY9_ENGINETYPE");
                }
            } else {
                modeItem.setEngineType(InputModeData.ENGINE_TYPE[i]);
            }
            if (initKBMode == InputModeData.MODE_TYPE[i]) {
                modeItem.setSelected(true);
                common.support.utils.Logger.d("KeyBoardMode", ">>>>" + modeItem.getEngineType() + "<<<<<<<<<<<");
                // Showing the guide also initialises the engine for the currently selected mode,
                // not only highlighting it.
                DuoWenInputSdk.getInstance().initEngine(context, modeItem.getEngineType());

            } else {
                modeItem.setSelected(false);
            }
            list.add(modeItem);
        }

        inputModeAdapter.setDatas(list);

        // The click marks the item selected at once. The rest is posted so that the keyboard
        // switch runs after the click has been handled.
        inputModeAdapter.setItemClickListener((position, data) -> { //事件处理
            inputModeAdapter.setCurrentSelected(position);
            Handler handler = new Handler();
            handler.post(() -> {
                SPUtils.put(BaseApp.getContext(), "keyboard_input_guide_click", true);
                KeyboardManager.getInstance().changeEnglishMode(false);
                KeyboardManager.getInstance().saveKeyBoardMode(context, data.getModelType());
                switchKeyBoardMode(context, data.getModelType());
                context.toolBarServiceInterface.setJianPanIconStatus(true);
                //初始化键盘后隐藏弹窗
                Handler handlerDismiss = new Handler();
                // Dismisses after 20 ms, so the popup closes only after the keyboard switch above
                // has been issued.
                handlerDismiss.postDelayed(() -> {
                    dismissPopup();
                }, 20);
                // The engine type is worked out again at click time, because the English state may
                // have changed since the items were built.
                if (data.getModelType() == 0) {
                    if (context.mInputModeSwitcher.isEnglishWithSkb()) {
                        data.setEngineType("EN_ENGINETYPE");
                    } else {
                        data.setEngineType("PY26_ENGINETYPE");
                    }
                } else if (data.getModelType() == 1) {
                    if (context.mInputModeSwitcher.isEnglishWithSkb()) {
                        data.setEngineType("EN_ENGINETYPE");
                    } else {
                        data.setEngineType("PY9_ENGINETYPE");
                    }
                }
                // Maps the engine type to a core mode number. Types not listed leave the core mode
                // unchanged.
                if (data.getEngineType().equals("PY26_ENGINETYPE")) {
                    IMCoreService.changeCoreMode(0);//26键
                } else if (data.getEngineType().equals("PY9_ENGINETYPE")) {
                    IMCoreService.changeCoreMode(1);//9键
                } else if (data.getEngineType().equals("HW_ENGINETYPE")) {
                    IMCoreService.changeCoreMode(2);//手写
                } else if (data.getEngineType().equals("SK_ENGINETYPE")) {
                    IMCoreService.changeCoreMode(3);//小键盘
                } else if (data.getEngineType().equals("WB_ENGINETYPE")) {
                    IMCoreService.changeCoreMode(4);//五笔
                }

                //添加埋点
                HashMap<String, String> inputGuideClickData = new HashMap<>();
                // Reports the clicked grid position, not the mode type.
                inputGuideClickData.put("KeyboardType",""+position);
                CountUtil.doClick(54, 1534, inputGuideClickData);
                LogInputUtil.INSTANCE.resetLog(context);
            });
        });

        // Reported each time the guide view is built, whether or not the user taps anything.
        CountUtil.doShow(54, 1533);
    }

    /**
     * Order matters: switch the mode first, then reset the IME to idle, then let the soft keyboard
     * container pick up the new mode.
     */
    private static void switchKeyBoardMode(PinyinIME context, int keyBoardModes) {
        context.mInputModeSwitcher.switchKeyBoardMode(keyBoardModes);
        context.resetToIdleState(false);
        context.mSkbContainer.updateInputMode();
    }
}
