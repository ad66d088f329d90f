/*
 * Shows a full-screen reward popup that requests coins for an event id and displays the amount
 * credited. The Builder creates the window, copies its settings into it and calls initData, which
 * inflates the layout, wires the views and starts the coin request. That request runs in two
 * steps: addCoin returns a ticket, and ConfirmCoin exchanges the ticket for the coin amount shown
 * in txtGoldNo. Tapping the middle area or the button opens the main screen through ARouter and
 * closes the popup. A failed request shows a toast and closes the popup after a short delay.
 */
package com.dradenex.myinput.pinyin.widiget.popwindows;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.utils.InputPermissionUtils;

import common.ConvertApp;
import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.constant.ConstantLib;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.net.CoinHelper;
import common.support.route.ARouterManager;
import common.support.utils.AnimationUtils;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.lang.reflect.Field;

public class FirstWorkPopWindow extends BasePopupWindow {
    
    private LinearLayout layout_mid;
    private TextView txtGoldNo;
    private ImageView coin_animation;
    private ImageView imgClose;
    private Button btnMakeMoreMoney;
    private boolean isTouchable = true;
    private int eventId;
    private Context context;
    private View popView;

    /**
     * Private, so only Builder.create makes instances. The background is ARGB 0x80000000, a
     * half-opaque black scrim behind the content.
     */
    private FirstWorkPopWindow(Context context) {
        setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
        this.context = context;
    }

    /**
     * Only stores the id. The coin request is sent from initData, so an id set after create is not
     * used unless initData runs again.
     */
    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    /**
     * The order matters: popView must be inflated and set as content before initView looks up
     * views in it. getCoinData comes last because its callbacks write into txtGoldNo.
     */
    public void initData() {
        setOutsideTouchable(isTouchable);
        setFocusable(false);
        setClippingEnabled(false);
        popView = LayoutInflater.from(context).inflate(R.layout.dialog_input_first_wrok, null);
        setContentView(popView);
        popView.bringToFront();
        setStatusBar();
        initView();
        getCoinData(eventId);
    }

    /**
     * On Lollipop and later, sets PopupWindow's private mLayoutInScreen flag through reflection so
     * the window is laid out in screen coordinates. Together with setClippingEnabled(false) this
     * lets it cover the whole display. If the reflection fails, the stack trace is printed and the
     * popup is shown with default layout.
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field f = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                f.setAccessible(true);
                f.set(this, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        layout_mid = popView.findViewById(R.id.layout_mid);
        txtGoldNo = popView.findViewById(R.id.tvGinbiMoney);
        imgClose = popView.findViewById(R.id.img_input_first_work);
        imgClose.setOnClickListener(new View.OnClickListener() {
		@Override
	    public void onClick(View v) {
            if (isShowing()) {
                dismiss();
            }
        }
      });
        coin_animation = popView.findViewById(R.id.coin_animation);
        btnMakeMoreMoney = popView.findViewById(R.id.btninbiDouble);

        // The middle area and the button do the same thing: navigate, record the click through
        // CountUtil, then dismiss. The isShowing guard avoids a second dismiss, since
        // jumpToMoreMakeMoneyTask may already have closed the window.
        layout_mid.setOnClickListener(v -> {
            jumpToMoreMakeMoneyTask();
            CountUtil.doClick(context, 9, 638);
            if (isShowing()) {
                dismiss();
            }
        });
        btnMakeMoreMoney.setOnClickListener(v -> {
            jumpToMoreMakeMoneyTask();
            CountUtil.doClick(context, 9, 638);
            if (isShowing()) {
                dismiss();
            }
        });
        AnimationUtils.startMoveXViewAnim(coin_animation);
    }

    /**
     * Does nothing when InputPermissionUtils.checkOpenPermission returns true. Otherwise it
     * chooses the main-app or fast-main route depending on ConvertApp.isMainApp.
     */
    private void jumpToMoreMakeMoneyTask() {
        if (InputPermissionUtils.checkOpenPermission(context)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, false);
        Postcard postcard;
        if (ConvertApp.isMainApp()) {
            postcard = ARouterManager.gotoMainA();
        } else {
            postcard = ARouterManager.gotoFastMain();
        }
        // FLAG_ACTIVITY_NEW_TASK is required for starting an activity when context is not an
        // Activity.
        postcard.withBoolean(ConstantLib.IS_SHOW_AD_IN_MAIN, false)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(context);

        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Network calls use the application context from BaseApp rather than the window's context. An
     * error at either step ends in showGetCoinErrorMsg with the server message.
     */
    private void getCoinData(int eventId) {
        CoinHelper.addCoin(BaseApp.getContext(), String.valueOf(eventId), new CoinHelper.AddCoinListener() {
            @Override
            public void onGetTicket(String ticket) {
                CoinHelper.ConfirmCoin(BaseApp.getContext(), ticket, new CoinHelper.ConfirmCoinListener() {

                    @Override
                    public void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
                        txtGoldNo.setText(String.valueOf(data.coin));
                    }

                    @Override
                    public void onGetError(int code, String msg) {
                        showGetCoinErrorMsg(msg);
                    }
                });
            }
            @Override
            public void onGetError(int code, String msg) {
                showGetCoinErrorMsg(msg);
            }
        });
    }

    /**
     * Shows the message, then closes the popup 200 ms later. The Handler binds to the calling
     * thread's Looper, so this must run on a thread that has one.
     */
    private void showGetCoinErrorMsg(String msg) {
        ToastUtils.showCustomToast(context, msg);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 200);
    }

    public static class Builder {
        private Context context;
        private int layoutResId;
        /**
         * -1 is PopupWindow's value for its default animation.
         */
        private int animationStyle = -1;
        private View mPopupView;
        private boolean isTouchable = true;
        private int eventId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setOutsideTouchable(boolean isTouchable) {
            this.isTouchable = isTouchable;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /**
         * Writes isTouchable and eventId straight into the new window before initData runs, so the
         * outside-touch setting and the coin request both use the Builder's values.
         */
        public FirstWorkPopWindow create() {
            FirstWorkPopWindow popupWindow = new FirstWorkPopWindow(context);
            popupWindow.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(animationStyle);
            popupWindow.isTouchable = isTouchable;
            popupWindow.eventId = eventId;
            popupWindow.initData();
            return popupWindow;
        }
    }
}
