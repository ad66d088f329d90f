package com.dradenex.myinput.pinyin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.LayoutInflaterCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dradenex.adlib.AdverHelper;
import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.cloud.CloudFetchHelper;
import com.dradenex.myinput.pinyin.cloud.CloudInputHelper;
import com.dradenex.myinput.pinyin.dwsdk.DuoWenInputSdk;
import com.dradenex.myinput.pinyin.dwsdk.InputCandidate;
import com.dradenex.myinput.pinyin.express.ExpressionServiceInterface;
import com.dradenex.myinput.pinyin.factory.ComponentFactory;
import com.dradenex.myinput.pinyin.gold.GoldServiceInterface;
import com.dradenex.myinput.pinyin.gold.KeyBoardTaskHelper;
import com.dradenex.myinput.pinyin.guide.InputGuideHelper;
import com.dradenex.myinput.pinyin.helper.DictHelper;
import com.dradenex.myinput.pinyin.helper.InputEveryStatusMananger;
import com.dradenex.myinput.pinyin.helper.InputMethodPopHelper;
import com.dradenex.myinput.pinyin.helper.InputServiceHelper;
import com.dradenex.myinput.pinyin.helper.InputServiceRequstHelper;
import com.dradenex.myinput.pinyin.helper.ProcessKeyRecordTimeHelper;
import com.dradenex.myinput.pinyin.imcore.IMCoreInputSdk;
import com.dradenex.myinput.pinyin.keyboardsymbol.EnKeyboardSymbol;
import com.dradenex.myinput.pinyin.skin.SkinCompatDelegate2;
import com.dradenex.myinput.pinyin.symbolkb.SymbolKBHelper;
import com.dradenex.myinput.pinyin.t9.T9InputHelper;
import com.dradenex.myinput.pinyin.toolbar.QmimeToolBarServiceInterface;
import com.dradenex.myinput.pinyin.utils.AppStartUtily;
import com.dradenex.myinput.pinyin.widiget.CandidateContainerV2;
import com.dradenex.myinput.pinyin.widiget.emoji.TextTransformEmojiListener;
import com.dradenex.myinput.pinyin.widiget.emoji.TextTransformEmojiWidget;
import com.dradenex.myinput.pinyin.widiget.popwindows.FirstWorkPopWindow;
import com.dradenex.myinput.pinyin.widiget.popwindows.chipboard.ClipboardCacheManager;
import com.dradenex.myinput.popwindow.PopWindowsUtils;
import com.dradenex.myinput.popwindow.candidate.ICandidateWindow;
import com.dradenex.myinput.popwindow.candidate.LMoreCandidateAction;
import com.dradenex.myinput.popwindow.candidate.MoreCandidateWindowProxy;
import com.dradenex.myinput.service.PinyinService;
import com.dradenex.myinput.ui.PermissionPolicyActivity;
import com.dradenex.myinput.voice.VoiceWindowManager;
import com.dradenex.shopping.utily.AssistHelper;
import com.lib.pinyincore.Cloud;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.JavaCloudAssociativeData;
import com.lib.pinyincore.JavaCloudAssociativeItem;
import com.lib.pinyincore.JavaCloudClientAgent;
import com.lib.pinyincore.PinyinCore;
import com.lib.pinyincore.cloud.CloudFetchData;
import com.lib.pinyincore.cloud.Predict;

import common.ConvertApp;
import common.biz.event.DriveHomeRefreshEvent;
import common.biz.service.AdCallback;
import common.support.base.BaseApp;
import common.support.constant.ConstantLib;
import common.support.constant.ConstantValues;
import common.support.helper.ActiveHelper;
import common.support.helper.ConfigHelper;
import common.support.helper.ProcessKVHelper;
import common.support.model.LoginAccountItem;
import common.support.model.SoftKeyTyping;
import common.support.model.TaskInfo;
import common.support.model.config.ParameterConfig;
import common.support.model.event.OnConfigurationChangeEvent;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.multiprocess.preference.SharedPreferenceProxy;
import common.support.net.Urls;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;
import common.support.utils.MiitHelper;
import common.support.utils.NotificationUtils;
import common.support.utils.OSUtils;
import common.support.utils.SPUtils;
import common.support.utils.SettingPermissionUtil;
import common.support.utils.StringUtils;
import common.support.utils.TimeUtils;
import common.support.utils.UserUtils;
import common.support.widget.RelativePopupWindow;
import common.support.widget.easypopup.EasyPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import skin.support.SkinCompatManager;
import skin.support.observe.SkinObservable;
import skin.support.observe.SkinObserver;
import skin.support.utils.SkinPreference;

/**
 * Besides the InputMethodService callbacks, the class receives candidate bar events (registered in
 * onCreateInputView), clipboard changes (registered in onCreate under key 3), expanded candidate
 * window actions, skin changes and cloud prefetch results through the interfaces it implements,
 * and all of them read and replace the same shared fields declared below.
 */
public class PinyinIME extends InputMethodService implements
        CandidateContainerV2.OnCadidateItemClick,
        CandidateContainerV2.OnCandiateExpand,
        CandidateContainerV2.OnExpressShow,
        ClipboardCacheManager.OnClipboardChangeListener,
        SkinObserver,
        LMoreCandidateAction, CloudFetchHelper.OnCloudFetchDataListener {
    static final String TAG = "PinyinIME";
    public static final boolean SIMULATE_KEY_DELETE = true;
    /**
     * Only mImeState holds this. resetToIdleState returns to STATE_IDLE, changeToStateInput and
     * changeToStateComposing set the two composing states, onItemClick and chooseAndUpdate set
     * STATE_PREDICT after a commit, and onDisplayCompletions sets STATE_APP_COMPLETION;
     * clearThinkBtn moves STATE_PREDICT back to STATE_IDLE before the next key reaches the core.
     */
    public enum ImeState {
        STATE_BYPASS, STATE_IDLE, STATE_INPUT, STATE_COMPOSING,
        STATE_PREDICT, STATE_APP_COMPLETION
    }
    /**
     * Screen-size and layout-height singleton; onConfigurationChanged feeds it the new
     * configuration, and the floating window width and the expanded candidate window size are read
     * from it.
     */
    private Environment mEnvironment;
    public InputModeSwitcher mInputModeSwitcher;
    /**
     * Spelling and composing state for the decoder path; refreshInputData copies the core's
     * composingString into it character by character. onDestroy sets it to null, which is why
     * refreshInputData, resetKBUI and resetToIdleState test it before use.
     */
    public DecodingInfo mDecInfo;
    public SkbContainer mSkbContainer;
    /**
     * Called with onClickChoice(-1) after most committed keys and choices; it is also the notifier
     * handed to the tool bar and the key container in onCreateInputView.
     */
    public ChoiceNotifier mChoiceNotifier;
    public FrameLayout keyboardContainer;
    public FrameLayout extractAreaFrame;
    private RelativeLayout inputAreaFrame;
    public FrameLayout candidatesAreaFrame;
    public RelativeLayout candidateRelative;
    /**
     * Candidate bar created in onCreateInputView and null until then, so processKey returns false
     * and several reset paths skip it before that. Its selectPos and getWrodPosition decide
     * whether space and enter pick a candidate.
     */
    public CandidateContainerV2 candidateContainerV2;
    private EnglishInputProcessor mImEn;
    private LinearLayout mFloatingContainer;
    public ComposingView mComposingView;
    /**
     * Popup that carries mFloatingContainer (the composing view) above the extract area;
     * isPyAreaShow reports whether it is showing, and many paths use that to decide whether a
     * composition is on screen.
     */
    public RelativePopupWindow mFloatingWindow;
    /**
     * Handler that shows, refreshes or hides mFloatingWindow; showing is posted to run after the
     * current message, and cancelShowing both closes the window and drops a pending show.
     */
    public PopupTimer mFloatingWindowTimer = new PopupTimer();
    public ImeState mImeState = ImeState.STATE_IDLE;
    private boolean isKeyUpForBack;
    /**
     * Editor cursor offset recorded from newSelStart in onUpdateSelection; it starts at -1 (set in
     * the constructor), and moveCursor steps from this stored value rather than asking the editor.
     */
    int cursorPosition;
    int extractAreaHeight = 0;
    /**
     * Debounce timer created in onCreate; onUpdateSelection restarts it with a 50 ms delay, and
     * when it fires it requests cursor predictions from the text before the cursor.
     */
    private CursorSelectionTimer cursorSelectionTimer;
    /**
     * Created once by initCloudInputAgent and passed to DictHelper.initCoreDict on every
     * initIMCore call, so each core reload reuses the same agent and listener.
     */
    private JavaCloudClientAgent javaCloudClientAgent;
    /**
     * Counts candidate choices outside handwriting mode; it is set back to 0 when onItemClick
     * commits a commitString and when the window hides.
     */
    private int selectCount;
    /**
     * True while the editor reported a composing region (candidatesStart and candidatesEnd not -1)
     * at the last onUpdateSelection; commitPreCandidate only finishes composing text when it is
     * true, and the handwriting delete path uses it to decide whether the editor also gets a
     * delete.
     */
    private boolean hasComposingRegion;
    /**
     * -1 means no selection update has arrived yet; moveCursor cannot step left from it because it
     * only moves left while the position is above 0.
     */
    public PinyinIME() {
        cursorPosition = -1;
    }
    private FirstWorkPopWindow firstWorkPopWindow;
    private T9InputHelper t9InputHelper;
    /**
     * Reported as thinkDepth in the choice log. onItemClick sets it to 0 when it sends that log
     * and then always increments it, so after a logged choice it is 1 and it grows only across
     * clicks that did not log; above 1, the logged candidateNo is 99 instead of position + 1.
     */
    private int thinkDepth = 1;
    /**
     * True while the composing view shows a cloud result from cloudCallBack; onItemClick logs the
     * cloud result length once and clears it, and cancelCloudRequest clears it too.
     */
    private boolean isShowedCloud;
    /**
     * keyboardStart and appStartName are set each time the window is shown; appStartName is what
     * onItemClick reports as appname.
     */
    private long keyboardStart;
    private String appStartName;
    public ExpressionServiceInterface expressionService;
    public GoldServiceInterface goldService;
    public QmimeToolBarServiceInterface toolBarServiceInterface;
    public LinearLayout extractAreaContainer;
    /**
     * Latest result of the native core: composing string, candidate list, syllables and commit
     * string. getInputCandidate, refreshInputData, onItemClick and thinkForCursorMove replace it;
     * it is null until the first key, so readers check it before use.
     */
    private InputCandidate inputCandidate;
    /**
     * Handwriting text last placed in the editor as composing text by commitDefaultCandidate.
     */
    private String mHwCurrentText;
    /**
     * Root of the input view from onCreateInputView; popups and ad pops anchor to it and size
     * themselves from its height.
     */
    public View viewContonal;
    /**
     * Created lazily by getWrapperInputConnection and reused for the life of the service; the
     * editor writes in this class go through it.
     */
    private WrapperInputConnection wrapperInputConnection;
    private TextTransformEmojiWidget textTransformEmojiWidget;

    private PinyinService pinyinService;
    private SkinCompatDelegate2 mSkinDelegate;

    /**
     * Initialisation runs inside one try block in a fixed order: theme, device id helper,
     * super.onCreate, clipboard listener, inflater factory, native core, then the processors and
     * services. An exception part way is only printed and leaves the later fields null, while the
     * helper initialisations after the catch still run and receive whatever mInputModeSwitcher
     * holds at that point.
     */
    @Override
    public void onCreate() {
        try {
            mEnvironment = Environment.getInstance();
            if (mEnvironment.needDebug()) {
                Logger.d(TAG, "onCreate.");
            }
            // The theme is applied before super.onCreate; setTheme() below skips it for one vendor
            // and API-level combination.
            setTheme();
            initMiitHelper();
            super.onCreate();
            ClipboardCacheManager.INSTANCE.init();
            // Registered under key 3; onDestroy removes the listener with the same key.
            ClipboardCacheManager.INSTANCE.addOnChipboardChangeListener(3, this);
            // A LayoutInflater accepts a factory only once, and only views inflated afterwards
            // pass through it, so the skin delegate is installed here before onCreateInputView and
            // onCreateCandidatesView inflate anything.
            LayoutInflaterCompat.setFactory2(getLayoutInflater(), getSkinDelegate());
            // The auth directory is created, with any missing parents, before the core
            // dictionaries are initialised a few steps below.
            File authDir = new File(ConstantLib.authDirPath);
            if (!authDir.exists()) {
                authDir.mkdirs();
            }
            EnKeyboardSymbol.initSymbolMap();
            // The cloud agent is created inside initIMCore, so it exists before any cloud reply or
            // prefetch result can arrive. Type 2 is used at creation; onStartInput reloads with 1
            // or 0.
            initIMCore(2);
            DisplayUtil.initDisplay(this);
            t9InputHelper = new T9InputHelper(this);
            mDecInfo = new DecodingInfo(this);
            mImEn = new EnglishInputProcessor();
            // Settings is a singleton built over the multi-process shared preference proxy;
            // onDestroy releases it.
            Settings.getInstance(SharedPreferenceProxy.getDefaultSharedPreferences(this.getApplicationContext()));
            mInputModeSwitcher = new InputModeSwitcher(this);
            mChoiceNotifier = new ChoiceNotifier(this, this);
            // Primes Environment with the current configuration so screen size and heights are
            // known before the first view is created.
            mEnvironment.onConfigurationChanged(getResources().getConfiguration(), this);
            LoginAccountItem item = UserUtils.getAccountObject();
            if (item != null) {
                NotificationUtils.showFinalNotification(item.getCoinToday(), item.getBalance(), true);
            }
            // Starts the hourly config refresh loop; see startReConfig.
            startReConfig();
            goldService = ComponentFactory.getInstance().getGoldService();
            expressionService = ComponentFactory.getInstance().getExpressionService();
            toolBarServiceInterface = ComponentFactory.getInstance().getToolBarService();
            Logger.i("toolBarServiceInterface", "toolBarServiceInterface is " + toolBarServiceInterface);
            cursorSelectionTimer = new CursorSelectionTimer();
            pinyinService = new PinyinService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These helper initialisations sit outside the try, so they run even when the block above
        // failed part way.
        InputEveryStatusMananger.getInstance().init();
        InputMethodPopHelper.getInstance().init(this, mInputModeSwitcher);
        ProcessKeyRecordTimeHelper.getInstance().init(this, mInputModeSwitcher);
        InputGuideHelper.getInstance().init(this);
        // candidateWindow is taken from the proxy here and is not reassigned in this class;
        // onExpand and the delete paths call it directly.
        candidateWindow = MoreCandidateWindowProxy.getCandidateWindowProxy();

        AdverHelper.getInstance().init(this);
    }

    /**
     * Only on API levels above 26. When the helper reports the device ids, they are stored in
     * ConstantValues.OAID and the start report is sent through AppStartUtily; any exception during
     * setup is printed and ignored, so the service still starts.
     */
    private void initMiitHelper() {
        try {
            if (Build.VERSION.SDK_INT > 26) {
                MiitHelper mMiitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                    @Override
                    public void OnIdsAvalid(@NonNull String ids) {
                        ConstantValues.OAID = ids;
                        AppStartUtily.getInstance().start(BaseApp.getContext(), "input");
                    }
                });
                mMiitHelper.DirectCall(this);
                mMiitHelper.getDeviceIds(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Created during construction, so it posts to the looper of the thread that constructs the
     * service.
     */
    private Handler configHandler = new Handler();
    private Runnable reConfigRunnable = () -> startReConfig();

    /**
     * Requests the app, gold box and keyboard pop configs, then re-posts itself after 60 * 60 *
     * 1000 = 3,600,000 ms, so the refresh repeats once an hour until onDestroy removes
     * reConfigRunnable. Request failures that throw are printed and the post is skipped for that
     * round.
     */
    private void startReConfig() {
        try {
            InputServiceRequstHelper.getAppConfig(this);
            InputServiceRequstHelper.getGoldBoxConfig(this);
            ConfigHelper.requestKeyboardPopConfig(this);
            if (null != configHandler && null != reConfigRunnable)
                configHandler.postDelayed(reConfigRunnable, 60 * 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTheme() {
        // On the device vendor that OSUtils.isMeizu checks, with API level exactly 27, the service
        // keeps its default theme.
        if (OSUtils.isMeizu() && Build.VERSION.SDK_INT == 27) {
            return;
        }
        setTheme(R.style.ADPopTheme);
    }

    /**
     * Idempotent: the agent and its listener are created only on the first call, so the repeated
     * initIMCore calls from onStartInput keep the same agent. The service also registers itself
     * here as the listener for CloudFetchHelper prefetch results.
     */
    private void initCloudInputAgent() {
        if (javaCloudClientAgent != null) {
            return;
        }
        javaCloudClientAgent = new JavaCloudClientAgent();
        javaCloudClientAgent.setContext(PinyinIME.this);
        CloudFetchHelper.getInstance().setOnCloudFetchDataListener(PinyinIME.this);
        javaCloudClientAgent.setListener(new CloudInputHelper.OnCloudDataListener() {

            // Handles a cloud reply. A reply whose source equals the marker string that
            // onChipboardDataListener uses as composingString just clears the cloud result. Other
            // replies are dropped unless opy, the current composing text and counter are all
            // non-empty and counter equals JavaCloudClientAgent.requestCloudInput, so a reply to
            // an older request is discarded: counter "42" with requestCloudInput 42 is shown, "41"
            // is not. A counter that is not a number throws inside the try and is silently
            // ignored.
            @Override
            public void cloudCallBack(String strSource, Cloud cloud) {
                // Counts every reply, including the ones discarded below.
                InputEveryStatusMananger.getInstance().inputQueryBackNums++;
                if ("来自剪贴板".equals(strSource)) {
                    mComposingView.setCloudResult(null);
                } else if (cloud != null && mComposingView != null) {
                    try {
                        boolean flag = false;

                        String checkCode = cloud.counter;
                        if (TextUtils.isEmpty(cloud.opy)
                                || TextUtils.isEmpty(mComposingView.getComposStrTxt())
                                || TextUtils.isEmpty(checkCode) || Long.valueOf(checkCode).longValue() != JavaCloudClientAgent.requestCloudInput) {//防错误处理:cloud.opy为空 mPyDecoderService.getComposingStr()为空
                            mComposingView.setCloudResult(null);
                            isShowedCloud = false;
                        } else {
                            String hz1 = cloud.hz1;
                            String hz = cloud.hz;
                            // Duplicate handling: when hz already appears on the candidate bar,
                            // the alternative hz1 (with opy1 and py1) replaces it if hz1 is not a
                            // duplicate; if hz1 is empty or also a duplicate, nothing is shown.
                            // flag ends false only when hz1 replaced hz, and true in every other
                            // outcome, including when hz is shown as it is.
                            if (candidateContainerV2.isRepeatWord(hz)) {
                                if (!TextUtils.isEmpty(hz1)) {
                                    if (!candidateContainerV2.isRepeatWord(hz1)) {
                                        cloud.hz = cloud.hz1;
                                        cloud.opy = cloud.opy1;
                                        cloud.py = cloud.py1;
                                        mComposingView.setCloudResult(cloud);
                                        isShowedCloud = true;
                                    } else {
                                        mComposingView.setCloudResult(null);
                                        isShowedCloud = false;
                                        flag = true;
                                    }
                                } else {
                                    mComposingView.setCloudResult(null);
                                    isShowedCloud = false;
                                    flag = true;
                                }
                            } else {
                                mComposingView.setCloudResult(cloud);
                                flag = true;
                                isShowedCloud = true;
                            }
                            // The floating composing view is re-shown here only while
                            // candidateWindow is null.
                            if (candidateWindow == null) {
                                showCandidateComposingView(true);
                            }
                            // Only replies with tp 0 are handed to the core through setCloudData.
                            if(cloud.tp == 0) {
                                IMCoreInputSdk.getInstance().setCloudData(flag, strSource, cloud.opy, cloud.py, cloud.hz);
                            }
                        }


                    } catch (Exception e) {
                    }


                }
            }

            // The reset is posted to the composing view, so the view reset and the isShowedCloud
            // change run on its UI thread whichever thread the agent calls from.
            @Override
            public void cancelCloudRequest() {
                if (mComposingView != null) {
                    mComposingView.post(new Runnable() {
                        @Override
                        public void run() {
                            mComposingView.reset();
                            isShowedCloud = false;
                        }
                    });
                }


            }

        });
    }

    /**
     * initType is passed straight to DictHelper.initCoreDict; the cloud agent must exist first
     * because it is passed in with it.
     */
    public void initIMCore(int initType) {
        initCloudInputAgent();

        DictHelper.initCoreDict(this, initType, javaCloudClientAgent);
    }

    /**
     * Tear-down order: decoding info dropped, core reset only while the native library is reported
     * loaded, settings released, view frames and candidate layout cleared, then the listeners, the
     * hourly config post, the helper service, the skin observer and the voice window are released
     * before super.onDestroy. isInitSoSuccess is cleared so later code in the same process treats
     * the core as not loaded.
     */
    @Override
    public void onDestroy() {
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "onDestroy.");
        }
        mDecInfo = null;
        if (BaseApp.isInitSoSuccess) {
            IMCoreInputSdk.getInstance().reset();
        }
        Settings.releaseInstance();
        resetFrame();
        CandidateViewManager.getInstance().resetViewLayout();
        if (goldService != null) {
            goldService.unRegisterEventBus();
        }
        BaseApp.isInitSoSuccess = false;


        ClipboardCacheManager.INSTANCE.removeOnChipboardChangeListener(3);
        InputMethodPopHelper.getInstance().destroy();
        if (null != configHandler && null != reConfigRunnable)
            configHandler.removeCallbacks(reConfigRunnable);
        if (null != pinyinService) {
            pinyinService.destroy();
            pinyinService = null;
        }
        SkinCompatManager.getInstance().deleteObserver(this);
        VoiceWindowManager voice = VoiceWindowManager.getVoiceChangeManagerWindow();
        voice.releaseResource();


        super.onDestroy();
    }

    /**
     * Drops the frame references; until onCreateInputView assigns them again, upDateCandidatesView
     * does nothing because it checks candidatesAreaFrame.
     */
    private void resetFrame() {
        inputAreaFrame = null;
        candidatesAreaFrame = null;
        extractAreaFrame = null;
    }

    /**
     * Runs dismissAllWindow first so no popup stays positioned for the old layout, then updates
     * Environment, forgets the frames and candidate layout, posts a hidden-keyboard event and a
     * configuration event, calls super and returns to idle. A keyboard task request follows unless
     * ConvertApp.isFastApp is true, and the expression panel recomputes its fullscreen height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        dismissAllWindow();

        Environment env = Environment.getInstance();
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "onConfigurationChanged");
        }
        env.onConfigurationChanged(newConfig, this);
        resetFrame();
        CandidateViewManager.getInstance().resetViewLayout();
        EventBus.getDefault().post(new OnSoftVisibleEvent(false));
        EventBus.getDefault().post(new OnConfigurationChangeEvent());
        super.onConfigurationChanged(newConfig);
        resetToIdleState(false);
        countConfigChangeData(newConfig);

            if(!ConvertApp.isFastApp())
            InputServiceRequstHelper.requestKeyboardTask(this,toolBarServiceInterface);

        if(expressionService!=null){
            expressionService.changeFullScreenHeight();
        }

    }

    /**
     * 横屏时打点
     *
     * @param newConfig
     */
    private void countConfigChangeData(Configuration newConfig) {
        // Only a change to landscape is counted, as event 9/256.
        if (null != newConfig)
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                CountUtil.doShow(this, 9, 256);
            }
    }

    /*
     * 横屏处理
     *
     */
    private void dismissAllWindow() {
        // Closes, in turn, the helper's pops, the first-work pop, the expanded candidate window,
        // the floating composing window and symbol keyboard (returning the area to tool bar mode),
        // the voice and key popups, and the PopWindowsUtils popup.
        InputMethodPopHelper.getInstance().dismissAllPopWindow();
        dismissGlodPop();
        dismissMoreWordPw();
        dismissCandidateWindow();
        dismissBaiduVoiceWindow();
        PopWindowsUtils.dismissPopup();
    }

    /**
     * Back handling for pops: if the setting pop or the keyboard mode pop was open, this press
     * only closes it; the keyboard hides only when neither was showing. The weather pop is closed
     * as well, but its state does not affect whether the keyboard hides.
     */
    public void dismissPopOrHidenSelf() {
        boolean settingPopWasShowing = InputMethodPopHelper.getInstance().dismissSettingPop();
        boolean kbModePopWasShowing = InputMethodPopHelper.getInstance().dismissKBModePw();
        InputMethodPopHelper.getInstance().dismissWeatherPop();
        if (!settingPopWasShowing && !kbModePopWasShowing) {
            requestHideSelf(0);
        }

    }

    /**
     * 设置Gold留出键盘右侧图标显示以及隐藏状态
     *
     * @param newConfig
     */
    private void setToolbarVisibility(Configuration newConfig) {
        if (goldService == null) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            goldService.setVisibility(View.GONE);
        } else {
            goldService.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Orientation-driven tool bar state, run from onWindowShown. Landscape hides the gold view and
     * the red-package entry; portrait shows them, shows one gold guide (the look-gold-amount guide
     * when goldService says it is due, otherwise the three-gold guide) and the task view. The
     * collect-emotion entry is visible in both, and the menu items are refreshed last.
     */
    private void setKeyBordControl() {
        if (goldService == null) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (goldService != null)
                goldService.setVisibility(View.GONE);
            if (toolBarServiceInterface != null) {
                toolBarServiceInterface.setRedPackageVisible(View.GONE);
                toolBarServiceInterface.setCollectEmotionVisible(View.VISIBLE);
            }
        } else {
            goldService.setVisibility(View.VISIBLE);
            if (goldService.isShowLookGoldAmountGuide()) {
                showLookGoldAmountGuide();
            } else {
                showGetThreeGoldGuide();
            }
            goldService.showTaskView();
            goldService.isShowing(true);
            if (toolBarServiceInterface != null) {
                toolBarServiceInterface.setRedPackageVisible(View.VISIBLE);
                toolBarServiceInterface.setCollectEmotionVisible(View.VISIBLE);
            }
        }
        InputMethodPopHelper.getInstance().updateMenuItem(false);
    }

    /**
     * Menu, camera and keycode 300 go straight to the platform. For other keys realAction is true
     * only for auto-repeated downs (repeat count above 0), so a first press is claimed by
     * processKey without acting and the work happens on the matching key up; a held key also acts
     * on each repeat.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_MENU == keyCode
                || KeyEvent.KEYCODE_CAMERA == keyCode
                || 300 == keyCode) {
            return super.onKeyDown(keyCode, event);
        }
        boolean processed = processKey(event, event.getRepeatCount() != 0);
        if (processed) return true;


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_MENU == keyCode
                || KeyEvent.KEYCODE_CAMERA == keyCode
                || 300 == keyCode) {
            return super.onKeyUp(keyCode, event);
        }
        Logger.d(TAG, "onKeyUp: start");
        boolean processed = processKey(event, true);
        if (processed) {
            handleEnglishWordUpperLower(event.getKeyCode());
            Logger.d(TAG, "onKeyUp: end");
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Only in English word mode and the switcher's normal state. Enter switches to upper case, and
     * so does delete when the character now before the cursor is a newline or there is none; every
     * other processed key switches to lower case. The keyboard is redrawn only when the switcher
     * reports that the case actually changed.
     */
    private void handleEnglishWordUpperLower(int keyCode) {
        if (mSkbContainer == null
                || mInputModeSwitcher == null
                || !mInputModeSwitcher.isEnglishWord()
                || !mInputModeSwitcher.isEnterNoramlState()) {
            return;
        }
        boolean toUpper = keyCode == KeyEvent.KEYCODE_ENTER;
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            String s = InputServiceHelper.getTextBeforeCursor(this, 1);
            if ("\n".equals(s) || "".equals(s)) {
                toUpper = true;
            }
        }
        if (toUpper) {
            if (mInputModeSwitcher.changeEnglishUpper()) {
                mSkbContainer.resetSoftkeybordView();
                mSkbContainer.updateInputMode(true);
            }
            return;
        }
        if (mInputModeSwitcher.changeEnglishLower()) {
            mSkbContainer.resetSoftkeybordView();
            mSkbContainer.updateInputMode(true);
        }
    }

    /**
     * Clears the native core's context; processKey calls it for apostrophe, back and enter, and
     * the commit paths call it after punctuation and mode switches.
     */
    public void clearContext() {
        IMCoreInputSdk.getInstance().CoreClearContext();
    }

    /**
     * Clears the core context only when no candidate is selected (position -1) or the candidate
     * bar is hidden, so a space or delete while candidates are on the bar keeps the context.
     * Nothing happens before the bar exists.
     */
    public void clearContextNoInput() {
        if (null != candidateContainerV2 && (candidateContainerV2.getWrodPosition() == -1 || !candidateContainerV2.isShown())) {
            IMCoreInputSdk.getInstance().CoreClearContext();
        }
    }

    /**
     * Cursor keys are blocked while English word candidates are on screen or while the floating
     * composing window shows; in every other case the cursor may move.
     */
    public boolean isCanMoveCursor() {
        if (mInputModeSwitcher.isEnglishWord()) {
            if (null != candidateContainerV2 && candidateContainerV2.isShown()) {
                return false;
            }
        }
        if (mFloatingWindow != null) {
            return !mFloatingWindow.isShowing();
        }
        return true;
    }

    /**
     * Central key router, called for key down (realAction false unless repeating) and key up.
     * Keycodes for a-z, 0-9, comma, period, space and apostrophe are first mapped to their ASCII
     * character: KEYCODE_C is KEYCODE_A + 2, giving 'a' + 2 = 'c'. Back, volume and headset keys
     * are answered before the realAction check; after it, English keyboards go to
     * processEnglishKeyBoard, Chinese modes are remapped and sent to the core, and other modes
     * type the character or delete directly. A true result stops the platform from also handling
     * the key.
     */
    private boolean processKey(KeyEvent event, boolean realAction) {
        int keyCode = event.getKeyCode();
        int keyCharAscII = 0;
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            keyCharAscII = keyCode - KeyEvent.KEYCODE_A + 'a';
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            keyCharAscII = keyCode - KeyEvent.KEYCODE_0 + '0';
        } else if (keyCode == KeyEvent.KEYCODE_COMMA) {
            keyCharAscII = ',';
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD) {
            keyCharAscII = '.';
        } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
            // Space and apostrophe clear the core context on both down and up, before realAction
            // is checked.
            clearContextNoInput();
            keyCharAscII = ' ';
        } else if (keyCode == KeyEvent.KEYCODE_APOSTROPHE) {
            clearContext();
            keyCharAscII = '\'';
        }
        // Back reaches this branch on both down and up. KEYCODE_BACK is 4, and requestHideSelf
        // treats flags 4 as a back press when deciding whether to warn about an unsaved voice
        // recording. Returning false lets the platform also handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resetKBUI();
            requestHideSelf(keyCode);
            clearContext();
            return false;
        }

        // Volume and headset keys are left to the platform untouched.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            return false;
        }

        // A non-real event (a first key down, or the synthetic down of a soft key) is claimed with
        // no action, so each press is handled once, on key up.
        if (!realAction) return true;
        InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor = false;
        long startCpuTimeSum = System.currentTimeMillis();
        KeyRecordTracker.getInstance().onProcessKey(keyCode);
        // Keyboard layout mode from KeyboardManager; it is passed down to the core calls and to
        // refreshUi.
        int mInputModel = KeyboardManager.getInstance().getKeyBoardMode(this);

        // Nothing is processed before onCreateInputView has built the candidate bar; false leaves
        // the key to the platform.
        if (null == candidateContainerV2) return false;

        // Space types a plain space when no candidate is selected or the bar is hidden, and also
        // when the bar shows prediction (think) data and the space-selects-prediction setting is
        // off. Otherwise keyCode becomes 133, which both the Chinese branch below and
        // processEnglishKeyBoard treat as committing the selected candidate.
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            if (candidateContainerV2.getWrodPosition() == -1 || !candidateContainerV2.isShown()) {
                sendChar(' ');
                resetKBUI();
                clearContextNoInput();
                return true;
            } else {
                boolean isOpenSettingThinkKey = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_SPACE_THINKS", false);
                if (candidateContainerV2.isThinksData() && !isOpenSettingThinkKey) {
                    sendChar(' ');
                    resetKBUI();
                    clearContextNoInput();
                    return true;
                } else {
                    keyCode = 133;
                }
            }
        }

        // English keyboards are handled entirely by processEnglishKeyBoard, before any Chinese
        // remapping.
        if (mInputModeSwitcher.isEnglishWithSkb()) {
            return processEnglishKeyBoard(event, realAction, keyCode, mInputModel);
        }

        if (mInputModeSwitcher.isChineseText()) {
            // Space as select: the candidate at the adapter's selectPos is committed with its
            // index, dictionary id and type. If the list is not longer than selectPos, index 0
            // with an empty word is used.
            if (keyCode == 133) {
                int wordPosition = -1;
                String word = "";
                int wordType = 0;
                int srcDictId = -1;
                if (null != candidateContainerV2 && null != candidateContainerV2.wordAdapter) {
                    List<JavaCandidateData> dataList = candidateContainerV2.wordAdapter.getData();
                    if (dataList.size() > candidateContainerV2.selectPos) {
                        JavaCandidateData data = dataList.get(candidateContainerV2.selectPos);
                        wordPosition = data.m_index;
                        srcDictId = data.m_srcDictId;
                        wordType = data.m_type;
                        word = data.m_text;
                    }
                }
                onItemClick(wordPosition == -1 ? 0 : wordPosition, word, wordType, srcDictId);
                clearContextNoInput();
                return true;
            }

            // Enter in Chinese mode: the core context is cleared, handwriting first finishes its
            // preview text, and when expressionService wants a corpus search the key triggers that
            // instead of editing. Otherwise a newline is typed if the floating window exists but
            // is hidden; if it is showing or was never created, the composing spelling is
            // committed with apostrophes removed ("ni'hao" becomes "nihao") and the UI is reset.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                clearContext();
                if (mInputModeSwitcher.getInputMode() == InputModeSwitcher.MODE_SKB_CHINESE_HW) {
                    //手写模式下点击换行提交预选
                    commitPreCandidate();
                }
                Logger.d("OnEnter", "on click enter");
                if (expressionService.shouldSearchCorpus()) {
                    expressionService.actionExpressSearch();
                } else {
                    if (mFloatingWindow != null && !mFloatingWindow.isShowing()) {
                        sendChar('\n');   //进行回车操作
                        LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_LINE);
                    } else if (null != inputCandidate) {
                        if (!TextUtils.isEmpty(inputCandidate.composingString)) {
                            String composingString = inputCandidate.composingString.replace("'", "");
                            commitResultText(composingString);
                            LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_INPUT);
                            LogInputUtil.INSTANCE.logChoose(composingString,
                                    -1, -1,null,null);
                        }
                        resetKBUI();
                    }
                }
                return true;
            }

            // The 0 key types '0' directly instead of reaching the core; in T9 it also clears the
            // context when nothing is selected.
            if (keyCode == KeyEvent.KEYCODE_0) {
                sendChar((char) keyCharAscII);
                if (InputModeSwitcher.MODE_SKB_CHINESE_T9 == mInputModeSwitcher.getInputMode()) {
                    clearContextNoInput();
                }
                return true;
            }
            // Delete is sent to the core as 8. isBackDeleteForMoveCursor marks that the next
            // cursor prediction follows a delete, which thinkForCursorMove reports as type 1.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor = true;
                clearContextNoInput();
                keyCode = 8;
            }
            // Keycode 400 is remapped to 63 before it reaches the core.
            if (keyCode == 400) {
                keyCode = 63;
            }
            // Keycode 401 is swallowed when nothing is composed; with a composition it is remapped
            // to 39.
            if (keyCode == 401) {
                if (TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                    return true;
                } else {
                    keyCode = 39;
                }

            }
            int inputMode = mInputModeSwitcher.getInputMode();
            // In T9 mode, keycode 49 with a non-empty composition is also remapped to 39.
            if (inputMode == InputModeSwitcher.MODE_SKB_CHINESE_T9 && keyCode == 49 && !TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                keyCode = 39;
            }
            // In qwerty Chinese and in mode -1862266880 the core receives the ASCII character
            // instead of the Android keycode, except for delete (8): KEYCODE_A arrives as 97.
            if (inputMode == InputModeSwitcher.MODE_SKB_CHINESE || inputMode == -1862266880) {
                if (keyCode != 8 && keyCharAscII != 0) {
                    keyCode = keyCharAscII;
                }
            }
            // Any key that reaches the core ends prediction state first.
            clearThinkBtn();
            // Handwriting delete never goes to the core. With candidates showing, a delete not on
            // prediction data is logged as delete-all, the UI is reset unless cursor association
            // is on in an app InputServiceHelper counts as an IM app with text still before the
            // cursor, and the editor receives a delete only when the bar held predictions or the
            // editor still has a composing region. Without candidates the delete goes straight to
            // the editor.
            if (inputMode == InputModeSwitcher.MODE_SKB_CHINESE_HW && keyCode == 8) {
                if (candidateContainerV2.isShown()) {
                    if (!candidateContainerV2.isThinksData()) {
                        LogInputUtil.INSTANCE.logDeleteCtrl(CtrlLogAction.DELETE_ALL, "");
                    }
                    ParameterConfig config = ConfigUtils.getConfig();
                    if (null != config && config.cursorAssociationStatus == 1) {
                        if (InputServiceHelper.isNotInIMApp(getCurrentInputEditorInfo())) { //不是微信和qq
                            resetKBUI();
                        } else {
                            String text = InputServiceHelper.getTextBeforeCursor(this, 1);
                            if (TextUtils.isEmpty(text)) {
                                resetKBUI();
                            }
                        }
                    } else {
                        resetKBUI();
                    }
                    if (candidateContainerV2.isThinksData() || hasComposingRegion) {
                        deleteInputContent(KeyEvent.KEYCODE_DEL);
                    }

                } else deleteInputContent(KeyEvent.KEYCODE_DEL);
                return true;
            }
            // On the first key of a word, the text before the cursor is handed to the core.
            firstInputKeycode(keyCode, mInputModel);
            Logger.d(TAG, "processKey: inputCandidate:start");
            // The pressed soft key and the times just before and after the core call are recorded
            // for key timing.
            ProcessKeyRecordTimeHelper.getInstance().setPressDownKey(mSkbContainer.getSoftKeyDown(),
                    keyCode, keyCharAscII);
            ProcessKeyRecordTimeHelper.getInstance().setBeforeCallCoreTime();
            boolean res = getInputCandidate(keyCode, mInputModel, inputMode);
            ProcessKeyRecordTimeHelper.getInstance().setAfterCallCoreTime();
            // refreshUi runs only when the core accepted the key; a rejected key has already
            // vibrated in getInputCandidate and leaves the UI as it was.
            if (res) {

                refreshUi(keyCode, mInputModel, inputMode);
            }
            // In the Chinese T9 and qwerty modes every key also starts the first cloud prefetch
            // through InputServiceHelper.
            if(mInputModeSwitcher.isChineseT9AndQWERTYMode(mInputModel)){
                InputServiceHelper.startFirstCloudFetch();
            }
            return true;
        }

        // Other modes type the mapped character or send a delete to the editor, then return false
        // so the platform still sees the event.
        if (keyCharAscII != 0 && realAction) {
            sendChar((char) keyCharAscII);
            LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), keyCharAscII, "0", "0");
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteInputContent(keyCode);
        }

        return false;
    }

    /**
     * English keyboard handling. In English word mode, space-select (133) and digits commit the
     * selected candidate, enter commits the composition and a newline, and every other key goes to
     * the core as a character; each of these branches returns true. Other English modes hand the
     * event to EnglishInputProcessor.
     */
    private boolean processEnglishKeyBoard(KeyEvent event, boolean realAction, int keyCode, int mInputModel) {
        if (mInputModeSwitcher.isEnglishWord()) {
            long beginTime = System.currentTimeMillis();
            // The selected candidate's index and dictionary id come from the adapter's selectPos;
            // if there is none, index 0 is passed.
            if (keyCode == 133 || (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)) {
                int wordPosition = -1;
                int srcDictId = -1;
                if (null != candidateContainerV2 && null != candidateContainerV2.wordAdapter) {
                    List<JavaCandidateData> dataList = candidateContainerV2.wordAdapter.getData();
                    if (dataList.size() > candidateContainerV2.selectPos) {
                        JavaCandidateData data = dataList.get(candidateContainerV2.selectPos);
                        wordPosition = data.m_index;
                        srcDictId = data.m_srcDictId;
                    }
                }
                // 133 is above KEYCODE_9, so only digit keys take this branch and 133 commits the
                // candidate followed by a space. The digit comes from the keycode, KEYCODE_5
                // giving '0' + 5 = '5'. With a composition, onItemClick is called with type -1,
                // which makes it append the digit after the chosen commitString; without one the
                // digit is committed alone.
                if (keyCode <= KeyEvent.KEYCODE_9) {
                    char number = (char) (keyCode - KeyEvent.KEYCODE_0 + '0');
                    String inputString = String.valueOf(number);
                    if (!TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                        onItemClick(wordPosition > -1 ? wordPosition : 0, inputString, -1, srcDictId);
                    } else {
                        commitResultText(inputString);
                    }
                } else {
                    onItemClick(wordPosition > -1 ? wordPosition : 0, " ", -1, srcDictId);
                }
                // The core context is cleared after every space or digit commit.
                clearContext();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                clearContext();
                Logger.d("OnEnter", "on click enter");
                if (expressionService.shouldSearchCorpus()) {
                    expressionService.actionExpressSearch();
                } else {
                    // The composing text is committed before the newline, so enter both accepts
                    // the word and breaks the line.
                    String composing = mDecInfo.getComposingStr();
                    if (!TextUtils.isEmpty(composing)) {
                        commitResultText(composing, true);
                        LogInputUtil.INSTANCE.logChoose(composing, -1, -1,null, null);
                    }
                    sendChar('\n');   //进行回车操作
                    LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_LINE);
                    resetKBUI();
                }

                return true;
            } else {
                int mInputMode = mInputModeSwitcher.getInputMode();

                // Delete goes to the core as 8 and marks the next cursor prediction as following a
                // delete.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    keyCode = 8;
                    InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor = true;
                    clearContextNoInput();
                }
                // Letters are converted to ASCII for the core, in upper case when the shifted
                // English keyboard is active: KEYCODE_B becomes 'b' (98), then 98 + 'A' - 'a' =
                // 66, which is 'B'. Keycode 134 is passed as it is.
                if (mInputModeSwitcher.isEnglishWithSkb()) {
                    if (134 != keyCode) {
                        if (keyCode >= KeyEvent.KEYCODE_A
                                && keyCode <= KeyEvent.KEYCODE_Z) {
                            keyCode = keyCode - KeyEvent.KEYCODE_A + 'a';
                            if (mInputModeSwitcher.isEnglishUpperCaseWithSkb()) {
                                keyCode = keyCode + 'A' - 'a';
                            }
                        }
                    }
                }

                clearThinkBtn();

                ProcessKeyRecordTimeHelper.getInstance().setPressDownKey(mSkbContainer.getSoftKeyDown(),
                        keyCode, keyCode);
                ProcessKeyRecordTimeHelper.getInstance().setBeforeCallCoreTime();
                boolean res = getInputCandidate(keyCode, mInputModel, mInputMode);
                ProcessKeyRecordTimeHelper.getInstance().setAfterCallCoreTime();
                if (res) {
                    // The core's composing string is also written into the editor as composing
                    // text before the bar is refreshed.
                    InputConnection ic = getWrapperInputConnection();
                    if (ic != null) {
                        ic.setComposingText(inputCandidate.composingString, 1);
                    }
                    refreshUi(keyCode, mInputModel, mInputMode);
                }

                return true;
            }
        }
        // Non-word English input bypasses the core; EnglishInputProcessor writes the key through
        // the wrapper connection.
        return mImEn.processKey(getWrapperInputConnection(), event, mInputModeSwitcher.isEnglishUpperCaseWithSkb(),
                realAction, this);
    }

    /**
     * Entry point for soft keyboard presses. Function keys are tried first, then user-defined keys
     * switch modes or run tool functions, keycode keys are replayed as a down/up pair through
     * onKeyDown and onKeyUp, and string keys commit their label. Afterwards a non-sticky keyboard
     * returns to the previous one. Nothing happens without a key or an input connection.
     */
    public void responseSoftKeyEvent(SoftKey sKey) {
        if (null == sKey)
            return;

        InputConnection ic = getWrapperInputConnection();
        if (null == ic) return;

        int keyCode = sKey.getKeyCode();
        // processFunctionKeys handles back and, outside Chinese and English word modes, delete,
        // enter and space.
        if (sKey.isKeyCodeKey() && processFunctionKeys(keyCode, true)) {
            return;
        }

        // Process user define keys
        if (sKey.isUserDefKey()) {
            // Function user keys (as the switcher decides) only settle any pending composition,
            // which English word mode skips, before the notifier and the core context are cleared.
            if (mInputModeSwitcher.isFuncationKey(keyCode, mChoiceNotifier, mSkbContainer)) {
                if (!mInputModeSwitcher.isEnglishWord()) {
                    processChangeKeyboardKey(keyCode);
                }
                mChoiceNotifier.onClickChoice(-1);
                clearContext();
                return;
            } else {
                // Mode switching keys: the pending composition is settled before the switch, the
                // status icon is updated, and the composing state is reset (T9 through its own
                // helper) except in English word mode. Only the shift key passes true to
                // updateInputMode.
                processChangeKeyboardKey(keyCode);
                int icon = mInputModeSwitcher.switchModeForUserKey(keyCode);
                updateIcon(icon);
                if (!mInputModeSwitcher.isEnglishWord()) {
                    if (KeyboardManager.getInstance().isT9KeyBoardMode()) {
                        t9InputHelper.resetToIdleStateForT9(true);
                    } else {
                        resetKBUI();
                    }
                }
                mSkbContainer.updateInputMode(keyCode == InputModeSwitcher.KEYCODE_SHIFT);

                // The number, symbol and language keys also clear the core context. The number,
                // back, language and number-symbol keys restart input logging.
                if (keyCode == InputModeSwitcher.KEYCODE_NUMBER || keyCode == InputModeSwitcher.KEYCODE_SYMBOL
                        || keyCode == InputModeSwitcher.KEYCODE_LANGUAGE) {
                    clearContext();
                }
                if (keyCode == InputModeSwitcher.KEYCODE_NUMBER || keyCode == InputModeSwitcher.KEYCODE_BACK
                        || keyCode == InputModeSwitcher.KEYCODE_LANGUAGE
                        || keyCode == InputModeSwitcher.KEYCODE_NUMBER_SYMBOL) {
                    LogInputUtil.INSTANCE.resetLog(this);
                }

                // Returning here means a user-defined key never reaches the sticky-keyboard check
                // at the end.
                mChoiceNotifier.onClickChoice(-1);
                return;
            }
        }

        if (sKey.isKeyCodeKey()) {
            // The synthetic down has repeat count 0, so onKeyDown claims it without acting and
            // onKeyUp does the work, the same split as for hardware keys.
            KeyEvent keyEventDown = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                    keyCode, 0, 0, 0,
                    0, KeyEvent.FLAG_SOFT_KEYBOARD);
            KeyEvent keyEventUp = new KeyEvent(0, 0, KeyEvent.ACTION_UP,
                    keyCode, 0, 0, 0,
                    0, KeyEvent.FLAG_SOFT_KEYBOARD);
            onKeyDown(keyCode, keyEventDown);
            onKeyUp(keyCode, keyEventUp);
            // Delete leaves the notifier alone; every other keycode key resets it.
            if (keyCode != KeyEvent.KEYCODE_DEL) {
                mChoiceNotifier.onClickChoice(-1);
            }
        } else if (sKey.isUniStrKey()) {
            String keyLabel = sKey.getKeyLabel();
            boolean procssed = false;
            // An apostrophe typed while composing on the Chinese soft keyboard is first offered to
            // processSurfaceChange as a syllable separator.
            if (mInputModeSwitcher.isChineseTextWithSkb()
                    && (ImeState.STATE_INPUT == mImeState || ImeState.STATE_COMPOSING == mImeState)) {
                if (mDecInfo.length() > 0 && keyLabel.length() == 1
                        && keyLabel.charAt(0) == '\'') {
                    procssed = processSurfaceChange('\'', 0);
                }
            }

            // Otherwise any pending decoder text is committed first (the full sentence in input
            // state, the composing string in composing state). With a composition still present,
            // English word mode feeds the label to the core and other modes commit the bar result
            // plus the label in one step: result "你好" with label "，" commits "你好，". Without a
            // composition the label is committed alone, and the labels "。" and "，" also clear the
            // core context.
            if (!procssed) {
                if (ImeState.STATE_INPUT == mImeState) {
                    String composing = mDecInfo.getCurrentFullSent(candidateContainerV2.getWrodPosition());
                    commitResultText(composing);
                } else if (ImeState.STATE_COMPOSING == mImeState) {
                    String composing = mDecInfo.getComposingStr();
                    commitResultText(composing);
                }
                if (!TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                    if (mInputModeSwitcher.isEnglishWord()) {
                        sendCharToCandidate(keyLabel.charAt(0));
                    } else {
                        onItemClick(-1, candidateContainerV2.getResult() + keyLabel,
                                0, -1);
                    }
                } else {
                    commitResultText(keyLabel, true);
                }
                if ("。".equals(keyLabel) || "，".equals(keyLabel)) {
                    clearContext();
                }
                resetToIdleState(false);
            }

            mChoiceNotifier.onClickChoice(-1);
        }

        // A non-sticky keyboard goes back to the previous keyboard after one key, with its icon,
        // idle state and layout updated.
        if (!mSkbContainer.isCurrentSkbSticky()) {
            int iconId = mInputModeSwitcher.requestBackToPreviousSkb();
            updateIcon(iconId);
            resetToIdleState(false);
            mSkbContainer.updateInputMode();
        }
    }


    /**
     * Runs before a keyboard switch. With the floating composing window open, the number, symbol
     * and language keys commit the current result and other keys discard it. In English word mode,
     * the number, language and back keys finish the editor's composing text.
     */
    private void processChangeKeyboardKey(int keyCode) {
        if (mInputModeSwitcher.isChineseTextWithSkb()) {
            if (isPyAreaShow()) {
                // With the floating composing window open, the number, symbol and language keys
                // commit the current bar result through onItemClick(-1); other keys drop it.
                if (keyCode == InputModeSwitcher.KEYCODE_NUMBER || keyCode == InputModeSwitcher.KEYCODE_SYMBOL
                        || keyCode == InputModeSwitcher.KEYCODE_LANGUAGE) {
                    //清空的時候上屏
                    onItemClick(-1, candidateContainerV2.getResult(), 0, -1);
                } else {
                    if (keyCode == InputModeSwitcher.KEYCODE_RETYPE) {
                        InputEveryStatusMananger.getInstance().isBackDeleteForLogPoint = true;
                    }
                    resetKBUI();
                }
            } else {
                resetKBUI();
            }
        } else if (mInputModeSwitcher.isEnglishWord()
                && (keyCode == InputModeSwitcher.KEYCODE_NUMBER || keyCode == InputModeSwitcher.KEYCODE_LANGUAGE
                        || keyCode == InputModeSwitcher.KEYCODE_BACK)) {
            // getWrapperInputConnection creates the connection on first use, so it is used here
            // directly.
            InputConnection ic = getWrapperInputConnection();
            ic.finishComposingText();
        }
    }

    /**
     * Ends Chinese input with a digit: with the floating window open the digit is appended to the
     * current bar result, so "中国" and '2' commit "中国2"; otherwise the digit is committed alone.
     * Both go through onItemClick(-1), which commits as given and enters prediction state.
     */
    public void finishChineseTextInput(char number) {
        if (isPyAreaShow()) {
            String inputString = candidateContainerV2.getResult() + number;
            onItemClick(-1, inputString, 0, -1);
            LogInputUtil.INSTANCE.logChoose(inputString,
                    -1,-1,null,null);
        } else {
            onItemClick(-1, number + "", 0, -1);
            LogInputUtil.INSTANCE.logInputTxt(mSkbContainer.getSoftKeyDown(), number, "0", "0");
        }
    }

    /**
     * Commits the English composition followed by char_code ("hello" and "," commit "hello,"), or
     * char_code alone when nothing is composed, then leaves composing state. The typed character
     * is logged before anything is committed.
     */
    public void finishEnglishWordMode(String char_code) {
        LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), char_code.charAt(0), "0", "0");
        String composing = mDecInfo.getComposingStr();
        if (!TextUtils.isEmpty(composing)) {
            String textToCommit = composing + char_code;
            commitResultText(textToCommit, true);
            LogInputUtil.INSTANCE.logChoose(composing, -1,-1,null, null);
        } else {
            commitResultText(char_code, true);
        }
        resetToIdleState(false);
        mChoiceNotifier.onClickChoice(-1);
        resetKBUI();
    }

    /**
     * Adds a character to an English word. With nothing composed it is committed straight away.
     * Otherwise it goes to the core; if accepted, the new composing string replaces the editor's
     * composing text and the bar refreshes, and if rejected the word is finished with the
     * character appended.
     */
    public void sendCharToCandidate(char value) {

        if (TextUtils.isEmpty(mDecInfo.getComposingStr())) {
            commitResultText(value + "");
            LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), value, "0", "0");
            return;
        }

        int mInputModel = KeyboardManager.getInstance().getKeyBoardMode(this);
        int mInputm = mInputModeSwitcher.getInputMode();
        if (getInputCandidate(value, mInputModel, mInputm)) {
            InputConnection ic = getWrapperInputConnection();
            if (ic != null) {
                if (!TextUtils.isEmpty(inputCandidate.composingString)) {
                    ic.setComposingText(inputCandidate.composingString, 1);
                }
            }
            refreshUi(value, mInputModel, mInputm);
            LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), value, "0", "0");
        } else {
            finishEnglishWordMode(value + "");
        }
    }

    /**
     * Direction 0 moves the cursor one left of the stored cursorPosition unless that is 0 or less,
     * direction 1 one right of it; other values do nothing. The stored position changes only when
     * the editor reports the new selection.
     */
    public void moveCursor(int direction) {
        InputConnection ic = getWrapperInputConnection();
        if (ic == null) {
            return;
        }
        if (direction == 0) {
            if (cursorPosition > 0) {
                ic.setSelection(cursorPosition - 1, cursorPosition - 1);
            }
        } else if (direction == 1) {
            ic.setSelection(cursorPosition + 1, cursorPosition + 1);
        }
    }

    /**
     * 第一次输入时候把光标前文传给内核
     */
    private void firstInputKeycode(int keycode, int mInputModel) {
        // Password fields never send their text to the core.
        if (!InputServiceHelper.isNotPasswordField(getCurrentInputEditorInfo()))
            return;
        // Only the qwerty and T9 layouts pass context, and only at the start of a word: once a
        // composition shows on the floating window, later keys skip this.
        if ((mInputModel != KeyBoardMode.QUERTY_KEYBOARD_MODE && mInputModel != KeyBoardMode.T9_KEYBOARD_MODE)
                || (null != inputCandidate
                && !TextUtils.isEmpty(inputCandidate.composingString)
                && isPyAreaShow())) {
            return;
        }
        // The text before the cursor comes from InputEveryStatusMananger and is given to the core
        // with setTextBeforeCursor.
        String inputStr = InputEveryStatusMananger.getInstance().updatePreInputStr(this, 1);
        IMCoreService.setTextBeforeCursor(inputStr);
        Logger.e("JavaCloudClientAgent", "setTextBeforeCursor::" + inputStr);

    }


    /**
     * Enabled by requestCursorUpdates(CURSOR_UPDATE_MONITOR) in onStartInputView. In English word
     * mode the composition is kept only while the cursor is collapsed at its end: composing "hel"
     * starting at 10 expects selection 13..13, so a tap that moves the cursor to 5 finishes the
     * composing text, clears the context and resets the UI.
     */
    @Override
    public void onUpdateCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo) {
        super.onUpdateCursorAnchorInfo(cursorAnchorInfo);
        InputConnection ic = getWrapperInputConnection();
        if (ic != null && mInputModeSwitcher != null && mInputModeSwitcher.isEnglishWord()) {
            if (!TextUtils.isEmpty(cursorAnchorInfo.getComposingText())
                    && cursorAnchorInfo.getComposingTextStart() >= 0) {
                if (cursorAnchorInfo.getSelectionEnd() != cursorAnchorInfo.getSelectionStart()
                        || cursorAnchorInfo.getSelectionStart() != cursorAnchorInfo.getComposingTextStart() +
                        cursorAnchorInfo.getComposingText().length()) {
                    ic.finishComposingText();
                    clearContext();

                    resetKBUI();

                }

            }
        }
    }

    /**
     * Sends one key to the native core. It returns true without calling the core in modes other
     * than WB, strokes and Chinese T9 or qwerty, and also when the native library is not loaded;
     * the caller then runs refreshUi on the inputCandidate it already has. The pressed soft key's
     * touch point goes with the key, 0,0 when no soft key is down.
     */
    @SuppressLint("MissingPermission")
    public boolean getInputCandidate(int keyCode, int mInputModel, int inputMode) {
        if (!mInputModeSwitcher.isWBMode(mInputModel) && !mInputModeSwitcher.isStrokes(mInputModel) && mInputModeSwitcher.isNotChineseT9AndQWERTYMode(mInputModel)) {
            return true;
        }
        if (!BaseApp.isInitSoSuccess) {
            return true;
        }
        int x = 0;
        int y = 0;
        if (mSkbContainer.getSoftKeyDown() != null) {
            x = mSkbContainer.getSoftKeyDown().pressX;
            y = mSkbContainer.getSoftKeyDown().pressY;
        }
        boolean res = IMCoreService.keyInput(keyCode, x, y);
        if (mInputModeSwitcher.isChineseText()) {
            InputEveryStatusMananger.getInstance().coreHandleNums++;
        }
        Logger.i("输入状态:" + res + ";keyCode:" + keyCode);
        // A rejected key other than delete vibrates once: pattern {0, 200} waits 0 ms then
        // vibrates 200 ms, and repeat index -1 plays it a single time. The false result makes
        // processKey skip refreshUi.
        if (keyCode != 8 && !res) {

            long[] pattern = new long[]{0, 200};
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(pattern, -1);
            return false;
        }
        // Deleting inside a composition is logged with the spelling as it was before the delete.
        if (keyCode == 8 && null != inputCandidate && !TextUtils.isEmpty(inputCandidate.composingString)) {
            LogInputUtil.INSTANCE.logDeleteCtrl(CtrlLogAction.DELETE_PINYIN, inputCandidate.composingString);
        }

        // handleKey builds the new InputCandidate from the core; it replaces the field even when
        // nothing is composed afterwards.
        inputCandidate = IMCoreInputSdk.getInstance().handleKey(keyCode, mInputModel, this);

        return true;

    }

    /**
     * 主要抽取于onkeyinput
     *
     * @param keyCode
     */
    public void refreshUi(int keyCode, int mInputModel, int inputMode) {
        // An empty composition after the key ends composing: the expanded window closes, English
        // mode just resets, and a showing floating window is reset. Otherwise the bar is reset (it
        // is kept in an IM app with cursor association on and text before the cursor) and the
        // editor receives a delete; a delete that leaves the core with an empty composition and no
        // floating window is passed to the editor through this branch.
        if (null != inputCandidate && TextUtils.isEmpty(inputCandidate.composingString)) {
            //这里添加当输入空没有候选的去清空候选皮
            if (null != candidateWindow && candidateWindow.isShowing()) {
                dismissMoreWordPw();
            }
            if (candidateContainerV2.isShown() && mInputModeSwitcher.isEnglishWithSkb()) {
                resetKBUI();
                return;
            }
            if (isPyAreaShow()) {
                resetKBUI();

            } else {
                if (candidateContainerV2.isShown()) {
                    ParameterConfig config = ConfigUtils.getConfig();
                    if (null != config && config.cursorAssociationStatus == 1) {
                        if (InputServiceHelper.isNotInIMApp(getCurrentInputEditorInfo())) { //不是微信和qq
                            resetKBUI();
                        } else {
                            String text = InputServiceHelper.getTextBeforeCursor(this, 1);
                            if (TextUtils.isEmpty(text)) {
                                resetKBUI();
                            }
                        }
                    } else {
                        resetKBUI();
                    }
                }
                deleteInputContent(KeyEvent.KEYCODE_DEL);
            }

            return;


        } else if (null != inputCandidate && !TextUtils.isEmpty(inputCandidate.composingString)) {
            // With a composition present, the bar's prediction flag is cleared.
            candidateContainerV2.needClearThinkData(false);
        }

        // The new result is pushed to the bar, floating window and syllable column as a regular,
        // non-prediction refresh.
        if (null != inputCandidate)
            refreshInputData(inputCandidate, false, false);

        // In this mode every accepted key commits the core's commitString at once.
        if (inputMode == -1862266880 && null != inputCandidate && !TextUtils.isEmpty(inputCandidate.commitString)) {
            commitResultText(inputCandidate.commitString, false);
        }


    }

    /**
     * Leaving prediction state clears the prediction flag on the bar so new core results replace
     * the predictions; in other states nothing changes.
     */
    public void clearThinkBtn() {
        if (mImeState == ImeState.STATE_PREDICT) {
            mImeState = ImeState.STATE_IDLE;
            candidateContainerV2.needClearThinkData(false);
        }
    }

    /**
     * Collapsing the expanded window re-shows the floating composing view only when something is
     * composed.
     */
    @Override
    public void flodView() {
        showCandidateComposingView(!TextUtils.isEmpty(mDecInfo.getComposingStr()));
        dismissMoreWordPw();
    }

    /**
     * Handwriting just closes the expanded window; other modes replay a delete through
     * postDeleteKey so it is processed like a typed delete.
     */
    @Override
    public void deleteSyllable() {
        if (KeyboardManager.getInstance().isHWKeyBoardMode()) {
            dismissMoreWordPw();
        } else {
            postDeleteKey();
        }
    }

    /**
     * In the HW, SK and WB modes the clicked word is looked up by text in inputCandidate.dataList
     * and the index of its first match is committed, instead of wordData.m_index; other modes
     * commit wordData's own index, type and dictionary. Nothing is committed before inputCandidate
     * exists.
     */
    @Override
    public void candidateWordItemClick(int pos, JavaCandidateData wordData) {
        if (null == mChoiceNotifier) return;
        mChoiceNotifier.onClickChoice(pos);
        int mInputModel = KeyboardManager.getInstance().getKeyBoardMode(this);
        if (null != inputCandidate) {
            if (mInputModel == KeyBoardMode.HW_KEYBOARD_MODE || mInputModel == KeyBoardMode.SK_KEYBOARD_MODE
                    || mInputModel == KeyBoardMode.WB_KEYBOARD_MODE) {
                for (int i = 0; i < inputCandidate.dataList.size(); i++) {
                    String word = inputCandidate.dataList.get(i).m_text;
                    int srcDictId = inputCandidate.dataList.get(i).m_srcDictId;
                    if (!TextUtils.isEmpty(word) && wordData.m_text.equals(word)) {
                        onItemClick(i, word, 0, srcDictId);
                        return;
                    }
                }
            } else {
                onItemClick(wordData.m_index, wordData.m_text, wordData.m_type, wordData.m_srcDictId);
            }

        }
    }

    /**
     * isKey means the syllable entry stands for a key: its first character is typed, finishing the
     * word in English word mode or, in other modes, after committing the given candidate.
     * Otherwise the core narrows the composition to the chosen syllable and the result is shown as
     * a key-driven refresh.
     */
    @Override
    public void syllableItemClick(int position, String syllable, boolean isKey, JavaCandidateData data) {
        if (isKey) {
            char char_code = syllable.charAt(0);
            LogInputUtil.INSTANCE.logSyllable(char_code);
            if (mInputModeSwitcher.isEnglishWord()) {
                finishEnglishWordMode(String.valueOf(char_code));
                dismissMoreWordPw();
            } else {
                if (null != data)
                    onItemClick(data.m_index, data.m_text, data.m_type, data.m_srcDictId);
                sendChar(char_code);
                mChoiceNotifier.onClickChoice(-1);
                clearContext();
            }
        } else {
            InputCandidate inputCandidate = IMCoreInputSdk.getInstance().requestSyllable(position);
            refreshInputData(inputCandidate, false, true);
        }
    }

    /**
     * Follows focus in the expanded window by showing the core's composing string for the focused
     * candidate; an empty result leaves the composing view as it was.
     */
    @Override
    public void onChangeFocusMoreCandidate(int position) {
        String composingString = PinyinCore.CoreChangeFocusCandidate(position);
        Logger.e("composingString" + ":" + composingString);
        if (!TextUtils.isEmpty(composingString) && candidateWindow != null) {
            mComposingView.setComposStrTxt(composingString);
        }

    }

    /**
     * Keeps the expanded window in step after a delete. Prediction data empties the composition;
     * if spelling remains, the window gets the current candidates (the same object in HW, SK and
     * WB modes, copies of the candidate list, syllable list and composing string otherwise), and
     * if nothing remains the window closes.
     */
    private void triggerDeleteCandidate(String composingText) {

        if (candidateContainerV2.isThinksData()) {
            mDecInfo.reset();
            composingText = "";
        }
        if (!TextUtils.isEmpty(mDecInfo.getComposingStr())) {
            if (null != candidateWindow) {
                InputCandidate inputCandidate1 = new InputCandidate();
                int mInputModel = KeyboardManager.getInstance().getKeyBoardMode(this);
                if (mInputModel == KeyBoardMode.HW_KEYBOARD_MODE || mInputModel == KeyBoardMode.SK_KEYBOARD_MODE
                        || mInputModel == KeyBoardMode.WB_KEYBOARD_MODE) {
                    inputCandidate1 = inputCandidate;
                } else {
                    inputCandidate1.dataList.addAll(inputCandidate.dataList);
                    inputCandidate1.composingString = inputCandidate.composingString;
                    inputCandidate1.syllableList.addAll(inputCandidate.syllableList);
                }
                candidateWindow.updateDataAfterDelete(inputCandidate1, composingText);
            }
        } else {
            dismissMoreWordPw();
        }
    }

    /**
     * Handwriting preview text sits in the editor as composing text; finishing it commits it in
     * place. This happens only while the editor has a composing region, and the pre-input text is
     * cleared and isCommitScreen set so onUpdateSelection does not start a cursor prediction for
     * it.
     */
    public void commitPreCandidate() {
        if (null == inputCandidate) {
            return;
        }
        InputConnection ic = getWrapperInputConnection();
        if (ic != null && hasComposingRegion) {
            InputEveryStatusMananger.getInstance().clearPreInputStr();
            InputEveryStatusMananger.getInstance().isCommitScreen = true;
            ic.finishComposingText();
            InputEveryStatusMananger.getInstance().isCommited = true;
        }
    }

    /**
     * Shows a handwriting candidate in the editor as composing text that is not yet committed;
     * commitPreCandidate or a later choice commits it.
     */
    public void commitDefaultCandidate(String value) {
        mHwCurrentText = value;
        setComposingText(mHwCurrentText, true);
        InputEveryStatusMananger.getInstance().isCommited = false;
    }

    private void logHWChoose() {
        if (candidateContainerV2.getWrodPosition() == 0 && !candidateContainerV2.isThinksData())
            LogInputUtil.INSTANCE.logHWChoose(mHwCurrentText, 0, candidateContainerV2.getLogCandidateContent());
    }

    /**
     * Pushes a core result to every view. A non-empty composition is rebuilt in mDecInfo character
     * by character and shown on the floating window; an empty one resets mDecInfo and, unless this
     * is prediction data or handwriting, resets the UI and returns true at once. Candidates (or
     * the SK keyboard outside predictions) fill the bar in candidate mode and sync the expanded
     * window and the T9 syllable column. Every other path returns false.
     */
    public boolean refreshInputData(InputCandidate inputCandidate, boolean isThinkStr, boolean isKeyBtnClick) {
        if (mDecInfo == null) {
            return false;
        }
        // The field is replaced first, so later readers see this result even when the method
        // returns early.
        this.inputCandidate = inputCandidate;

        if (!TextUtils.isEmpty(inputCandidate.composingString)) {
            char[] chars = inputCandidate.composingString.toCharArray();
            mDecInfo.clearSurfaceStr();
            for (int i = 0; i < chars.length; i++) {
                mDecInfo.addSplChar(chars[i], false);
            }
            mDecInfo.setmComposingStr(inputCandidate.composingString);
            showCandidateComposingView(true);
        } else {
            mDecInfo.clearSurfaceStr();
            mDecInfo.reset();
            if (!isThinkStr && !KeyboardManager.getInstance().isHWKeyBoardMode()) {
                resetKBUI();
                return true;
            }
        }
        if ((inputCandidate.dataList != null && inputCandidate.dataList.size() > 0) ||
                (KeyboardManager.getInstance().isSKKeyBoardMode() && !isThinkStr)) {
            candidateContainerV2.updateWord(inputCandidate, isThinkStr);
            showCandidateWindow(true);
            if (null != candidateWindow && candidateWindow.isShowing())
                triggerDeleteCandidate(inputCandidate.composingString);
            // The T9 syllable column shows syllableList, or is cleared when the list is empty.
            if (KeyboardManager.getInstance().isT9KeyBoardMode()) {
                if (inputCandidate.syllableList != null && inputCandidate.syllableList.size() > 0) {
                    mSkbContainer.setLeftSkbDatas(inputCandidate.syllableList);
                } else {
                    mSkbContainer.clearLeftDatas();
                }
            }
        } else if (TextUtils.isEmpty(inputCandidate.composingString)) {
            mDecInfo.clearSurfaceStr();
            resetKBUI();
        }
        //微信和qq统计候选次数
        if (InputServiceHelper.isInIMApp(getCurrentInputEditorInfo())) {
            List<JavaCandidateData> data = inputCandidate.dataList;
            if (null != data && data.size() > 0) {
                // In IM apps the first five candidates (fewer if the list is shorter) are scanned:
                // m_type 13 sets isNums and 17 sets isLetter. Only key-driven refreshes are
                // counted, with type 1 for isNums alone, 2 for isLetter alone and 3 for both;
                // types [13, 0, 17] give loopnums 3 and type 3.
                int loopnums = 5;
                if (data.size() < 5)
                    loopnums = data.size();
                boolean isNums = false;
                boolean isLetter = false;
                for (int i = 0; i < loopnums; i++) {
                    if (data.get(i).m_type == 13)
                        isNums = true;
                    if (data.get(i).m_type == 17)
                        isLetter = true;
                }
                if (isKeyBtnClick && (isNums || isLetter)) {
                    HashMap map = new HashMap<>();
                    int type;
                    if (isNums) {
                        if (isLetter) {
                            type = 3;
                        } else
                            type = 1;
                    } else {
                        type = 2;
                    }
                    map.put("type", type);
                    map.put("mode", String.valueOf(KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150()));
                    CountUtil.doShow(this, 9, 456, map);
                }
            }
        }

        return false;
    }

    /**
     * Used for WB keys: only the mode and status icon change, with no composing reset or keyboard
     * redraw.
     */
    public void responseSoftKeyEventWb(SoftKey sKey) {
        int keycode = sKey.getKeyCode();
        int icon = mInputModeSwitcher.switchModeForUserKey(keycode);
        updateIcon(icon);
    }

    /**
     * Full composing reset: both input SDKs (the native core only while the library is loaded),
     * decoding info, composing view and candidate window. mImeState is not changed here;
     * resetToIdleState does that.
     */
    public void resetKBUI() {
        DuoWenInputSdk.getInstance().reset();
        if (BaseApp.isInitSoSuccess) {
            IMCoreInputSdk.getInstance().reset();
        }
        if (mDecInfo != null)
            mDecInfo.reset();
        if (null != mComposingView)
            mComposingView.reset();
        resetCandidateWindow();
    }

    /**
     * Back first closes the expanded candidate window and re-shows the composing view, then lets
     * the keyboard container consume it while the input view shows. Chinese and English word modes
     * return false for all other keys so processKey handles them. In other modes delete, enter and
     * space are handled directly, and claimed without action when realAction is false.
     */
    private boolean processFunctionKeys(int keyCode, boolean realAction) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dismissMoreWordPw()) {
                Logger.d("ComposingView", "processFunctionKeys");
                showCandidateComposingView(true);
                return true;
            }
            if (isInputViewShown()) {
                if (mSkbContainer.handleBack(realAction)) {
                    return true;
                }
            }
        }

        if (mInputModeSwitcher.isChineseText()
                || mInputModeSwitcher.isEnglishWord()) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                if (!realAction) return true;
                deleteInputContent(keyCode);
                return true;
            case KeyEvent.KEYCODE_ENTER:
                if (!realAction) return true;
                if (expressionService.shouldSearchCorpus()) {
                    expressionService.actionExpressSearch();
                } else {
                    sendChar('\n');   //进行回车操作
                    LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_LINE);
                    mChoiceNotifier.onClickChoice(-1);
                }
                return true;
            case KeyEvent.KEYCODE_SPACE:
                if (!realAction) return true;
                sendChar(' ');
                mChoiceNotifier.onClickChoice(-1);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Decoder-path edit of the spelling. A full spelling buffer rejects every key but delete.
     * Letters always add, an apostrophe adds unless charBeforeCursorIsSeparator reports true, and
     * digits or space add only in composing state; delete removes before the cursor. Each edit
     * re-decodes with chooseAndUpdate(-1), and the result is always true, so the key counts as
     * handled even when ignored.
     */
    private boolean processSurfaceChange(int keyChar, int keyCode) {

        if (mDecInfo.isSplStrFull() && KeyEvent.KEYCODE_DEL != keyCode) {
            return true;
        }

        if (keyChar >= 'a' && keyChar <= 'z' ||
                ((keyChar == '\'')
                        && !mDecInfo.charBeforeCursorIsSeparator()) ||
                ((keyChar >= '0' && keyChar <= '9' || keyChar == ' ') && ImeState.STATE_COMPOSING == mImeState)) {
            mDecInfo.addSplChar((char) keyChar, false);
            chooseAndUpdate(-1);
        } else if (KeyEvent.KEYCODE_DEL == keyCode) {
            mDecInfo.prepareDeleteBeforeCursor();
            chooseAndUpdate(-1);
        }
        return true;
    }

    /**
     * Enters composing state; with needQuery the keyboard container switches to candidate mode
     * when it is shown.
     */
    private void changeToStateComposing(boolean needQuery) {
        mImeState = ImeState.STATE_COMPOSING;
        if (needQuery) {
            if (mSkbContainer != null && mSkbContainer.isShown()) {
                mSkbContainer.toggleCandidateMode(true);
            }

        }
    }

    /**
     * Enters input state; with needQuery the container switches to candidate mode and the
     * candidate bar and floating composing view are shown.
     */
    public void changeToStateInput(boolean needQuery) {
        mImeState = ImeState.STATE_INPUT;
        if (needQuery) {
            if (mSkbContainer != null && mSkbContainer.isShown()) {
                mSkbContainer.toggleCandidateMode(true);
            }
            showCandidateWindow(true);
            Logger.d("ComposingView", "changeToStateInput");
            showCandidateComposingView(true);
        }
    }


    /**
     * Sends the key to the editor through the input connection, bypassing this service's
     * onKeyDown, so the editor applies it itself; deleteInputContent uses it to pass a delete to
     * the editor.
     */
    public void simulateKeyEventDownUp(int _keyCode) {
        InputConnection ic = getWrapperInputConnection();
        if (null == ic) return;
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, _keyCode));
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, _keyCode));
    }

    /**
     * Empty text is not committed, but the floating window is still closed; resetToIdleState(true)
     * passes "" to get just that.
     */
    public void commitResultText(String resultText) {
        if (!TextUtils.isEmpty(resultText)) {
            InputServiceHelper.commitText(getWrapperInputConnection(), resultText);
        }
        mFloatingWindowTimer.cancelShowing();
    }

    /**
     * Marks the next selection update as caused by handwriting preview text, so onUpdateSelection
     * skips it once.
     */
    public void setComposingText(String resultText, boolean comeWordExpre) {
        InputEveryStatusMananger.getInstance().isHWPreCommitScreen = true;
        InputServiceHelper.setComposingText(getWrapperInputConnection(), resultText);
        if (mComposingView != null && comeWordExpre)
            mFloatingWindowTimer.cancelShowing();
    }


    /**
     * Unlike the one-argument form, this commits even empty text, and closes the floating window
     * only when asked and the composing view exists.
     */
    public void commitResultText(String resultText, boolean cancelFloatWindow) {
        InputServiceHelper.commitText(getWrapperInputConnection(), resultText);

        if (mComposingView != null && cancelFloatWindow)
            mFloatingWindowTimer.cancelShowing();
    }


    /**
     * Copies the decoder's original spelling into the composing view; nothing changes while the
     * spelling or decoder is null.
     */
    private void updateComposingText(boolean visible) {
        String str = null;
        if (null != mDecInfo && null != mDecInfo.getOrigianlSplStr()) {
            str = mDecInfo.getOrigianlSplStr().toString();
            mComposingView.setComposStrTxt(str);
        }
    }

    /**
     * Returns at once when already idle, so the candidate window is reset only when leaving
     * another state; resetKBUI resets in any state. With resetInlineText, an empty commit closes
     * the floating window.
     */
    public void resetToIdleState(boolean resetInlineText) {
        if (ImeState.STATE_IDLE == mImeState) {
            return;
        }

        mImeState = ImeState.STATE_IDLE;
        if (mDecInfo != null)
            mDecInfo.reset();
        if (mComposingView != null) {
            mComposingView.reset();
        }
        if (resetInlineText) commitResultText("");
        resetCandidateWindow();
    }

    /**
     * Decoder-path update after a spelling change (-1) or a choice (0 or more). A choice that
     * allows prediction commits the active part, enters prediction state and loads predictions
     * from up to three characters before the cursor when predictions are enabled, going idle when
     * none come back. Otherwise idle moves to composing (nothing decoded yet) or input, a finished
     * selection moves to composing, and the composing view and bar are shown. An empty composition
     * goes idle.
     */
    private void chooseAndUpdate(int activeCandidateNo) {
        if (ImeState.STATE_PREDICT != mImeState) {
            mDecInfo.chooseDecodingCandidate(activeCandidateNo);
        } else {
            mDecInfo.choosePredictChoice(activeCandidateNo);
        }
        if (mDecInfo.getComposingStr().length() > 0) {
            String resultStr;
            resultStr = mDecInfo.getComposingStrActivePart();
            if (activeCandidateNo >= 0 && mDecInfo.canDoPrediction()) {
                commitResultText(resultStr);
                mImeState = ImeState.STATE_PREDICT;
                if (mSkbContainer != null && mSkbContainer.isShown()) {
                    mSkbContainer.toggleCandidateMode(false);
                }

                if (Settings.getPrediction()) {
                    InputConnection ic = getWrapperInputConnection();
                    if (null != ic) {
                        CharSequence cs = ic.getTextBeforeCursor(3, 0);
                        if (null != cs) {
                            mDecInfo.preparePredicts(cs);
                        }
                    }
                } else {
                    mDecInfo.resetCandidates();
                }
                if (mDecInfo.mCandidatesList.size() > 0) {
                    showCandidateWindow(true);
                    Logger.d("ComposingView", "chooseAndUpdate111");
                    showCandidateComposingView(false);
                } else {
                    resetToIdleState(false);
                }
            } else {
                if (ImeState.STATE_IDLE == mImeState) {
                    if (mDecInfo.getSplStrDecodedLen() == 0)
                        changeToStateComposing(true);
                    else changeToStateInput(true);
                } else if (mDecInfo.selectionFinished()) {
                    changeToStateComposing(true);
                }
                Logger.d("ComposingView", "chooseAndUpdate222");
                showCandidateComposingView(true);
                showCandidateWindow(true);
            }
        } else {
            resetToIdleState(false);
        }
    }

    /**
     * Exceptions from the platform window setup are printed and ignored, so the extract frame
     * background is still set.
     */
    @Override
    public void onConfigureWindow(Window win, boolean isFullscreen, boolean isCandidatesOnly) {
        try {
            super.onConfigureWindow(win, isFullscreen, isCandidatesOnly);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setExtractFrameBg();
    }

    /**
     * The extract area gets a white background in fullscreen landscape and a transparent one
     * otherwise; nothing happens while the window has no extract area.
     */
    private void setExtractFrameBg() {
        View extractFrame = getWindow().findViewById(android.R.id.extractArea);
        if (extractFrame == null) {
            return;
        }

        if (isFullscreenMode() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            extractFrame.setBackground(new ColorDrawable(Color.WHITE));
        } else {
            extractFrame.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
    }


    /**
     * The candidates view handed to the platform is the expression container; the floating
     * composing view is built here as well. The container is detached from any previous parent and
     * the candidates view starts hidden.
     */
    @Override
    public View onCreateCandidatesView() {
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "onCreateCandidatesView.");
        }
        View views = expressionService.initExpressionContainer(this);
        mFloatingContainer = (LinearLayout) getLayoutInflater().inflate( //屏幕上端悬浮 滑动抬起后跟随着手指的视图
                R.layout.floating_container, null);
        mComposingView = mFloatingContainer
                .findViewById(R.id.composingView);
        mComposingView.setImei(this);
        // A floating window still showing from a previous view is closed before its content is
        // swapped.
        if (isPyAreaShow())
            mFloatingWindowTimer.cancelShowing();

        initFloatingWindow();

        InputMethodPopHelper.getInstance().initAllPopWindow();
        detachFromParent(views);
        setCandidatesViewShown(false);
        return views;
    }

    /**
     * The popup is reused across view rebuilds; only its content changes. With clipping off it may
     * be placed beyond the screen edge (run uses a negative y offset); it takes no touches, does
     * not interact with the input method and shows without animation.
     */
    private void initFloatingWindow() {
        if (mFloatingWindow == null) {
            mFloatingWindow = new RelativePopupWindow(this);
        }
        mFloatingWindow.setClippingEnabled(false);
        mFloatingWindow.setBackgroundDrawable(null);
        mFloatingWindow.setInputMethodMode(
                PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mFloatingWindow.setAnimationStyle(0);
        mFloatingWindow.setContentView(mFloatingContainer);
        mFloatingWindow.setTouchable(false);
    }

    /**
     * Returns true only when the expanded window was open and got closed; back handling uses that
     * to stop after closing it.
     */
    private boolean dismissMoreWordPw() {
        if (null != candidateWindow && candidateWindow.isShowing()) {
            candidateWindow.dismissWindow();
            LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.TURN_CLOSE_PAGE);
            return true;
        }
        return false;
    }

    /**
     * Replays delete through this service's own onKeyDown and onKeyUp, so it passes through
     * processKey and the core like a typed delete, unlike simulateKeyEventDownUp, which goes
     * straight to the editor.
     */
    public void postDeleteKey() {
        KeyEvent keyEventDown = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL, 0, 0, 0,
                0, KeyEvent.FLAG_SOFT_KEYBOARD);
        KeyEvent keyEventUp = new KeyEvent(0, 0, KeyEvent.ACTION_UP,
                KeyEvent.KEYCODE_DEL, 0, 0, 0,
                0, KeyEvent.FLAG_SOFT_KEYBOARD);
        onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
        onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
    }

    /**
     * Records the emoji tool state on the notifier and shows the text-to-emoji widget for
     * emojiTvCode or closes it.
     */
    public void notificationEmojiTools(boolean openStatus, int emojiTvCode) {
        mChoiceNotifier.setWordEmotionOpenStatus(openStatus);
        if (textTransformEmojiWidget != null) {
            if (openStatus) {
                textTransformEmojiWidget.showEmojiWidget(emojiTvCode);
            } else {
                textTransformEmojiWidget.closeEmojiWidget();
            }
        }
    }

    public void showTaskClodPop(int eventId, int goldTaskType) {
        expressionService.changeFullScreenHeight();
        goAdPop(eventId, goldTaskType);
    }

    /**
     * The guide is shown once: the flag is cleared in the callback whatever the result, and a true
     * result also opens the settings pop.
     */
    private void showLookGoldAmountGuide() {
        if (goldService != null && goldService.isShowLookGoldAmountGuide()) {
            goldService.showLookGoldGuide(bln -> {
                if (bln) {
                    InputMethodPopHelper.getInstance().showOrDismissSettingPop();
                }
                goldService.setLookGoldAmountGuideFlag(false);
            });
        }
    }

    /**
     * Skipped for good once "is_get_three_gold" is stored as true; otherwise shown when
     * goldService says it is due, with its flag cleared when the guide finishes.
     */
    private void showGetThreeGoldGuide() {
        if (goldService != null) {
            boolean isGetThreeGold = (boolean) SPUtils.get(BaseApp.getContext(), "is_get_three_gold", false);
            if (isGetThreeGold) return;
            if (goldService.isShowGetThreeGuide()) {
                goldService.showGetThreeGoldGuide(() -> {
                    goldService.setShowGetThreeGuideFlag(false);
                });
            }
        }
    }

    /**
     * Coins from the last ad pop, written by its callbacks and read when it closes; goAdPop zeroes
     * it first.
     */
    int receiveCoin = 0;

    /**
     * eventId 0 uses ad position "key_coin_1" and any other id "key_doublecoin_1"; the id is also
     * the task id. On close only a non-zero event with coins received plays the gold animation,
     * passing inputToolbarHeight as screen height minus input area minus 90 dp (2340 - 900 - 270
     * at density 3 = 1170 px), and a gold guide follows after 3000 ms with the tool bar visible or
     * 1000 ms without. Task type 31 is counted on close and refreshes the daily task on coins.
     */
    private void goAdPop(int eventId, int goldTaskType) {
        receiveCoin = 0;
        TaskInfo item = new TaskInfo();
        item.eventId = eventId;
        item.taskId = eventId;
        item.adPositionId = eventId == 0 ? "key_coin_1" : "key_doublecoin_1";
        ComponentFactory.getInstance().getAdBusinessService().showAdPop(this, goldTaskType, item, viewContonal, new AdCallback() {
            @Override
            public void OnAdClosed() {
                if (eventId != 0 && receiveCoin > 0) {
                    if (getWindow() != null && getWindow().isShowing()) {
                        boolean isVisibility = toolBarServiceInterface.isToolBarVisibility();
                        int inputAreaHeight = Environment.getInstance().getInputAreaHeight(mSkbContainer.mSkbLayout);
                        int inputToolbarHeight = DisplayUtil.screenhightPx - inputAreaHeight - DisplayUtil.dip2px(90);
                        PopWindowsUtils.showGetGoldAnimationPopWindow(PinyinIME.this, candidatesAreaFrame, isVisibility, receiveCoin, inputToolbarHeight);
                        mSkbContainer.postDelayed(() -> {
                            if (goldService.isShowLookGoldAmountGuide()) {
                                showLookGoldAmountGuide();
                            } else {
                                showGetThreeGoldGuide();
                            }
                        }, isVisibility ? 3000 : 1000);
                    }
                }
                if (31 == goldTaskType) {
                    CountUtil.doClose(9, 1297);
                }
            }

            @Override
            public void onReceiverCoinSuccess(int id, int coin) {
                receiveCoin = coin;
                //刷新里程
                EventBus.getDefault().post(new DriveHomeRefreshEvent());
                if (31 == goldTaskType) {
                    KeyBoardTaskHelper.getInstance().getDailyTask();
                }
            }

            @Override
            public void onReceiverCoinError(int code, String msg) {
                receiveCoin = 0;
                showCandidateComposingView(true);
            }
        });

    }

    /**
     * Same ad position choice as goAdPop; the gold box pop is shown over viewContonal after the
     * expression panel height is refreshed.
     */
    public void showGoldBoxPop(int eventId) {
        expressionService.changeFullScreenHeight();
        TaskInfo item = new TaskInfo();
        item.eventId = eventId;
        item.adPositionId = eventId == 0 ? "key_coin_1" : "key_doublecoin_1";
        ComponentFactory.getInstance().getAdBusinessService().showGoldBoxPop(this, viewContonal, item, false);
    }

    private void dismissGlodPop() {
        if (firstWorkPopWindow != null && firstWorkPopWindow.isShowing()) {
            firstWorkPopWindow.dismiss();
        }
    }

    /**
     * Releases the voice session and the key popups of the keyboard container; nothing happens
     * before the container exists.
     */
    private void dismissBaiduVoiceWindow() {
        if (null != mSkbContainer) {
            mSkbContainer.baiduVoiceRelease();
            mSkbContainer.dismissPopups();
        }
    }

    /**
     * Changes layout, returns to idle and redraws the keyboard in that order, so the new keyboard
     * starts with no composition.
     */
    public void switchKeyBoardMode(int skbLayout) {
        mInputModeSwitcher.switchKeyBoardMode(skbLayout);
        resetToIdleState(false);
        mSkbContainer.updateInputMode();
    }

    // 获取位置，弹出窗口， 或者关闭窗口
    public class PopupTimer extends Handler implements Runnable {
        /**
         * Needs mFloatingContainer from onCreateCandidatesView. Height wraps the content and width
         * is the full screen width; the show itself is posted and runs in run().
         */
        public void postShowFloatingWindow() {
            if (mFloatingContainer != null) {
                mFloatingWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mFloatingWindow.setWidth(mEnvironment.getScreenWidth());
                post(this);
            }
        }

        /**
         * Closes the window only if it is showing and drops any pending show; exceptions are
         * printed.
         */
        public void cancelShowing() {

            try {
                if (isPyAreaShow()) {
                    mFloatingWindow.dismiss();
                }
                removeCallbacks(this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows only in Chinese text mode. The window drops down from extractAreaFrame with y
         * offset -(frame height + 32 dp), which puts it above the frame: a 120 px frame at density
         * 3 gives -(120 + 96) = -216. An already-shown window only redraws its content.
         */
        @Override
        public void run() {
            if (mInputModeSwitcher.isChineseText()) {
                if (!mFloatingWindow.isShowing()) {
                    try {
                        mFloatingWindow.showAsDropDown(extractAreaFrame, 0, -(extractAreaFrame.getHeight() + SizeUtils.dp2px(32)));
                    } catch (Exception e) {
                        Logger.d("T9Input", e.getMessage());
                    }

                } else {
                    try {
                        mFloatingWindow.getContentView().invalidate();
                    } catch (Exception e) {
                        Logger.d("T9Input", e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * false closes the floating window; true refreshes its text from the decoder and posts a show.
     */
    public void showCandidateComposingView(boolean floatWindow) {
        Logger.d("ComposingView", "showCandidateComposingView");
        if (mComposingView != null && !floatWindow) {
            mFloatingWindowTimer.cancelShowing();
            return;
        }
        updateComposingText(floatWindow);
        mFloatingWindowTimer.postShowFloatingWindow();
    }


    /**
     * true switches the candidates area to candidate mode (bar shown, tool bar hidden), false to
     * tool bar mode. Layout is requested again and the expression setting pop is offered each
     * time.
     */
    private void showCandidateWindow(boolean reInit) {
        if (reInit) {
            upDateCandidatesView(2);
        } else {
            upDateCandidatesView(1);
        }
        if (mSkbContainer != null) {
            mSkbContainer.requestLayout();
        }
        PopWindowsUtils.showExpressionSettingPop(this, expressionService.getExpressionContainer());
    }


    /**
     * Closes the floating window and symbol keyboard, puts the area back in tool bar mode, resets
     * the search icon and expression mode, and takes the container out of candidate mode. It stops
     * after the popups when the bar does not exist yet.
     */
    private void dismissCandidateWindow() {
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "Candidates window is to be dismissed");
        }
        try {
            mFloatingWindowTimer.cancelShowing();
            SymbolKBHelper.getInstance().dismissSymbolKb();
        } catch (Exception e) {
            Logger.e(TAG, "Fail to show the PopupWindow.");
        }
        if (null == candidateContainerV2) return;
        upDateCandidatesView(1);
        toolBarServiceInterface.setSearchIronState(false);
        expressionService.setExpressMode(true);
        if (mSkbContainer != null && mSkbContainer.isShown()) {
            mSkbContainer.toggleCandidateMode(false);
        }
    }


    @Override
    public void onComputeInsets(InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);
        if (isFullscreenMode()) {
            // In fullscreen mode, the child of InputMethodService happens to be
            // at the bottom of the this service.
            // So we do not neet to set the insets.

        } else {
            // Outside fullscreen the content inset equals the visible top, so the app's content is
            // resized to the visible part of the keyboard window, candidate area included.
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    /**
     * Mode 1 shows the tool bar and hides the candidate bar; mode 2 does the opposite and
     * refreshes the bar's expression icon. Any other mode, or a call while the frame is null, does
     * nothing.
     */
    private void upDateCandidatesView(int mode) {
        switch (mode) {
            case 1: {
                if (candidatesAreaFrame != null) {
                    toolBarServiceInterface.setToolBarVisibility(View.VISIBLE);
                    candidateRelative.setVisibility(View.GONE);
                    candidatesAreaFrame.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 2: {
                if (candidatesAreaFrame != null) {
                    toolBarServiceInterface.setToolBarVisibility(View.GONE);
                    candidateRelative.setVisibility(View.VISIBLE);
                    if (null != candidateContainerV2)
                        candidateContainerV2.refreshExpressIcon();
                    candidatesAreaFrame.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * Toggles search: when expression mode is off it turns it on and hides the candidates view,
     * otherwise it shows the candidates view and turns expression mode off. Does nothing while the
     * input view is hidden.
     */
    public void showSearchContainer() {
        if (isInputViewShown()) {
            if (!expressionService.getExpressionModel()) {
                setCandidatesViewShown(false);
                expressionService.setExpressMode(true);
                toolBarServiceInterface.setSearchIronState(false);
            } else {
                setCandidatesViewShown(true);
                toolBarServiceInterface.setSearchIronState(true);
                expressionService.setExpressMode(false);
            }
        }
    }

    /**
     * Clears candidates from the floating window, container, decoder and bar and returns the area
     * to tool bar mode; each part is skipped if not yet created.
     */
    public void resetCandidateWindow() {
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "Candidates window is to be reset");
        }
        try {
            mFloatingWindowTimer.cancelShowing();
        } catch (Exception e) {
            Logger.e(TAG, "Fail to show the PopupWindow.");
        }
        if (mSkbContainer != null) {
            mSkbContainer.toggleCandidateMode(false);
            mSkbContainer.clearLeftDatas();
        }

        if (null != mDecInfo) {
            mDecInfo.resetCandidates();
        }
        if (null != candidateContainerV2) {
            candidateContainerV2.clearData();
            showCandidateWindow(false);
        }
    }


    /**
     * Positive ids show the status icon; 0 or a negative id hides it.
     */
    private void updateIcon(int iconId) {
        if (iconId > 0) {
            showStatusIcon(iconId);
        } else {
            hideStatusIcon();
        }
    }

    /**
     * Builds the input view: keyboard container in the input area, tool bar and hidden candidate
     * bar in the candidate area, gold view in the extract area. A view that still has a parent
     * cannot be added to another ViewGroup (addView throws), so each view supplied by a service or
     * factory is detached first.
     */
    @Override
    public View onCreateInputView() {
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "onCreateInputView.");
        }
        // Start time of view creation, kept for the startup report.
        InputEveryStatusMananger.getInstance().onCreateStartTime = SystemClock.elapsedRealtime();
        LayoutInflater layoutInflater = getLayoutInflater();
        viewContonal = layoutInflater.inflate(
                R.layout.layout_input_method, null);
        extractAreaContainer = viewContonal.findViewById(R.id.ll_extractArea);
        keyboardContainer = viewContonal.findViewById(R.id.keyboard_container);
        inputAreaFrame = viewContonal.findViewById(R.id.inputArea);
        candidatesAreaFrame = viewContonal.findViewById(R.id.candidatesArea);
        extractAreaFrame = viewContonal.findViewById(R.id.extractArea);
        textTransformEmojiWidget = viewContonal.findViewById(R.id.emoji_widget);
        textTransformEmojiWidget.setTextTransformEmojiListener(textTransforEmojiListener);
        textTransformEmojiWidget.setInputMethodService(this);
        mSkbContainer = (SkbContainer) layoutInflater.inflate(
                R.layout.skb_container, null);
        inputAreaFrame.removeAllViews();
        inputAreaFrame.addView(mSkbContainer);

        View toolView = toolBarServiceInterface.initToolBar(this, mChoiceNotifier);
        candidatesAreaFrame.removeAllViews();
        detachFromParent(toolView);
        candidatesAreaFrame.addView(toolView);
        candidateRelative = (RelativeLayout) CandidateViewManager.getInstance().createCandidateView(layoutInflater, CandidateViewManager.TYPE_CANDIDATE_BAR);
        candidateContainerV2 = candidateRelative.findViewById(R.id.candidates_containerv2);
        candidateContainerV2.initControl();
        candidateContainerV2.setOnCadidateItemClick(this);
        candidateContainerV2.setOnCandiateExpand(this);
        candidateContainerV2.setOnExpressShow(this);
        detachFromParent(candidateRelative);
        candidatesAreaFrame.addView(candidateRelative);
        // The candidate bar stays hidden until showCandidateWindow(true).
        candidateRelative.setVisibility(View.GONE);

        View goldView = goldService.getGoldContainer(this);
        extractAreaFrame.removeAllViews();
        detachFromParent(goldView);
        extractAreaFrame.addView(goldView);

        // The container receives the notifier and T9 helper created in onCreate, so this depends
        // on onCreate having completed.
        mSkbContainer.setService(this, mChoiceNotifier, t9InputHelper);
        mSkbContainer.setInputModeSwitcher(mInputModeSwitcher);

        inputAreaFrame.setVisibility(View.VISIBLE);

        candidatesAreaFrame.setVisibility(View.VISIBLE);

        // A floating window still open from a previous view is closed.
        mFloatingWindowTimer.cancelShowing();

        setToolbarVisibility(getResources().getConfiguration());

        return viewContonal;
    }

    /**
     * Rewrites imeOptions on the current EditorInfo, then rebuilds the toggle states before
     * redrawing; prepareToggleStates must run before updateInputMode to pick the change up.
     */
    public void switch2SearchModel(boolean isSearchModel) {
        if (isSearchModel) {
            getCurrentInputEditorInfo().imeOptions = EditorInfo.IME_ACTION_SEARCH;

        } else {
            getCurrentInputEditorInfo().imeOptions = EditorInfo.IME_ACTION_NONE;
        }
        mInputModeSwitcher.prepareToggleStates(true);
        mSkbContainer.updateInputMode();
    }
    /**
     * Turning the mode off restores IME_ACTION_NONE only while imeOptions still holds 144, so
     * options the editor set itself are left alone.
     */
    public void switch2DoneModel(boolean isPakageModel){
        if (isPakageModel) {
            getCurrentInputEditorInfo().imeOptions = 144;
            mInputModeSwitcher.prepareToggleStates(true);
            mSkbContainer.updateInputMode();
        } else {
            if (getCurrentInputEditorInfo().imeOptions == 144) {
                getCurrentInputEditorInfo().imeOptions = EditorInfo.IME_ACTION_NONE;
                mInputModeSwitcher.prepareToggleStates(true);
                mSkbContainer.updateInputMode();
            }

        }
    }
    /**
     * Null-safe; only a ViewGroup parent can remove its child.
     */
    private void detachFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        mEnvironment.needDebug();

        //更新字典
        if (BaseApp.isNeedUpdateDict > 0) {
            // Dictionary reload: isNeedUpdateDict 1 uninitialises the core and reloads with type
            // 1, any other positive value reloads with type 0. The flag is cleared only when the
            // library reports loaded, so a failed reload is tried again on the next input start.
            if (BaseApp.isNeedUpdateDict == 1) {
                BaseApp.isInitSoSuccess = false;
                IMCoreService.coreUnInit();
                initIMCore(1);
            } else {
                initIMCore(0);
            }
            Logger.i("hotdict 内核重新加载");
            if (BaseApp.isInitSoSuccess)
                BaseApp.isNeedUpdateDict = 0;
        }
        DictHelper.initEveryDic();
        // True when the editor belongs to another package or no EditorInfo is given.
        isOtherAppEditor = attribute == null || !TextUtils.equals(getPackageName(), attribute.packageName);
    }

    /**
     * 刷新模糊音和纠错词的设置
     */
    private void refreshFuzzyWordAndErrorCorrect() {

        // Error correction defaults on and fuzzy syllables off; the fuzzy setting value is sent to
        // the core only while the fuzzy switch is on, otherwise 0.
        boolean isCorrect = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_ERRORCORRECT", true);
        boolean isOpenSettingFuzzySyll = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false);
        int fuzzySyllSetting = (int) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_FRZZY_SYLLABLES_DATA", 0);
        int fuzzySyllData;
        if (isOpenSettingFuzzySyll) {
            fuzzySyllData = fuzzySyllSetting;
        } else {//关闭模糊音
            fuzzySyllData = 0;
        }
        boolean isShowWBCodeToast = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_WB_CODE_TOAST", true);
        boolean isShowWBScreenCode = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_WB_AND_PINYIN", true);
        IMCoreService.setOptions(isCorrect, fuzzySyllData);
    }


    /**
     * Refreshes URLs, user, settings, sounds and core options for every new editor, records
     * whether the editor belongs to one of two named packages, and asks for cursor updates. Layout
     * selection from the editor attributes runs only on a fresh start, not on a restart, and every
     * call ends idle with a start log.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "onStartInputView  contentType: " + attribute.inputType
                    + " Restarting:" + restarting);
        }
        Logger.i(("packageName"), attribute.packageName);
        InputEveryStatusMananger.getInstance().onStartInputTime = SystemClock.elapsedRealtime();
        // Lets onWindowShown send its launch report once for this start.
        InputEveryStatusMananger.getInstance().setShownAfterStartInputView(false);
        Urls.refresh();
        UserUtils.refresh();
        Settings.refresh();
        CountUtil.appStart();
        //加载模糊音和纠错词配置
        refreshFuzzyWordAndErrorCorrect();
        InputServiceHelper.updateSound();
        InputServiceHelper.updateVibration();
        if (!TextUtils.isEmpty(attribute.packageName) && (attribute.packageName.equals("com.dradenex.panda") ||
                attribute.packageName.equals("com.eg.android.AlipayGphone"))) {
            ProcessKVHelper.saveBoolean("keyboard_is_in_app", true);
            Logger.i("KeyboardApp", "is my app");
        } else {
            ProcessKVHelper.saveBoolean("keyboard_is_in_app", false);
            Logger.i("KeyboardApp", "is other app");
        }
        if (textTransformEmojiWidget != null) {
            textTransformEmojiWidget.initView();
        }
        AppStartUtily.getInstance().start(this, "input");
        InputConnection ic = getWrapperInputConnection();
        if (null != ic) {
            // Required for onUpdateCursorAnchorInfo to receive cursor changes.
            ic.requestCursorUpdates(InputConnection.CURSOR_UPDATE_MONITOR);
            // In apps InputServiceHelper classes as games, the editor text is deleted and
            // committed again in one batch edit: with "abc" and the cursor at the end, 3
            // characters are deleted on each side of the cursor and "abc" is committed.
            if (InputServiceHelper.isInGameApp(this, attribute)) {
                String currentEditText = InputServiceHelper.getCurrentEditText(ic);
                if (!TextUtils.isEmpty(currentEditText)) {
                    ic.beginBatchEdit();
                    ic.deleteSurroundingText(currentEditText.length(), currentEditText.length());
                    ic.commitText(currentEditText, 1);
                    ic.endBatchEdit();
                }
            }
        }


        // A restart keeps the current layout; only a fresh start picks language and keyboard from
        // the editor attributes and requests keyboard tasks (skipped when ConvertApp.isFastApp).
        if (!restarting) {
            KeyboardManager.getInstance().setKeyWbChangePinyin(false);
            mInputModeSwitcher.switchLanguageWithHkb();
            int iconId = mInputModeSwitcher.requestInputWithSkb(attribute);
            updateIcon(iconId);
            mSkbContainer.updateInputMode();
            if(!ConvertApp.isFastApp())
            InputServiceRequstHelper.requestKeyboardTask(this, toolBarServiceInterface);
        }
        resetToIdleState(false);
        LogInputUtil.INSTANCE.logStart(this);

        postANTI();
    }

    private void postANTI() {
        Map<String,String> postData=new HashMap<>();
        postData.put("action","updau");
        postData.put("time", TimeUtils.formatCurrentDate());
    }

    /**
     * ActiveHelper.activeApp runs at most once per second (isFastClick_1s).
     */
    @Override
    public void onFinishInputView(boolean finishingInput) {
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "onFinishInputView.");
        }
        resetToIdleState(false);
        if (!TimeUtils.isFastClick_1s()) {
            ActiveHelper.activeApp();
        }
        if (expressionService != null) {
            expressionService.hideInputView();
        }
        super.onFinishInputView(finishingInput);
    }

    /**
     * Resets the keyboard view and candidates before super; the decoder is only reset if not
     * already idle.
     */
    @Override
    public void onFinishInput() {
        mEnvironment.needDebug();
        if (null != mSkbContainer) {
            mSkbContainer.resetSoftkeybordView();
        }
        resetToIdleState(false);
        resetCandidateWindow();
        super.onFinishInput();
    }

    /**
     * Only the decoder state is reset here.
     */
    @Override
    public void onFinishCandidatesView(boolean finishingInput) {
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "onFinishCandidateView.");
        }
        resetToIdleState(false);
        super.onFinishCandidatesView(finishingInput);
    }

    /**
     * Records start time and editor package, replays clipboard text that arrived while hidden and
     * announces the shown keyboard. Config is fetched again when it is missing or no user id is
     * known. The launch report goes out once per onStartInputView, then the package config,
     * permission check, input guide and coupon list follow.
     */
    @Override
    public void onWindowShown() {
        super.onWindowShown();

        setKeyBordControl();

        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "onWindowShown.");
        }
        InputEveryStatusMananger.getInstance().keyboardStart = SystemClock.elapsedRealtime();
        InputEveryStatusMananger.getInstance().appStartName = getCurrentInputEditorInfo() != null ? getCurrentInputEditorInfo().packageName : "";
        keyboardStart = SystemClock.elapsedRealtime();
        appStartName = getCurrentInputEditorInfo() != null ? getCurrentInputEditorInfo().packageName : "";
        boolean hasExpressionSet = Settings.getSetting("setting_expression");
        if (mChoiceNotifier != null && hasExpressionSet) {
            mChoiceNotifier.onTextChange();
        }
        // Clipboard text kept by onChipboardDataListener while hidden is shown now and then
        // forgotten.
        if (!TextUtils.isEmpty(waitShowClipboardData)) {
            onChipboardDataListener(waitShowClipboardData);
            waitShowClipboardData = null;
        }
        EventBus.getDefault().post(new OnSoftVisibleEvent(true));
        if (null != expressionService)
            expressionService.changeFullScreenHeight();

        if (null != toolBarServiceInterface)
            toolBarServiceInterface.initConfig();

        if (null != candidateContainerV2) {
            candidateContainerV2.refreshSettingConfig();
        }

        if (null == ConfigUtils.getConfig() || TextUtils.isEmpty(UserUtils.getUserId())) {
            InputServiceRequstHelper.getAppConfig(this);
        }
        //记录时间 以及打点数据
        InputEveryStatusMananger instance = InputEveryStatusMananger.getInstance();
        // onStartInputView clears the flag and sets onStartInputTime, so each input start yields
        // one report here however often the window is shown.
        if (!instance.isShownAfterStartInputView() && instance.onStartInputTime > 0) {

            instance.setShownAfterStartInputView(true);

            try {
                SoftKeyTyping userInputTimes = UserUtils.getUserInputCount();
                SoftKeyTyping userAllInputTimes = UserUtils.getUserAllInputCount();
                HashMap<String, String> data = new HashMap<>();
                data.put("isFirst", instance.isFirstLaunch());
                data.put("startTime", instance.getLaunchTime());
                data.put("typingCountT", userInputTimes != null ? String.valueOf(userInputTimes.typingCount) : "0");
                data.put("typingCountA", userAllInputTimes != null ? String.valueOf(userAllInputTimes.typingCount) : "0");
                data.put("keyboard", String.valueOf(KeyboardManager.getInstance().getKeyboardModeTrackerValue()));
                data.put("night", "night".equals(SkinPreference.getInstance().getSkinName()) ? "1" : "0");
                data.put("appname", instance.appStartName);
                CountUtil.doShow(this, 9, 46, data);
            } catch (Exception e) {

            }


        }
        toolBarServiceInterface.getPackageConfig(false);
        checkPermissionAndPolicy();
        showInputGuide();
        AssistHelper.getCouponList(this);
    }

    /**
     * Shown until "keyboard_input_guide_click" is true. After 320 ms the input view is checked
     * again; the guide is sized from the view width and the keyboard plus candidate height.
     */
    private void showInputGuide() {
        boolean isClick = SPUtils.getBoolean(this, "keyboard_input_guide_click", false);
        if (!isClick && viewContonal != null && mEnvironment != null && mSkbContainer != null) {
            viewContonal.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isInputViewShown()) {
                        int screenWidth = viewContonal.getWidth();
                        int inputAreaHeight = mEnvironment.getSkbHeight(mSkbContainer.getSkbLayout()) + Environment.getInstance().getHeightForCandidates();
                        PopWindowsUtils.showInputGuide(PinyinIME.this, viewContonal, screenWidth, inputAreaHeight);
                    }
                }
            }, 320);

        }
    }

    /**
     * When the policy is not accepted or either the phone-state or storage permission is missing,
     * PermissionPolicyActivity is started. FLAG_ACTIVITY_NEW_TASK is required to start an activity
     * from a service context; the start is posted on the candidate frame and skipped while it is
     * null.
     */
    private void checkPermissionAndPolicy() {
        final boolean isPolicy = SPUtils.getPolicy(BaseApp.getContext());
        final int checkSelfPermissionPhoneStatus = ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE");
        final int checkSelfPermissionStorage = ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (!isPolicy || checkSelfPermissionPhoneStatus != PackageManager.PERMISSION_GRANTED || checkSelfPermissionStorage != PackageManager.PERMISSION_GRANTED) {
            if (null != candidatesAreaFrame)
                candidatesAreaFrame.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(PinyinIME.this, PermissionPolicyActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
        }
    }


    /**
     * Saves input counts and the core's dictionary, clears expression data, notifier state, every
     * popup and the composing state, resets status counters, updates and fetches dictionaries and
     * ends the input log. A voice message in send state plays in the background 1000 ms later.
     */
    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        UserUtils.saveUserInputCount(UserUtils.getUserInputCount());
        UserUtils.saveUserAllInputCount(UserUtils.getUserAllInputCount());
        IMCoreService.coreSaveDict();
        if (expressionService != null) {
            if (InputServiceHelper.isInIMApp(getCurrentInputEditorInfo())) {
                expressionService.hideContainerTrack("3");
            }
            expressionService.clearData();
        }
        if (mChoiceNotifier != null) {
            mChoiceNotifier.resetInfo(false);
            mChoiceNotifier.setShowExpression();
        }
        InputServiceHelper.trackWhenIMEWindowHidden(this);
        if (InputServiceHelper.isInIMApp(getCurrentInputEditorInfo())) {
            try {
                toolBarServiceInterface.setIvEmotionVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        setCandidatesViewShown(false);
        resetCandidateWindow();
        dismissCandidateWindow();
        if (null != goldService)
            goldService.isShowing(false);
        dismissMoreWordPw();
        InputMethodPopHelper.getInstance().dismissAllPopWindow();
        dismissGlodPop();
        resetKBUI();
        PopWindowsUtils.dismissPopup();
        InputGuideHelper.getInstance().dismissPopup();
        if (null != toolBarServiceInterface) {
            toolBarServiceInterface.dismissEmojiPopupWindow();
            toolBarServiceInterface.saveTaskClickCountData();
        }

        try {
            if (null != mSkbContainer && mSkbContainer.isShown()) {
                mSkbContainer.dismissPopups();
            }
        } catch (Exception e) {
        }

        selectCount = 0;
        InputEveryStatusMananger.getInstance().reset();


        EventBus.getDefault().post(new OnSoftVisibleEvent(false));
        DictHelper.updateEveryDict(this);
        DictHelper.fetchPersonalDictData(this); //fetch user personal dict
        LogInputUtil.INSTANCE.logEnd(this);
        VoiceWindowManager voiceManagerWin = VoiceWindowManager.getVoiceChangeManagerWindow();
        // The background play is posted on a Handler of the calling thread; releaseResource below
        // runs right away.
        if (null != voiceManagerWin && null != voiceManagerWin.getVoiceChangeWindow() && voiceManagerWin.isVoiceSendStatus()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    voiceManagerWin.backgroundPlayAudio();
                }
            }, 1000);
        }
        voiceManagerWin.releaseResource();

    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        if (!isFullscreenMode()) {
            // If we are not in full-screen mode, application completions
            // are not needed since we do not show the student UI.
            return;
        }
        // Completions are shown only in fullscreen and only when Chinese input or composing is not
        // in progress; the decoder then holds them and the area stays in tool bar mode.
        if (completions != null && completions.length > 0) {
            if (mSkbContainer != null && mSkbContainer.isShown()) {
                if (mInputModeSwitcher.isChineseText()
                        && ImeState.STATE_IDLE != mImeState
                        && ImeState.STATE_PREDICT != mImeState) {
                    return;
                }

                mImeState = ImeState.STATE_APP_COMPLETION;
                mDecInfo.prepareAppCompletions(completions);
                showCandidateWindow(false);
            }
        }
    }

    /**
     * Commits the decoder candidate at activeCandidateNo; nothing happens without decoder
     * candidates.
     */
    public void onChoiceTouched(int activeCandidateNo) {
        if (mDecInfo == null || mDecInfo.mCandidatesList.isEmpty()) {
            return;
        }
        commitResultText(mDecInfo.mCandidatesList.get(activeCandidateNo));
    }

    /**
     * While a voice window is open and not ready, the keyboard is not hidden.
     */
    @Override
    public void requestHideSelf(int flags) {
        if (mEnvironment.needDebug()) {
            Logger.d(TAG, "DimissSoftInput code:" + flags);
        }
        //判断是否处于语音转换输入状态 如果转换处于转换中 则进行收起操作
        VoiceWindowManager voiceManagerWin = VoiceWindowManager.getVoiceChangeManagerWindow();
        if (null != voiceManagerWin && voiceManagerWin.getVoiceChangeWindow() != null && !voiceManagerWin.isVoiceReady()) {
            // In send state each call counts up and closes the send guide. In recording state a
            // back hide (flags 4) with the counter at 0 shows the file-loss dialog, and the
            // counter is reset. Otherwise windows and popups close, the counter resets and the
            // platform hides the keyboard.
            if (voiceManagerWin.isVoiceSendStatus()) {
                //语音发送
                countRequestHideSelf++;
                voiceManagerWin.disMissSendGuidePop();
            } else {
                //语音录制--文件未存储
                if (countRequestHideSelf == 0 && flags == 4) {
                    voiceManagerWin.showVoiceFileMayBeLossDialog(true, null);
                }
                countRequestHideSelf = 0;
            }
            return;
        }
        dismissCandidateWindow();
        if (mSkbContainer != null && mSkbContainer.isShown()) {
            mSkbContainer.dismissPopups();
        }
        countRequestHideSelf = 0;
        super.requestHideSelf(flags);
    }


    /**
     * Calls made while a voice message is in send state; set back to 0 by a recording-state call
     * or a real hide.
     */
    private int countRequestHideSelf;


    /**
     * The storage permission is checked; without it the candidates view is hidden and a popup of
     * the input view's height offers to open the permission settings or close.
     */
    public void requestPermission(String permission) {
        int storagePermission = ContextCompat.checkSelfPermission(PinyinIME.this,
                "android.permission.WRITE_EXTERNAL_STORAGE");

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            setCandidatesViewShown(false);
            if (null != viewContonal && isInputViewShown()) {
                EasyPopup.create(PinyinIME.this)
                        .setContentView(R.layout.pop_request_permission)
                        .setWidth(ScreenUtils.getScreenWidth())
                        .setHeight(viewContonal.getHeight())
                        .setOnViewListener((view, pop) -> {
                            view.findViewById(R.id.tv_open).setOnClickListener(view1 -> {
                                pop.dismiss();
                                new SettingPermissionUtil(this).start();
                            });
                            view.findViewById(R.id.tv_close).setOnClickListener(view1 -> pop.dismiss());
                        })
                        .showAtAnchorView(viewContonal, 0, 0);
            }
        }
    }

    /**
     * Counts clicks on intelligently corrected candidates in the first two positions (0 and 1),
     * with state 2 for T9 and 1 otherwise.
     */
    @Override
    public void onItemClickForCount(int position, JavaCandidateData word) {
        if (word.m_isIntelligentCorrect && position < 2) {
            HashMap<String, String> param = new HashMap<>();
            param.put("state", KeyboardManager.getInstance().isT9KeyBoardMode() ? "2" : "1");
            param.put("position", position + "");
            CountUtil.doClick(this, 9, 667, param);
        }
    }

    /**
     * 词联想数据来源
     * 选中或者删除之后 光标出现的情况 前文进行去请求词联想
     *
     * @param textBeforeCursor 删除或者选择候选词之后光标的前文
     */
    public void thinkForCursorMove(String textBeforeCursor) {
        // The core's predictions after the given text are shown as prediction data; isCursorThink
        // stays true until onItemClick commits a commitString.
        inputCandidate = IMCoreInputSdk.getInstance().requestThinkStr(textBeforeCursor);
        InputEveryStatusMananger.getInstance().isCursorThink = true;
        refreshInputData(inputCandidate, true, false);
        candidateContainerV2.needClearThinkData(true);

        HashMap data = new HashMap<>();
        // Type 1 when the cursor moved because of a delete, 2 otherwise.
        data.put("type", InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor ? 1 : 2);
        CountUtil.doShow(this, 9, 911, data);
    }

    public void refreshExpressSwitch() {
        if (null != candidateContainerV2)
            candidateContainerV2.refreshExpressIcon();
        if (null != candidatesAreaFrame && null != toolBarServiceInterface) {
            toolBarServiceInterface.refreshExpressSwitch();
        }
    }

    /**
     * Commits the bar result followed by the symbol, or the symbol alone when the bar shows
     * prediction data: "你好" and '?' commit "你好?". The notifier is reset only when there was a
     * result.
     */
    public void onClickSymbol(char symbol) {
        if (null == candidateContainerV2) return;
        String result;
        if (candidateContainerV2.isThinksData()) {
            result = "";
        } else {
            result = candidateContainerV2.getResult();
        }
        if (!TextUtils.isEmpty(result) && null != mChoiceNotifier) {
            mChoiceNotifier.onClickChoice(-1);
        }
        onItemClick(-1, result + symbol, 0, -1);
    }


    /**
     * position below 0 commits the word as given and enters prediction state. Handwriting asks the
     * core for follow-on words. Other modes commit the core's commitString, then refresh the bar.
     */
    @Override
    public void onItemClick(int position, String word, int wordtype, int srcworddictid) {
        // appendText starts as the clicked word and is cleared below unless wordtype is -1, so a
        // -1 call commits commitString plus the word, as the English digit and space paths use.
        // Any exception inside is caught and dropped, leaving state as it was at that point.
        String appendText = word;
        Logger.i("cadidateview onItemClick: " + word);
        try {
            KeyRecordTracker.getInstance().reset();
            // A position below 0 skips the core: the word is committed as given, the bar is marked
            // as prediction data and every composing part is reset.
            if (position < 0) {
                if (!TextUtils.isEmpty(word)) {
                    commitResultText(word, true);
                }
                mImeState = ImeState.STATE_PREDICT;
                candidateContainerV2.needClearThinkData(true);
                resetKBUI();
                return;
            }
            // A position beyond the list leaves javaCandidateData null and the dictionary name
            // empty.
            JavaCandidateData javaCandidateData = null;
            if (null != inputCandidate && null != inputCandidate.dataList && position < inputCandidate.dataList.size()) {
                javaCandidateData = inputCandidate.dataList.get(position);
            }
            int mInputModel = KeyboardManager.getInstance().getKeyBoardMode(this);
            String m_srcDictName = "";
            if (null != inputCandidate && null != inputCandidate.dataList && position < inputCandidate.dataList.size()) {
                m_srcDictName = inputCandidate.dataList.get(position).m_srcDictName;
            }
            boolean isThinkStr;
            // Chinese handwriting: a normal candidate asks the core for follow-on words after
            // beforeText, a prediction candidate asks it to choose; the result is shown as
            // prediction data before the word itself is committed.
            if (mInputModeSwitcher.isChineseText() && KeyboardManager.getInstance().isHWKeyBoardMode()) {
                String beforeText = InputEveryStatusMananger.getInstance().updatePreInputStr(this, 1);
                if (!candidateContainerV2.isThinksData()) {
                    inputCandidate = IMCoreInputSdk.getInstance().requestHWThinkStr(beforeText, position, mInputModel);
                    InputEveryStatusMananger.getInstance().isCommited = true;
                    LogInputUtil.INSTANCE.logHWChoose(word, position, candidateContainerV2.getLogCandidateContent());
                } else {
                    inputCandidate = IMCoreInputSdk.getInstance().requestChooseStr(position, mInputModel, beforeText);

                    if (null != javaCandidateData) {
                        LogInputUtil.INSTANCE.logChoose(word, position, javaCandidateData.m_type, inputCandidate.composingString, candidateContainerV2.getLogCandidateContent());
                    }
                }

                refreshInputData(inputCandidate, true, true);
                isThinkStr = true;
                if (!TextUtils.isEmpty(word)) {
                    commitResultText(word, true);
                }
            } else {
                // Other modes count the selection and then ask the core for the result of the
                // choice.
                selectCount++;
                InputEveryStatusMananger.getInstance().selectCount++;
                if (wordtype != -1) {
                    appendText = "";
                }
                // Without a core result only a space is typed.
                if (inputCandidate == null) {
                    sendChar(' ');
                    isThinkStr = true;
                } else {
                    if (null != candidateContainerV2) {
                        candidateContainerV2.getTrackerCandidateTypeAndSourceId();
                    }
                    String candidateContent = (null == candidateContainerV2) ? "" : candidateContainerV2.getLogCandidateContent();
                    String composingBeforeChoose = inputCandidate.composingString;
                    // Types 15 and 99 ask the core for predictions after the word and commit the
                    // word itself; 15 is also counted in IM apps. Type 9 and every other type ask
                    // the core to choose the position with the text before the cursor, and the
                    // other types also count 13 and 17 in IM apps.
                    if (wordtype == 15 || wordtype == 99) {
                        inputCandidate = IMCoreInputSdk.getInstance().requestThinkStr(word);
                        inputCandidate.commitString = word;
                        if (wordtype == 15) {
                            if (InputServiceHelper.isInIMApp(getCurrentInputEditorInfo())) {
                                HashMap<String, String> data = new HashMap<>();
                                data.put("typingCount", !TextUtils.isEmpty(word) ? String.valueOf(word.length()) : "0");
                                CountUtil.doClick(this, 9, 429, data);
                            }
                            LogInputUtil.INSTANCE.logChoose(word, position, 15, inputCandidate.composingString, candidateContent);
                        } else {
                            LogInputUtil.INSTANCE.logChoose(word, -1, -1,null, null);
                        }

                    } else if (wordtype == 9) {
                        JavaCandidateData data = IMCoreService.getCandString(position);
                        if (null != data) {
                            LogInputUtil.INSTANCE.logChoose(word, position, data.m_type, inputCandidate.composingString, candidateContent);
                        }
                        inputCandidate = IMCoreInputSdk.getInstance().requestChooseStr(position, mInputModel, InputEveryStatusMananger.getInstance().updatePreInputStr(this, 1));
                    } else {
                        JavaCandidateData data = IMCoreService.getCandString(position);
                        if (null != data)
                            LogInputUtil.INSTANCE.logChoose(word, position, data.m_type, inputCandidate.composingString, candidateContent);
                        inputCandidate = IMCoreInputSdk.getInstance().requestChooseStr(position, mInputModel, InputEveryStatusMananger.getInstance().updatePreInputStr(this, 1));
                        if (InputServiceHelper.isInIMApp(getCurrentInputEditorInfo())) {
                            if (wordtype == 13 || wordtype == 17) {
                                HashMap<String, String> data1 = new HashMap<>();
                                data1.put("typingCount", !TextUtils.isEmpty(word) ? String.valueOf(word.length()) : "0");
                                data1.put("type", wordtype == 13 ? "1" : "2");
                                data1.put("mode", String.valueOf(KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150()));
                                CountUtil.doClick(this, 9, 455, data1);
                            }
                        }
                    }

                    Logger.i(("RequestCloundLenovo"), "inputCandidate.commitString=" + inputCandidate.commitString);
                    Logger.i(("RequestCloundLenovo"), "candidate words=" + inputCandidate.dataList.toString());

                    // When the choice covered only part of the spelling, composingString stays
                    // non-empty, isThinkStr is false and the commit below leaves the floating
                    // window open.
                    isThinkStr = TextUtils.isEmpty(inputCandidate.composingString);

                    if (!TextUtils.isEmpty(inputCandidate.commitString)) {
                        int keyboardMode = KeyboardManager.getInstance().getKeyBoardMode(this);
                        boolean isOpenComplex = Settings.getSetting("complexit_confs_change_key");
                        // English word mode adds a space before the word when the character just
                        // before the composition is an English letter: after "yes" with "lo"
                        // composing, the three characters before the cursor are "slo", 's' is a
                        // letter, so " " plus commitString replaces "lo". Without a composition
                        // the single character before the cursor decides.
                        if (mInputModeSwitcher.isEnglishWord()) {
                            InputConnection ic = getWrapperInputConnection();
                            if (ic != null && !TextUtils.isEmpty(composingBeforeChoose)) {
                                ic.beginBatchEdit();
                                String textBeforeCursor = InputServiceHelper.getTextBeforeCursorWhenLocalThink(this, composingBeforeChoose.length() + 1);
                                // The length check requires the text to reach one character past
                                // the composition; at the start of the field it is shorter and no
                                // space is added.
                                if (!TextUtils.isEmpty(textBeforeCursor) && textBeforeCursor.length() == composingBeforeChoose.length() + 1 && StringUtils.isEnglishWord(textBeforeCursor.substring(0, 1))) {//英文
                                    ic.commitText(" " + inputCandidate.commitString + appendText, 1);
                                } else {//中文
                                    ic.commitText(inputCandidate.commitString + appendText, 1);
                                }
                                ic.endBatchEdit();
                            } else {
                                String letter = InputServiceHelper.getTextBeforeCursorWhenLocalThink(this, 1);
                                if (!TextUtils.isEmpty(letter) && StringUtils.isEnglishWord(letter)) { //英文
                                    commitResultText(" " + inputCandidate.commitString + appendText, isThinkStr);
                                } else {
                                    commitResultText(inputCandidate.commitString + appendText, isThinkStr);
                                }
                            }
                            HashMap<String, String> data = new HashMap<>();
                            data.put("candidateNo", (position + 1) + "");
                            CountUtil.doClick(this, 9, 867, data);
                        } else {
                            commitResultText(inputCandidate.commitString + appendText, isThinkStr);
                            // A cloud prefetch with type "2" follows a commit in the Chinese qwerty
                            // and T9 modes, when the complex-character setting is off and predictions
                            // exist.
                            if (!isOpenComplex
                                    && mInputModeSwitcher.isChineseText()
                                    && (keyboardMode == KeyBoardMode.QUERTY_KEYBOARD_MODE
                                        || keyboardMode == KeyBoardMode.T9_KEYBOARD_MODE)
                                    && inputCandidate.dataList != null
                                    && inputCandidate.dataList.size() > 0) {
                                cloudFetchTimerCallBack("2");
                            }
                        }
                        // After any commit the expanded window closes, the cursor prediction flags
                        // reset and selectCount returns to 0.
                        InputEveryStatusMananger.getInstance().isCommited = true;
                        dismissMoreWordPw();
                        boolean isCursorThink = InputEveryStatusMananger.getInstance().isCursorThink;
                        InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor = false;
                        InputEveryStatusMananger.getInstance().isCursorThink = false;
                        selectCount = 0;
                    }

                    // The bar and floating window then show what the core left: remaining spelling
                    // or predictions.
                    refreshInputData(inputCandidate, isThinkStr, true);
                }
            }
            mChoiceNotifier.onClickChoice(-1);
            // One choice log per commit outside English word mode: typingCount is the committed
            // length, ClientId is 1, 2 or 3 depending on the app, and pytype is added only for T9
            // and qwerty.
            if (null != inputCandidate && !mInputModeSwitcher.isEnglishWord() && (!TextUtils.isEmpty(inputCandidate.commitString) || !TextUtils.isEmpty(word))) {
                HashMap<String, String> data = new HashMap<>();
                data.put("mode", KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150() + "");
                data.put("thinkDepth", thinkDepth + "");
                data.put("candidateNo", thinkDepth > 1 ? String.valueOf(99) : String.valueOf(position + 1));
                data.put("candidatestate", wordtype + "");
                data.put("sourceID", srcworddictid + "");
                if (!TextUtils.isEmpty(inputCandidate.commitString)) {
                    data.put("typingCount", String.valueOf(inputCandidate.commitString.length()));
                } else {
                    data.put("typingCount", String.valueOf(word.length()));
                }
                if (InputServiceHelper.isInWeiXinApp(getCurrentInputEditorInfo())) {
                    data.put("ClientId", "1");
                } else if (InputServiceHelper.isInQQApp(getCurrentInputEditorInfo())) {
                    data.put("ClientId", "2");
                } else {
                    data.put("ClientId", "3");
                }
                data.put("dictname", m_srcDictName);
                if (null != javaCandidateData && (KeyboardManager.getInstance().isT9KeyBoardMode() || KeyboardManager.getInstance().isQuertyKeyBoardMode())) {
                    data.put("pytype", String.valueOf(javaCandidateData.m_pyType));
                }
                data.put("appname", appStartName);
                thinkDepth = 0;
                CountUtil.doClick(this, 9, 150, data);
            }
            if (wordtype == 16) {
                HashMap<String, String> data = new HashMap<>();
                data.put("emoji", word);
                CountUtil.doClick(this, 51, 871, data);
            }
            // Always incremented, after the log above has set it to 0.
            thinkDepth++;

            // The cloud result shown during this composition is counted once.
            if (isShowedCloud && mComposingView != null && !TextUtils.isEmpty(mComposingView.getCloudResult())) {
                HashMap<String, String> dataCloud = new HashMap<>();
                dataCloud.put("typingCount", "" + mComposingView.getCloudResult().length());
                CountUtil.doShow(BaseApp.getContext(), 9, 441, dataCloud);
                isShowedCloud = false;
            }

            // A correction shown on the bar is counted once and then cleared.
            if (candidateContainerV2.getAdapter().isHasCorrect()) {
                HashMap<String, String> data = new HashMap<>();
                data.put("state", KeyboardManager.getInstance().isT9KeyBoardMode() ? "2" : "1");
                CountUtil.doShow(this, 9, 490, data);
                candidateContainerV2.getAdapter().setHasCorrect(false);
            }
            // Every completed choice ends in prediction state, with the bar told whether its
            // content is prediction data.
            mImeState = ImeState.STATE_PREDICT;
            candidateContainerV2.needClearThinkData(isThinkStr);
            mComposingView.reset();

        } catch (Exception e) {

        }
    }

    /**
     * Clearing prediction words resets the whole candidate window.
     */
    @Override
    public void onClearThinkWord() {
        resetCandidateWindow();
    }

    /**
     * Loads the next page of up to 40 candidates from the core, starting at the current list size,
     * and inserts only the new range: with 20 loaded, pos is 20, and if the list reaches 60,
     * candiNum is 40.
     */
    @Override
    public void onScrollBottomLoadMore() {
        Logger.i(TAG, "onScrollBottomLoadMore");
        int mInputModel = KeyboardManager.getInstance().getKeyBoardMode(this);
        int pos = inputCandidate.dataList.size();
        int count = 40;
        IMCoreInputSdk.getInstance().updateCand(inputCandidate, mInputModel, pos, count);

        int candiNum = inputCandidate.dataList.size() - pos;

        candidateContainerV2.insertWord(inputCandidate, false, pos, candiNum);
    }

    /**
     * When focusing another candidate changes the core's composing string, the field and decoder
     * are updated and the floating window shows it unless the expanded window is open. An equal or
     * empty string changes nothing.
     */
    @Override
    public void onChangeFocusCandidate(int index) {
        if (mDecInfo == null || inputCandidate == null) {
            return;
        }
        String composingString = PinyinCore.CoreChangeFocusCandidate(index);
        Logger.e("composingString" + ":" + composingString);
        if (!TextUtils.isEmpty(composingString) && !TextUtils.isEmpty(inputCandidate.composingString) && !composingString.equals(inputCandidate.composingString)) {
            inputCandidate.composingString = composingString;
            if (!TextUtils.isEmpty(inputCandidate.composingString)) {
                char[] chars = inputCandidate.composingString.toCharArray();
                mDecInfo.clearSurfaceStr();
                for (int i = 0; i < chars.length; i++) {
                    mDecInfo.addSplChar(chars[i], false);
                }
                mDecInfo.setmComposingStr(inputCandidate.composingString);
                if (candidateWindow == null || !candidateWindow.isShowing()) {
                    showCandidateComposingView(true);
                }


            }
        }

    }

    @Override
    public void onExpressShow() {
        if (null != mChoiceNotifier) {
            mChoiceNotifier.showExpress();
        }
    }

    /**
     * Expanded candidate window, set in onCreate from MoreCandidateWindowProxy.
     */
    public ICandidateWindow candidateWindow;

    /**
     * Opens the expanded candidate window once, sized screen width by candidate-bar plus keyboard
     * height. Modes other than HW, SK and WB get a fresh list of up to 200 candidates from
     * position 0 and let the window request more; those three reuse inputCandidate. It anchors to
     * keyboardContainer, and the count reports keyboard 1 for T9, 2 for qwerty and none otherwise.
     */
    @Override
    public void onExpand() {
        Logger.i("cadidateview onExpand ");
        if (candidateWindow != null && candidateWindow.isShowing()) {
            return;
        }
        int width = mEnvironment.getScreenWidth();
        int height = mEnvironment.getHeightForCandidates() + mEnvironment.getSkbHeight(mSkbContainer.getSkbLayout());
        InputCandidate newInputCandidate = null;
        int mInputModel = KeyboardManager.getInstance().getKeyBoardMode(this);
        boolean isEnWord = mInputModeSwitcher.isEnglishWord();
        boolean needRequestNewCandidate = false;
        //笔画和五笔直接使用当前候选，其余重新请求
        if (mInputModel != KeyBoardMode.HW_KEYBOARD_MODE && mInputModel != KeyBoardMode.SK_KEYBOARD_MODE
                && mInputModel != KeyBoardMode.WB_KEYBOARD_MODE) {
            needRequestNewCandidate = true;
            newInputCandidate = new InputCandidate();
            int pos = 0;
            int count = 200;
            IMCoreInputSdk.getInstance().updateCand(newInputCandidate, mInputModel, pos, count);
        } else {
            newInputCandidate = inputCandidate;
        }
        candidateWindow.buildWindow(this, mDecInfo.getComposingStr(), newInputCandidate, this, width, height, isEnWord, needRequestNewCandidate);
        candidateWindow.show(keyboardContainer);
        LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.TURN_OPEN_PAGE);
        HashMap data = new HashMap<>();
        if (KeyBoardMode.T9_KEYBOARD_MODE == mInputModel) data.put("keyboard", 1);
        else if (KeyBoardMode.QUERTY_KEYBOARD_MODE == mInputModel) data.put("keyboard", 2);
        CountUtil.doClick(BaseApp.getContext(), 51, 420, data);
    }

    //光标选择更新的时候最先执行的方法
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart,
                                  int newSelEnd, int candidatesStart, int candidatesEnd) {
        // Handwriting preview updates are skipped once; otherwise the notifier is told,
        // cursorPosition stored, the end-of-input log checked, and in IM apps with cursor
        // association on a prediction request is scheduled.
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);
        boolean hasComposingRegion = this.hasComposingRegion;
        // The editor reports candidatesStart and candidatesEnd as -1 when it has no composing
        // region. hasComposingRegion therefore records whether composing text exists in the editor. The
        // previous value is kept in the local for the end-of-input log.
        this.hasComposingRegion = candidatesStart != -1 && candidatesEnd != -1;
        // setComposingText sets this flag before changing the editor, so the update it causes
        // returns here before cursorPosition or the log change.
        if (InputEveryStatusMananger.getInstance().isHWPreCommitScreen) { //手写键盘提交设置旧值
            InputEveryStatusMananger.getInstance().isHWPreCommitScreen = false;
            return;
        }
        if (null != mChoiceNotifier) {
            mChoiceNotifier.onTextChange();
        }
        cursorPosition = newSelStart; //记录当前输入框的光标偏移位置

        // A cursor at 0,0 is logged as 0,0 instead of the old selection.
        if (newSelStart == 0 && newSelEnd == 0) {
            LogInputUtil.INSTANCE.checkAndLogEnd(this, 0, 0, hasComposingRegion);
        } else {
            LogInputUtil.INSTANCE.checkAndLogEnd(this, oldSelStart, oldSelEnd,hasComposingRegion);
        }
        if (mInputModeSwitcher.isHWWithSkb()) {
            // In handwriting, a cursor that moves left while the composing region is one character
            // long finishes the composition: old 5..5, new 4..4 with region 3..4.
            if (newSelStart < oldSelStart && newSelEnd < oldSelEnd && candidatesEnd - candidatesStart == 1) {
                InputConnection ic = getWrapperInputConnection();
                ic.finishComposingText();
                resetCandidateWindow();
            }
        }
        if (!mInputModeSwitcher.isEnglishWord()) {
            //如果是微信和qq里面上屏或者删除之后发送词联想请求
            ParameterConfig config = ConfigUtils.getConfig();
            Logger.i("Cusor onUpdateSelection");
            if (null != config && config.cursorAssociationStatus == 1) { //开开光标联想
                if (InputServiceHelper.isInIMApp(getCurrentInputEditorInfo())) {
                    Logger.i("Cusor is qq weixin");
                    if (!InputEveryStatusMananger.getInstance().isCommitScreen) { //上屏请求词联想 延时处理
                        Logger.i("Cusor commit");
                        // Nothing is predicted when the field was emptied to 0,0 without a delete
                        // flag; the UI resets instead. Otherwise a 50 ms timer fires the
                        // prediction, restarted by each update, so rapid changes produce one
                        // request.
                        if (newSelStart == 0 && newSelEnd == 0 && !InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor) {
                            //从头删除完的情况下不进行词联想请求
                            resetKBUI();
                        } else {
                            if (null != cursorSelectionTimer)
                                cursorSelectionTimer.startTimer(50);
                        }
                    }
                }
            }
        }
        // Both flags last for one selection update only.
        InputEveryStatusMananger.getInstance().isCommitScreen = false;
        InputEveryStatusMananger.getInstance().isDeleteText = false;
    }

    //剪贴板数据监听
    private String waitShowClipboardData = null;

    /**
     * Returns true when the clipboard setting is off, false otherwise. While the keyboard shows,
     * the text becomes the single candidate with the marker composingString that cloudCallBack
     * checks, shown as prediction data in idle state. While hidden, the latest text waits for
     * onWindowShown, replacing any earlier one.
     */
    @Override
    public boolean onChipboardDataListener(final @NotNull String text) {
        boolean isOpen = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_CLIPBOARD", true);
        if (!isOpen) return true;
        if (this.isInputViewShown() && null != candidateContainerV2 && null != mComposingView) {
            InputCandidate c = new InputCandidate();
            JavaCandidateData data = new JavaCandidateData();
            data.m_text = text;
            c.dataList = new ArrayList<>();
            c.dataList.add(data);
            c.composingString = "来自剪贴板";
            refreshInputData(c, true, false);
            mImeState = ImeState.STATE_IDLE;
            candidateContainerV2.needClearThinkData(true);
            candidateContainerV2.isClipbroadData = true;
            mComposingView.reset();
        }
        if (!this.isInputViewShown()) {
            waitShowClipboardData = text;
        }
        return false;
    }

    /**
     * isReset clears the core context first; the one-argument form clears it again after the
     * delete.
     */
    private void deleteInputContent(int keyCode, boolean isReset) {
        if (isReset) IMCoreService.CoreClearContext();
        deleteInputContent(keyCode);
    }

    /**
     * Sends a key down/up straight to the editor and then clears the core context.
     */
    private void deleteInputContent(int keyCode) {
        if (getWrapperInputConnection() == null)
            return;

        simulateKeyEventDownUp(keyCode);
        IMCoreService.CoreClearContext();
    }

    /**
     * 改变键盘高度
     */
    public void changeHeight(int y) {
        if (null != mSkbContainer) {
            mSkbContainer.changeKeyboardHeight(y);
        }
    }

    public void changHeightToDefault() {
        if (null != mSkbContainer) {
            mSkbContainer.changeHeightToDefault();
        }
    }

    /**
     * Reapplies the skin to views made through the delegate, the symbol keyboard and the expanded
     * window.
     */
    @Override
    public void updateSkin(SkinObservable observable, final Object arg) {
                getSkinDelegate().applySkin();
                SymbolKBHelper.getInstance().applySkin();
                if (candidateWindow != null)
                    candidateWindow.applySkin();
    }

    /**
     * Set in onStartInput; showOpenActivityPermission only shows in other apps' editors.
     */
    public boolean isOtherAppEditor = true;

    /**
     * Created on first call; onCreate needs it as the inflater factory before any inflation.
     */
    @NonNull
    public SkinCompatDelegate2 getSkinDelegate() {
        if (mSkinDelegate == null) {
            mSkinDelegate = SkinCompatDelegate2.create(this);
        }
        return mSkinDelegate;
    }

    /**
     * Prefetch request: at most the first 6 candidates, skipping m_type 16, joined with "||":
     * texts a, b, a type-16 entry and d give "a||b||d". Nothing is sent without a candidate list.
     */
    @Override
    public void cloudFetchTimerCallBack(String requestType) {
        if (inputCandidate != null && inputCandidate.dataList != null) {
            String preInputStr = InputEveryStatusMananger.getInstance().updatePreInputStr(this, 2);
            StringBuilder builder = new StringBuilder();
            int size = inputCandidate.dataList.size();
            if (size >= 6) {
                size = 6;
            }
            for (int i = 0; i < size; i++) {
                JavaCandidateData data = inputCandidate.dataList.get(i);
                // 跳过emoji候选，其余用"||"拼接
                if (data != null && data.m_type != 16) {
                    if (builder.length() > 0) {
                        builder.append("||");
                    }
                    builder.append(data.m_text);
                }
            }
            CloudFetchHelper.getInstance().requestCloudFetch(preInputStr, builder.toString(), requestType);
        }
    }

    /**
     * Converts each Predict into core associative data (preceding text plus candidate array) and
     * hands the batch to the core only when it is non-empty, counting responses.
     */
    @Override
    public void cloudFetchCallBack(CloudFetchData data) {
        List predict = data.getPredict();
        if (predict != null) {
            ArrayList<JavaCloudAssociativeData> list = new ArrayList<>();
            for (int i = 0; i < predict.size(); i++) {
                Predict item = (Predict) predict.get(i);
                JavaCloudAssociativeData associativeData = new JavaCloudAssociativeData();
                associativeData.m_precedingText = item.getCond();
                JavaCloudAssociativeItem[] items = new JavaCloudAssociativeItem[item.getCands().size()];
                associativeData.m_itemArr = item.getCands().toArray(items);
                list.add(associativeData);
            }
            if (list.size() > 0) {
                IMCoreService.setCloudAssociativeResults(list.toArray(new JavaCloudAssociativeData[list.size()]));
                InputEveryStatusMananger.getInstance().cloudAssociateResponseCount++;
            }
        }
    }

    @Override
    public void cloudFetchFail(String msg) {
        Logger.i("CloudFetchHelper", "云联想预取请求失败: " + msg);
    }

    /**
     * Shown only in another app's editor while the input view is up, until the user ticks the
     * checkbox; the checkbox stores its state under "OpenActivityPermission" and both buttons just
     * close the popup. The logo depends on ConvertApp.isFastApp.
     */
    public void showOpenActivityPermission() {
        boolean isNotRemind = (boolean) SPUtils.get(this, "OpenActivityPermission", false);
        if (null != viewContonal && isInputViewShown() && isOtherAppEditor && !isNotRemind) {
            EasyPopup.create(this)
                    .setContentView(R.layout.pop_request_open_activity_permission)
                    .setWidth(ScreenUtils.getScreenWidth())
                    .setHeight(viewContonal.getHeight() - 1)
                    .setOnViewListener((view, pop) -> {
                        view.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> pop.dismiss());
                        view.findViewById(R.id.tv_close).setOnClickListener(view1 -> pop.dismiss());
                        ((TextView) view.findViewById(R.id.tvLabel))
                                .setText("\u8bf7\u6253\u5f00\u300c\u718a\u732b\u8f93\u5165\u6cd5\u300d");
                        ((ImageView) view.findViewById(R.id.ivAppLogo))
                                .setImageResource(ConvertApp.isFastApp() ? R.mipmap.fastapp_ic_logo
                                        : R.mipmap.mainapp_icon_launcher);
                        ((CheckBox) view.findViewById(R.id.cb_toast_again))
                                .setOnCheckedChangeListener((button, isChecked) -> SPUtils.put(this, "OpenActivityPermission",
                                        Boolean.valueOf(isChecked)));
                    })
                    .showAtAnchorView(viewContonal, 0, 0);
        }
    }

    /**
     * Only when the emoji mode setting is on and the widget is visible; empty editor text clears
     * the widget.
     */
    public void notifyEmojiWidgetTextChange() {
        if (Settings.isOpenEnojiMode() && textTransformEmojiWidget != null && textTransformEmojiWidget.getVisibility() == View.VISIBLE) {
            InputConnection ic = getWrapperInputConnection();
            String currentEditText = InputServiceHelper.getCurrentEditText(ic);
            if (TextUtils.isEmpty(currentEditText)) {
                textTransformEmojiWidget.clearEmojiTxt();
            } else {
                textTransformEmojiWidget.textTransformEmoji(currentEditText);
            }
        }
    }

    /**
     * True only while the floating composing window exists and is showing.
     */
    public boolean isPyAreaShow() {
        return mFloatingWindow != null && mFloatingWindow.isShowing();
    }

    /**
     * Lazily created; later calls return the same instance.
     */
    public InputConnection getWrapperInputConnection() {
        if (wrapperInputConnection == null) {
            wrapperInputConnection = new WrapperInputConnection(this);
        }
        return wrapperInputConnection;
    }

    /**
     * A newline is not logged as typed input; every other character is.
     */
    public void sendChar(char c) {
        ((WrapperInputConnection) getWrapperInputConnection()).sendKeyChar(c);
        if (c != '\n') {
            LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), c, "0", "0");
        }
    }

    /**
     * Bridges the text-to-emoji widget to the core's conversion calls and to the editor.
     */
    private TextTransformEmojiListener textTransforEmojiListener = new TextTransformEmojiListener() {
        @Override
        public String[] geTextToEmojiFromCore(String text) {
            return PinyinCore.CoreConvertTextToEmoji(text);

        }

        @Override
        public String[] getEmojiToTextFromCore(String emoji) {
            return PinyinCore.CoreConvertEmojiToText(emoji);

        }

        // Replaces the whole editor text with text: the cursor offset gives the count before it
        // and the rest of the text the count after, so "hello" with the cursor at 2 deletes 2
        // before and 3 after, then commits. In IM apps whose editor options include the flag
        // checked below, the send action follows and the widget clears.
        @Override
        public void onClickSend(String text) {
            //send Text  and delete current text
            InputConnection ic = PinyinIME.this.getWrapperInputConnection();
            if (ic == null)
                return;
            int deletLengthAfter = 0;
            int deletLengthBefor = 0;
            ExtractedText ext = ic.getExtractedText(new ExtractedTextRequest(), 0);
            if (ext != null) {
                deletLengthBefor = ext.selectionStart >= 0 ? ext.selectionStart : 0;
                if (!TextUtils.isEmpty(ext.text)) {
                    deletLengthAfter = ext.text.length() - deletLengthBefor >= 0 ? ext.text.length() - deletLengthBefor : 0;
                }

            }
            if (InputServiceHelper.isInIMApp(getCurrentInputEditorInfo()) && InputServiceHelper.containsImeOptions(getCurrentInputEditorInfo(), 67108864)) {
                ic.beginBatchEdit();
                ic.deleteSurroundingText(deletLengthBefor, deletLengthAfter); //删除已经输入的内容继续输出
                ic.commitText(text, 1);
                ic.endBatchEdit();
                ic.performEditorAction(EditorInfo.IME_ACTION_SEND);
                if (null != textTransformEmojiWidget) {
                    textTransformEmojiWidget.clearEmojiTxt();  //如果是发送 直接删除
                }
            } else {
                ic.beginBatchEdit();
                ic.deleteSurroundingText(deletLengthBefor, deletLengthAfter); //删除已经输入的内容继续输出
                ic.commitText(text, 1);
                ic.endBatchEdit();
            }
        }

        @Override
        public void closeEmojiWidget() {
            mChoiceNotifier.setWordEmotionOpenStatus(false);
            InputMethodPopHelper.getInstance().updateEmojiStatus(); // 销毁转表情widget时 更新显示
        }

        @Override
        public void changeEmojiMode() {
            //选择表情包种类
            InputMethodPopHelper.getInstance().showEmojiModeSeletPop();
        }
    };

    /**
     * Debounce for cursor predictions: startTimer cancels any pending run before posting a new
     * one, so only the last update within the delay fires.
     */
    private class CursorSelectionTimer extends Handler implements Runnable {
        /**
         * True while a run is posted; removeTimer only removes callbacks while it is set.
         */
        private boolean mTimerPending = false;

        public CursorSelectionTimer() {
        }

        public void startTimer(long delayMillis) {
            cursorSelectionTimer.removeTimer();
            postDelayed(this, delayMillis);
            mTimerPending = true;
        }

        public boolean removeTimer() {
            if (mTimerPending) {
                mTimerPending = false;
                removeCallbacks(this);
                return true;
            }
            return false;
        }

        @Override
        public void run() {

            try {
                // Up to 10 characters before the cursor feed the prediction, and isCommitScreen is
                // cleared afterwards; exceptions are dropped silently.
                String text = InputServiceHelper.getTextBeforeCursor(PinyinIME.this, 10);
                thinkForCursorMove(text);
                InputEveryStatusMananger.getInstance().isCommitScreen = false;
                mTimerPending = false;
            } catch (Exception e) {
            }

        }
    }

}
