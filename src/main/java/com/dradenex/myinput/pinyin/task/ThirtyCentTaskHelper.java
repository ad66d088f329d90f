/*
 * Decides once per keyboard show whether a red-packet icon appears, and shows a task dialog for
 * one app that is not yet installed when the icon is clicked. init loads the saved daily state,
 * judgeShowThirtyCentEnter reports the decision through the listener,
 * afterClickGoldIconIsShowRedpacket records the gold-icon click, and showTaskDialog records the
 * red-packet click. Each call goes through the same gates: config present, withdraw and activity
 * status allowed, and an uninstalled app chosen and stored on the main-app provider. The daily
 * flags and the show count are kept both in fields and in SharedPreferences. They are cleared when
 * the saved first-open day is not today.
 */
package com.dradenex.myinput.pinyin.task;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import common.ConvertApp;
import common.support.base.BaseApp;
import common.support.model.ActivitiesStatus;
import common.support.model.TaskEvent;
import common.support.model.UserTask;
import common.support.model.config.ParameterConfig;
import common.support.model.response.AppRecommend;
import common.support.provider.IMainAppProvider;
import common.support.provider.ProviderFactory;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DownloadUtil;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.TimeUtils;
import common.support.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 30cent任务帮助类
 */

public class ThirtyCentTaskHelper {
    /**
     * Preference keys. Each one mirrors one in-memory field, and resetTodayIfNewDay writes all
     * four.
     */
    private static final String KEYBOARD_SHOW_TIMES = "KEYBOARD_SHOW_TIMES";
    private static final String TODAY_FITST_OPEN_KEYBOARD = "TODAY_FITST_OPEN_KEYBOARD";
    private static final String TODAY_CLICK_REDPACKET = "TODAY_CLICK_REDPACKET";
    private static final String TODAY_CLICK_GOLDICON = "TODAY_CLICK_GOLDICON";

    /**
     * Stored by init only. Preference writes after init use BaseApp.getContext() instead.
     */
    private Context context;
    /**
     * Raised by one on each isShowRedPacketIcon call that gets past the click checks, and set back
     * to 0 on a new day.
     */
    private int keyboardShowTimes;//每日出现键盘次数
    private boolean todayIsClickRedPacket;//今日是否点击过红包图标
    private boolean todayIsClickGoldIcon;//今日是否点击过金币积分

    /**
     * Target for show, hide and hide-keyboard calls. It stays null until init is called.
     */
    private ThirtyCentTaskListener thirtyCentTaskListener;
    /**
     * Private so that the holder's INSTANCE is the only instance.
     */
    private ThirtyCentTaskHelper(){}

    /**
     * The holder class is loaded on the first call, so the instance is created lazily, and JVM
     * class initialisation makes that creation thread-safe.
     */
    public static ThirtyCentTaskHelper getInstance(){
        return Inner.INSTANCE;
    }

    private static class Inner{
        private static final ThirtyCentTaskHelper INSTANCE = new ThirtyCentTaskHelper();
    }

    /**
     * Call init before the other methods. Without a listener, showOrHideRedPacketIcon does
     * nothing. The flags are loaded from preferences as last saved, so a previous day's values
     * stay in memory until a day check resets them.
     */
    public void init(Context context, ThirtyCentTaskListener thirtyCentTaskListener){
        this.context = context;
        this.thirtyCentTaskListener = thirtyCentTaskListener;

        // The values from the last session are restored. A day change is only applied later, by
        // resetTodayIfNewDay.
        keyboardShowTimes = SPUtils.getInt(context, KEYBOARD_SHOW_TIMES, 0);
        todayIsClickRedPacket = (boolean)SPUtils.get(context, TODAY_CLICK_REDPACKET, false);
        todayIsClickGoldIcon = (boolean)SPUtils.get(context, TODAY_CLICK_GOLDICON, false);
    }



    /**
     *  配置存在时判断是否显示30cent入口
     */
    public void judgeShowThirtyCentEnter(){
        // Returns before any listener call, so the icon keeps whatever state it already had.
        if (ConvertApp.isFastApp()) return;
        ParameterConfig parameterConfig = ConfigUtils.getConfig();
        // Without config neither show nor hide is sent.
        if (parameterConfig != null){
            showOrHideRedPacketIcon();
        }

    }

    private void showOrHideRedPacketIcon(){
        if (thirtyCentTaskListener == null) return;
        // isShowRedPacketIcon can increment and persist the show count, so every call here counts
        // as one keyboard show.
        if (isShowRedPacketIcon()){
            thirtyCentTaskListener.showRedPacketIcon();
        }else {
            thirtyCentTaskListener.hideRedPacketIcon();
        }

    }

    /**
     * 检测是否有未安装的30cent的app
     */
    private boolean isExistUnInstallApp(){
        // Any exception from the provider or the config lookup makes this return false, which
        // hides the icon.
        try {
            IMainAppProvider iMainAppProvider = ProviderFactory.getInstance().getMainAppProvider();
            if (iMainAppProvider == null){
                return false;
            }
            // An app chosen earlier and still stored on the provider is reused without scanning
            // the config again.
            if (iMainAppProvider.getDownAppUserTaskForThirtyAct() != null){
                return true;
            }
            if (getUnInstallApp()){
                return true;
            }
        }catch (Exception e){

        }
        return false;
    }


    private boolean getUnInstallApp(){
        // Dereferences the config directly. Both callers have already returned when it is null.
        List<AppRecommend> appRecommendList = ConfigUtils.getConfig().appRecommendList;
        if (appRecommendList != null){
            List<UserTask> userTasks = new ArrayList<>();
            // Each recommended app becomes a UserTask with exactly one TaskEvent, whose eventId is
            // the recommendation's numeric eventId as a string.
            for (int i = 0;i < appRecommendList.size();i ++){
                UserTask userTask = new UserTask();
                AppRecommend appRecommend = appRecommendList.get(i);
                userTask.name = appRecommend.appName;
                userTask.description = appRecommend.appDesc;
                userTask.packageName = appRecommend.apkPackage;
                userTask.url = appRecommend.downloadUrl;
                userTask.smallImage = appRecommend.appLogo;
                userTask.coin = appRecommend.coin;
                userTask.greyLogo = appRecommend.greyLogo;
                List<TaskEvent> events = new ArrayList<>();
                TaskEvent event = new TaskEvent();
                event.eventId = String.valueOf(appRecommend.eventId);
                events.add(event);
                userTask.events = events;
                userTasks.add(userTask);
            }
            UserTask[] uninstallAppTask = DownloadUtil.getUninstallAppTask(userTasks);
            if (uninstallAppTask != null) {
                IMainAppProvider iMainAppProvider = ProviderFactory.getInstance().getMainAppProvider();
                if (iMainAppProvider==null) {
                    return false;
                }
                // Only the first uninstalled task is used, and it is stored on the provider for
                // showTaskDialog to read.
                UserTask downAppUserTask = uninstallAppTask[0];
                if (downAppUserTask==null) {
                    return false;
                }
                iMainAppProvider.setDownAppUserTaskForThirtyAct(downAppUserTask);
                if (downAppUserTask != null) {
                    Logger.i("choose fifty cash app: " + downAppUserTask.name);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 是否显示红包icon
     */
    public boolean isShowRedPacketIcon(){
        ParameterConfig config = ConfigUtils.getConfig();
        if (config == null) return false;
        // Withdraw status 1 or a config thirtyCentStatus of 3 hides the icon before any other
        // check.
        if (config.withDrawStatus == 1 || config.thirtyCentStatus == 3){
            return false;
        }
        ActivitiesStatus status = UserUtils.getActivitiesObject();
        if (status != null) {
            int thirtyCentStatus = status.getThirtyCentStatus();
            // A per-user activity status above 2 also hides the icon. A null status object skips
            // this check.
            if (thirtyCentStatus > 2) {
                return false;
            }
        }

        if (!isExistUnInstallApp()){
            return false;
        }

        //每日判断一次，如果不是同一天，重置当日的状态
        // The day rollover is checked here after the config, activity and app checks have
        // passed.
        resetTodayIfNewDay();

        //判断今日是否已经点击过金币图标
        if (!todayIsClickGoldIcon){
            // Returns before the counter is touched, so shows before the gold-icon click do not
            // use up the daily quota.
            return false;
        }

        //判断今日是否点击过红包，点击过了永远显示
        if (todayIsClickRedPacket){
            // Once the red packet was clicked today, the icon shows without incrementing the
            // count.
            return true;
        }

        //键盘出现次数不超过后台配置的次数时才显示
        keyboardShowTimes ++;
        SPUtils.putInt(BaseApp.getContext(), KEYBOARD_SHOW_TIMES, keyboardShowTimes );
        // Counts first and then compares with <=. With keyboardRedPacketTimes 3, the calls give
        // counts 1, 2 and 3, which are shown, and count 4, which is hidden.
        return keyboardShowTimes <= config.keyboardRedPacketTimes;

    }

    /**
     * 点击红包出现后，显示任务弹窗
     * @param context
     * @param anchorView
     */
    public void showTaskDialog(Context context, View anchorView){
        IMainAppProvider iMainAppProvider = ProviderFactory.getInstance().getMainAppProvider();
        if (iMainAppProvider == null){
            return;
        }

        //如果今日没有点击过红包图标，设置该值，红包图标以后每次都显示
        if (!todayIsClickRedPacket){
            // Set before the task lookup, so the icon stays shown for the rest of the day even if
            // no task is found below.
            todayIsClickRedPacket = true;
            SPUtils.put(BaseApp.getContext(), TODAY_CLICK_REDPACKET, true);
        }


        final UserTask userTask = iMainAppProvider.getDownAppUserTaskForThirtyAct();
        if (userTask == null){
            return;
        }
        ThirtyCentTaskDialog thirtyCentTaskDialog = new ThirtyCentTaskDialog.Builder(context)
                .setTaskInfo(userTask)
                .setListener(new ThirtyCentTaskDialog.ClickListener() {
                    @Override
                    public void onClickInstall() {
                        if (thirtyCentTaskListener != null){
                            thirtyCentTaskListener.hideKeyboard();
                        }
                    }
                })
                .create(anchorView);
        // Registered so the dialog can receive EventBus events. The dismiss listener unregisters
        // the same instance, which keeps each show paired with one unregister.
        EventBus.getDefault().register(thirtyCentTaskDialog);
        thirtyCentTaskDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().unregister(thirtyCentTaskDialog);
            }
        });

        thirtyCentTaskDialog.show();
        // Records one show statistic, after the dialog is displayed.
        CountUtil.doShow(context, 9, 716);
    }

    /**
     * Clears today's click flags and show count when the saved first-open day is not today. A
     * stored -1 means no first-open day was ever saved.
     */
    private void resetTodayIfNewDay() {
        // Holds the millisecond time saved on the first check of a day.
        long daySave = (long) SPUtils.get(BaseApp.getContext(), TODAY_FITST_OPEN_KEYBOARD,-1L);
        if (daySave == -1 ||  !TimeUtils.isToDay(daySave)){
            // Saving the current time makes later calls on the same day skip the reset.
            SPUtils.put(BaseApp.getContext(), TODAY_FITST_OPEN_KEYBOARD, System.currentTimeMillis());
            SPUtils.put(BaseApp.getContext(), TODAY_CLICK_GOLDICON, false);
            SPUtils.put(BaseApp.getContext(), TODAY_CLICK_REDPACKET, false);
            SPUtils.putInt(BaseApp.getContext(), KEYBOARD_SHOW_TIMES, 0);
            todayIsClickGoldIcon = false;
            todayIsClickRedPacket = false;
            keyboardShowTimes = 0;
        }
    }

    /**
     * 点击完金币积分后，再判断红包图标是否显示
     */
    public boolean afterClickGoldIconIsShowRedpacket() {

        //每日判断一次，如果不是同一天，重置当日的状态
        resetTodayIfNewDay();

        //如果今日点击过金币积分，则标识一下
        if (!todayIsClickGoldIcon){
            // resetTodayIfNewDay runs first, so a day rollover cannot wipe the click being
            // recorded here.
            todayIsClickGoldIcon = true;
            SPUtils.put(BaseApp.getContext(), TODAY_CLICK_GOLDICON, true);
        }

        ParameterConfig config = ConfigUtils.getConfig();
        if (config == null) return false;
        if (config.withDrawStatus == 1 || config.thirtyCentStatus == 3){
            return false;
        }
        ActivitiesStatus status = UserUtils.getActivitiesObject();
        if (status != null) {
            int thirtyCentStatus = status.getThirtyCentStatus();
            if (thirtyCentStatus > 2) {
                return false;
            }
        }

        if (!isExistUnInstallApp()){
            return false;
        }

        //判断今日是否点击过红包，点击过了永远显示
        if (todayIsClickRedPacket){
            return true;
        }

        // The count is not incremented here, so < means at least one show is left. With a limit of
        // 3 and 3 shows used, 3 < 3 gives false.
        return keyboardShowTimes < config.keyboardRedPacketTimes;
    }
}
