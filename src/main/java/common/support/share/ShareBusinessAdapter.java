/*
 * Thin entry points into the ShareManager singleton. showSharePanel opens the dialog-driven share
 * with a listener that only reports which platform the user started sharing to. openShow forwards
 * a caller-chosen type and listener straight to the typed openShare.
 */
package common.support.share;

import android.support.v7.app.AppCompatActivity;

import com.umeng.socialize.bean.SHARE_MEDIA;

import common.support.share.data.ShareObject;
import common.support.utils.CountUtil;

import java.util.HashMap;

/**
 * 分享业务适配
 */
public class ShareBusinessAdapter {

    /**
     * The listener built here replaces whatever listener the singleton held before, because
     * openShare stores it in a shared field.
     */
    public static void showSharePanel(final AppCompatActivity activity, ShareObject shareObject, String url) {
        ShareManager.getInstance().openShare(activity, shareObject, new ShareManager.ShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                HashMap<String, String> map = new HashMap<>();
                String strFrom = "";
                // Example: SHARE_MEDIA.QQ falls to the last branch, so the click is counted with
                // from=2.
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    strFrom = "0";
                } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    strFrom = "1";
                } else {
                    strFrom = "2";
                }
                map.put("from", strFrom);
                CountUtil.doClick(84, 1443, map);
            }

            @Override
            public void onShareSuccess(SHARE_MEDIA share_media) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }
        });
    }

    public static void openShow(AppCompatActivity activity, int type, ShareObject shareObject, ShareManager.ShareListener shareListener) {
        ShareManager.getInstance().openShare(activity, type, shareObject, shareListener);
    }

}
