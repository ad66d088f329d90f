/*
 * Fetches the keyboard's daily task from the server and broadcasts each result over the default
 * EventBus, keeping a single shared state in a lazily created singleton. Every request sends the
 * previous task's id and how many times in a row that same id has come back. A success either
 * increments that count or resets it to 1, then stores the new task and posts it. A failure stores
 * and posts null. getCurrentTask returns whatever the last response left. The private helpers read
 * a cached KeyBoardTaskStatus from SharedPreferences as JSON, compare two millisecond times by
 * local calendar day, and allow a video ad only after five minutes since the stored play time.
 */
package com.dradenex.myinput.pinyin.gold;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import common.support.base.BaseApp;
import common.support.model.KeyboardTask;
import common.support.model.KeyboardTaskResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 键盘任务的管理
 */

public class KeyBoardTaskHelper {

    //SP  键盘任务状态的缓存
    private static final String KEY_KEYBOARD_TASK_STATUS = "key_keyboard_task_status";

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static KeyBoardTaskHelper instance;

    /**
     * Counts consecutive responses carrying the same task id; it starts at 1 for a new task.
     */
    private int showCount = 1;   //单个任务展示的次数
    /**
     * One event object is reused for every post, so subscribers receive the same object with its
     * task field overwritten.
     */
    private KeyBoardTaskEvent taskEvent;
    private KeyboardTask keyboardTask;

    private KeyBoardTaskHelper() {
        taskEvent = new KeyBoardTaskEvent();
    }

    public static KeyBoardTaskHelper getInstance() {
        if (instance == null) {
            synchronized (KeyBoardTaskHelper.class) {
                if (null == instance) {
                    instance = new KeyBoardTaskHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 获取每日任务
     */
    public void getDailyTask() {
        // The request and response callbacks below read and update the fields of this singleton.
        CQRequestTool.getKeyboardTask(BaseApp.getContext(), KeyboardTaskResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                //每日任务调用展示的接口,需要传给服务端任务ID和次数
                if (keyboardTask != null) {
                    // These parameters are only sent when a previous task exists; the first
                    // request carries neither taskId nor showCount.
                    params.put("taskId", keyboardTask.getTaskId());
                    params.put("showCount", showCount);
                }
                return params;
            }

            @Override
            public void onSuccess(Object object) {
                // A null response is treated like a response without a task, so showCount resets
                // to 1.
                KeyboardTaskResponse apiResult = (KeyboardTaskResponse) object;
                KeyboardTask task = apiResult != null ? apiResult.getData() : null;
                //判断单个任务展示的次数
                if (task != null && null != keyboardTask && (task.getTaskId() == keyboardTask.getTaskId())) {
                    //和上一次请求的taskId一样,说明还是同一个任务,次数加1
                    showCount += 1;
                } else {
                    //TaskId不一样,刷新任务就要重置次数
                    showCount = 1;
                }
                // Example: the first success with task 7 sets showCount to 1, because there was no
                // previous task. The next request sends 7 and 1, and a reply of 7 raises the count
                // to 2. A later reply of 9 resets it to 1.
                keyboardTask = task;
                taskEvent.keyboardTask = keyboardTask;
                EventBus.getDefault().post(taskEvent);
            }

            @Override
            public void onFail(int i, String s, Object object) {
                // Clearing the task leaves showCount untouched, but the next success still resets
                // it to 1 because there is then no previous task to match.
                keyboardTask = null;
                taskEvent.keyboardTask = keyboardTask;
                EventBus.getDefault().post(taskEvent);
            }
        });
    }

    /**
     * 获取当前的任务
     */
    public KeyboardTask getCurrentTask() {
        return keyboardTask;
    }

    /**
     * 获取任务记录缓存
     */
    private KeyBoardTaskStatus getTaskStatus() {
        // An empty cached value yields a fresh status with timestamp 0 and no items.
        String keyboardTaskStr = (String) SPUtils.get(BaseApp.getContext(), KEY_KEYBOARD_TASK_STATUS, "");
        if (TextUtils.isEmpty(keyboardTaskStr)) {
            return new KeyBoardTaskStatus();
        } else {
            try {
                // Malformed JSON is caught and also yields a fresh status, so callers always get a
                // non-null object.
                return JSON.parseObject(keyboardTaskStr, KeyBoardTaskStatus.class);
            } catch (Exception e) {
                return new KeyBoardTaskStatus();
            }
        }
    }

    private boolean isSameDay(long time, long timeNew) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date time1 = new Date(time);
            Date time2 = new Date(timeNew);
            // Calendar.getInstance uses the default time zone and locale, so "same day" means the
            // device's local date.
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(time1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(time2);
            return isSameDay(cal1, cal2);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            // Rejects null rather than returning false; the millisecond overload always passes two
            // non-null calendars.
            throw new IllegalArgumentException("The date must not be null");
        }
        // Only year, month and day of month are compared. For example, 23:59 and 00:01 on the next
        // date count as different days.
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));
    }

    private boolean canWatchVideoAD() {
        // The stored play time is in milliseconds; the default of 0 means no video has been
        // recorded.
        long playTime = (long) SPUtils.get(BaseApp.getContext(), "key_me_video_play_time", 0l);
        // No recorded play time, or a non-positive one, allows an ad at once.
        if (playTime<=0) {
            return true;
        }
        long now = System.currentTimeMillis();
        // 5*60*1000 is 300000 ms, which is five minutes. A play recorded four minutes ago returns
        // false, and one recorded six minutes ago returns true.
        if ((now - playTime)>=5*60*1000) {
            return true;
        }
        return false;

    }

}
