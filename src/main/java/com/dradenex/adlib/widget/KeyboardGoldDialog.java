/*
 * Full-screen reward dialog that is built only through Builder. Builder stores the AdverDialogBean
 * and the parent view and ties the window to the parent's token before onCreate runs. onCreate
 * inflates the layout, fills the texts from the bean's type, gold and times, starts a feed ad into
 * image_adver and the video step, then registers on EventBus; dismiss unregisters. The claim
 * button starts disabled. A 6-second timer, a loaded feed ad when there is no multiplier, or an
 * OnSoftVisibleEvent enables it. Depending on type, its click either posts a VideoAdverEvent or
 * opens the main route.
 */
package com.dradenex.adlib.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dradenex.adlib.R;
import com.dradenex.adlib.bean.AdverDialogBean;
import com.dradenex.adlib.event.VideoAdverEvent;
import com.dradenex.adlib.listener.AdverListener;
import com.dradenex.adlib.presenter.IAdverPresenter;
import com.dradenex.adlib.presenter.IAdverPresenterImpl;

import common.support.base.BaseDialog;
import common.support.model.event.GdtAdCloseEvent;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.utils.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyboardGoldDialog extends BaseDialog {
    private IAdverPresenter adverPresenter;
    private ImageView btn_cancle;
    private LinearLayout layout_info;
    private ImageView imageCoin;
    private TextView text_note_before;
    private TextView text_coin;
    private TextView text_note_after;
    private TextView text_times;
    private TextView btn_double;
    private RelativeLayout image_adver;
    private TextView btn_detail;
    private View view_parent;

    /**
     * Assigned in Builder.create; initGoldView, the click handler and both load methods read type,
     * gold and times from it.
     */
    private AdverDialogBean adverDialogBean;
    private View mRootView;
    /**
     * Context given to the builder; used to inflate the layout, request the feed ad and navigate.
     */
    private Context mContext;

    private KeyboardGoldDialog(@NonNull Context context) {
        // Private, so instances come only from Builder.create, which sets the bean and the window
        // attributes.
        super(context, R.style.KeyboardDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // Pairs with the unregister in dismiss; onSoftVisible and onAdCloseEvent receive events
        // only through this registration.
        EventBus.getDefault().register(this);
    }

    private void init() {
        adverPresenter = new IAdverPresenterImpl();
        initView();
    }


    @SuppressLint("InflateParams")
    private void initView() {
        // Inflating with a null parent drops the root's own layout params, so setLayoutFullScreen
        // sizes the window instead.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_keyboard_gold, null);
        setContentView(mRootView);
        initGoldView();
        setLayoutFullScreen();
    }

    private void setLayoutFullScreen() {
        // When getWindow is null, the window keeps the MATCH_PARENT size set in Builder.create.
        if (getWindow() != null)
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void initGoldView() {
        imageCoin = mRootView.findViewById(R.id.imageCoin);
        layout_info = mRootView.findViewById(R.id.layout_info);
        text_note_before = mRootView.findViewById(R.id.text_note_before);
        text_coin = mRootView.findViewById(R.id.text_coin);
        text_note_after = mRootView.findViewById(R.id.text_note_after);
        text_times = mRootView.findViewById(R.id.text_times);
        btn_double = mRootView.findViewById(R.id.btn_double);
        image_adver = mRootView.findViewById(R.id.image_adver);
        btn_detail = mRootView.findViewById(R.id.btn_detail);
        btn_cancle = mRootView.findViewById(R.id.btn_cancle);
        if (adverDialogBean != null) {
            // Type 2 shows a no-gold note and offers the gold on the button, so gold 50 reads
            // 点击获得50金币; the coin count and multiplier are hidden.
            if (adverDialogBean.type == 2) {
                text_note_before.setText("本次未获得金币");
                text_coin.setVisibility(View.GONE);
                text_note_after.setVisibility(View.GONE);
                btn_double.setText("点击获得" + adverDialogBean.gold + "金币");
                text_times.setVisibility(View.INVISIBLE);
            } else {
                text_coin.setText(String.valueOf(adverDialogBean.gold));
                // A positive multiplier shows as its float text, such as 2.0; zero or less hides
                // it while keeping its space, and relabels the button.
                if (adverDialogBean.times > 0) {
                    text_times.setText(String.valueOf(adverDialogBean.times));
                    text_times.setVisibility(View.VISIBLE);
                } else {
                    text_times.setVisibility(View.INVISIBLE);
                    btn_double.setText("点击领取");
                }
            }
        }
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Stays disabled until the timer below, a loaded feed ad without a multiplier, or an
        // OnSoftVisibleEvent enables it.
        btn_double.setEnabled(false);
        btn_double.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 posts the base gold with isShow true. Types 1 and 4 act only on a
                // positive multiplier and grant the extra part: times 2.0 on gold 100 gives 100,
                // and times 1.5 on gold 25 gives 12 after truncation. Any other type leaves the
                // dialog open.
                if (adverDialogBean.type == 2) {
                    VideoAdverEvent adverEvent = new VideoAdverEvent();
                    adverEvent.gold = adverDialogBean.gold;
                    adverEvent.isShow = true;
                    EventBus.getDefault().post(adverEvent);
                    dismiss();
                } else if (adverDialogBean.type == 1) {
                    if (adverDialogBean.times > 0) {
                        int gold = (int) ((adverDialogBean.times - 1) * adverDialogBean.gold);
                        VideoAdverEvent adverEvent = new VideoAdverEvent();
                        adverEvent.isShow = true;
                        adverEvent.gold = gold;
                        EventBus.getDefault().post(adverEvent);
                        dismiss();
                    } else {
                        dismiss();
                    }
                } else if (adverDialogBean.type == 4) {
                    if (adverDialogBean.times > 0) {
                        int gold = (int) ((adverDialogBean.times - 1) * adverDialogBean.gold);
                        // Type 4 hands the extra gold to the /main/index route as key_int instead
                        // of posting an event; FLAG_ACTIVITY_NEW_TASK lets a non-activity context
                        // start it.
                        ARouter.getInstance()
                                .build("/main/index")
                                .withInt("key_int", gold)
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation(mContext);
                        dismiss();
                    } else {
                        dismiss();
                    }
                }
            }
        });
        // Posted on image_adver; after 6000 ms it shows cancel and enables the claim button
        // whether or not an ad has loaded.
        image_adver.postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_cancle.setVisibility(View.VISIBLE);
                btn_double.setBackgroundResource(R.drawable.shape_able_btn_bg);
                btn_double.setEnabled(true);
            }
        }, 1000 * 6);
        loadStreemAdver();
        loadVideoAdver();
    }

    public void loadStreemAdver() {
        // The width is the screen width minus 48 dp in pixels: if dip2px(48) returns 144, a
        // 1080-pixel screen gives 936 wide and, through requestStreem, 468 high.
        int advertWidth = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(48);
        adverPresenter.requestStreem(mContext, image_adver, advertWidth, new AdverListener() {
            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdSuccess() {
                // A filled ad shows cancel at once. The claim button is enabled here only when
                // times is not above zero, so a multiplier offer still waits.
                btn_cancle.setVisibility(View.VISIBLE);
                if (!(adverDialogBean.times > 0)) {
                    btn_double.setBackgroundResource(R.drawable.shape_able_btn_bg);
                    btn_double.setEnabled(true);
                }

            }

            @Override
            public void onAdFailed(String msg, int reason) {
            }

            @Override
            public void onAdPresent(int ecpm) {

            }

            @Override
            public void onAdDismissed() {

            }
        });

    }

    public void loadVideoAdver() {
        // Called from initGoldView. Type 2 posts its base gold with isShow false. Other types
        // except 4 post the extra gold, times minus one multiplied by gold, when times is
        // positive. Every branch except type 4 then dismisses.
        if (adverDialogBean.type == 2) {
            VideoAdverEvent adverEvent = new VideoAdverEvent();
            adverEvent.gold = adverDialogBean.gold;
            adverEvent.isShow = false;
            EventBus.getDefault().post(adverEvent);
            dismiss();
        } else if (adverDialogBean.type != 4) {
            if (adverDialogBean.times > 0) {
                int gold = (int) ((adverDialogBean.times - 1) * adverDialogBean.gold);
                VideoAdverEvent adverEvent = new VideoAdverEvent();
                adverEvent.isShow = false;
                adverEvent.gold = gold;
                EventBus.getDefault().post(adverEvent);
                dismiss();
            } else {
                dismiss();
            }
        }
    }


    private void startCoinAnim() {
        // Spins imageCoin from 0 to 360 degrees every 3000 ms at constant speed, repeating until
        // the animator is stopped.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageCoin, "rotation", 0, 360);
        animator.setDuration(3000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void dismiss() {
        // Every close in this class goes through this override, which unregisters from EventBus
        // before the window closes.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent keyboardEvent) {
        btn_double.setBackgroundResource(R.drawable.shape_able_btn_bg);
        btn_double.setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCloseEvent(GdtAdCloseEvent event) {
        // An ad-close event dismisses the dialog only while it is showing.
        if (isShowing()) {
            dismiss();
        }
    }


    /**
     * Collects the context and the bean; create builds the dialog and sets up its window before it
     * is shown.
     */
    public static class Builder {
        private Context context;
        private AdverDialogBean adverDialogBean;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setAdverDialogBean(AdverDialogBean adverDialogBean) {
            this.adverDialogBean = adverDialogBean;
            return this;
        }

        /**
         * 创建弹窗
         */
        public KeyboardGoldDialog create(View parentView) {
            // The fields are set directly before show triggers onCreate, so initGoldView sees the
            // bean.
            final KeyboardGoldDialog dialog = new KeyboardGoldDialog(context);
            dialog.adverDialogBean = adverDialogBean;
            dialog.view_parent = parentView;
            // requestWindowFeature has to run before content is set, which happens later in
            // onCreate.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                final WindowManager.LayoutParams lp = window.getAttributes();
                // The attached-dialog type with the parent's token ties this window to the window
                // holding parentView; a detached parentView gives a null token.
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                lp.token = parentView.getWindowToken();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.bg_gold_trans)));
                window.setAttributes(lp);
                // On a focusable window, FLAG_ALT_FOCUSABLE_IM marks it as not using the input
                // method, so it can sit above an open keyboard.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            // Touches outside are ignored too, so only the buttons, the load step and events close
            // it.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

    }
}
