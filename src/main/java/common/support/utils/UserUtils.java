/*
 * Keeps the signed-in user's profile, login token, bindings, task, typing counters and several
 * server-supplied settings in key-value storage through SPUtils, each under its own string key. A
 * few values are also held in static fields so reads can skip storage until a refresh is asked
 * for: the user id, today's typing record, the all-time typing record and the remaining speed
 * count. saveUserData is the entry point after login. It writes the identity fields at once and
 * queues the rest on a pool thread. Login state is judged only by ConstantValues.userModle, which
 * clearUserData resets along with the token before opening the login route.
 */
package common.support.utils;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.model.ActivitiesStatus;
import common.support.model.BindsInfo;
import common.support.model.LoginAccountItem;
import common.support.model.LoginData;
import common.support.model.SoftKeyTyping;
import common.support.model.UseTaskLis;
import common.support.net.JsonUtil;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：用户信息
 */

public class UserUtils {
    /**
     * Storage keys. Some key strings differ from their field names; BIRTHDAY, for example, is
     * stored as "USER_BIRTHDAY". Changing any of these strings means values already saved under
     * the old key are no longer read.
     */
    private static String USERID = "USERID";
    /**
     * The token key comes from SPUtils rather than a local literal, so getToken and setToken use
     * the same entry name that SPUtils defines.
     */
    private static String TOKEN = SPUtils.TOKEN;
    private static String MOBILE = "MOBILE";
    private static String NICKNAME = "NICKNAME";
    private static String PORTRAIT = "PORTRAIT";
    private static String BIRTHDAY = "USER_BIRTHDAY";
    private static String GENDER = "USER_GENDER";
    private static String NickFee = "USER_NICK_FEE";
    private static String FEEDBACK_TAG = "FEEDBACK_TAG";
    private static String OSSENDPOINT = "OSSENDPOINT";
    private static String OSSBUCKET = "OSSBUCKET";
    private static String OSSACCESSKEYID = "OSSACCESSKEYID";
    private static String OSSACCESSKEYSECRET = "OSSACCESSKEYSECRET";
    private static String USAGEACCESSTITLE = "USAGEACCESSTITLE";
    private static String ANDROIDWHITELISTENABLETAG = "ANDROIDWHITELISTENABLETAG";
    private static String ANDROIDWHITELISTDISABLETAG = "ANDROIDWHITELISTDISABLETAG";
    private static String WECHATSERIESSWITCH = "WECHATSERIESSWITCH";


    private static String ACCOUNT = "ACCOUNT";
    private static String INVITERCODE = "INVITERCODE";
    private static String ACTIVITIES = "ACTIVITIES";
    private static String USER_TASK = "USER_TASK";
    private static String USER_BINDS = "USER_BINDS";
    private static String USER_INPUT_KEY = "USER_INPUT_KEY";
    /**
     * Flag set by saveUserInputCount and consumed by getUserInputCount, so the next read reloads
     * the typing record from storage instead of using the cached object.
     */
    private static String USER_INPUT_UPDATED_KEY = "USER_INPUT_UPDATED";
    private static String USER_ALL_INPUT_KEY = "USER_ALL_INPUT_KEY";
    private static String USER_LEFT_SPEED_COUNT = "USER_LEFT_SPEED_COUNT";
    /**
     * In-memory copy of today's typing record. Null means it was never loaded or has been cleared,
     * and getUserInputCount reloads it in that case.
     */
    private static SoftKeyTyping softKeyTyping;
    /**
     * Cached all-time typing record. Once it is non-null it is never reread from storage; only the
     * two setters replace it.
     */
    private static SoftKeyTyping allInputTyping;
    /**
     * Cached remaining speed count. It starts at 0 and is read from storage only when
     * getLeftSpeedCount(true) is called.
     */
    private static int sLeftSpeedCount;
    /**
     * Cached user id. While it is empty, every getUserId call reads storage again.
     */
    private static String userId;

    /**
     * Forces both the user id and today's typing record to be reread from storage, discarding the
     * cached copies.
     */
    public static void refresh(){
        getUserId(true);
        getUserInputCount(true);
    }

    public static String getUserId() {
        return getUserId(false);
    }

    /**
     * Reads storage when the cache is null or empty, or when needRefresh is true; otherwise it
     * returns the cached id. Example: after setUserid("42"), the next getUserId() returns "42"
     * without touching storage.
     */
    public static String getUserId(boolean needRefresh) {
        if (TextUtils.isEmpty(userId) || needRefresh) {
            userId = (String) SPUtils.get(BaseApp.getContext(), USERID, "");
        }
        return userId;
    }

    /**
     * The cache is updated before storage, so later getUserId calls see the new id at once.
     */
    public static void setUserid(String userid) {
        userId = userid;
        SPUtils.put(BaseApp.getContext(), USERID, userid);
    }

    public static String getToken() {
        return (String) SPUtils.get(BaseApp.getContext(), TOKEN, "");
    }

    public static void setToken(String token) {
        SPUtils.put(BaseApp.getContext(), TOKEN, token);
    }

    public static String getMobile() {
        return (String) SPUtils.get(BaseApp.getContext(), MOBILE, "");
    }

    public static void setMobile(String mobile) {
        SPUtils.put(BaseApp.getContext(), MOBILE, mobile);
    }

    public static String getNickname() {
        return (String) SPUtils.get(BaseApp.getContext(), NICKNAME, "");
    }

    public static void setNickname(String nickname) {
        SPUtils.put(BaseApp.getContext(), NICKNAME, nickname);
    }

    public static void setGender(int gender) {
        SPUtils.put(BaseApp.getContext(), GENDER, gender);
    }

    /**
     * Returns -1 when no gender has been stored.
     */
    public static int getGender() {
        return (int) SPUtils.get(BaseApp.getContext(), GENDER, -1);
    }

    public static void setBirthDay(String birthday) {
        SPUtils.put(BaseApp.getContext(), BIRTHDAY, birthday);
    }

    public static String getBirthDay() {
        return (String) SPUtils.get(BaseApp.getContext(), BIRTHDAY, "");
    }

    public static void setNickNameFee(String fee) {
        SPUtils.put(BaseApp.getContext(), NickFee, fee);
    }

    public static String getNickFee() {
        return (String) SPUtils.get(BaseApp.getContext(), NickFee, "");
    }

    /**
     * Depends only on the in-memory ConstantValues.userModle, so a stored token or user id alone
     * does not count as logged in.
     */
    public static boolean isLogin() {
        return ConstantValues.userModle != null;
    }

    /**
     * The id, token, name, portrait, mobile and bindings are written on the calling thread and can
     * be read as soon as this returns. Account, inviter code, activities, gender, birthday and
     * rename fee are written later on a pool thread, so reads made right after this call may still
     * see older values. An empty token, name or portrait keeps the previously stored value, while
     * an empty mobile is stored as "".
     */
    public static void saveUserData(final LoginData loginData) {
        // Concatenating with "" turns the id into its string form before it is stored.
        setUserid(loginData.getId() + "");
        if (!TextUtils.isEmpty(loginData.getToken())) {
            setToken(StringUtils.noNull(loginData.getToken()));
        }
        if (!TextUtils.isEmpty(loginData.getName())) {
            setNickname(StringUtils.noNull(loginData.getName()));
        }
        if (!TextUtils.isEmpty(loginData.getPortrait())) {
            setPortrait(StringUtils.noNull(loginData.getPortrait()));
        }
        if (!TextUtils.isEmpty(loginData.getMobile())) {
            setMobile(StringUtils.noNull(loginData.getMobile()));
        } else {
            setMobile("");
        }
        setUserBinds(loginData.getBinds());

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable(){

            @Override
            public void run() {
                setAccount(JsonUtil.jsonFromObject(loginData.getAccount()));
                setInviterCode(loginData.getInviterCode());
                setActivities(JsonUtil.jsonFromObject(loginData.getActivity()));
                setGender(loginData.getUserGender());
                // A birthday of 0 is treated as unset and leaves any stored birthday unchanged.
                // Any other value is formatted by TimeUtils as yyyy-MM-dd.
                if (loginData.getUserBirthday() != 0) {
                    setBirthDay(TimeUtils.formatDate(loginData.getUserBirthday(), "yyyy-MM-dd"));
                }
                if (!TextUtils.isEmpty(loginData.getUsernameUpdateFee())) {
                    setNickNameFee(loginData.getUsernameUpdateFee());
                }
            }
        });
    }

    /**
     * The list is stored as one JSON string, and getUserBinds parses it back with readJsonArray.
     */
    public static void setUserBinds(List<BindsInfo> binds) {
        String json = JsonUtil.jsonFromObject(binds);
        SPUtils.put(BaseApp.getContext(), USER_BINDS, json);
    }

    public static List<BindsInfo> getUserBinds() {
        return JsonUtil.readJsonArray((String) SPUtils.get(BaseApp.getContext(), USER_BINDS, ""), BindsInfo.class);
    }



    public static void saveUserTask(UseTaskLis useTaskLis) {
        setUserTask(JsonUtil.jsonFromObject(useTaskLis));
    }

    public static void setUserTask(String task) {
        SPUtils.put(BaseApp.getContext(), USER_TASK, task);
    }

    /**
     * The stored JSON is parsed back into a UseTaskLis by JsonUtil.
     */
    public static UseTaskLis getUserTask() {
        String task = (String) SPUtils.get(BaseApp.getContext(), USER_TASK, "");
        return JsonUtil.objectFromJson(task, UseTaskLis.class);
    }

    /**
     * Replaces only the cached record and writes nothing. The value is lost as soon as the cache
     * is next reloaded from storage.
     */
    public static void setUserInputCount(SoftKeyTyping userInput) {
        softKeyTyping = userInput;
    }

    /**
     * Null input is ignored. The JSON is written first, and then the updated flag is raised, which
     * makes the next getUserInputCount call reload from storage.
     */
    public static void saveUserInputCount(SoftKeyTyping userInput) {
        if (userInput == null) {
            return;
        }
        softKeyTyping = userInput;
        String json = JsonUtil.jsonFromObject(softKeyTyping);
        SPUtils.put(BaseApp.getContext(), USER_INPUT_KEY, json);
        SPUtils.put(BaseApp.getContext(), USER_INPUT_UPDATED_KEY, true);
    }

    public static SoftKeyTyping getUserInputCount() {
        return getUserInputCount(false);
    }

    /**
     * The updated flag forces a reload and is removed as soon as it is seen, so only one call is
     * forced to reload. On reload the record is rebuilt field by field from the stored JSON. An
     * empty string leaves a fresh SoftKeyTyping with default fields. A missing field or malformed
     * JSON sends control to JsonUtil's general parser in the catch block.
     */
    public static SoftKeyTyping getUserInputCount(boolean needRefresh) {
        boolean inputUpdated = SPUtils.getBoolean(BaseApp.getContext(), USER_INPUT_UPDATED_KEY);
        if (inputUpdated) {
            needRefresh = true;
            SPUtils.remove(BaseApp.getContext(), USER_INPUT_UPDATED_KEY);
        }
        if (softKeyTyping == null || needRefresh) {
            softKeyTyping = new SoftKeyTyping();
            String json = (String) SPUtils.get(BaseApp.getContext(), USER_INPUT_KEY, "");
            try {
                if (!TextUtils.isEmpty(json)) {
                    JSONObject object = new JSONObject(json);
                    // getLong and getBoolean throw when a key is absent, which sends control to
                    // the catch below.
                    softKeyTyping.timeStamp = object.getLong("timeStamp");
                    softKeyTyping.typingCount = object.getLong("typingCount");
                    softKeyTyping.inputFirstReport = object.getBoolean("inputFirstReport");
                }
            } catch (Exception e) {
                Logger.i(e.getMessage());
                // The parser's result replaces the partly filled object, so any fields set before
                // the failure are discarded.
                softKeyTyping = JsonUtil.objectFromJson(json, SoftKeyTyping.class);
            }
        }
        return softKeyTyping;
    }

    /**
     * Returns the stored count only when its timestamp falls on the same calendar day as now. A
     * record from another day is cleared and 0 is returned. Example: a record stamped at 23:59
     * yesterday gives 0 today and is removed from storage.
     */
    public static long getTodayTypingCount() {
        SoftKeyTyping softKeyTyping = getUserInputCount();
        if (softKeyTyping != null) {
            if (isSameDay(softKeyTyping.timeStamp, System.currentTimeMillis())) {
                return softKeyTyping.typingCount;
            } else {
                clearUserInputCount();
            }
        }
        return 0;
    }

    /**
     * Compares day-of-year and year in the device's default time zone. Checking the year as well
     * stops day 64 of two different years from matching, and 23:59 and 00:01 on consecutive days
     * do not match.
     */
    private static boolean isSameDay(long timestampA, long timestampB) {
        Calendar calendarA = Calendar.getInstance();
        Calendar calendarB = Calendar.getInstance();
        calendarA.setTimeInMillis(timestampA);
        calendarB.setTimeInMillis(timestampB);
        return (calendarA.get(Calendar.DAY_OF_YEAR) == calendarB.get(Calendar.DAY_OF_YEAR) &&
                calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR));
    }

    /**
     * Writes the cache and storage together, so getLeftSpeedCount(false) and
     * getLeftSpeedCount(true) agree afterwards.
     */
    public static void setLeftSpeedCount(int count) {
        sLeftSpeedCount = count;
        SPUtils.putInt(BaseApp.getContext(), USER_LEFT_SPEED_COUNT, count);
    }

    /**
     * Without refresh the cached field is returned as is. It stays 0 until this is called with
     * refresh true or setLeftSpeedCount runs.
     */
    public static int getLeftSpeedCount(boolean refresh) {
        if (refresh) {
            sLeftSpeedCount = SPUtils.getInt(BaseApp.getContext(), USER_LEFT_SPEED_COUNT, 0);
        }
        return sLeftSpeedCount;
    }

    public static int getLeftSpeedCount() {
        return getLeftSpeedCount(false);
    }

    /**
     * Clears the cache and the stored JSON but not the updated flag. The next getUserInputCount
     * call then builds an empty record with default fields.
     */
    public static void clearUserInputCount() {
        softKeyTyping = null;
        SPUtils.remove(BaseApp.getContext(), USER_INPUT_KEY);
    }

    /**
     * Unlike saveUserInputCount, this sets no update flag. Only the cache assignment below makes
     * the new value visible to getUserAllInputCount.
     */
    public static void saveUserAllInputCount(SoftKeyTyping userAllInput) {
        if (userAllInput == null) {
            return;
        }
        allInputTyping = userAllInput;
        String json = JsonUtil.jsonFromObject(allInputTyping);
        SPUtils.put(BaseApp.getContext(), USER_ALL_INPUT_KEY, json);

    }

    public static void setUserAllInputCount(SoftKeyTyping userAllInput) {
        allInputTyping = userAllInput;
    }

    /**
     * Storage is read only while the cache is null. After that, the cached object is returned even
     * if storage changes.
     */
    public static SoftKeyTyping getUserAllInputCount() {
        if (allInputTyping == null) {
            String json = (String) SPUtils.get(BaseApp.getContext(), USER_ALL_INPUT_KEY, "");
            allInputTyping = JsonUtil.objectFromJson(json, SoftKeyTyping.class);
        }
        return allInputTyping;
    }


    public static String getPortrait() {
        return (String) SPUtils.get(BaseApp.getContext(), PORTRAIT, "");
    }

    public static void setPortrait(String portrait) {
        SPUtils.put(BaseApp.getContext(), PORTRAIT, portrait);
    }

    public static String getInviterCode() {
        return (String) SPUtils.get(BaseApp.getContext(), INVITERCODE, "");
    }

    public static void setInviterCode(String inviterCode) {
        SPUtils.put(BaseApp.getContext(), INVITERCODE, inviterCode);
    }

    /**
     * An empty stored string yields null without calling the parser. saveUserData writes this
     * entry as the JSON form of the login account.
     */
    public static LoginAccountItem getAccountObject() {
        String account = (String) SPUtils.get(BaseApp.getContext(), ACCOUNT, "");
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        return JsonUtil.objectFromJson(account, LoginAccountItem.class);
    }

    public static void setAccount(String account) {
        SPUtils.put(BaseApp.getContext(), ACCOUNT, account);
    }

    /**
     * Follows the same empty-to-null rule as getAccountObject.
     */
    public static ActivitiesStatus getActivitiesObject() {
        String activities = (String) SPUtils.get(BaseApp.getContext(), ACTIVITIES, "");
        if (TextUtils.isEmpty(activities)) {
            return null;
        }
        return JsonUtil.objectFromJson(activities, ActivitiesStatus.class);
    }

    public static void setActivities(String activities) {
        SPUtils.put(BaseApp.getContext(), ACTIVITIES, activities);
    }

    /**
     * 功能：清除用户信息、退出token等
     */
    public static void clearUserData() {
        // Clearing the in-memory user makes isLogin false at once. Other stored profile fields,
        // such as the user id and mobile, stay in storage, and the app then navigates to
        // "/account/login" through ARouter.
        ConstantValues.userModle = null;
        SPUtils.saveToken(BaseApp.getContext(), "");
        ARouter.getInstance().build("/account/login").navigation();
    }

    public static String getFeedbackTag() {
        return (String) SPUtils.get(BaseApp.getContext(), FEEDBACK_TAG, "");
    }

    public static void setFeedbackTag(String feedbackTag) {
        SPUtils.put(BaseApp.getContext(), FEEDBACK_TAG, feedbackTag);
    }

    public static String getOssEndpoint() {
        return (String) SPUtils.get(BaseApp.getContext(), OSSENDPOINT, "");
    }

    public static void setOssEndpoint(String ossEndpoint) {
        SPUtils.put(BaseApp.getContext(), OSSENDPOINT, ossEndpoint);
    }

    public static String getOssBucket() {
        return (String) SPUtils.get(BaseApp.getContext(), OSSBUCKET, "");
    }

    public static void setOssBucket(String ossBucket) {
        SPUtils.put(BaseApp.getContext(), OSSBUCKET, ossBucket);
    }

    public static String getOssAccessKeyId() {
        return (String) SPUtils.get(BaseApp.getContext(), OSSACCESSKEYID, "");
    }

    public static void setOssAccessKeyId(String ossAccessKeyId) {
        SPUtils.put(BaseApp.getContext(), OSSACCESSKEYID, ossAccessKeyId);
    }

    public static String getOssAccessKeySecret() {
        return (String) SPUtils.get(BaseApp.getContext(), OSSACCESSKEYSECRET, "");
    }

    public static void setOssAccessKeySecret(String ossAccessKeySecret) {
        SPUtils.put(BaseApp.getContext(), OSSACCESSKEYSECRET, ossAccessKeySecret);
    }

    public static String getUsageaccessTitle() {
        return (String) SPUtils.get(BaseApp.getContext(), USAGEACCESSTITLE, "");
    }

    public static void setUsageaccessTitle(String title) {
        SPUtils.put(BaseApp.getContext(), USAGEACCESSTITLE, title);
    }

    public static String getAndroidWhiteListEnableTag() {
        return (String) SPUtils.get(BaseApp.getContext(), ANDROIDWHITELISTENABLETAG, "");
    }

    public static void setAndroidWhiteListEnableTag(String title) {
        SPUtils.put(BaseApp.getContext(), ANDROIDWHITELISTENABLETAG, title);
    }

    public static String getAndroidWhiteListDisableTag() {
        return (String) SPUtils.get(BaseApp.getContext(), ANDROIDWHITELISTDISABLETAG, "");
    }

    public static void setAndroidWhiteListDisableTag(String title) {
        SPUtils.put(BaseApp.getContext(), ANDROIDWHITELISTDISABLETAG, title);
    }

    /**
     * Returns 0 when nothing is stored.
     */
    public static int getWechatSeriesSwitch() {
        return (int) SPUtils.get(BaseApp.getContext(), WECHATSERIESSWITCH, 0);
    }

    public static void setWechatSeriesSwitch(int wechatSeriesSwitch) {
        SPUtils.put(BaseApp.getContext(), WECHATSERIESSWITCH, wechatSeriesSwitch);
    }

    //  反馈类型 error=故障 lack=内容吐槽 suggest=产品建议 permission=权限设置
    public static String getFeedbackTag(String feedback) {
        // Null or empty input, and any code other than the four listed, falls through to the
        // unknown-type label.
        if (!StringUtils.isEmpty(feedback)) {
            if (feedback.equals("suggest")) {
                return "产品建议"; //产品建议
            } else if (feedback.equals("error")) {
                return "故障"; //故障
            } else if (feedback.equals("lack")) {
                return "内容吐槽"; //内容吐槽
            } else if (feedback.equals("permission")) {
                return "权限设置"; //权限设置
            }
        }
        return "未知类型";
    }


}
