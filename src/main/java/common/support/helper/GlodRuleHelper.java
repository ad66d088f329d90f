/*
 * Holds a gold-coin rule read from the config's effectiveRule string of comma-separated
 * "minutes|count" entries, for example "30|5,60|10". It also keeps the user's progress against
 * that rule in SharedPreferences. Each getter reads its value fresh from storage and caches it in
 * a field; each saver writes it back. saveConfiGlodRuleData copies the first entry into storage
 * and sets isUseNewRule. getGlodRuleMax picks a cap from all the entries. setContext must be
 * called before any getter or saver, since every SPUtils call uses the stored context.
 */
package common.support.helper;

import android.content.Context;
import android.text.TextUtils;

import common.support.utils.ConfigUtils;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

public class GlodRuleHelper {
    private static final String TAG = "GlodRuleHelper";
    private static volatile GlodRuleHelper glodRuleHelper;

    private Context context;

    private int configGlodTime;
    private int configGlodTimes;
    private long userGlodTime;
    private int userGlodTimes;

    public boolean isUseNewRule = false;

    private GlodRuleHelper() {

    }

    public static GlodRuleHelper getInstance() {
        if (null == glodRuleHelper) {
            synchronized (GlodRuleHelper.class) {
                if (null == glodRuleHelper) {
                    glodRuleHelper = new GlodRuleHelper();
                }
            }
        }
        return glodRuleHelper;
    }

    /**
     * Only the first non-null context is kept; later calls cannot replace it.
     */
    public void setContext(Context context) {
        if (null == this.context) {
            this.context = context;
        }
    }

    /**
     * 读取本地保存的配置时间---X
     */
    public int getConfigGlodTime() {
        configGlodTime = (int) SPUtils.get(context, "key_config_gold_time", 0);
        Logger.i("glodRule getConfigGlodTime: " + configGlodTime);
        return configGlodTime;
    }

    /**
     * 保存金币时间配置---X
     */
    public void saveConfigGlodTime(int configGlodTime) {
        Logger.i("glodRule saveConfigGlodTime: " + configGlodTime);
        SPUtils.put(context, "key_config_gold_time", configGlodTime);
    }

    /**
     * 读取配置次数---Y
     */
    public int getConfigGlodTimes() {
        configGlodTimes = (int) SPUtils.get(context, "key_config_gold_times", 0);
        Logger.i("glodRule getConfigGlodTimes: " + configGlodTimes);
        return configGlodTimes;
    }

    /**
     * 保存金币次数配置---Y
     */
    public void saveConfigGlodTimes(int configGlodTimes) {
        Logger.i("glodRule saveConfigGlodTimes: " + configGlodTimes);
        SPUtils.put(context, "key_config_gold_times", configGlodTimes);
    }

    /**
     * 读取用户时间---X
     */
    public long getUserGlodTime() {
        userGlodTime = (long) SPUtils.get(context, "key_user_gold_time", (long) 0);
        Logger.i("glodRule getUserGlodTime: " + userGlodTime);
        return userGlodTime;
    }

    /**
     * 保存用户时间---X
     */
    public void saveUserGlodTime(long userGlodTime) {
        Logger.i("glodRule saveUserGlodTime: " + userGlodTime);
        SPUtils.put(context, "key_user_gold_time", userGlodTime);
    }

    /**
     * 读取用户当前次数---Y
     */
    public int getUserGlodTimes() {
        userGlodTimes = (int) SPUtils.get(context, "key_user_gold_times", 0);
        Logger.i("glodRule getUserGlodTimes: " + userGlodTimes);
        return userGlodTimes;
    }

    /**
     * 保存用户当前次数---Y
     */
    public void saveUserGlodTimes(int userGldTimes) {
        Logger.i("glodRule saveUserGlodTimes: " + userGldTimes);
        SPUtils.put(context, "key_user_gold_times", userGldTimes);
    }

    /**
     * Resets all four stored rule and user values to 0.
     */
    private void clearAllData() {
        saveConfigGlodTimes(0);
        saveConfigGlodTime(0);
        saveUserGlodTimes(0);
        saveUserGlodTime(0);
        Logger.i("glodRule clearAllData");
    }

    /**
     * 保存获取到的配置info
     */
    public boolean saveConfiGlodRuleData() {
        // Returns true only when the first entry parses. For "30|5,60|10" it saves 30 as the time
        // and 5 as the count.
        try {
            String newRule = ConfigUtils.getConfig().effectiveRule;
            Logger.i("glodRule getConfig newRule :" + newRule);
            // An empty rule clears all stored values and turns the new rule off. A rule that is
            // non-empty but malformed returns false without clearing anything or changing
            // isUseNewRule.
            if (TextUtils.isEmpty(newRule)) {
                Logger.i("glodRule use new Rule fail");
                clearAllData();
                isUseNewRule = false;
                return false;
            } else {
                // Both a comma and a pipe must be present, so a rule with a single entry and no
                // comma is rejected.
                if (newRule.contains(",") && newRule.contains("|")) {
                    String[] ruleArray = newRule.split(",");
                    if (ruleArray[0].contains("|")) {
                        // The pipe is escaped because split takes a regular expression, and an
                        // unescaped | would match the empty string between every character.
                        String[] minuteAndTimes = ruleArray[0].split("\\|");
                        saveConfigGlodTime(Integer.valueOf(minuteAndTimes[0]));
                        saveConfigGlodTimes(Integer.valueOf(minuteAndTimes[1]));
                        isUseNewRule = true;
                        Logger.i("glodRule use new Rule success");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.i("glodRule saveConfiGlodRuleData Exception: " + e.getMessage());
        }

        return false;
    }

    /**
     * 按配置规则取上限，没有可用规则时返回传入的 max
     */
    public int getGlodRuleMax(int max) {
        // The first entry's count always replaces the passed-in max. After that, each entry whose
        // minutes value is below the stored user count replaces it again, so the last matching
        // entry wins. With "30|5,60|10" and a stored count of 45 the result is 5; with 70 it is
        // 10.
        try {
            String newRule = ConfigUtils.getConfig().effectiveRule;
            if (!TextUtils.isEmpty(newRule) && newRule.contains(",") && newRule.contains("|")) {
                String[] ruleArray = newRule.split(",");
                for (int i = 0; i < ruleArray.length; i++) {
                    String item = ruleArray[i];
                    if (item.contains("|")) {
                        //（分钟）|（次）
                        String[] minuteAndTimes = item.split("\\|");
                        // An entry with fewer than two parts, or with an empty part, ends the loop
                        // and keeps the max found so far. Entries without a pipe are skipped.
                        if (minuteAndTimes.length == 0 || minuteAndTimes.length < 2) {
                            break;
                        }
                        String timeStr = minuteAndTimes[0];
                        String maxStr = minuteAndTimes[1];
                        if (!TextUtils.isEmpty(timeStr) && !TextUtils.isEmpty(maxStr)) {
                            int time = Integer.valueOf(timeStr) ;
                            if (0 == i) {
                                max = Integer.valueOf(maxStr); }
                            // The stored user count is read from SharedPreferences again for each
                            // entry.
                            if (getUserGlodTimes() > time) {
                                max = Integer.valueOf(maxStr); }
                        } else { break; }
                    }
                }
            }
        } catch (Exception e) {
            // On a parse error, the max reached before the bad entry is returned, not the value
            // passed in.
            Logger.i("glodRule max: " + max + " Exception: " + e.getMessage());
            return max;
        }
        Logger.i("glodRule max: " + max + "");
        return max;
    }
}
