/*
 * Drives the keyboard's gold-coin strip: a progress ring that fills as the user types, a coin or
 * box button that can be claimed once the ring is full, and a daily-task row. updateProgress takes
 * key counts and adds them to a typing counter through inputCount and to progressSteps. Both are
 * persisted with SPUtils so that refreshCacheCount can restore the ring after initControl has
 * found the child views. When progressSteps reaches the ring max, the button plays its full-ring
 * animation and useCoinRule may choose a new max. A tap on the gold row goes through checkCanShow
 * and onClickGold to showGoldPop, which opens the reward dialog and uses checkNextIsBox to choose
 * coin or box for the next round. Task data and pop-window requests arrive on the main thread
 * through EventBus, which is registered in init and released by unRegisterEventBus.
 */
package com.dradenex.myinput.pinyin.gold;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenex.adlib.presenter.IAdverPresenter;
import com.dradenex.adlib.presenter.IAdverPresenterImpl;
import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.Environment;
import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.guide.IGetThreeGoldEvent;
import com.dradenex.myinput.pinyin.guide.ILookGoldAmountEvent;
import com.dradenex.myinput.pinyin.guide.InputGuideHelper;
import com.dradenex.myinput.pinyin.utils.DrawableUtil;
import com.dradenex.myinput.pinyin.utils.InputPermissionUtils;
import com.dradenex.myinput.pinyin.widiget.ParticleProgressBar;
import com.dradenex.myinput.pinyin.widiget.spark.SparkButton;
import com.dradenex.myinput.pinyin.widiget.spark.SparkEventListener;

import common.biz.ServiceManager;
import common.biz.event.TypeingCountTreeEvent;
import common.biz.service.AdCallback;
import common.biz.service.FastAppAdService;
import common.support.base.BaseApp;
import common.support.helper.GlodRuleHelper;
import common.support.model.BaseResponse;
import common.support.model.KeyboardTask;
import common.support.model.SoftKeyTyping;
import common.support.model.TaskInfo;
import common.support.model.config.GoldBoxConfig;
import common.support.model.config.ParameterConfig;
import common.support.model.event.PopWindowEvent;
import common.support.net.CQRequestTool;
import common.support.net.CoinHelper;
import common.support.net.NetUtils;
import common.support.route.ARouterManager;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.OSUtils;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.TimeUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * The view fields stay null until initControl runs on the inflated children. setIMEService must
 * supply the PinyinIME before a click, a PopWindowEvent or a guide uses it.
 */
public class GoldCoinContainer extends LinearLayout implements SparkEventListener, SkinCompatSupportable {

    /**
     * Typing record read from UserUtils.getUserInputCount in inputCount. uploadFirstTyping's
     * success callback marks this same object as reported.
     */
    SoftKeyTyping softKeyTyping;
    private RelativeLayout layGold, layTask;
    private SparkButton ivCoin;
    private CircularProgressBar coin_progress;
    /**
     * Ring position in key steps. It is restored from the saved fraction in refreshCacheCount,
     * advanced by updateProgress and set to 0 after a full ring.
     */
    private int progressSteps = ParticleProgressBar.defautLength + 1;
    private IAdverPresenter adverPresenter;
    /**
     * Running count of counted keys, saved under "gold_dazi_num" so a new container can pick it up
     * again.
     */
    private long inputCount = 0;
    /**
     * Ring maximum used until setCoinProgressMax runs. It is replaced only when the rule or config
     * value found there is positive.
     */
    private int coinProgressMax = 150;
    private PinyinIME pinyinIME;
    private boolean isReportData = false;
    private TextView taskNumber;
    private TextView tvCoinNumber;
    private TextView taskName;
    private TextView tvTaskStatus;

    private KeyboardTask keyboardTask;
    /**
     * Set in onClickGold on exactly the third claim; nothing here clears it.
     */
    public boolean isShowGetThreeGoldGuide;
    /**
     * Set once a claim happens while the stored receiver count is 0; nothing here clears it.
     */
    public boolean isShowLookGoldGuide;

    public GoldCoinContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoldCoinContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called from both constructors. A failed EventBus registration is only printed, and the view
     * then receives no KeyBoardTaskEvent or PopWindowEvent.
     */
    public void init() {
        try {
            adverPresenter = new IAdverPresenterImpl();
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. Views are looked up before refreshCacheCount, which dereferences
     * coin_progress and ivCoin. setCoinProgressMax runs after it, so a positive max found there
     * replaces the one useCoinRule set. The shared listener tells the two rows apart by identity.
     */
    public void initControl() {
        setBackground(DrawableUtil.getLayerDrawable(SkinCompatResources.getColor(getContext(), R.color.sk_coin_contain_divide_color), SkinCompatResources.getColor(getContext(), R.color.sk_coin_contain_bg_color)));
        layGold = findViewById(R.id.layGold);
        ivCoin = findViewById(R.id.ivCoin);
        layTask = findViewById(R.id.taskLayout);
        taskName = findViewById(R.id.taskName);
        taskNumber = findViewById(R.id.taskNumber);
        tvCoinNumber = findViewById(R.id.tvCoinNumber);
        tvTaskStatus = findViewById(R.id.tvTaskStatus);
        coin_progress = findViewById(R.id.coin_progress);
        refreshCacheCount();
        setCoinProgressMax();
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == layGold) {
                    try {
                        // A tap goes on only past the fast-click, permission and network checks.
                        // Anything thrown in the claim path is printed and swallowed.
                        if (checkCanShow())
                            onClickGold(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (view == layTask) {
                    CountUtil.doClick(9, 1259, getCountMap());
                    // Status 2 on the daily item means a reward is waiting, so the tap opens the
                    // claim pop for that item. Otherwise the router screen opens only when
                    // checkOpenPermission returns false, and it carries the task when one is held.
                    if (keyboardTask != null && keyboardTask.getDailyVO() != null && keyboardTask.getDailyVO().getStatus() == 2) {
                        pinyinIME.showTaskClodPop(keyboardTask.getDailyVO().getId(), 31);
                    } else {
                        if (!InputPermissionUtils.checkOpenPermission(getContext())) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("has_keyboard_icon_config", true);
                            bundle.putInt("type", 1);
                            if (keyboardTask != null) {
                                bundle.putSerializable("has_keyboard_task_info", keyboardTask);
                            }
                            ARouterManager.gotoRouterActivity(getContext(), bundle);
                        }
                    }
                }
            }
        };
        layGold.setOnClickListener(listener);
        layTask.setOnClickListener(listener);
        ivCoin.setEventListener(this);
    }

    /**
     * Asks KeyBoardTaskHelper for the daily task, then draws whatever keyboardTask is held now. A
     * later KeyBoardTaskEvent replaces that task through onTaskDataUpdate.
     */
    public void showTaskView() {
        KeyBoardTaskHelper.getInstance().getDailyTask();
        refreshTaskUi();
    }

    /**
     * Picks one of three layouts by how much task data is held: a daily item, a plain task, or the
     * fallback text with the to-do style.
     */
    public void refreshTaskUi() {
        if (keyboardTask != null && keyboardTask.getDailyVO() != null) {
            taskName.setText(keyboardTask.getDailyVO().getTitle());

            int finishNum = keyboardTask.getDailyVO().getFinishNum();
            int maxNum = keyboardTask.getDailyVO().getMaxNum();
            // Clamps the shown count, so finishNum 7 with maxNum 5 shows "(5/5)".
            finishNum = finishNum > maxNum ? maxNum : finishNum;
            taskNumber.setText(String.format("  (%d/%d)", finishNum, maxNum));
            tvCoinNumber.setText(String.format("+%d金币", keyboardTask.getDailyVO().getPrize()));
            // Status 2 gives the 领取 label with the claim colour and background; any other status
            // gives 完成 with the to-do style.
            tvTaskStatus.setText(keyboardTask.getDailyVO().getStatus() == 2 ? "领取" : "完成");
            tvTaskStatus.setTextColor(keyboardTask.getDailyVO().getStatus() == 2 ? getResources().getColor(R.color.bg_fast_default) : getResources().getColor(R.color.color_task_status_down));
            tvTaskStatus.setBackgroundResource(keyboardTask.getDailyVO().getStatus() == 2 ? R.drawable.bg_task_status_to_get : R.drawable.bg_task_status_to_do);
        } else if (keyboardTask != null) {
            taskName.setText(keyboardTask.getTitle());
            taskNumber.setText("");
            // The coin text is left blank when the task's coin is 0 or less.
            tvCoinNumber.setText(keyboardTask.getCoin() > 0 ? String.format("+%d金币", keyboardTask.getCoin()) : "");
            // In this branch, tagType 1 plays the role that daily status 2 plays above.
            tvTaskStatus.setText(keyboardTask.getTagType() == 1 ? "领取" : "完成");
            tvTaskStatus.setTextColor(keyboardTask.getTagType() == 1 ? getResources().getColor(R.color.bg_fast_default) : getResources().getColor(R.color.color_task_status_down));
            tvTaskStatus.setBackgroundResource(keyboardTask.getTagType() == 1 ? R.drawable.bg_task_status_to_get : R.drawable.bg_task_status_to_do);
        } else {
            taskName.setText("更多金币领不停");
            taskNumber.setText("");
            tvCoinNumber.setText("");
            tvTaskStatus.setText("完成");
            tvTaskStatus.setTextColor(getResources().getColor(R.color.color_task_status_down));
            tvTaskStatus.setBackgroundResource(R.drawable.bg_task_status_to_do);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskDataUpdate(KeyBoardTaskEvent event) {
        this.keyboardTask = event.keyboardTask;
        refreshTaskUi();
        CountUtil.doShow(9, 1258, getCountMap());
    }

    /**
     * taskID is the literal "dadi" when no task is held. button is "1" only for a held task with
     * tagType 1.
     */
    private Map<String, String> getCountMap() {
        Map<String, String> map = new HashMap<>();
        map.put("taskID", keyboardTask == null ? "dadi" : "" + keyboardTask.getTaskId());
        map.put("button", (keyboardTask != null && keyboardTask.getTagType() == 1) ? "1" : "0");
        return map;
    }

    /**
     * The rule times from GlodRuleHelper come first. The config's effectiveClickCount is used only
     * when that value is 0, and the ring max changes only for a positive result.
     */
    private void setCoinProgressMax() {
        GlodRuleHelper.getInstance().setContext(getContext());
        coinProgressMax = GlodRuleHelper.getInstance().getConfigGlodTimes();
        if (coinProgressMax == 0) {
            ParameterConfig config = ConfigUtils.getConfig();
            if (config != null && config.effectiveClickCount > 0)
                coinProgressMax = config.effectiveClickCount;
        }
        if (coin_progress != null && coinProgressMax > 0)
            coin_progress.setProgressMax(coinProgressMax);
    }

    private boolean checkCanShow() {
        //一秒内快速点击不响应
        if (TimeUtils.isFastClick_1s())
            return false;
        // Missing phone or storage permission opens the keyboard permission screen from the IME
        // context and refuses the tap.
        if (!checkHasPermission()) {
            ARouterManager.gotoKeyboardPermissionActivity(pinyinIME);
            return false;
        }
        // An offline tap shows a toast and stops here, before any counter is touched.
        if (!NetUtils.isInternetUseable(BaseApp.getContext())) {
            ToastUtils.showToast(BaseApp.getContext(), "网络异常，请加载重试");
            return false;
        }
        return true;
    }

    private void onClickGold(View view) {
        // A tap during the gold animation is ignored, so one claim cannot start twice.
        if (ivCoin.isRunningGoldAnimator)
            return;
        ParameterConfig config = ConfigUtils.getConfig();
        int clickEventId = config == null ? 15 : StringUtils.parseInt(config.keyboardEventId);
        // A checked button means the ring was full. The ring is reset to its base length, the
        // claim animation starts, and the fraction defautLength / max is saved so that a reload
        // restores that small start.
        if (ivCoin.isChecked()) {
            progressSteps = ParticleProgressBar.defautLength;
            coin_progress.setProgress(progressSteps);
            ivCoin.triggerGoldByClicked(true);
            float progress = (float) progressSteps / (float) coin_progress.getProgressMax();
            SPUtils.put(getContext(), "gold_dazi_progress", progress);
            SPUtils.put(getContext(), "gold_dazi_num", inputCount);
            // The claim counter is read through the IME context, incremented and written back.
            // Exactly the third claim posts TypeingCountTreeEvent and raises the three-gold guide
            // flag.
            int receiveTimes = CoinHelper.getCoinDaZiCount(pinyinIME);
            receiveTimes++;
            CoinHelper.setCoinDaZiCount(BaseApp.getContext(), receiveTimes);
            if (receiveTimes == 3) {
                EventBus.getDefault().post(new TypeingCountTreeEvent());
                isShowGetThreeGoldGuide = true;
            }
            long receiverCount = CoinHelper.getReceiverCoinCount();
            // Latches true: once a claim happens with a stored receiver count of 0, the flag stays
            // set whatever later counts are.
            isShowLookGoldGuide = isShowLookGoldGuide ? isShowLookGoldGuide : (receiverCount == 0);
            CoinHelper.setReceiverCoinCount(++receiverCount);
            CoinHelper.addGoldCount();

            clickGold(clickEventId, ivCoin);
            // Clearing the full-ring counter makes refreshCacheCount show the ring again, rather
            // than the grey coin, after a reload.
            SPUtils.put(getContext(), "progress_full_gold_count", 0);
        } else {
            // On an unchecked tap, showGoldPop gets a null button, so its own tracking and
            // setGoldStatus are skipped and the click is tracked here instead. This tracking runs
            // even when showGoldPop returns early for login.
            showGoldPop(0, null);
            countEvent(ivCoin);
            SPUtils.put(getContext(), "progress_full_gold_count", 0);
        }
    }

    private void clickGold(int clickEventId, SparkButton ivCoin) {
        showGoldPop(clickEventId, ivCoin);
    }

    @Deprecated
    public void displayRedPacket() {
        // Switches only when not already in display status 2, so repeated calls do not restart the
        // animation. The show event is counted on every call.
        if (ivCoin != null && ivCoin.getDisplayStatus() != 2) {
            ivCoin.setChecked(true);
            ivCoin.setDisplayStatus(2);
            ivCoin.playAnimation();
        }

        CountUtil.doShow(getContext(), 9, 714);
    }

    public void hideRedPacket() {
        if (ivCoin != null) {
            ivCoin.setDisplayStatus(0);
        }
    }

    /**
     * 显示广告窗口
     */
    private void showGoldPop(int clickEventId, SparkButton ivCoin) {
        // Without a stored token the user is sent to login, and nothing is counted or granted. On
        // Xiaomi devices that cannot start from the background, a toast and the MIUI permission
        // screen replace the login screen.
        if (TextUtils.isEmpty(SPUtils.getToken(getContext()))) {
            if (OSUtils.isXiaoMi()) {
                if (!OSUtils.canBackgroundStart(getContext())) {
                    ToastUtils.showToast(getContext(), "请去主AP进行登录");
                    OSUtils.gotoMiuiPermission(getContext());
                    return;
                }
                ARouterManager.gotoLoginActivity(getContext());
                return;
            }
            ARouterManager.gotoLoginActivity(getContext());
            return;
        }
        // Steps run in this order: track, draw the reward, decide coin or box for the next round,
        // then open the dialog with this reward. The dialog falls back to this.ivCoin when given
        // null.
        countEvent(ivCoin);
        int reward = randomCoinReward();
        setGoldStatus(ivCoin);
        adverPresenter.showGoldDialog(getContext(), ivCoin != null ? ivCoin : this.ivCoin, reward, 4, 0F);
        // The gold-open counter and the adlib bill entry are updated as soon as the dialog is
        // asked to show, not on its result.
        int openCount = SPUtils.getGoldTimes(getContext());
        SPUtils.saveGoldTimes(getContext(), ++openCount);
        //信息流的账单中添加 数据
        com.dradenex.adlib.helper.CoinHelper.getInstance().addCoin(getContext(), reward);
        coin_progress.setVisibility(View.VISIBLE);
    }

    /**
     * nextInt(30) gives 0–29, % 16 gives 0–15, and + 15 gives 15–30; for example 20 → 4 → 19.
     * Values 15–28 each come from two inputs, while 29 and 30 come from one each.
     */
    private int randomCoinReward() {
        int max = 15;
        return new Random().nextInt(30) % (max + 1) + max;
    }

    public void isShowCoinProgress(boolean isShow) {
        // Guarded because this can be called before initControl has found the ring.
        if (coin_progress != null) {
            coin_progress.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * Starts the coin-get animation when the strip is shown and cancels it when hidden, each only
     * once the button exists.
     */
    public void isShowing(boolean isShow) {
        if (isShow) {
            if (ivCoin != null)
                ivCoin.startPlayCoinGetAnimator(0);
        } else {
            if (ivCoin != null) {
                ivCoin.cancelGetCoinAnimator();
            }
        }
    }

    /**
     * Box mode (display status 1) logs click 512, and any other mode logs 48. type is "1" for an
     * unchecked button and "0" for a checked one. A null button logs nothing.
     */
    private void countEvent(SparkButton ivCoin) {
        if (ivCoin == null)
            return;
        if (ivCoin.getDisplayStatus() == 1) {
            Logger.i("GoldTrackData", "goldbox status:" + ivCoin.isChecked());
            HashMap<String, String> map = new HashMap<>();
            if (!ivCoin.isChecked()) {
                map.put("type", "1");
            } else {
                map.put("type", "0");
            }
            CountUtil.doClick(9, 512, map);
        } else {
            Logger.i("GoldTrackData", "goldbox status:" + ivCoin.isChecked());
            HashMap<String, String> map = new HashMap<>();
            if (!ivCoin.isChecked()) {
                map.put("type", "1");
            } else {
                map.put("type", "0");
            }
            CountUtil.doClick(9, 48, map);
        }
    }

    /**
     * Clears the ready state and the full-ring counter. It then picks box (1) or coin (0) for the
     * next fill and saves that status string for initLocalGoldBoxStatus.
     */
    public void setGoldStatus(SparkButton ivCoin) {
        if (ivCoin == null)
            return;
        ivCoin.setGoldStatus(false);
        SPUtils.put(getContext(), "progress_full_gold_count", 0);
        ivCoin.setDisplayStatus(checkNextIsBox() ? 1 : 0);
        CoinHelper.saveGoldBoxStatus(this.ivCoin.getDisplayStatus() + "");
    }

    @Deprecated
    public void resGoldStatus() {
    }

    /**
     * Restores display status from the saved string, where character i is parsed for button i.
     * With one button only the first character counts, so "1" gives box mode. A checked button
     * replays its animation, and parse or index failures are printed while the status stays as it
     * was.
     */
    private void initLocalGoldBoxStatus() {
        try {
            String goldBoxStatus = CoinHelper.getGoldBoxStatus();
            if (StringUtils.isEmpty(goldBoxStatus))
                return;
            SparkButton[] sparkButtons = new SparkButton[1];
            sparkButtons[0] = ivCoin;
            if (goldBoxStatus.length() < 0)
                return;
            for (int i = 0; i < sparkButtons.length; i++) {
                sparkButtons[i].setDisplayStatus(StringUtils.parseInt(String.valueOf(goldBoxStatus.charAt(i))));
                if (sparkButtons[i].isChecked())
                    sparkButtons[i].playAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断下一次加金币是否为金币盒子
     */
    private boolean checkNextIsBox() {
        // Box mode needs the config present and open, fewer than limit boxes counting the one now
        // shown, and a receive count in the box part of a cycle of freqCoin + freqBox. For
        // example, freqCoin 3 and freqBox 1 give a cycle of 4: counts 0–2 mod 4 give coins, while
        // 3, 7 and 11 give boxes. A freqCoin of 0 is treated as 1.
        int receiveCount = CoinHelper.getReceiveGoldCount();
        int boxCount = CoinHelper.getGoldBoxCount();
        int displayBoxCount = getCurDisplayBoxCnt();
        GoldBoxConfig mGoldBoxConfig = ConfigUtils.getGoldBoxConfig();
        if (mGoldBoxConfig == null)
            return false;
        GoldBoxConfig.ConfBean conf = mGoldBoxConfig.getConf();
        if (conf == null || "0".equals(conf.getOpen()))
            return false;
        if ((boxCount + displayBoxCount) >= StringUtils.parseInt(conf.getLimit()))
            return false;
        int freqCoin = StringUtils.parseInt(conf.getFreqCoin());
        if (freqCoin == 0)
            freqCoin = 1;
        int freq = (freqCoin + StringUtils.parseInt(conf.getFreqBox()));
        if ((receiveCount % freq) <= freqCoin - 1)
            return false;
        return true;
    }

    private int getCurDisplayBoxCnt() {
        // Counts 1 while the button is currently a box, so a box on screen counts toward the
        // limit.
        return (ivCoin != null && ivCoin.isGoldBox()) ? 1 : 0;
    }

    //判断是否有权限
    private boolean checkHasPermission() {
        // Both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE must be granted for a tap to proceed.
        boolean hasPhonePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        boolean hasStoragePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return (hasPhonePermission && hasStoragePermission) ? true : false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 刷新缓存数据
     */
    private void refreshCacheCount() {
        // A full ring saved before the reload shows the grey coin with the ring hidden, instead of
        // partial progress.
        if ((int) SPUtils.get(getContext(), "progress_full_gold_count", 0) >= 1) {
            coin_progress.setVisibility(INVISIBLE);
            ivCoin.playGrayGoldRotationScale();
        } else {
            coin_progress.setVisibility(VISIBLE);
        }
        initLocalGoldBoxStatus();
        useCoinRule();
        // The saved fraction is scaled by the max useCoinRule just set, so 0.4 of 150 gives 60
        // steps. setProgress is posted to the ring's queue rather than applied at once.
        float dazi_progress = (float) SPUtils.get(getContext(), "gold_dazi_progress", 0F);
        progressSteps = (int) (coin_progress.getProgressMax() * dazi_progress);
        coin_progress.post(new Runnable() {
            @Override
            public void run() {
                coin_progress.setProgress(progressSteps);
            }
        });
        inputCount = (long) SPUtils.get(getContext(), "gold_dazi_num", 0L);
    }

    /**
     * 使用新版金币规则
     */
    private void useCoinRule() {
        // Under the new rule each call counts one more use. A gap longer than getConfigGlodTime
        // seconds since the last stored time resets the count to 1; otherwise the count rises by
        // one. The time is saved before the max is read from getGlodRuleMax(150). This runs on
        // each restore and after each full ring.
        boolean isGoldEffect = GlodRuleHelper.getInstance().isUseNewRule;
        if (isGoldEffect) {
            long lastTime = GlodRuleHelper.getInstance().getUserGlodTime();
            long currentTime = System.currentTimeMillis() / 1000;
            int glodTimes = GlodRuleHelper.getInstance().getUserGlodTimes();
            if (currentTime - lastTime > GlodRuleHelper.getInstance().getConfigGlodTime()) {
                GlodRuleHelper.getInstance().saveUserGlodTimes(1);
            } else {
                GlodRuleHelper.getInstance().saveUserGlodTimes(glodTimes + 1);
            }
            GlodRuleHelper.getInstance().saveUserGlodTime(currentTime);
            int max = GlodRuleHelper.getInstance().getGlodRuleMax(150);
            Logger.i("glodRule goldcoinContainer 使用新规则 max: " + max);
            coin_progress.setProgressMax(max);
        } else {
            ParameterConfig config = ConfigUtils.getConfig();
            if (config != null && config.effectiveClickCount > 0) {
                Logger.i("glodRule goldcoinContainer max: " + config.effectiveClickCount);
                coin_progress.setProgressMax(config.effectiveClickCount);
            }
        }
    }

    public int getGoldLayoutXInScreen() {
        int[] location = new int[2];
        // Screen x of the gold row's left edge, taken from getLocationOnScreen.
        layGold.getLocationOnScreen(location);
        return location[0];
    }

    /**
     * Falls back to coin mode when the box config is missing or closed; an open config leaves the
     * current status alone.
     */
    public void refreshGoldBoxStatus() {
        GoldBoxConfig mGoldBoxConfig = ConfigUtils.getGoldBoxConfig();
        if (mGoldBoxConfig == null) {
            //更新到金币模式
            resetToGoldMode();
        } else {
            GoldBoxConfig.ConfBean conf = mGoldBoxConfig.getConf();
            if (conf == null || "0".equals(conf.getOpen())) {
                resetToGoldMode();
            }
        }
    }

    private void resetToGoldMode() {
        if (ivCoin != null)
            ivCoin.setDisplayStatus(0);
    }

    public void setIMEService(PinyinIME pinyinIME) {
        this.pinyinIME = pinyinIME;
    }

    public void updateProgress(int keyCount) {
        // Skipped in landscape and while the strip is gone, so those keys are neither counted nor
        // added. The typing count still rises while the button is checked or animating, but the
        // ring then stays where it is.
        if (isLandscape() || getVisibility() == View.GONE)//横屏结束
            return;
        Logger.d("GoldCoinContainer", "inputCount: start");
        inputCount();
        Logger.d("GoldCoinContainer", "inputCount: end");
        if (ivCoin.isChecked() || ivCoin.isRunningGoldAnimator)
            return;
        if (coin_progress != null) {
            coin_progress.setVisibility(VISIBLE);
            // Shows progressSteps before this call's keys are added, so the ring lags one call behind the
            // counter.
            coin_progress.setProgress(progressSteps == 0 ? ParticleProgressBar.defautLength + 1 : progressSteps);
            // A keyCount of 0 or less still moves one step; otherwise the whole count is added.
            // For example, 148 + 3 = 151, which is at least 150 and fills the ring.
            if (keyCount <= 0) {
                progressSteps = progressSteps + 1;
            } else {
                progressSteps = progressSteps + keyCount;
            }
            float dazi_progress = (float) progressSteps / (float) coin_progress.getProgressMax();
            SPUtils.put(getContext(), "gold_dazi_progress", dazi_progress);
            SPUtils.put(getContext(), "gold_dazi_num", inputCount);
            // A full ring resets progressSteps and the saved fraction to 0 and bumps the full counter. It then
            // reruns useCoinRule, which may give the next fill a new max.
            if (progressSteps >= coin_progress.getProgressMax()) {
                coin_progress.setVisibility(INVISIBLE);

                //金币盒子
                if (ivCoin.getDisplayStatus() == 1) {
                    // Box mode marks the button ready and plays it, and coin mode plays the grey
                    // rotation; any other status gets no animation.
                    ivCoin.setGoldStatus(true);
                    ivCoin.playAnimation();
                } else if (ivCoin.getDisplayStatus() == 0) {
                    ivCoin.playGrayGoldRotationScale();
                }
                // This counter is kept in SPUtils for refreshCacheCount; claims and setGoldStatus
                // put it back to 0.
                int progress_full_gold_count = (int) SPUtils.get(getContext(), "progress_full_gold_count", 0);
                progress_full_gold_count = progress_full_gold_count + 1;
                SPUtils.put(getContext(), "progress_full_gold_count", progress_full_gold_count);

                progressSteps = 0;
                SPUtils.put(getContext(), "gold_dazi_progress", 0F);
                SPUtils.put(getContext(), "gold_dazi_num", inputCount);
                coin_progress.setProgress(progressSteps);
                useCoinRule();
            }
        }

        Logger.d("GoldCoinContainer", "progress: end");
    }

    private void inputCount() {
        // Each call counts one key, or two while the stored left speed count is positive, using up
        // one of that count. The step goes into inputCount, the current record and the all-time
        // record. A missing current record is created from inputCount, and a missing all-time
        // record from the current record.
        int leftCount = UserUtils.getLeftSpeedCount(true);
        softKeyTyping = UserUtils.getUserInputCount();
        SoftKeyTyping allTimeTyping = UserUtils.getUserAllInputCount();
        int step = 1;
        if (leftCount > 0) {
            step = 2;
            UserUtils.setLeftSpeedCount(leftCount - 1);
        }
        inputCount += step;
        if (softKeyTyping != null) {
            softKeyTyping.typingCount += step;
        } else {
            softKeyTyping = new SoftKeyTyping();
            softKeyTyping.typingCount = inputCount;
        }
        if (allTimeTyping != null) {
            allTimeTyping.typingCount = allTimeTyping.typingCount + step;
        } else {
            allTimeTyping = new SoftKeyTyping();
            allTimeTyping.typingCount = softKeyTyping.typingCount;
        }

        softKeyTyping.timeStamp = System.currentTimeMillis();
        Logger.d("InputTyping", String.valueOf(inputCount));
        UserUtils.setUserInputCount(softKeyTyping);
        UserUtils.setUserAllInputCount(allTimeTyping);
        SPUtils.put(getContext(), "gold_dazi_num", inputCount);
        // Until the server confirms, each call sends the first-typing report again, since the flag
        // is set only in uploadFirstTyping's success callback.
        if (!softKeyTyping.inputFirstReport) {
            uploadFirstTyping();
        }
    }

    private boolean isLandscape() {
        int ori = getContext().getResources().getConfiguration().orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            return true;
        }
        return false;
    }

    @Deprecated
    private void isShowGoldViewFirstTip() {
        boolean save_gold_hasshow_first_tip = (boolean) SPUtils.get(pinyinIME, "IS_FIRST_FULL_GOLD_ONE", true);
    }


    @Deprecated
    public void isShowFullGoldPopTip() {
    }

    public void showSecondGoldTip() {
    }


    public void showGetThreeGoldGuide(IGetThreeGoldEvent getThreeGoldEvent) {
        InputGuideHelper.getInstance().showGetThreeGoldGuide(getThreeGoldEvent);
    }

    public void showLookGoldGuide(ILookGoldAmountEvent lookGoldAmountEvent) {
        InputGuideHelper.getInstance().showLookGoldGuide(lookGoldAmountEvent);
    }

    private void showFirstGuideWhenGoldFull() {
        // The guide's action calls onClickGold directly, skipping checkCanShow's fast-click,
        // permission and network checks.
        InputGuideHelper.getInstance().showFirstGoldFullGuide(() -> onClickGold(ivCoin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Forces an exact size, whatever the parent offers: the full screen width, and the gold
        // area height plus the top padding.
        Environment environment = Environment.getInstance();
        int width = environment.getScreenWidth();
        int height = environment.getGoldAreaHeight();
        height = height + getPaddingTop();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PopWindowEvent popWindowEvent) {

        // pinyinIME must be set through setIMEService before this event arrives. After 300 ms the
        // keyboard window is shown and heightened, and then the ad pop opens with the event's task
        // info; its callbacks do nothing here.
        if (pinyinIME.expressionService.getExpressionContainer() == null) {
            return;
        }

        pinyinIME.expressionService.getExpressionContainer().postDelayed(new Runnable() {
            @Override
            public void run() {
                //键盘可能没有展开，进行键盘展开
                pinyinIME.showWindow(true);
                pinyinIME.expressionService.changeFullScreenHeight();
                TaskInfo taskInfo = popWindowEvent.taskInfo;
                ServiceManager.getService(FastAppAdService.class).showAdPop(getContext(), 0, taskInfo, pinyinIME.viewContonal, new AdCallback() {
                    @Override
                    public void onReceiverCoinSuccess(int money, int coinCount) {

                    }

                    @Override
                    public void OnAdClosed() {

                    }

                    @Override
                    public void onReceiverCoinError(int code, String msg) {

                    }
                });

            }
        }, 300);
    }

    public void unRegisterEventBus() {
        // Pairs with the register call in init. Until this is called, the default EventBus keeps a
        // reference to this view and keeps delivering events to it.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onEvent(ImageView animImage, boolean isClicked) {
    }

    private void onFirstSparkClick() {
    }

    private void showTaskGoldPop() {
    }

    @Deprecated
    public void fullGold() {
    }

    @Deprecated
    public void giveOneGold() {
    }

    @Deprecated
    public void giveTwoGold() {
    }

    public void setCoinDoubleLabel() {
    }

    @Override
    public void onEventAnimationEnd(ImageView button, boolean isLike) {
        // Only logs; the end of the animation changes no state here.
        Logger.d("GoldCoinContainer", "gold animation onEventAnimationEnd");
    }

    @Override
    public void onEventAnimationStart(ImageView button, boolean isLike) {
        // The start of a SparkButton animation is what shows the first-full-ring guide.
        showFirstGuideWhenGoldFull();
    }


    private void uploadFirstTyping() {
        // Posts type 0. On success the current record is marked reported and saved; a failure
        // leaves it unreported, so the next counted key sends the report again.
        CQRequestTool.uploadFirstTyping(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("type", 0);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (softKeyTyping != null) {
                    softKeyTyping.inputFirstReport = true;
                    UserUtils.setUserInputCount(softKeyTyping);
                }
            }

            @Override
            public void onFail(int errorCode, String message, Object result) {
            }
        });

    }

    @Override
    public void applySkin() {
        // Rebuilds the same layered background as initControl from the current skin colours.
        setBackground(DrawableUtil.getLayerDrawable(SkinCompatResources.getColor(getContext(), R.color.sk_coin_contain_divide_color), SkinCompatResources.getColor(getContext(), R.color.sk_coin_contain_bg_color)));
    }
}
