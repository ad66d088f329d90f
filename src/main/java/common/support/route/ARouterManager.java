/*
 * Opens app screens through ARouter by path and attaches the extras each destination reads. Most
 * helpers build a Postcard, add keys such as is_route_intercept and key_h5_url, and navigate at
 * once with the given Context. gotoMainA and gotoFastMain instead return the Postcard so the
 * caller can add extras and navigate. Helpers that need a signed-in user check UserUtils.isLogin
 * and otherwise open the login route; two of them also pass the target path in
 * after_login_to_route along with the original extras.
 */
package common.support.route;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import common.support.utils.UserUtils;
import common.support.webbean.JsJumpBean;

/**
 * 路由跳转管理类
 *
 * 1.是否拦截路由事件
 * 2.组件内部页面跳转
 */
public class ARouterManager {

    /**
     * 定义为拦截事件
     */
    public static void gotoTransparentActivity(Context context){
        // Same transparent route as gotoScan; the boolean extra set here, is_route_intercept
        // rather than is_scan, tells that screen which job to do.
        ARouter.getInstance().build("/main/transparent")
                .withBoolean("is_route_intercept", true)
                .navigation(context);
    }

    public static void gotoScan(Context context){
        ARouter.getInstance().build("/main/transparent")
                .withBoolean("is_scan", true)
                .navigation(context);
    }

    /**
     * Copies every entry of bundle into the extras; FLAG_ACTIVITY_NEW_TASK lets Android start the
     * activity from a Context that is not an Activity.
     */
    public static void gotoRouterActivity(Context mContext, Bundle bundle) {
        ARouter.getInstance().build("/main/index")
                .with(bundle)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(mContext);
    }


    public static void gotoPermissionGuideActivity(Context mContext, Bundle bundle) {
        ARouter.getInstance().build("/inputmethod/permission/guide")
                .with(bundle)
                .navigation(mContext);
    }

    /**
     * 保活&&推送提醒
     */
    @SuppressLint("WrongConstant")
    public static void gotoAssistOpenHintActivity(Context mContext) {
        // NEW_TASK together with CLEAR_TASK removes the activities already in the target task
        // before the hint screen starts; the lint suppression covers passing the combined flag
        // value.
        ARouter.getInstance().build("/inputmethod/assist/openhint")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation(mContext);
    }

    /**
     * 首页
     */
    public static Postcard gotoMainA() {
        // Returns the Postcard without navigating, so nothing opens until the caller calls
        // navigation.
        return ARouter.getInstance().build("/main/index");
    }

    /**
     * 首页
     */
    public static Postcard gotoFastMain() {
        return ARouter.getInstance().build("/main/fastindex");
    }

    /**
     * 设置页面
     */
    public static void gotoSettingActivity(Context mContext, String action) {
        // ACTION_FROM passes the caller's action string through to the settings screen.
        ARouter.getInstance().build("/inputmethod/setting")
                .withString("ACTION_FROM", action)
                .withBoolean("is_route_intercept", true)
                .navigation(mContext);
    }

    /**
     * 跳到皮肤界面的
     */
    public static void routerToSkinActivity(Context mContext) {
            ARouter.getInstance().build("/skin/list")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation(mContext);
    }


    /**
     * 跳浏览器
     */
    public static void gotoWebviewActivity(Context mContext, String url, String title) {
        // Builds the same webview Postcard as gotoTaskWebViewActivity, with identical keys and
        // values.
        ARouter.getInstance().build("/combusiness/webview")
                .withBoolean("is_route_intercept", true)
                .withString("key_h5_url", url)
                .withString("title", title)
                .navigation(mContext);
    }


    public static void gotoNewsPersonActivity(Context mContext, JsJumpBean jsJumpBean) {
        if (UserUtils.isLogin()) {
            // Both branches send the same URL and fullscreen extras, so after login the newsperson
            // page still gets them.
            ARouter.getInstance().build("/combusiness/newsperson")
                    .withString("key_h5_url", jsJumpBean.url)
                    .withBoolean("key_h5_is_fullscreen", true)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation(mContext);
        } else {
            // after_login_to_route names the screen to open once login succeeds, together with the
            // extras copied from the logged-in branch.
            ARouter.getInstance().build("/account/login")
                    .withString("after_login_to_route", "/combusiness/newsperson")
                    .withBoolean("is_route_intercept", true)
                    .withString("key_h5_url", jsJumpBean.url)
                    .withBoolean("key_h5_is_fullscreen", true)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation(mContext);
        }
    }


    public static void gotoWebActivity(Context mContext, String url, boolean userAgreement) {
        // user_agreement tells the webview whether it is showing the user agreement; UserAgreement
        // sends the same extras to /common/agreement.
        ARouter.getInstance().build("/combusiness/webview")
                .withBoolean("is_route_intercept", true)
                .withString("key_h5_url", url)
                .withBoolean("user_agreement", userAgreement)
                .navigation(mContext);
    }

    public static void UserAgreement(Context mContext, String url, boolean userAgreement) {
        ARouter.getInstance().build("/common/agreement")
                .withBoolean("is_route_intercept", true)
                .withString("key_h5_url", url)
                .withBoolean("user_agreement", userAgreement)
                .navigation(mContext);
    }

    /**
     * 键盘权限
     */
    public static void gotoKeyboardPermissionActivity(Context mContext) {
        ARouter.getInstance().build("/main/keyboard/permission")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(mContext);
    }

    public static void gotoTaskWebViewActivity(Context mContext, String url, String title) {
        ARouter.getInstance().build("/combusiness/webview")
                .withBoolean("is_route_intercept", true)
                .withString("key_h5_url", url)
                .withString("title", title)
                .navigation(mContext);
    }

    /**
     * 登录页面
     *
     * @param mContext 上下文
     */
    public static void gotoLoginActivity(Context mContext) {
        ARouter.getInstance().build("/account/login")
                .withBoolean("is_route_intercept", true)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(mContext);
    }

    /**
     * 到 金币明细
     *
     * @param mContext 上下文
     */
    public static void gotoCoinDetailActivity(Context mContext) {
        // Unlike most routes here, coin detail and edit user info set is_route_intercept to false.
        ARouter.getInstance().build("/account/coindetail")
                .withBoolean("is_route_intercept", false)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(mContext);
    }

    /**
     * 编辑用户信息
     *
     * @param mContext 上下文
     */
    public static void gotoUserEditInfoActivity(Context mContext) {
        if (UserUtils.isLogin()) {
            ARouter.getInstance().build("/account/edituserinfo")
                    .withBoolean("is_route_intercept", false)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation(mContext);
        }  else {
            // This login route carries no after_login_to_route, so the login screen gets no target
            // to open after signing in.
            ARouter.getInstance().build("/account/login")
                    .withBoolean("is_route_intercept", true)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation(mContext);
        }
    }

    /**
     * 微信入口
     */
    public static void gotoWXEntryActivity(Context mContext) {
        ARouter.getInstance().build("/main/wxentry")
                .withBoolean("is_route_intercept", true)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(mContext);
    }

    /**
     * 提现列表
     */
    public static void gotoCashListActivity(Context mContext) {
        // Route strings must match the registered paths exactly as written, spelling included.
        ARouter.getInstance().build("/buissness/cashlist")
                .withBoolean("is_route_intercept", true)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(mContext);
    }

    public static void gotoCashActivity(Context mContext, JsJumpBean jsJumpBean) {
        if (UserUtils.isLogin()) {
            // from is always "0", and news_p_gudie_k carries jsJumpBean.from; the login branch
            // sends the same pair so the cash page gets them after login.
            ARouter.getInstance().build("/business/cash")
                    .withString("from", "0")
                    .withString("news_p_gudie_k", jsJumpBean.from)
                    .withBoolean("is_route_intercept", true)
                    .navigation(mContext);
        } else {
            ARouter.getInstance().build("/account/login")
                    .withString("from", "0")
                    .withString("news_p_gudie_k", jsJumpBean.from)
                    .withString("after_login_to_route", "/business/cash")
                    .withBoolean("is_route_intercept", true)
                    .navigation(mContext);
        }
    }

}
