/*
 * Walks the user through two setup steps for the input method: getting it into the enabled list,
 * then making it the default. showStepStatus reads both checks from BasePermissionUtils and
 * restyles the two step rows through GuideBtnDelegate. It runs from initData, from onResume and
 * from the input-method-changed broadcast. Step 1 calls openInputSetting and opens
 * PermissionGuideActivity; step 2 calls selectInput and polls every 300 ms for up to 30 s until
 * both checks pass. When both checks pass, jumpToMain runs; the receiver, content observer and
 * timer are released in onDestroy.
 */
package com.dradenex.myinput.pinyin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.dradenex.inputmethod.R;
import com.dradenex.myinput.ui.PermissionGuideActivity;
import com.gyf.immersionbar.ImmersionBar;

import common.support.base.BaseActivity;
import common.support.base.dialog.NiceDialog;
import common.support.helper.ConfigHelper;
import common.support.route.ARouterManager;
import common.support.utils.BasePermissionUtils;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.PermissionUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

public class InputMethodGuideActivity extends BaseActivity {
    @Override
    protected int getContentView () {
        return R.layout.im_activity_guide;
    }

    @Override
    protected boolean hasTitleBar () {
        return false;
    }

    @Override
    protected boolean hasTitleBarLeftBtn () {
        return false;
    }

    @Override
    protected boolean hasTitleBarRightBtn () {
        return false;
    }

    @Override
    protected boolean needFullScreen () {
        return true;
    }

    @Override
    protected void titleBarLeftClick () {

    }

    @Override
    protected void titleBarRightClick () {

    }


    /**
     * Latched results: once true, showStepStatus does not query them again. Only the broadcast
     * receiver reassigns checkIsDefault directly.
     */
    private boolean checkInList;
    private boolean checkIsDefault;

    @Override
    protected void initViews () {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.16f)
                .init();
        ImageView arrow1 = findViewById(R.id.iv_arrow_step1);
        ImageView arrow2 = findViewById(R.id.iv_arrow_step2);
        // Each delegate pairs a step row with its arrow icon, so the row's state and icon change
        // together.
        guideStep1 = new GuideBtnDelegate(findViewById(R.id.ll_im_guide_step1), arrow1);

        guideStep2 = new GuideBtnDelegate(findViewById(R.id.ll_im_guide_step2), arrow2);

        // Watches the enabled-input-methods setting; the observer can start this activity again
        // once step 1 is satisfied.
        registerObserver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(inputReceived, intentFilter);
    }

    @Override
    protected void initData () {
        showStepStatus();
    }

    /**
     * Picks one of three states. Not in the list: step 1 becomes clickable and step 2 is idle. In
     * the list but not default: step 1 shows done, step 2 becomes clickable and toastRun is
     * scheduled. Both satisfied: step 2 shows done and jumpToMain runs.
     */
    public void showStepStatus () {
        if (!checkInList)
            checkInList = BasePermissionUtils.checkInList(this);
        if (!checkIsDefault)
            checkIsDefault = BasePermissionUtils.checkIsDefault(this);
        if (!checkInList) {
            guideStep1.selected(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CountUtil.doClick(7, 403, null);
                    openInputGuide();
                }
            });
            guideStep2.normal();
        } else if (!checkIsDefault) {
            // While a step-2 launch is already scheduled, a repeated call returns before
            // restyling, so one resume plus one broadcast cannot queue the picker twice.
            if (pickerLaunchPending)
                return;
            pickerLaunchPending = true;
            guideStep1.done();
            guideStep2.selected(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    step2Click();
                }
            });
            // Removes any earlier posting before posting again, so at most one toastRun waits on
            // the row's queue.
            if (toastRun != null)
                guideStep2.itemView.removeCallbacks(toastRun);
            // The 200 ms delay lets the step-2 row update before the picker is launched.
            guideStep2.itemView.postDelayed(toastRun, 200);
        } else {
            guideStep2.done();
            jumpToMain();
        }
    }

    /**
     * Set when toastRun is posted and cleared when it runs; it gates the step-2 branch of
     * showStepStatus.
     */
    boolean pickerLaunchPending = false;

    private GuideBtnDelegate guideStep1;
    private GuideBtnDelegate guideStep2;
    private boolean fromNotification;

    private boolean fromKeyboard;

    /**
     * Clears the pending flag first, so later calls can schedule again even when the launch is
     * skipped. The isFinish check prevents the picker from being opened after finish() has been
     * requested.
     */
    private Runnable toastRun = new Runnable() {
        @Override
        public void run() {
            pickerLaunchPending = false;
            if (isFinish)
                return;
            step2Click();
            ToastUtils.showToast(InputMethodGuideActivity.this, "请选择熊猫输入法", Toast.LENGTH_LONG);
        }
    };

    /**
     * Logs click event 7/406, calls selectInput, then starts the 30 s poll that detects the user's
     * choice.
     */
    private void step2Click () {
        CountUtil.doClick(7, 406, null);
        PermissionUtils.selectInput(getApplicationContext());
        checkSwitchKeyboard();
    }

    /**
     * Three visual states for a step row: selected (highlighted, arrow, clickable), normal (arrow,
     * not clickable) and done (ok icon, not clickable). Clearing the listener stops finished or
     * idle steps from reacting to taps.
     */
    static class GuideBtnDelegate {
        View itemView;
        ImageView iconView;

        public GuideBtnDelegate(View itemView, ImageView iconView) {
            this.itemView = itemView;
            this.iconView = iconView;
        }

        public void selected (View.OnClickListener listener) {
            iconView.setImageResource(R.drawable.im_sel_guide_arrow);
            itemView.setSelected(true);
            itemView.setOnClickListener(listener);
        }

        public void normal () {
            iconView.setImageResource(R.drawable.im_sel_guide_arrow);
            itemView.setSelected(false);
            itemView.setOnClickListener(null);
        }

        public void done () {
            itemView.setSelected(false);
            iconView.setImageResource(R.mipmap.im_guide_ic_btn_ok);
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Created lazily on the first step-2 click and reused afterwards.
     */
    private CountDownTimer checkCountDown;

    /**
     * Each call cancels and restarts the same timer, so repeated clicks restart the 30 s window
     * instead of stacking timers. At 300 ms per tick that is about 100 checks. onFinish is empty,
     * so after 30 s polling simply stops and only the broadcast receiver can still advance the
     * flow.
     */
    private void checkSwitchKeyboard () {
        if (checkCountDown == null) {
            checkCountDown = new CountDownTimer(30000, 300) {
                @Override
                public void onTick (long millisUntilFinished) {
                    Logger.d("checkSwitchKeyboard", "onTick");
                    if (checkHasSet()) {
                        // checkHasSet has already called jumpToMain at this point; cancelling
                        // stops the later ticks, so this timer reaches jumpToMain only once.
                        cancelCountDown();
                    }
                }

                @Override
                public void onFinish () {

                }
            };
        }
        checkCountDown.cancel();
        checkCountDown.start();

    }

    /**
     * Reads fresh values into locals instead of the latched fields. It calls jumpToMain as a side
     * effect when both checks pass.
     */
    private boolean checkHasSet () {
        boolean checkInList = BasePermissionUtils.checkInList(this);
        boolean checkIsDefault = BasePermissionUtils.checkIsDefault(this);
        if (checkInList && checkIsDefault) {
            jumpToMain();
            return true;
        }
        return false;
    }


    private void cancelCountDown () {
        if (checkCountDown != null) {
            checkCountDown.cancel();
        }
    }

    /**
     * If openInputSetting throws, the guide screen is not opened and the reopen flag stays false.
     */
    private void openInputGuide () {
        try {
            PermissionUtils.openInputSetting(this);
            jumpPermissionGuide();
            reopenPermissionGuideOnPause = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean reopenPermissionGuideOnPause = false;

    /**
     * One-shot: the first pause after step 1 starts PermissionGuideActivity again and clears the
     * flag, so later pauses do nothing.
     */
    @Override
    public void onPause () {
        if (reopenPermissionGuideOnPause) {
            jumpPermissionGuide();
            reopenPermissionGuideOnPause = false;
        }
        super.onPause();
    }

    public void jumpPermissionGuide () {
        Intent intent = new Intent(this, PermissionGuideActivity.class);
        startActivity(intent);
    }

    boolean isResumed = false;

    /**
     * With the two source flags false, shows a loading dialog (no outside cancel, back dismisses)
     * and routes to the main screen with is_start_form_input_guide=true. It finishes once
     * navigation arrives. If routing throws, it falls back to an explicit class-name intent with
     * the same extra and finishes at once.
     */
    private void jumpToMain () {
        if (fromKeyboard || fromNotification) {
            finish();
        } else {
            try {
                NiceDialog.init()
                        .setLayoutId(R.layout.im_activity_guide_loading) // dialog布局文件id
                        .setDimAmount(0.6f)
                        .setOutCancel(false)
                        .setAnimStyle(R.style.EnterExitAnimation).setBackDismiss(true)
                        .show(getSupportFragmentManager());

                ARouterManager.gotoMainA().withBoolean("is_start_form_input_guide", true).navigation(this, new NavCallback() {
                    @Override
                    public void onArrival (Postcard postcard) {
                        finish();
                    }
                });
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setClassName(InputMethodGuideActivity.this, "com.dradenex.panda.ui.MainActivity");
                intent.putExtra("is_start_form_input_guide", true);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Re-evaluates the steps on every resume, for example when the user returns from system
     * settings. It then reports show event 7/402. The state is "2" if either latched check is true
     * and "1" if neither is. currentInputMethod is the default input method id, or "" when the
     * setting is null.
     */
    @Override
    public void onResume () {
        super.onResume();
        if (isResumed)
            return;
        isResumed = true;
        showStepStatus();
        HashMap<String, String> hashMap = new HashMap<>();
        if (checkInList || checkIsDefault) {
            hashMap.put("state", "2");
        } else {
            hashMap.put("state", "1");
        }
        String dm = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (dm == null)
            dm = "";
        hashMap.put("currentInputMethod", dm);
        CountUtil.doShow(this, 7, 402, hashMap);
        isResumed = false;
    }

    @Override
    public void onBackPressed () {
        finish();
    }

    /**
     * Reports keyboard status, stops polling and unregisters the observer and the receiver.
     * unregisterReceiver is wrapped because it throws if the receiver is not registered.
     */
    @Override
    public void onDestroy () {
        super.onDestroy();
        ConfigHelper.reportKeyboardStatus(this);
        cancelCountDown();
        unRegisterObserver();
        try {
            unregisterReceiver(inputReceived);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toastRun = null;
    }

    /**
     * On an input-method change it stops polling and re-reads the default check. If the input
     * method is still not the default, it shows a toast asking the user to pick it. Otherwise it
     * refreshes the steps, which reaches jumpToMain when the list check also holds.
     */
    private BroadcastReceiver inputReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("onReceive", "inputReceived");
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                if (intent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED)) {
                    cancelCountDown();
                    checkIsDefault = BasePermissionUtils.checkIsDefault(InputMethodGuideActivity.this);
                    if (!checkIsDefault) {
                        ToastUtils.showToast(InputMethodGuideActivity.this, "请选择键熊猫输入法", Toast.LENGTH_LONG);
                    } else {
                        showStepStatus();
                    }
                } else if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                    if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    }
                }
            }
        }
    };

    SettingValueChangeContentObserver observer;

    private void registerObserver () {
        observer = new SettingValueChangeContentObserver();
        // Passing false for notifyForDescendants limits callbacks to this exact setting URI.
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS), false, observer);
    }

    private void unRegisterObserver () {
        if (observer != null)
            getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * Set by the finish() override so that a pending toastRun skips launching the picker.
     */
    boolean isFinish = false;

    @Override
    public void finish () {
        isFinish = true;
        super.finish();
    }
}
