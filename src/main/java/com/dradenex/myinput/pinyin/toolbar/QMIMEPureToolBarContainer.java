/*
 * Toolbar shown above the keyboard candidates. After inflation, initControl binds the child views,
 * registers this class as click listener and applies the current skin; before that call the view
 * fields are null. Clicks reset the keyboard-switch icon and are then routed by view id to the
 * ChoiceNotifier, the PinyinIME, ARouter navigation or statistics. getPackageConfig shows or hides
 * the red-package entry from config. When shown, it fetches the receive state and switches between
 * a gray image with a running wave and the default image with an animation. applySkin rebuilds the
 * icon selectors, and onMeasure fixes the size to screen width by candidate height.
 */
package com.dradenex.myinput.pinyin.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.ChoiceNotifier;
import com.dradenex.myinput.pinyin.Environment;
import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.utils.DrawableUtil;
import com.dradenex.myinput.pinyin.widiget.wave.WaveHelper;
import com.dradenex.myinput.pinyin.widiget.wave.WaveProgress;

import common.support.base.BaseApp;
import common.support.model.TaskInfo;
import common.support.model.config.ParameterConfig;
import common.support.model.redpackage.PackageReceiveBean;
import common.support.model.redpackage.PackageReceiveResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.route.ARouterManager;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.OSUtils;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * 导航栏容器
 */
public class QMIMEPureToolBarContainer extends RelativeLayout implements View.OnClickListener, SkinCompatSupportable {

    /**
     * Set through setClickLisenter. Every use checks for null, so clicks before that call do
     * nothing on this path.
     */
    private ChoiceNotifier mChoiceNotifier;

    private LinearLayout clickJianPanLayout;

    private LinearLayout blankView;

    private ImageView ivKBSetting;

    private ImageView ivJianPanSwitch;

    /**
     * Outer red-package container toggled by setPackageVisiable. redPackageLayout, a separate
     * view, is toggled by setRedPackageVisible.
     */
    private ConstraintLayout red_package;
    private TextView txt_package_label;

    private RelativeLayout clickWeather;
    private ImageView img_weather;
    private RelativeLayout clickScan;
    private ImageView img_scan;
    private RelativeLayout clickSearch;
    private ImageView img_search;
    /**
     * Set through setInputMethodService. The close button is inert until it is set.
     */
    private PinyinIME ime;

    private WaveProgress mWaveView;
    private WaveHelper mWaveHelper;
    public ImageView redPackageImage;

    /**
     * Data from the last successful red-package config response. It stays null until then and is
     * read for click statistics.
     */
    private PackageReceiveBean packageReceiveBean;

    public QMIMEPureToolBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after the layout is inflated and before any method that touches these fields
     * without a null check.
     */
    public void initControl() {
        ivKBSetting = findViewById(R.id.ivKBSetting);
        ivJianPanSwitch = findViewById(R.id.ivJianPanSwitch);
        blankView = findViewById(R.id.blankView);
        redPackageImage = findViewById(R.id.redPackageImage);
        mWaveView = findViewById(R.id.redPackageImage_wave);
        mWaveHelper = new  WaveHelper(mWaveView);
        red_package = findViewById(R.id.red_package);
        txt_package_label = findViewById(R.id.txt_package_label);
        redPackageLayout = findViewById(R.id.redPackageLayout);
        mWaveView.setShapeType(WaveProgress.ShapeType.SQUARE_RAD);
        // Two-colour wave, from transparent to the red wave colour, drawn inside a rounded-square
        // shape.
        mWaveView.setWaveColor(
                ContextCompat.getColor(getContext(), R.color.transparent),
                ContextCompat.getColor(getContext(), R.color.wave_red)
        );
        clickSettingLayout = findViewById(R.id.clickSettingLayout);
        clickJianPanLayout = findViewById(R.id.clickJianPanLayout);
        clickCloseLayout = findViewById(R.id.clickCloseLayout);
        clickWeather = findViewById(R.id.clickWeather);
        img_weather = findViewById(R.id.img_weather);
        clickScan = findViewById(R.id.clickScan);
        img_scan = findViewById(R.id.img_scan);
        clickSearch = findViewById(R.id.clickSearch);
        img_search = findViewById(R.id.img_search);
        // Only these seven views get this listener, so onClick handles just their ids.
        clickSettingLayout.setOnClickListener(this);
        clickCloseLayout.setOnClickListener(this);
        clickJianPanLayout.setOnClickListener(this);
        redPackageLayout.setOnClickListener(this);
        clickSearch.setOnClickListener(this);
        clickWeather.setOnClickListener(this);
        clickScan.setOnClickListener(this);

        // Applies the current skin once here. Afterwards only applySkin calls it again.
        updateIcon();
        showVoiceToTextTip();
    }

    private void showVoiceToTextTip() {
        SPUtils.getBoolean(BaseApp.getContext(), "key_is_voice_to_t_show", false);
    }

    private void openSearch() {
        // On Xiaomi devices without background-start permission, shows a toast asking the user to
        // allow the background pop-up permission and opens the MIUI permission page instead of
        // navigating.
        if (OSUtils.isXiaoMi() && !OSUtils.canBackgroundStart(getContext())) {
            ToastUtils.showToast(getContext(), "请将【后台弹出界面】权限设置为【允许】，跳转搜索需要此权限");
            OSUtils.gotoMiuiPermission(getContext());
        } else {
            ARouter.getInstance().build("/information/search_toutiao").navigation();
        }

    }

    /**
     * 屏幕发生旋转后要initConfig一下
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initConfig();
    }

    public void initConfig() {
    }

    public void setInputMethodService(PinyinIME service){
        ime = service;
    }

    public void setClickLisenter(ChoiceNotifier choiceNotifier) {
        mChoiceNotifier = choiceNotifier;
    }

    /**
     * 显示或隐藏红包图标
     */
    public void setPackageVisiable(boolean isVisiable) {
        // Before initControl red_package is null. The resulting exception is caught and printed,
        // leaving visibility unchanged.
        try {
            if (isVisiable) {
                // Visibility is only changed when it differs from the requested state. Hiding uses
                // GONE, so the entry takes no space.
                if (red_package.getVisibility() != View.VISIBLE) {
                    red_package.setVisibility(View.VISIBLE);
                }
            } else {
                if (red_package.getVisibility() == View.VISIBLE) {
                    red_package.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCollectEmotionVisible(int visiable){
    }

    public void refreshExpressIcon(){

    }

    public void getPackageConfig(final boolean isShowTip) {
        ParameterConfig config = ConfigUtils.getConfig();
        if (config != null) {
            // Status 1 shows the entry at once, before the request returns. Any other status, or
            // no config, hides it.
            if (config.keyboardRedPacketReceiveStatus == 1) {
                setPackageVisiable(true);
                // The result arrives in the callback, and all image, wave and label changes happen
                // there.
                CQRequestTool.getRedPackageConfig(getContext(), PackageReceiveResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
                    @Override
                    public void onSuccess(Object returnData) {
                        if (returnData != null) {
                            try {
                                PackageReceiveResponse packageReceiveResponse = (PackageReceiveResponse) returnData;
                                packageReceiveBean = packageReceiveResponse.data;
                                if (packageReceiveBean!= null){
                                    // Status 0 shows the gray image with the wave running. Any
                                    // other status shows the default image, stops the wave and
                                    // plays doAnim on the image.
                                    if (packageReceiveBean.receiveStatus == 0){
                                        redPackageImage.setImageResource(R.mipmap.ic_jianpan_package_gray);
                                        mWaveView.setShowWave(true);
                                        mWaveHelper.start();
                                    }else {
                                        redPackageImage.setImageResource(R.mipmap.ic_moren);
                                        mWaveView.setShowWave(false);
                                        mWaveHelper.cancel();
                                        mWaveHelper.doAnim(redPackageImage);
                                    }
                                }

                                // The label is "x" followed by doubleNum, so doubleNum 2 shows
                                // "x2".
                                txt_package_label.setVisibility(VISIBLE);
                                txt_package_label.setText("x"+packageReceiveBean.doubleNum);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(int responseCode, String msg, Object failData) {
                        // Only a non-empty server message is shown, and the entry stays visible on
                        // failure.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(getContext(), msg);
                        }
                    }

                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                        // Returns the params unchanged, so the request adds no parameters of its
                        // own.
                        return params;
                    }
                });
            } else {
                setPackageVisiable(false);
            }
        } else {
            setPackageVisiable(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs. Width is the screen width, and height is the
        // candidate height plus top padding; for example 120 + 10 gives exactly 130.
        final Environment env = Environment.getInstance();
        int width = env.getScreenWidth();
        final int availableHeight = env.getHeightForCandidates()
                + getPaddingTop();
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY));
    }

    //切换键盘图标处于选中状态时，恢复为未选中
    private void resetSwitchKeyboardStatus(){
        // setJianPanIconStatus(true) clears the selected state. The switch icon is therefore
        // deselected before any toolbar click is handled, including a click on the switch itself.
        boolean currentSelected = ivJianPanSwitch.isSelected();
        Logger.i("JackZhu", "switchkeyboard status is :" + currentSelected);
        if (currentSelected){
            setJianPanIconStatus(true);
        }
    }

    /**
     * Assigned in initControl, like the fields declared above.
     */
    private LinearLayout redPackageLayout;
    private LinearLayout clickSettingLayout;
    private LinearLayout clickCloseLayout;

    @Override
    public void onClick(View v) {
        resetSwitchKeyboardStatus();

        int id = v.getId();
        // Each branch matches one view id. An id that matches no branch is ignored after the
        // switch-icon reset.
        if (id == R.id.clickSettingLayout) {
            if (mChoiceNotifier != null) {
                mChoiceNotifier.onKBSetting();
            }
            // Records a click statistic after the notifier call.
            CountUtil.doClick(getContext(), 9, 49);
        } else if (id == R.id.clickCloseLayout) {
            if (ime!=null) {
                ime.dismissPopOrHidenSelf();
            }
        } else if (id == R.id.clickJianPanLayout) {
            if (mChoiceNotifier != null) {
                mChoiceNotifier.onKBModeChange();
            }
        } else if (id == R.id.redPackageLayout) {
            clickRedPackage();
            HashMap<String, String> rpParams = new HashMap<>();
            ConfigUtils.getConfig();
            String num = null;
            String status = null;
            // Without a server response, both statistic values are null and are put into the map
            // as nulls.
            if (packageReceiveBean != null){
                num = packageReceiveBean.doubleNum+"";
                status = packageReceiveBean.receiveStatus+"";
            }
            rpParams.put("type", status);
            rpParams.put("times", num);
            CountUtil.doClick(getContext(), 9, 917, rpParams);
            // Disables the entry for 1500 ms so repeated taps within that window are dropped, and
            // the posted runnable re-enables it.
            redPackageLayout.setEnabled(false);
            redPackageLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    redPackageLayout.setEnabled(true);
                }
            }, 1500);
        } else if (id == R.id.clickCollectEmotion) {
            CountUtil.doClick(BaseApp.getContext(), 70, 617);
            onClickCollectEmotion();
        } else if (id == R.id.clickSearch) {
            openSearch();
        } else if (id == R.id.clickWeather) {
            openWeather();
        } else if (id == R.id.clickScan) {
            openScan(getContext());
        }
    }

    /**
     * Uses the same Xiaomi background-start check as openSearch. The toast and the permission page
     * use the passed context.
     */
    public void openScan(Context context) {
        if (OSUtils.isXiaoMi() && !OSUtils.canBackgroundStart(getContext())) {
            ToastUtils.showToast(context, "请将【后台弹出界面】权限设置为【允许】，二维码识别需要此权限");
            OSUtils.gotoMiuiPermission(context);
        } else {
            ARouterManager.gotoScan(context);
        }
    }

    public void openWeather(){
        if (mChoiceNotifier != null) {
            mChoiceNotifier.onWeather();
        }
    }

    /**
     * 点击红包
     */
    public void clickRedPackage() {
        try {

            TaskInfo task = new TaskInfo();
            task.adPositionId = "key_super_coin_1";
            task.eventId = 10;

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置红包入口的可见性
     */
    public void setRedPackageVisible(int visiable) {
        // Null before initControl, in which case the call is ignored.
        if (redPackageLayout != null) {
            redPackageLayout.setVisibility(visiable);
        }
    }

    /**
     * 收藏表情包
     */
    public void setCollectEmotionStatus(boolean isCollected) {
    }

    /**
     * 点击表情包
     */
    private void onClickCollectEmotion() {
        if (mChoiceNotifier != null) {
            mChoiceNotifier.onKBEmotion();
        }
    }

    public void setJianPanIconStatus(boolean showJianPanIcon){
        // Inverted: passing true, which shows the keyboard icon, leaves the view unselected.
        ivJianPanSwitch.setSelected(!showJianPanIcon);
    }

    /**
     * 设置设置的icon状态
     */
    public void setSettingStatus(boolean isSetting) {
        // Selection switches the drawable between the normal and select states built in
        // updateIcon.
        ivKBSetting.setSelected(isSetting);
    }



    /**
     * Called when the skin changes, to rebuild the background and icons from the new skin.
     */
    @Override
    public void applySkin() {
        //皮肤发生改变，应刷新工具条图片
        updateIcon();
    }

    /**
     * Runs whenever the skin changes, including before initControl. The icon views are
     * null-checked, but the background is always set.
     */
    private void updateIcon() {
        setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.skin_input_tool_bar_bg));

        if (ivKBSetting != null) {
            // Pairs the skin's normal and select drawables into a selector, so setSelected
            // switches between them. The tint list combines the skin tint colour with transparent
            // and is applied with SRC_ATOP.
            ivKBSetting.setImageDrawable(
                    DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(getContext(), R.drawable.sk_tool_main_icon)
                            , SkinCompatResources.getDrawable(getContext(), R.drawable.sk_tool_main_select_icon)));
            ivKBSetting.setImageTintList(DrawableUtil.getColorSelector(
                    SkinCompatResources.getColor(getContext(), R.color.skin_icon_tint_cover), SkinCompatResources.getColor(getContext(), R.color.transparent)));
            ivKBSetting.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
        }

        if (ivJianPanSwitch != null) {
            // Same selector and tint setup as the settings icon, using the mode-switch drawables.
            ivJianPanSwitch.setImageDrawable(
                    DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(getContext(), R.drawable.sk_tool_mode_icon)
                            , SkinCompatResources.getDrawable(getContext(), R.drawable.sk_tool_mode_select_icon)));
            ivJianPanSwitch.setImageTintList(DrawableUtil.getColorSelector(
                    SkinCompatResources.getColor(getContext(), R.color.skin_icon_tint_cover), SkinCompatResources.getColor(getContext(), R.color.transparent)));
            ivJianPanSwitch.setImageTintMode(PorterDuff.Mode.SRC_ATOP);

        }
    }
}
