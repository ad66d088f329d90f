/*
 * Holds the server addresses the app calls and hands them out through static getters. Each page or
 * service has test, pre and product constants, and every getter here returns the product form or a
 * fixed address. Some getters pass their address through host, so the app.server system property
 * can send that request to one host while keeping its path; the rest return their constant as is.
 * getAlbumShareEnvironment turns the flag that BaseUrlUtil reports for baseUrl into an environment
 * label, and initBaseUrlManager turns off CountUtil's debug file saving and logs baseUrl.
 */
package common.support.net;

import android.content.Context;
import android.support.annotation.NonNull;

import common.support.swienvironment.IBaseUrlManager;
import common.support.swienvironment.bean.UrlInfo;
import common.support.swienvironment.util.BaseUrlUtil;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.PCUtil;

public class Urls {

    private static IBaseUrlManager mBaseUrlManager;

    public static boolean isProductEnv;
    /**
     * Public mutable static: getAlbumShareEnvironment looks it up through BaseUrlUtil and
     * initBaseUrlManager logs it, so whoever assigns it decides which environment label comes
     * back.
     */
    public static String baseUrl;
    public static String tk;


    /**
     * Only the product constants of each test/pre/product group are returned by the getters below;
     * the test and pre values are not read in this class.
     */
    public static final String NEWS_P_ADVER_TEST = "https://h5uat.inputapp.example/threeDaysReward/index.html";
    public static final String NEWS_P_ADVER_PRODUCT = "https://h5.inputapp.example/threeDaysReward/index.html";
    public static final String NEWS_P_ADVER_PRE = "https://h5-pre.inputapp.example/threeDaysReward/index.html";

    public static final String ACHIEVEMENT_URL_TEST = "http://h5uat.inputapp.example/achievement/index.html";
    public static final String ACHIEVEMENT_URL_PRODUCT = "https://h5.inputapp.example/achievement/index.html";
    public static final String ACHIEVEMENT_URL_PRE = "https://h5-pre.inputapp.example/achievement/index.html";

    public static final String BIG_WHEEL_URL_DEV = "http://www.inputapp.example/static/lottery_test.html?taskId=16&fullscreen=1";
    public static final String BIG_WHEEL_URL_PRODUCT = "http://inputapp.example/static/lottery.html?taskId=16&fullscreen=1";

    public static final String CPC_URL = "http://api-cpc.partnerapp.example";
    public static final String HOST_EMOTION_UPLOAD = "http://api.inputapp.example";

    public static final String HOST_PRE_AD = "http://svc-pre.inputapp.example/svc-advertise";
    public static final String HOST_PRE_EMOTION = "http://client-api-p.emotionapp.example/svc-emotion/bq";
    public static final String HOST_PRE_LOGIN = "http://svc-pre.inputapp.example/svc-user";

    public static final String HOST_PRODUCT_AD = "https://svc.inputapp.example/svc-advertise";
    public static final String HOST_PRODUCT_EMOTION = "https://svc.inputapp.example/svc-emotion/bq";
    public static final String HOST_PRODUCT_LOGIN = "https://svc.inputapp.example/svc-user";
    public static final String HOST_PRODUCT_TEMP_CLOUD_PETCH_CODE = "http://im.cloud.inputapp.example/cloudpredict";
    public static final String HOST_PRODUCT_TEMP_CLOUD_PETCH_UNCODE = "http://203.0.113.10:8888/predictnew";

    public static final String HOST_TEST_AD = " http://svc-qa.inputapp.example/svc-advertise";
    public static final String HOST_TEST_EMOTION = "http://svc-qa.inputapp.example/svc-emotion/bq";
    public static final String HOST_TEST_LOGIN = "http://svc-qa.inputapp.example/svc-user";
    public static final String HOST_TEST_URL = "https://rpapi.testsdk.example";

    public static final String HOST_USER_PRE_URL = "http://svc-pre.inputapp.example/svc-letter";
    public static final String HOST_USER_PRODUCT_URL = "https://svc.inputapp.example/svc-letter";
    public static final String HOST_USER_TEST_URL = "http://svc-qa.inputapp.example/svc-letter";




    public static void initBaseUrlManager(Context context) {
        // Debug file saving in CountUtil is switched off before logging; if baseUrl has not been
        // assigned yet, string concatenation logs it as "null".
        CountUtil.debugSaveFile = false;

        Logger.i("baseUrl :" + baseUrl);
    }

    public static void refresh(){
    }

    /**
     * The setting "app.server" (e.g. http://127.0.0.1:8080) points every server at one host: the
     * scheme, host and port of url are replaced and its path kept. Unset, url stays as given.
     */
    public static String host(String url) {
        // The regex removes the scheme and the authority, port included, and keeps the rest. With
        // app.server set to S, getEmotionUrl gives S + "/svc-emotion/bq", while getBaseUrl gives
        // just S because its address has no path. A null or empty property both leave url
        // unchanged.
        String server = System.getProperty("app.server");
        return server == null || server.isEmpty() ? url : server + url.replaceFirst("^\\w+://[^/]*", "");
    }

    @NonNull
    public static String getAlbumShareEnvironment() {
        // Flag 1 maps to "test", 2 to "pre" and 0 to "pro"; any other flag also falls through to
        // "pro".
        UrlInfo urlInfo = BaseUrlUtil.getUrlInfo(PCUtil.getApplicationContext(), baseUrl);
        if (urlInfo.getUrlFlag() == 1) {
            return "test";
        } else if (urlInfo.getUrlFlag() == 2) {
            return  "pre";
        } else if (urlInfo.getUrlFlag() == 0) {
            return  "pro";
        }
        return "pro";
    }


    public static String getBaseUrl() {
        return host("https://account.inputapp.example:8082");
    }

    public static  String getDictUrl() {
        return host("http://im.cloud.inputapp.example");
    }

    public static String getCouponUrl() {
        return host("http://o.yiqifa.com");
    }

    public static String getWeatherUrl() {
        return host("https://api.caiyunapp.com/v2.5");
    }

    /**
     * This getter and the others that return a constant directly skip host, so app.server does not
     * redirect them. Only getBaseUrl, getDictUrl, getCouponUrl, getWeatherUrl and getEmotionUrl go
     * through host.
     */
    public static String getNewsPUrl() {
        return NEWS_P_ADVER_PRODUCT;
    }

    public static String getAchievementUrl() {
        return ACHIEVEMENT_URL_PRODUCT;
    }

    public static String getAdApi() {
        return HOST_PRODUCT_AD;
    }

    public static String getEmotionUploadUrl() {
        return HOST_EMOTION_UPLOAD;
    }

    public static  String getEmotionUrl() {
        // The one constant-based getter wrapped in host, so the emotion API follows app.server
        // while the ad, login and letter hosts do not.
        return host(HOST_PRODUCT_EMOTION);
    }


    public static  String getUserLoginUrl() {

        return HOST_PRODUCT_LOGIN;
    }

    public static String getBigWheelUrl() {
        return BIG_WHEEL_URL_PRODUCT;
    }

    public static String getUserMessageUrl() {
        return HOST_USER_PRODUCT_URL;
    }

}
