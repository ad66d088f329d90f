/*
 * Manages the keyboard's pop-up panels over one shared PinyinIME: the input-mode picker, settings,
 * weather, key sound and vibration, the quick-phrase list and a one-time quick-phrase guide. One
 * lazily created instance holds the PinyinIME and InputModeSwitcher passed to init, and init must
 * run first because most methods dereference pinyinIME. Most panels are sized to the screen width
 * and the input-area height of the soft keyboard layout, and are shown below candidatesAreaFrame.
 * Init methods build a window once and only resize it on later calls, while show and dismiss
 * methods also update the matching toolbar icon. Picking an input mode saves it, switches the
 * keyboard, maps the engine type to a core mode and reinitialises the engine.
 */
package com.dradenex.myinput.pinyin.helper;

import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.Environment;
import com.dradenex.myinput.pinyin.InputModeSwitcher;
import com.dradenex.myinput.pinyin.KeyBoardMode;
import com.dradenex.myinput.pinyin.KeyboardManager;
import com.dradenex.myinput.pinyin.LogInputUtil;
import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.Settings;
import com.dradenex.myinput.pinyin.dwsdk.DuoWenInputSdk;
import com.dradenex.myinput.pinyin.guide.InputGuideHelper;
import com.dradenex.myinput.pinyin.inputmode.InputModeAdapter;
import com.dradenex.myinput.pinyin.inputmode.InputModeData;
import com.dradenex.myinput.pinyin.inputmode.ModeItem;
import com.dradenex.myinput.pinyin.widiget.popwindows.KeySoundPanelWindow;
import com.dradenex.myinput.pinyin.widiget.popwindows.SettingPopupWindow;
import com.dradenex.myinput.pinyin.widiget.popwindows.weather.WeatherPopupWindows;
import com.dradenex.myinput.voice.VoiceWindowManager;
import com.norvotro.ui.AddFastReplyActivityDialog;
import com.norvotro.ui.FastReplyItemClick;
import com.norvotro.ui.FastReplyManagerActivity;
import com.norvotro.ui.FastReplyPopWindow;
import com.lib.pinyincore.IMCoreService;

import common.support.base.BasePopupWindow;
import common.support.helper.ProcessKVHelper;
import common.support.kv.KVStorage;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds at most one reference to each panel at a time; the fast-reply window is the only one
 * rebuilt on every show rather than reused.
 */
public class InputMethodPopHelper {

    /**
     * Key under which the guide records that it has been dismissed; once true,
     * showFastReplyGuidePop no longer schedules the guide.
     */
    private static final String IS_FASTREPLY_GUIDE_SHOW = "IS_FASTREPLY_GUIDE_SHOW";

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private volatile static InputMethodPopHelper inputMethodPopHelper;

    /**
     * Set only by init; panel methods read mSkbContainer, candidatesAreaFrame and
     * toolBarServiceInterface through it.
     */
    private PinyinIME pinyinIME;
    /**
     * Created in initKBModeView and reused, but its content view is rebuilt on every
     * initKBModeView call while the keyboard container exists.
     */
    private PopupWindow keyBoardModePopupWindow;//输入方式弹窗
    private SettingPopupWindow settingPopupWindow;//设置弹窗
    private InputModeSwitcher mInputModeSwitcher;
    private KeySoundPanelWindow keySoundPanelWindow;//按键声音和振动设置弹窗
    private WeatherPopupWindows weatherPopupWindows;//天气弹窗
    private FastReplyPopWindow fastReplyPopWindow;//快捷短语弹窗

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads from each creating one.
     */
    public static InputMethodPopHelper getInstance() {
        if (inputMethodPopHelper == null) {
            synchronized (InputMethodPopHelper.class) {
                if (inputMethodPopHelper == null) {
                    inputMethodPopHelper = new InputMethodPopHelper();
                }
            }
        }
        return inputMethodPopHelper;
    }

    private InputMethodPopHelper() {

    }

    public void init(PinyinIME pinyinIME, InputModeSwitcher mInputModeSwitcher) {
        this.pinyinIME = pinyinIME;
        this.mInputModeSwitcher = mInputModeSwitcher;
    }

    /**
     * Only drops references and does not dismiss anything, so a window still showing stays up; the
     * next init or show call builds new windows.
     */
    public void destroy() {
        keyBoardModePopupWindow = null;
        settingPopupWindow = null;
        keySoundPanelWindow = null;
        weatherPopupWindows = null;
        fastReplyPopWindow = null;
    }

    /**
     * Each dismiss method checks for null and for isShowing, so this is a no-op when no panel is
     * open.
     */
    public void dismissAllPopWindow() {
        dismissKBModePw();
        dismissSettingPop();
        dismissWeatherPop();
        dismissKeySoundPop();
        dismissFastReplayPop();
    }

    /**
     * The fast-reply window is not built here. The setting, weather and key-sound inits return
     * early while mSkbContainer is null, whereas initKBModeView still creates its window but
     * leaves it unsized and without content.
     */
    public void initAllPopWindow() {
        initSettingPop();
        initKBModeView();
        initWeatherPop();
        initKeySoundSetPop();
    }

    /**
     * 显示快捷短语PopWindow
     *
     * @param inputMethodService
     * @param x
     * @param y
     * @param v
     */
    public void showFastReplyPop(InputMethodService inputMethodService, int x, int y, View v) {
        // A new window is built on every call, with x and y passed to its constructor; the field
        // keeps the latest one so dismissFastReplayPop can close it.
        fastReplyPopWindow = new FastReplyPopWindow(inputMethodService, x, y);
        fastReplyPopWindow.setFastReplyItemClick(new FastReplyItemClick() {
            @Override
            public void onItemClick(String messageText, boolean isDismiss) {
                /** 收起候选区 */
                InputServiceHelper.commitText(inputMethodService.getCurrentInputConnection(), messageText);
                // The text is always committed first; the window is closed here only when
                // isDismiss is false.
                if (!isDismiss) {
                    fastReplyPopWindow.dismiss();
                }
                /** 统计点击快捷短语 */
                CountUtil.doClick(inputMethodService, 77, 1097);
            }

            @Override
            public void onAddPhraseClick() {
                /** 收起虚拟键盘 */
                inputMethodService.requestHideSelf(0);
                // The keyboard window is hidden before either path runs: portrait opens the
                // add-phrase dialog, while landscape opens the manager activity with the flag
                // true.
                if (Environment.getInstance().isPortrait()) {
                    //竖屏 显示悬浮框Dialog
                    AddFastReplyActivityDialog.createDialog(inputMethodService);
                } else {
                    //横屏 进入快捷短语管理页面
                    FastReplyManagerActivity.startFastReplyManagerActivityFromKeyboard(inputMethodService, true);
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("from", "0");//页面键盘弹出页请传0
                /** 统计点击添加快捷短语 */
                CountUtil.doClick(inputMethodService, 77, 1094, map);
            }

            @Override
            public void onEditPhraseClick() {
                // Both orientations open the manager activity and only the boolean differs: false
                // in portrait, true in landscape.
                if (Environment.getInstance().isPortrait()) {
                    FastReplyManagerActivity.startFastReplyManagerActivityFromKeyboard(inputMethodService, false);
                } else {
                    FastReplyManagerActivity.startFastReplyManagerActivityFromKeyboard(inputMethodService, true);
                }
                /** 统计点击编辑快捷短语 */
                CountUtil.doClick(inputMethodService, 77, 1095);
            }
        });
        // Shown directly below the view the caller passes in.
        fastReplyPopWindow.showAsDropDown(v);
    }

    /**
     * 关闭快捷短语PopWindow
     */
    public void dismissFastReplayPop() {
        if (fastReplyPopWindow != null && fastReplyPopWindow.isShowing()) {
            fastReplyPopWindow.dismiss();
        }
    }

    /**
     * 显示输入方式弹窗
     */
    public void showKBModePw() {
        showCustomKBModePw();
    }

    /**
     * 关闭输入方式弹窗
     *
     * @return
     */
    public boolean dismissKBModePw() {
        return dismissCustomKBModePw();
    }


    /**
     * Returns true only when the window was showing; dismissHardKBModePw performs the close and
     * also resets the toolbar keyboard icon.
     */
    private boolean dismissCustomKBModePw() {
        if (keyBoardModePopupWindow != null && keyBoardModePopupWindow.isShowing()) {
            dismissHardKBModePw();
            return true;
        }
        return false;
    }

    public void initKBModeView() {
        // Created once with no animation, no clipping and no background; INPUT_METHOD_NOT_NEEDED
        // lets the popup sit over the input method window.
        if (keyBoardModePopupWindow == null) {
            keyBoardModePopupWindow = new BasePopupWindow(pinyinIME);
            keyBoardModePopupWindow.setAnimationStyle(0);
            keyBoardModePopupWindow.setClippingEnabled(false);
            keyBoardModePopupWindow.setBackgroundDrawable(null);
            keyBoardModePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        }

        // Each call while the container exists resizes the window and rebuilds the grid, so the
        // saved mode is read again and the engine for the selected item is initialised again.
        if (pinyinIME.mSkbContainer != null) {
            keyBoardModePopupWindow.setWidth(Environment.getInstance().getScreenWidth());
            keyBoardModePopupWindow.setHeight(Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.getSkbLayout()));
            keyBoardModePopupWindow.setContentView(initKBMode());
        }
    }

    /**
     * 初始化键盘模式选择视图
     */
    private View initKBMode() {
        RelativeLayout inputModeView = (RelativeLayout) (pinyinIME.getLayoutInflater().inflate(R.layout.input_pop_keyboard_mode, null));
        RecyclerView inputModeRv = (RecyclerView) inputModeView.findViewById(R.id.inputModeRv);
        // The mode grid has four columns.
        inputModeRv.setLayoutManager(new GridLayoutManager(pinyinIME, 4));
        InputModeAdapter inputModeAdapter = new InputModeAdapter(pinyinIME);
        inputModeRv.setAdapter(inputModeAdapter);
        List<ModeItem> modeItemList = new ArrayList<>();
        //根据当前的键盘模式设置选中的item
        //取当前键盘模式 初始化引擎
        int preKeyBoardMode = KeyboardManager.getInstance().getKeyBoardMode(pinyinIME);
        Logger.i("获取的键盘模式 initKBMode ---" + preKeyBoardMode);
        // Every entry of the InputModeData arrays is listed. Index 0 uses the 9-key pinyin engine
        // and index 1 the 26-key one, unless English with soft keyboard is active.
        for (int i = 0; i < InputModeData.MODE_TYPE.length; i++) {
            ModeItem modeItem = new ModeItem();
            modeItem.setIconRes(InputModeData.MODE_ICON[i]);
            modeItem.setModelName(InputModeData.MODE_NAME[i]);
            modeItem.setModelType(InputModeData.MODE_TYPE[i]);

            if (i == 0) {
                modeItem.setEngineType(mInputModeSwitcher.isEnglishWithSkb() ? "EN_ENGINETYPE" : ("PY9_ENGINETYPE"));
            } else if (i == 1) {
                modeItem.setEngineType(mInputModeSwitcher.isEnglishWithSkb() ? "EN_ENGINETYPE" : ("PY26_ENGINETYPE"));
            } else {
                modeItem.setEngineType(InputModeData.ENGINE_TYPE[i]);
            }

            // For example, if the saved mode equals MODE_TYPE[1] and English with the soft
            // keyboard is off, item 1 is selected and PY26_ENGINETYPE is initialised; if no entry
            // matches, nothing is selected and no engine is initialised here.
            if (preKeyBoardMode == InputModeData.MODE_TYPE[i]) {
                modeItem.setSelected(true);
                Logger.d("KeyBoardMode", ">>>>" + modeItem.getEngineType() + "<<<<<<<<<<<");
                DuoWenInputSdk.getInstance().initEngine(pinyinIME, modeItem.getEngineType());
            } else {
                modeItem.setSelected(false);
            }

            modeItemList.add(modeItem);
        }

        inputModeAdapter.setDatas(modeItemList);
        // The selection highlight changes at once, while the rest is posted to the current
        // thread's looper and runs after this click callback returns.
        inputModeAdapter.setItemClickListener((position, modelItem) -> {
            inputModeAdapter.setCurrentSelected(position);
            new Handler().post(() -> {
                //只要点击了键盘切换就表示要恢复输入状态
                KeyboardManager.getInstance().setKeyWbChangePinyin(false);
                KeyboardManager.getInstance().changeEnglishMode(false);
                //保存用户选择的当前键盘模式
                KeyboardManager.getInstance().saveKeyBoardMode(pinyinIME, modelItem.getModelType());
                switchKeyBoardMode(modelItem.getModelType());
                //键盘图标切换为打开 键盘
                pinyinIME.toolBarServiceInterface.setJianPanIconStatus(true);
                //点击键盘后不能立即关闭输入方式弹窗的展示
                new Handler().postDelayed(() -> keyBoardModePopupWindow.dismiss(), 20);
                // For the two pinyin layouts the engine type is computed again at click time
                // instead of reusing the value from grid construction, so it follows
                // isEnglishWithSkb after the switch above.
                if (modelItem.getModelType() == KeyBoardMode.QUERTY_KEYBOARD_MODE) {
                    modelItem.setEngineType(mInputModeSwitcher.isEnglishWithSkb() ? "EN_ENGINETYPE" : ("PY26_ENGINETYPE"));
                } else if (modelItem.getModelType() == KeyBoardMode.T9_KEYBOARD_MODE) {
                    modelItem.setEngineType(mInputModeSwitcher.isEnglishWithSkb() ? "EN_ENGINETYPE" : ("PY9_ENGINETYPE"));
                }
                // The engine string selects the core mode: PY26 gives 0, PY9 gives 1, HW gives 2,
                // SK gives 3 and WB gives 4; any other type, such as EN_ENGINETYPE, leaves the
                // core mode unchanged.
                if (modelItem.getEngineType().equals("PY26_ENGINETYPE")) {
                    IMCoreService.changeCoreMode(0);
                } else if (modelItem.getEngineType().equals("PY9_ENGINETYPE")) {
                    IMCoreService.changeCoreMode(1);
                } else if (modelItem.getEngineType().equals("HW_ENGINETYPE")) {
                    IMCoreService.changeCoreMode(2);
                } else if (modelItem.getEngineType().equals("SK_ENGINETYPE")) {
                    IMCoreService.changeCoreMode(3);
                } else if (modelItem.getEngineType().equals("WB_ENGINETYPE")) {
                    IMCoreService.changeCoreMode(4);
                }
                //键盘切换后输入引擎后，自动刷新
                Logger.d("KeyBoardMode11", ">>>>" + modelItem.getEngineType() + "<<<<<<<<<<<");
                DuoWenInputSdk.getInstance().initEngine(pinyinIME, modelItem.getEngineType());
                // position indexes MODE_EVENT_NO, so that array needs an entry for every mode the
                // grid shows.
                CountUtil.doClick(pinyinIME, 59, InputModeData.MODE_EVENT_NO[position]);
                LogInputUtil.INSTANCE.resetLog(pinyinIME);
            });
        });
        return inputModeView;
    }

    /**
     * 显示自定义的输入方式PopupWindow
     */
    private void showCustomKBModePw() {
        //因设置不需要焦点，所有每次都需要重新初始化
        initKBModeView();
        // Returns if the container is still missing after the re-init above, because the height
        // below is computed from its layout.
        if (keyBoardModePopupWindow == null || pinyinIME.mSkbContainer == null) {
            return;
        }
        //重新计算高度
        keyBoardModePopupWindow.setHeight(Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.getSkbLayout()));
        // Works as a toggle: if the picker is open, it is closed and the icon set to true;
        // otherwise it is shown, the icon set to false and a click logged.
        if (keyBoardModePopupWindow.isShowing()) {
            keyBoardModePopupWindow.dismiss();
            //键盘图标切换为 关闭 界面
            pinyinIME.toolBarServiceInterface.setJianPanIconStatus(true);
        } else {
            // While the IME window is hidden, nothing is shown and the icon stays unchanged.
            if (pinyinIME.getWindow() != null && pinyinIME.getWindow().isShowing()) {
                keyBoardModePopupWindow.showAsDropDown(pinyinIME.candidatesAreaFrame);
                //键盘图标切换为 打开 状态
                pinyinIME.toolBarServiceInterface.setJianPanIconStatus(false);
                CountUtil.doClick(pinyinIME, 9, 77);
            }
        }
    }

    /**
     * The order matters: switch the mode, reset the IME to idle, then refresh the container's
     * input mode. mSkbContainer must be non-null at this point.
     */
    public void switchKeyBoardMode(int mode) {
        mInputModeSwitcher.switchKeyBoardMode(mode);
        //重置状态机
        pinyinIME.resetToIdleState(false);
        //更新键盘模式
        pinyinIME.mSkbContainer.updateInputMode();
    }

    /**
     * Dismisses without checking isShowing; the icon is reset only when the toolbar interface
     * exists.
     */
    public void dismissHardKBModePw() {
        if (keyBoardModePopupWindow != null) {
            keyBoardModePopupWindow.dismiss();
        }
        if (pinyinIME.toolBarServiceInterface != null) {
            pinyinIME.toolBarServiceInterface.setJianPanIconStatus(true);
        }
    }

    /**
     * Leaves the window null while the keyboard container is missing, which makes
     * showOrDismissSettingPop return without doing anything.
     */
    public void initSettingPop() {
        if (pinyinIME.mSkbContainer == null) {
            return;
        }
        if (settingPopupWindow == null) {
            settingPopupWindow = new SettingPopupWindow(
                    pinyinIME,
                    Environment.getInstance().getScreenWidth(),
                    Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.getSkbLayout())
            );
            // Any way of closing the window clears the toolbar's setting status, including paths
            // that do not go through dismissSettingPop.
            settingPopupWindow.setOnDismissListener(() -> {
                pinyinIME.toolBarServiceInterface.setSettingStatus(false);
            });

            // A click on any setting item goes through the toggle, and because the window is open
            // at that point, this closes it.
            settingPopupWindow.setOnSettingListener((position, settingName, isSel) -> showOrDismissSettingPop());

            settingPopupWindow.setOnEmojiModeSelectListener((emojiMode, isSelected) -> {
                // The emoji change is applied only while the complexit_confs_change_key setting is
                // false; otherwise the selection is ignored.
                if (!Settings.getSetting("complexit_confs_change_key")) {
                    //显示不成功，需及时显示selectedImg的图标状态
                    settingPopupWindow.updateEmojiStatus(isSelected);
                    pinyinIME.notificationEmojiTools(isSelected, emojiMode);
                }
            });
        } else {
            settingPopupWindow.setWH(
                    Environment.getInstance().getScreenWidth(),
                    Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.getSkbLayout())
            );
        }
    }

    /**
     * 显示或者隐藏设置弹窗
     */
    public void showOrDismissSettingPop() {
        if (settingPopupWindow == null) {
            initSettingPop();
        }
        if (settingPopupWindow == null) {
            return;
        }
        // Same toggle pattern as the mode picker; the height is set again from the current layout
        // before each show instead of keeping the height from construction.
        if (settingPopupWindow.isShowing()) {
            settingPopupWindow.dismiss();
            pinyinIME.toolBarServiceInterface.setSettingStatus(false);
        } else {
            pinyinIME.toolBarServiceInterface.setSettingStatus(true);
            //先重新设置高度，否则会出现一个问题
            settingPopupWindow.setHeight(
                    Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.mSkbLayout)
            );
            // When the IME window is hidden, the toolbar status is still set to true and the menu
            // still refreshed, even though nothing is displayed.
            if (pinyinIME.getWindow() != null && pinyinIME.getWindow().isShowing()) {
                settingPopupWindow.showAsDropDown(pinyinIME.candidatesAreaFrame);
            }
            settingPopupWindow.refreshSettingShow();
            //非试用模式下显示设置引导
            if (!ProcessKVHelper.getBoolean("app_is_trial_mode_new", false)) {
                InputGuideHelper.getInstance().showSettingGuide();
            }
        }
    }

    /**
     * 显示或者隐藏语音悬浮窗
     */
    public void showOrDismissVoiceWindow() {
        // Total height is the toolbar height plus the input-area height; without a keyboard
        // container, 235 dp converted to pixels stands in as the layout height.
        int headViewHeight = pinyinIME.toolBarServiceInterface.getHeight();
        int skbHeight = pinyinIME.mSkbContainer != null ? pinyinIME.mSkbContainer.getSkbLayout()
                : DisplayUtil.dip2px(235.0F);
        int height = headViewHeight + Environment.getInstance().getInputAreaHeight(skbHeight);
        int width = Environment.getInstance().getScreenWidth();

        VoiceWindowManager voiceChangeManagerWindow = VoiceWindowManager.getVoiceChangeManagerWindow();
        // The voice window is created over extractAreaContainer with the full screen width and the
        // combined height computed above.
        voiceChangeManagerWindow.createVoiceChangeWindow(pinyinIME, pinyinIME.extractAreaContainer, 0, width, height);
        //1562-进入语音修改
        CountUtil.doClick(9, 1562);
    }

    /**
     * Does nothing until initSettingPop has created the settings window.
     */
    public void updateMenuItem(boolean isTrialMode) {
        if (settingPopupWindow != null) {
            settingPopupWindow.updateMenus(isTrialMode);
        }
    }

    /**
     * Returns true only when the window was showing and has now been closed.
     */
    public boolean dismissSettingPop() {
        if ((settingPopupWindow != null && settingPopupWindow.isShowing())) {
            settingPopupWindow.dismiss();
            pinyinIME.toolBarServiceInterface.setSettingStatus(false);
            return true;
        }
        return false;
    }

    /**
     * 重置设置框中的表情状态
     */
    public void updateEmojiStatus() {
        if (settingPopupWindow != null) {
            settingPopupWindow.updateEmojiStatus(false);
        }
    }

    public void showEmojiModeSeletPop() {
        if (settingPopupWindow != null) {
            settingPopupWindow.showEmojiModeSeletPop();
        }
    }

    /**
     * 显示或者隐藏 天气(天气点击)
     */
    public void showOrDismissWeatherPop() {
        // Same lazy-init-then-toggle pattern as showOrDismissSettingPop, with the weather status
        // on the toolbar.
        if (weatherPopupWindows == null) {
            initWeatherPop();
        }
        if (weatherPopupWindows == null) {
            return;
        }
        if (weatherPopupWindows.isShowing()) {
            weatherPopupWindows.dismiss();
            pinyinIME.toolBarServiceInterface.setWeatherStatus(false);
        } else {
            pinyinIME.toolBarServiceInterface.setWeatherStatus(true);
            //先重新设置高度，否则会出现一个问题
            weatherPopupWindows.setHeight(
                    Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.mSkbLayout)
            );
            if (pinyinIME.getWindow() != null && pinyinIME.getWindow().isShowing()) {
                weatherPopupWindows.showAsDropDown(pinyinIME.candidatesAreaFrame);
            }
            weatherPopupWindows.refreshWeatherShow();
        }

    }

    /**
     * 初始化 天气模块
     */
    public void initWeatherPop() {
        // Without the keyboard container, no window is created and showOrDismissWeatherPop returns
        // early.
        if (pinyinIME.mSkbContainer == null) {
            return;
        }
        if (weatherPopupWindows == null) {
            weatherPopupWindows = new WeatherPopupWindows(
                    pinyinIME,
                    Environment.getInstance().getScreenWidth(),
                    Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.getSkbLayout())
            );
            // Any way of closing the weather window clears the toolbar's weather status.
            weatherPopupWindows.setOnDismissListener(() -> pinyinIME.toolBarServiceInterface.setWeatherStatus(false));
        } else {
            weatherPopupWindows.setWidthHeight(
                    Environment.getInstance().getScreenWidth(),
                    Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.getSkbLayout())
            );
        }
    }

    /**
     * 消息隐藏天气模块弹框
     */
    public boolean dismissWeatherPop() {
        if ((weatherPopupWindows != null && weatherPopupWindows.isShowing())) {
            weatherPopupWindows.dismiss();
            pinyinIME.toolBarServiceInterface.setWeatherStatus(false);
            return true;
        }
        return false;
    }

    /**
     * 初始化 按键声音和振动设置
     */
    public void initKeySoundSetPop() {
        if (pinyinIME.mSkbContainer == null) {
            return;
        }
        // Unlike the other panels, the height adds the candidates height to the input-area height.
        int height = Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.getSkbLayout()) + Environment.getInstance().getHeightForCandidates();
        if (keySoundPanelWindow == null) {
            keySoundPanelWindow = new KeySoundPanelWindow(
                    pinyinIME,
                    Environment.getInstance().getScreenWidth(),
                    height
            );
            // The settings sound icon is on only when both sound and vibration are on; the
            // settings window is then closed, and only if it is showing.
            keySoundPanelWindow.setOnKeySoundVibrationListener((keySoundState, keyVibrationState) -> {
                if (settingPopupWindow != null && settingPopupWindow.isShowing()) {
                    settingPopupWindow.updateSoundVibrationIconStatus(keySoundState && keyVibrationState);
                    settingPopupWindow.dismiss();
                }
            });
        } else {
            keySoundPanelWindow.setWH(Environment.getInstance().getScreenWidth(), height);
        }
    }

    /**
     * 显示 按键声音和振动设置
     */
    public void showKeySoundSetPop() {
        if (keySoundPanelWindow == null) {
            initKeySoundSetPop();
        }
        // Not a toggle: a call while the panel is already open does nothing. Otherwise the panel
        // is refreshed, resized, given its current status and anchored to extractAreaContainer.
        if (keySoundPanelWindow != null && !keySoundPanelWindow.isShowing()) {
            //先重新设置高度，否则会出现一个问题
            int height = Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.getSkbLayout()) + Environment.getInstance().getHeightForCandidates();
            keySoundPanelWindow.refreshView();
            keySoundPanelWindow.setWH(Environment.getInstance().getScreenWidth(), height);
            keySoundPanelWindow.setSoundVibrationStatus();
            keySoundPanelWindow.showAsDropDown(pinyinIME.extractAreaContainer);
            //60-设置-483
            CountUtil.doShow(pinyinIME, 60, 483);
        }
    }

    /**
     * 消息 隐藏按键声音和振动设置 面板
     */
    public void dismissKeySoundPop() {
        if (keySoundPanelWindow != null && keySoundPanelWindow.isShowing()) {
            // The sound and vibration status is applied once more just before closing.
            keySoundPanelWindow.setSoundVibrationStatus();
            keySoundPanelWindow.dismiss();
        }
    }

    /**
     * The toolbar interface is null-checked before the state is forwarded.
     */
    private void setCollectEmotionState(boolean isCollect) {
        if (pinyinIME.toolBarServiceInterface != null) {
            pinyinIME.toolBarServiceInterface.setCollectEmotionStatus(isCollect);
        }
    }

    /**
     * 展示快捷回复引导弹窗
     */
    public void showFastReplyGuidePop() {
        // Scheduled only when the flag is unset and the frame exists; it runs 1000 ms later on the
        // frame and stops if the IME window is no longer showing.
        if (!KVStorage.getDefault().getBoolean(IS_FASTREPLY_GUIDE_SHOW, false) && pinyinIME.candidatesAreaFrame != null) {
            pinyinIME.candidatesAreaFrame.postDelayed(() -> {
                if (pinyinIME.getWindow() == null || !pinyinIME.getWindow().isShowing()) {
                    return;
                }
                // Offsets place the guide 5 dp right of and 8 dp above the frame's bottom-left
                // corner.
                int xoff = DisplayUtil.dip2px(5.0F);
                int yoff = -DisplayUtil.dip2px(8.0F);
                PopupWindow guidePop = createGuidePop();
                guidePop.showAsDropDown(pinyinIME.candidatesAreaFrame, xoff, yoff);
            }, 1000);
        }

    }

    /**
     * 创建快捷回复引导弹窗
     *
     * @return
     */
    private PopupWindow createGuidePop() {
        PopupWindow guidePop = new BasePopupWindow(pinyinIME);
        guidePop.setAnimationStyle(0);
        guidePop.setClippingEnabled(false);
        guidePop.setBackgroundDrawable(null);
        guidePop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        guidePop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        guidePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        guidePop.setOutsideTouchable(true);
        FrameLayout guideView = (FrameLayout) pinyinIME.getLayoutInflater().inflate(R.layout.pop_fastreply_guide, null);
        View ivGuide = guideView.findViewById(R.id.iv_guide);
        // Tapping the guide image toggles the settings window and then closes the guide, which
        // records the flag through the dismiss listener.
        ivGuide.setOnClickListener(v -> {
            //打开设置弹窗
            showOrDismissSettingPop();
            guidePop.dismiss();
        });
        guidePop.setContentView(guideView);
        //引导关闭后记录已展示，不再重复显示
        guidePop.setOnDismissListener(() -> KVStorage.getDefault().saveBoolean(IS_FASTREPLY_GUIDE_SHOW, true));
        return guidePop;
    }

}
