/*
 * Key-value storage for app state such as tokens, the user profile, coins, sign-in progress,
 * search history and cached emoji data. Every accessor goes through SharedPreferenceProxy and,
 * unless a file name is passed, through the single FILE_NAME store. The named getters and setters
 * wrap the generic put/get/putX/getX helpers with a fixed key. Most of them catch exceptions and
 * fall back to a default, so reading a missing or wrongly typed value returns 0, false, null or an
 * empty string rather than throwing.
 */
package common.support.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import common.support.model.account.UserModle;
import common.support.multiprocess.preference.SharedPreferenceProxy;
import common.support.net.JsonUtil;

public class SPUtils {

    /**
     * All keys below share this one file, so clear wipes every one of them.
     */
    public static final String FILE_NAME = "htme_share_data";
    public static final String POLICY_INFO = "policy";
    public static final String GET_GOLD = "get_gold";
    public static final String IS_FIRST = "is_first";
    public static final String LOCAL_EXPRESSION_DATA = "common.support.utils.LOCAL_EXPRESSION_DATA";
    public static final String TOKEN = "token";
    public static final String USER_INFO = "user_info";
    public static final String EMOTION_CACHE = "emotion_cash";
    public static final String PLAY_TIGER = "play_tiger";
    public static final String USER_COIN = "user_coin";
    public static final String EMOJI_VERSION = "emoji_version";
    public static final String SIGNED_DAY = "signed_day";
    public static final String HAS_SIGNED = "has_signed";
    public static final String TK = "tk";
    /**
     * Only ever set by getInstance; all other members are static, so the instance carries no
     * state.
     */
    private static SPUtils sInstance;

    /**
     * Search-history keys, reachable only through the four methods that take no Context.
     */
    private static final String HISTORY_SEARCH = "history_search";
    private static final String HISTORY_GOODS_SEARCH = "history_goods_search";

    public static String getTk(Context context) {
        return getString(context, TK, "");
    }

    public static void setTk(Context context, String token) {
        putString(context, TK, token);
    }

    /**
     * These pass null as the Context, so they rely on SharedPreferenceProxy locating the store
     * without one.
     */
    public static String getHistorySearch() {
        return getString(null, HISTORY_SEARCH, "");
    }

    public static String getHistoryGoodsSearch() {
        return getString(null, HISTORY_GOODS_SEARCH, "");
    }

    public static void setHistorySearch(String history) {
        putString(null, HISTORY_SEARCH, history);
    }

    public static void setHistoryGoodsSearch(String history) {
        putString(null, HISTORY_GOODS_SEARCH, history);
    }

    /**
     * Reads true until saveFirstStatus has stored false, and also returns true if the read fails.
     */
    public static boolean getFirstStatus(Context context) {
        try {
            return getBoolean(context, IS_FIRST, true);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static String getToken(Context context) {
        try {
            // Returns null both when no token was saved and when the read throws.
            return getString(context, TOKEN, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveToken(Context context, String token) {
        try {
            putString(context, TOKEN, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveFirstStatus(Context context) {
        try {
            putBoolean(context, IS_FIRST, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveGoldTimes(Context context, int times) {
        try {
            putInt(context, GET_GOLD, times);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getGoldTimes(Context context) {
        try {
            return getInt(context, GET_GOLD, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void saveTigerNumber(Context context, int number) {
        try {
            // put boxes the int as an Integer and stores it with putInt, which matches the getInt
            // read in getTigerNumber.
            put(context, PLAY_TIGER, number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getTigerNumber(Context context) {
        try {
            return getInt(context, PLAY_TIGER, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void saveUserInfo(Context context, UserModle info) {
        try {
            // The profile is stored as a JSON string, and getUserInfo parses it back.
            put(context, USER_INFO, JsonUtil.jsonFromObject(info));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveSignedDay(Context context, int day) {
        try {
            put(context, SIGNED_DAY, day);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getSignedDay(Context context) {
        try {
            return getInt(context, SIGNED_DAY, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void saveHasSigned(Context context, int signed) {
        try {
            put(context, HAS_SIGNED, signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getHasSigned(Context context) {
        try {
            return getInt(context, HAS_SIGNED, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns null when nothing is stored, when the stored string is empty, or when parsing
     * throws; that error is not logged.
     */
    public static UserModle getUserInfo(Context context) {
        try {
            String json = getString(context, USER_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                return JsonUtil.objectFromJson(json, UserModle.class);
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static int getUserCoin(Context context) {
        try {
            return getInt(context, USER_COIN, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void saveUserCoin(Context context, int coin) {
        try {
            putInt(context, USER_COIN, coin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getEmojiVersion(Context context) {
        try {
            return getInt(context, EMOJI_VERSION, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 保存表情包缓存
     */
    public static void putEmotionCache(Context context, String emotionInfo) {
        // Stored as a String through put, so getEmotionCache reads it back with a String default.
        try {
            put(context, EMOTION_CACHE, emotionInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存隐私政策同意情况
     */
    public static void setPolicy(Context context,boolean isAgree) {
        try {
            putBoolean(context, POLICY_INFO, isAgree);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取隐私政策同意情况
     */
    public static boolean getPolicy(Context context) {
        try {
            // With no stored value this returns false, so the policy counts as not accepted until
            // setPolicy(true) runs.
            return getBoolean(context, POLICY_INFO);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getEmotionCache(Context context) {
        String cache = "";
        try {
            // If get fails it returns null, so toString throws. The catch below then leaves cache
            // as "".
            cache = get(context, EMOTION_CACHE, "").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cache;
    }

    /**
     * The runtime type picks the editor method. Any other type, such as a Double, is stored as its
     * toString, so 1.5 becomes the string "1.5" and later reads must use a String default. A null
     * object reaches the last branch and throws NullPointerException before anything is written.
     */
    public static void put(Context context, String key, Object object) {

        SharedPreferences.Editor editor = SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    public static void putInt(Context context, String key, int data) {
        SharedPreferences.Editor editor = SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).edit();
        editor.putInt(key, data);
        editor.apply();
    }

    public static void putString(Context context, String key, String data) {
        SharedPreferences.Editor editor = SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).edit();
        editor.putString(key, data);
        editor.apply();
    }

    public static void putBoolean(Context context, String key, boolean data) {
        SharedPreferences.Editor editor = SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).edit();
        editor.putBoolean(key, data);
        editor.apply();
    }

    /**
     * A key stored with a different type makes these getters throw; the named wrappers above catch
     * this and return their default.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPreferences = SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME);
        return sharedPreferences.getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * 指定一个文件保存数据
     */
    public static void put(String fileName, Context context, String key, Object object) {
        // Same type dispatch as put above, but it writes into the named file instead of FILE_NAME.
        SharedPreferences.Editor editor = SharedPreferenceProxy.getSharedPreferences(context, fileName).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * The type of defaultObject chooses which getter runs, so it must match the stored type: an
     * Integer default reads with getInt. A null or unsupported default returns null. A mismatch
     * with the stored type throws inside the try and also yields null.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        try {
            SharedPreferences sp = SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME);
            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            } else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike get above, this variant reads the named file and does not catch, so a type mismatch
     * reaches the caller.
     */
    public static Object get(String fileName, Context context, String key, Object defaultObject) {
        SharedPreferences sp = SharedPreferenceProxy.getSharedPreferences(context, fileName);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else
            return null;
    }

    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Removes every key in FILE_NAME, including the token, user info and policy consent.
     */
    public static void clear(Context context) {
        SharedPreferences.Editor editor = SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Reports whether the key exists, whatever type is stored under it.
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME);
        return sp.contains(key);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static SPUtils getInstance() {
        if (null == sInstance) {
            sInstance = new SPUtils();
        }
        return sInstance;
    }
}
