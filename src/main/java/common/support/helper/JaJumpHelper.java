/*
 * Routes page jump requests from H5 pages. A page name is mapped to a type code: codes 0 to 3
 * switch a tab on the home screen through EventBus, and codes 4 and 5 open the coin detail and
 * profile edit screens through ARouterManager. A null or unknown page does nothing.
 */
package common.support.helper;

import android.content.Context;

import common.biz.home.HomeEvents;
import common.support.event.OnDestroyPageEvent;
import common.support.route.ARouterManager;
import common.support.webbean.JsJumpBean;

import org.greenrobot.eventbus.EventBus;

public final class JaJumpHelper {

    /**
     * 处理H5的跳转请求
     * @param context context
     * @param jsJumpBean jsJumpBean
     */
    public static void handleJsJump(Context context, JsJumpBean jsJumpBean) {
        // jsJumpBean must be non-null. A null page becomes an empty string, because switching on a
        // null String would throw.
        String page = jsJumpBean.page == null ? "" : jsJumpBean.page;
        int type = -1;
        switch (page) {
            case "welfare":
                type = 0;
                break;
            case "makeMoney":
                type = 1;
                break;
            case "mine":
                type = 2;
                break;
            case "pigBank":
                type = 3;
                break;

            case "coinDetail":
                type = 4;
                break;
            case "infoEdit":
                type = 5;
                break;
        }

        switch (type) {
            //首页tab
            case 0:
            case 1:
            case 2:
            case 3:
                handleJumpToMainTab(jsJumpBean);
                break;

            //金币明细
            case 4:
                // Only the coin detail jump checks for a null context.
                if (null == context) {
                    break;
                }
                ARouterManager.gotoCoinDetailActivity(context);
                break;

            //个人资料界面
            case 5:
                ARouterManager.gotoUserEditInfoActivity(context);
                break;

            default:
                break;
        }

    }

    /**
     * 通知首页切换tab
     * @param jsJumpBean jsJumpBean
     */
    private static void handleJumpToMainTab(JsJumpBean jsJumpBean) {
        // Two page names are renamed to the tab names the home screen uses; all others pass
        // through unchanged. The tab switch event is posted before OnDestroyPageEvent.
        String page = jsJumpBean.page;
        if ("mine".equals(page)) {
            page = "me";
        } else if ("pigBank".equals(page)) {
            page = "smartPig";
        }
        EventBus.getDefault().post(new HomeEvents.TabSwitchEvent(page,jsJumpBean));
        EventBus.getDefault().post(new OnDestroyPageEvent());
    }
}
