/*
 * Stores config objects as JSON strings in SharedPreferences through SPUtils. The parameter config
 * is also cached in a static field. Most saves run on the normal thread pool, but saveOpenAdTime
 * and saveMainGameData write on the caller's thread. All reads are synchronous.
 */
package common.support.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import common.support.base.BaseApp;
import common.support.model.GameInfoData;
import common.support.model.KeyboardPopBean;
import common.support.model.KeyboardPopConfig;
import common.support.model.config.GoldBoxConfig;
import common.support.model.config.ParameterConfig;
import common.support.model.response.KeyboardPopData;
import common.support.net.JsonUtil;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.util.List;

/**
 * 各种配置底层处理，提供接口处理各种配置逻辑
 */

public final class ConfigUtils {

    private static String CONFIG_KEY = "configKey";
    private static String GOLD_BOX_CONFIG = "gold_box_config";
    private static String LAST_OPEN_AD_TIME = "last_open_ad_time";
    private static String KEYBOARD_GOLD_ACTIVITY = "keyboard_gold_activity";
    private static String MAIN_GAME_DATA = "main_game_data";

    /**
     * saveConfig assigns this before its background write, so getConfig returns the new value even
     * before it is persisted.
     */
    private static ParameterConfig config = null;

    public static void saveConfig(final ParameterConfig parameterConfig) {
        config = parameterConfig;
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // The remove and put run on a pool thread. The order of two quick saves therefore
                // depends on the pool.
                SPUtils.remove(BaseApp.getContext(), CONFIG_KEY);
                String json = JsonUtil.jsonFromObject(parameterConfig);
                SPUtils.put(BaseApp.getContext(), CONFIG_KEY, json);
            }
        });
    }


    public static ParameterConfig getConfig() {
        if (config != null) {
            return config;
        } else {
            // Loaded lazily from preferences. If parsing yields null, config stays null and each
            // later call reads preferences again.
            String json = (String) SPUtils.get(BaseApp.getContext(), CONFIG_KEY, "");
            config = JSON.parseObject(json, ParameterConfig.class);
            return config;
        }
    }

    public static boolean isCloseTaobaoAd() {
        ParameterConfig parameterConfig = getConfig();
        // Ads count as closed only when a config exists and tbkOpen is 0. A missing config means
        // they stay open.
        return parameterConfig != null && parameterConfig.tbkOpen == 0;
    }

    /**
     * 是否开始本地表情默认为true
     */
    public static boolean isOpenLocalEmotion() {
        ParameterConfig parameterConfig = getConfig();
        if (parameterConfig == null) {
            return true;
        }
        return parameterConfig.bqPredictLocalImageEnable == 1;
    }

    /**
     * 取配置的进行本地表情搜索每次展示的起始index
     */
    public static int localEmotionStartIndex() {
        ParameterConfig parameterConfig = getConfig();
        // The value has the form "start-count". For example, "11-10" gives a start index of 11. A
        // missing or non-numeric first part falls back to 11.
        String startIndex = "11-10";
        if (parameterConfig != null) {
            startIndex = parameterConfig.bqPredictLocalImageShowIndex;
        }
        if (startIndex == null) {
            startIndex = "11-10";
        }
        try {
            return Integer.valueOf(startIndex.split("-")[0]);
        } catch (Throwable t) {
        }

        return 11;
    }

    /**
     * 取配置的进行本地表情搜索每次展示的数量
     */
    public static int localEmotionShowNum() {
        ParameterConfig parameterConfig = getConfig();
        String startIndex = "11-10";
        if (parameterConfig != null) {
            startIndex = parameterConfig.bqPredictLocalImageShowIndex;
        }
        if (startIndex == null) {
            startIndex = "11-10";
        }
        try {
            // Takes the part after the dash. For "5" there is no second part, so the caught
            // exception gives the default of 10.
            return Integer.valueOf(startIndex.split("-")[1]);
        } catch (Throwable t) {
        }

        return 10;
    }

    public static void saveGoldBoxConfig(final GoldBoxConfig goldBoxConfig) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // Uses fastjson directly, while saveConfig uses JsonUtil.
                SPUtils.remove(BaseApp.getContext(), GOLD_BOX_CONFIG);
                String json = JSON.toJSONString(goldBoxConfig);
                SPUtils.put(BaseApp.getContext(), GOLD_BOX_CONFIG, json);
            }
        });
    }

    public static GoldBoxConfig getGoldBoxConfig() {
        String json = (String) SPUtils.get(BaseApp.getContext(), GOLD_BOX_CONFIG, "");
        // Returns null when nothing is stored or when parsing fails.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, GoldBoxConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static long getLastOpenAdTime() {
        String time = (String) SPUtils.get(BaseApp.getContext(), LAST_OPEN_AD_TIME, "");
        return StringUtils.parseLong(time);
    }

    /**
     * Stored as a string of epoch milliseconds, which getLastOpenAdTime parses back.
     */
    public static void saveOpenAdTime() {
        SPUtils.put(BaseApp.getContext(), LAST_OPEN_AD_TIME, String.valueOf(System.currentTimeMillis()));
    }

    public static void saveKeyboardPopAct(final KeyboardPopData keyboardPopData) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The old entry is removed before the check. Saving null or empty data
                    // therefore clears the previous value.
                    SPUtils.remove(BaseApp.getContext(), KEYBOARD_GOLD_ACTIVITY);
                    if (keyboardPopData == null || keyboardPopData.getData() == null || keyboardPopData.getData().isEmpty()) {
                        return;
                    }
                    String json = JsonUtil.jsonFromObject(keyboardPopData);
                    SPUtils.put(BaseApp.getContext(), KEYBOARD_GOLD_ACTIVITY, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the config list of the first entry whose active code equals code. It returns null
     * for an empty code, nothing stored, no match, or a parse error.
     */
    public static List<KeyboardPopBean> getKeyboardPopAct(String code) {
        try {
            if (StringUtils.isEmpty(code)) {
                return null;
            }
            String json = (String) SPUtils.get(BaseApp.getContext(), KEYBOARD_GOLD_ACTIVITY, "");
            if (StringUtils.isEmpty(json)) {
                return null;
            }
            KeyboardPopData popData = JSON.parseObject(json, KeyboardPopData.class);
            if (popData == null || popData.getData() == null || popData.getData().isEmpty()) {
                return null;
            }
            List<KeyboardPopConfig> configs = popData.getData();
            for (KeyboardPopConfig popConfig : configs) {
                if (code.equals(popConfig.getActiveCode())) {
                    return popConfig.getConfigList();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveMainGameData(GameInfoData gameInfoData) {

        // Runs synchronously. A null argument only clears the stored data.
        SPUtils.remove(BaseApp.getContext(), MAIN_GAME_DATA);

        if(gameInfoData==null){
            return;
        }
        String json = JSON.toJSONString(gameInfoData);
        SPUtils.put(BaseApp.getContext(), MAIN_GAME_DATA, json);
    }

    public static GameInfoData  getGameInfoData(){
        try {
            String json = (String) SPUtils.get(BaseApp.getContext(),MAIN_GAME_DATA,"");
            if (TextUtils.isEmpty(json)){
                return null;
            }
            return JSON.parseObject(json, GameInfoData.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the entry when there is no config. It is hidden only when bqImageFavorMakeEnable is 0.
     */
    public static boolean showExpressionMakeEnter() {

        if (getConfig()==null){
            return true;
        }
        if ( getConfig().bqImageFavorMakeEnable==0){
            return false;
        }
        return true;
    }

}
