/*
 * Most methods build an endpoint URL and hand it, together with the caller's model class and
 * listener, to NetUtils; no state is kept between calls. Most paths are appended to
 * Urls.getBaseUrl(), some to the emotion, coupon or weather base, and two methods use fixed
 * absolute addresses instead. Methods that take an OnGetNetDataListener issue GET-style requests,
 * and those that take an OnPostNetDataListener issue POST-style ones. Request parameters are not
 * set here: they come from the listener's onParams hook, as CoinHelper shows when it puts eventId
 * or ticket into the map. The response is parsed into the passed clazz, so the caller chooses the
 * model type.
 */
package common.support.net;

import android.content.Context;
import android.net.Uri;

import common.support.model.SearchModel;
import common.support.model.response.CityDictResponse;

import java.util.List;

/**
 * Description :  CQ项目网络接口借口对象封装
 */
public class CQRequestTool {

    /**
     * 获取表情预测列表
     *
     * @param context
     */
    public static <T> void requestTemplateList(Context context, Class<T> clazz, NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // This is the only method in the class that goes through NetUtils.getRequestAsync rather
        // than getRequest. Its path also carries a "/v1" prefix that the fixed variant below
        // lacks, so the two lists come from different endpoints on the same emotion base.
        String url = Urls.getEmotionUrl() + "/v1/predict/screen";
        NetUtils.getRequestAsync(context, url, clazz, onGetNetDataListener);
    }

    /**
     * 获取固定的表情预测列表
     *
     * @param context
     */
    public static <T> void requestTempletListFixed(Context context, Class<T> clazz, NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // Same emotion base as requestTemplateList, but the path is unversioned and the call goes
        // through the plain NetUtils.getRequest.
        String url = Urls.getEmotionUrl() + "/predict/screen/fixed";
        NetUtils.getRequest(context, url, clazz, onGetNetDataListener);
    }

    /**
     * 游客手机登录
     *
     * @param context
     * @param clazz
     * @param onPostNetDataListener
     * @param <T>
     */
    public static <T> void visiterLoginMobile(Context context, final Class<T> clazz,
                                              final NetUtils.OnPostNetDataListener onPostNetDataListener) {
    }

    /**
     * 记录最近使用的表情
     *
     * @param context
     * @param clazz
     * @param onPostNetDataListener
     * @param <T>
     */
    public static <T> void recordEmotionRecentlyUsed(Context context, final Class<T> clazz,
                                                     final NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // This is the only method here that posts through NetUtils.postJsonRequest instead of
        // postRequest. How the listener's params are encoded into the body is therefore decided by
        // that NetUtils method, not by the form-style path the other POSTs use.
        String url = Urls.getEmotionUrl() + "/click/record";
        NetUtils.postJsonRequest(context, url, clazz, onPostNetDataListener);
    }

    /**
     * 获取表情列表
     *
     * @param context
     * @param clazz
     * @param onGetNetDataListener
     * @param <T>
     */
    public static <T> void getEmotionList(Context context, final Class<T> clazz,
                                          final NetUtils.OnGetNetDataListener onGetNetDataListener) {
    }

    /**
     * 获取联想词
     *
     * @param context
     * @param keyword
     * @param onGetNetDataListener
     */
    public static void getAssociateWord(Context context, String keyword, NetUtils.OnGetNetDataListener<SearchModel> onGetNetDataListener) {
        // The keyword is percent-encoded with Uri.encode before it is put into the query, so "a b"
        // becomes "a%20b" and non-ASCII text becomes %XX sequences. The host is a fixed absolute
        // address, not a Urls base, and the response type is fixed to SearchModel, so callers pass
        // no class.
        String url = "https://sugs.m.sm.cn/api?wd=" + Uri.encode(keyword) + "&vd=wm******";
        NetUtils.getRequest(context, url, SearchModel.class, onGetNetDataListener);
    }

    /**
     * 获取联想热词
     *
     * @param context
     */
    public static void getHotWord(Context context, NetUtils.OnGetNetDataListener<SearchModel> onGetNetDataListener) {

    }

    /**
     * 登录
     *
     * @param context
     * @param clazz
     * @param onPostNetDataListener
     * @param <T>
     */
    public static <T> void login(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Only the URL is built here. Whatever the login needs is put into the map by the
        // listener's onParams before the POST is sent.
        String url = Urls.getBaseUrl() + "/login";
        NetUtils.postRequest(context, url, clazz, onPostNetDataListener);
    }

    /**
     * 查询卡片
     *
     * @param context
     * @param clazz
     * @param onGetNetDataListener
     * @param <T>
     */
    public static <T> void queryCard(Context context, final Class<T> clazz, final NetUtils.OnGetNetDataListener onGetNetDataListener) {

    }

    /**
     * 获取键盘弹窗配置
     *
     * @param context
     * @param clazz
     * @param onGetNetDataListener
     * @param <T>
     */
    public static <T> void getKeyboardPopConfig(Context context, final Class<T> clazz, final NetUtils.OnGetNetDataListener
            onGetNetDataListener) {

    }

    /**
     * 获取金币
     *
     * @param context
     * @param clazz
     * @param onGetNetDataListener
     * @param <T>
     */
    public static <T> void getCoin(Context context, final Class<T> clazz, final NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // Reads the coin figure with a GET on the base URL. The add, confirm and double operations
        // below are POSTs.
        String url = Urls.getBaseUrl() + "/getCoin";
        NetUtils.getRequest(context, url, clazz, onGetNetDataListener);
    }

    /**
     * 获取视频数据
     *
     * @param context
     * @param clazz
     * @param onGetNetDataListener
     * @param <T>
     */
    public static <T> void getVideoData(Context context, final Class<T> clazz, final NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // A fixed absolute address whose query string is written out in full in the literal.
        // Nothing from the caller goes into it, so only the listener's onParams hook could add to
        // the request.
        String url = "http://is.snssdk.com/api/news/feed/v62/?iid=5034850950&device_id=6096495334&refer=1&count=20&aid=13&device_platform=android";
        NetUtils.getRequest(context, url, clazz, onGetNetDataListener);
    }

    /**
     * 增加金币
     *
     * @param context
     * @param clazz
     * @param onPostNetDataListener
     * @param <T>
     */
    public static <T> void addCoin(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // CoinHelper.addCoin puts "eventId" into the params and parses the reply as
        // AddCoinResponse. The ticket in that reply is what confirmCoin and doubleCoin expect
        // next.
        String url = Urls.getBaseUrl() + "/addCoin";
        NetUtils.postRequest(context, url, clazz, onPostNetDataListener);
    }

    /**
     * 记录购物跳转
     *
     * @param context
     * @param clazz
     * @param onPostNetDataListener
     * @param <T>
     */
    public static <T> void countShopping(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener onPostNetDataListener) {
        String url = Urls.getBaseUrl() + "/countShopping";
        NetUtils.postRequest(context, url, clazz, onPostNetDataListener);
    }


    /**
     * POSTs to "/version" with the caller's class and listener, in the same shape as the other
     * base-URL POSTs.
     */
    public static <T> void getVerion(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener onPostNetDataListener) {
        String url = Urls.getBaseUrl() + "/version";
        NetUtils.postRequest(context, url, clazz, onPostNetDataListener);
    }

    /**
     * 玩家重命名
     *
     * @param context
     * @param clazz
     * @param onPostNetDataListener
     * @param <T>
     */
    public static <T> void rolename(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener onPostNetDataListener) {
    }


    /**
     * Unlike the other base-URL paths, this one carries a versioned "/user/v1" prefix, so changing
     * the base URL alone does not move it to another API version.
     */
    public static <T> void register(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener onPostNetDataListener) {
        String url = Urls.getBaseUrl() + "/user/v1/reg";
        NetUtils.postRequest(context, url, clazz, onPostNetDataListener);
    }

    /**
     * 上报应用启动
     *
     * @param context
     * @param clazz
     * @param onPostNetDataListener
     * @param <T>
     */
    public static <T> void appstart(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Sends a start report as a POST to "/start". Any payload comes only from the listener's
        // onParams.
        String url = Urls.getBaseUrl() + "/start";
        NetUtils.postRequest(context, url, clazz, onPostNetDataListener);
    }

    /**
     * 上报首次打字
     *
     * @param context
     * @param clazz
     * @param onPostNetDataListener
     * @param <T>
     */
    public static <T> void uploadFirstTyping(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener onPostNetDataListener) {
    }

    /**
     * 确认金币
     *
     * @param context
     * @param clazz
     * @param onPostNetDataListener
     * @param <T>
     */
    public static <T> void confirmCoin(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Second step of the coin flow: CoinHelper.ConfirmCoin puts the ticket obtained from
        // addCoin into the params under "ticket".
        String url = Urls.getBaseUrl() + "/confirmCoin";
        NetUtils.postRequest(context, url, clazz, onPostNetDataListener);
    }

    /**
     * 翻倍金币
     *
     * @param context
     * @param clazz
     * @param onPostNetDataListener
     * @param <T>
     */
    public static <T> void doubleCoin(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // Takes the same "ticket" parameter as confirmCoin. A ticket from addCoin can therefore be
        // redeemed through either path, whichever the caller picks.
        String url = Urls.getBaseUrl() + "/doubleCoin";
        NetUtils.postRequest(context, url, clazz, onPostNetDataListener);
    }

    /**
     * 签到翻倍金币
     *
     * @param context
     * @param clazz
     * @param onGetNetDataListener
     * @param <T>
     */
    public static <T> void signDoubleCoin(Context context, final Class<T> clazz, final NetUtils.OnGetNetDataListener onGetNetDataListener) {
    }

    public static <T> void getBindList(Context context, final Class<T> clazz, final NetUtils.OnGetNetDataListener
            onGetNetDataListener) {
        // Plain GET; which account's bindings are returned is decided by NetUtils and the
        // listener, not by anything in the URL.
        String url = Urls.getBaseUrl() + "/getBindList";
        NetUtils.getRequest(context, url, clazz, onGetNetDataListener);
    }

    public static <T> void upLoadBannerClickData(Context context, final Class<T> clazz, final NetUtils.OnGetNetDataListener
            onGetNetDataListener) {
    }

    public static <T> void bindOtherLogin(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener
            onPostNetDataListener) {
        // bindOtherLogin and unBindOtherLogin differ only in path. The account to bind or unbind
        // has to be supplied through onParams.
        String url = Urls.getBaseUrl() + "/bindOtherLogin";
        NetUtils.postRequest(context, url, clazz, onPostNetDataListener);
    }

    public static <T> void unBindOtherLogin(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener
            onPostNetDataListener) {
        String url = Urls.getBaseUrl() + "/unBindOtherLogin";
        NetUtils.postRequest(context, url, clazz, onPostNetDataListener);
    }

    public static <T> void getYiqifaData(Context context, final Class<T> clazz, final NetUtils.OnGetNetDataListener
            onGetNetDataListener) {

        // The only method built on Urls.getCouponUrl(). The path is fixed, so the listener's query
        // parameters select what the interface returns.
        String url = Urls.getCouponUrl() + "/servlet/interface";
        NetUtils.getRequest(context, url, clazz, onGetNetDataListener);

    }

    public static <T> void getVoiceTemplate(Context context, final Class<T> clazz, final NetUtils.OnGetNetDataListener
            onGetNetDataListener) {
        // Lists the voice templates. Exchanging one goes through exChangeVoiceTemplate, which
        // posts to "/voice/exchange" under the same "/voice" prefix.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/voice/templates", clazz, onGetNetDataListener);
    }

    public static <T> void getCollectAd(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener
            onPostNetDataListener) {

    }

    public static <T> void requestKeyboardTask(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener onPostNetDataListener) {

    }

    public static <T> void reportKeyboardStatus(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener onPostNetDataListener) {

    }


    public static <T> void
    getKeyboardTask
            (Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener onPostNetDataListener) {

    }

    /**
     * 获取服务端下发的配置
     *
     * @param context
     * @param clazz
     * @param onGetNetDataListener
     * @param <T>
     */
    public static <T> void getConfig(Context context, final Class<T> clazz, final NetUtils.OnGetNetDataListener onGetNetDataListener) {
        // Fetches the server-side configuration. The model the caller passes here is up to the
        // caller; this method fixes only the URL.
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/getConfig", clazz, onGetNetDataListener);
    }

    /**
     * The signed-in user's account again (balance for the keyboard's coin tile).
     */
    public static <T> void updateUserInfo(Context context, final Class<T> clazz, final NetUtils.OnGetNetDataListener onGetNetDataListener) {
        NetUtils.getRequest(context, Urls.getBaseUrl() + "/getUserInfo", clazz, onGetNetDataListener);
    }

    public static <T> void requestGoldBoxConfig(Context context, final Class<T> clazz, final NetUtils.OnGetNetDataListener onGetNetDataListener) {
    }

    /**
     * 获取红包配置
     *
     * @param context
     * @param clazz
     * @param onPostNetDataListener
     * @param <T>
     */
    public static <T> void getRedPackageConfig(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener onPostNetDataListener) {
    }

    /**
     * 兑换语音模板
     *
     * @param context
     * @param clazz
     * @param onPostNetDataListener
     * @param <T>
     */
    public static <T> void exChangeVoiceTemplate(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // POST to the same "/voice" prefix as getVoiceTemplate. The template to exchange is given
        // in the listener's params.
        NetUtils.postRequest(context, Urls.getBaseUrl() + "/voice/exchange", clazz, onPostNetDataListener);
    }

    /**
     * 更新城市字典
     *
     * @param context
     * @param onPostNetDataListener
     */
    public static void postUpdateCityDict(Context context, final NetUtils.OnPostNetDataListener onPostNetDataListener) {
        // The response class is fixed to CityDictResponse, so callers supply only a listener.
        String url = Urls.getBaseUrl() + "/cityDict";
        NetUtils.postRequest(context, url, CityDictResponse.class, onPostNetDataListener);
    }

    /**
     * 任务领取金币
     *
     * @param context
     * @param clazz
     * @param onPostNetDataListener
     * @param <T>
     */
    public static <T> void taskAddCoin(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener
            onPostNetDataListener) {

    }

    public static <T> void activeAdUser(Context context, final Class<T> clazz, final NetUtils.OnGetNetDataListener
            onGetNetDataListener) {
    }

    public static <T> void uploadTarget(Context context, final Class<T> clazz, final NetUtils.OnPostNetDataListener onPostNetDataListener) {
    }

    /**
     * Builds the path from the namespace list: each element is prefixed with "/" and appended in
     * order.
     */
    public static <T> void getWeatherData(Context context, final Class<T> clazz, List<String> namespace,final NetUtils.OnGetNetDataListener onGetNetDataListener) {
        String path = "";
        // A null or empty namespace leaves path empty, so the request goes to the weather base URL
        // itself.
        if(namespace!=null && namespace.size()>0){
            for(int i=0, length=namespace.size(); i<length; i++){
                // For example, ["a", "b"] gives base + "/a/b". Elements are appended as given,
                // without the Uri.encode used in getAssociateWord, so a "/" or "?" inside an
                // element changes the resulting URL.
                path += "/"+namespace.get(i);
            }
        }
        String url = Urls.getWeatherUrl() + path;
        NetUtils.getRequest(context, url, clazz, onGetNetDataListener);
    }
}
