/*
 * Turns a share request into a ShareEvent and hands it off, or runs the Umeng share directly from
 * an Activity. The channel-based doShare builds the media from files. The private doShare and
 * share hand the event off by opening a transparent activity or an ARouter path and posting the
 * event as sticky on EventBus. doShare(Context, ShareEvent) is the path that calls ShareAction
 * itself.
 */
package common.support.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;

import common.support.ProxyTransit;
import common.support.model.event.ShareEvent;
import common.support.model.event.share.UMEmojiShareEvent;
import common.support.model.event.share.UMImageShareEvent;
import common.support.route.ARouterManager;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享业务辅助类--处理业务和UI层面的一些工作
 */
public class ShareHelper {
    public static final SHARE_MEDIA WXWORK_MEDIA = SHARE_MEDIA.SMS;
    public static final SHARE_MEDIA WEIBO_MEDIA = SHARE_MEDIA.GOOGLEPLUS;

    /**
     * Precondition: context must be an InputMethodService, because the editor's package name is
     * read through a cast that throws ClassCastException otherwise. A null or missing path, or the
     * NONE channel, returns without posting anything.
     */
    public static void doShare(ShareChannel shareChannel, File path, File thumbPath, Context context) {
        //路径为空路径不存在直接return
        if (path == null || !path.exists()) {
            return;
        }

        //路由以及分发share事件
        ShareEvent shareEvent = null;
        switch (shareChannel) {
            case WEIXIN:
                // WeChat is sent as an emoji with the thumbnail attached; without an existing
                // thumbnail file the share is dropped.
                if (thumbPath != null && thumbPath.exists()) {
                    UMEmoji shareObject = new UMEmoji(context, path);
                    shareEvent = new UMEmojiShareEvent();
                    ((UMEmojiShareEvent) shareEvent).shareObject = shareObject;
                    shareObject.setThumb(new UMImage(context, thumbPath));
                    Logger.i("thumbPath: " + thumbPath.getAbsolutePath());
                } else {
                    return;
                }
                break;
            case QQ:
            case DINGTALK:
            case WXWORK:
            case WEIBO:
            case MOMO:
                // Every other named channel shares the file as a plain image; its platform comes
                // from fromShareChannel, so WXWORK, WEIBO and MOMO go out as SHARE_MEDIA.MORE.
                UMImage shareImage = new UMImage(context, path);
                shareEvent = new UMImageShareEvent();
                ((UMImageShareEvent) shareEvent).shareObject = shareImage;
                break;
            default:
                return;
        }
        shareEvent.shareMedia = ShareChannel.fromShareChannel(shareChannel);
        shareEvent.path = path.getPath();
        // getCurrentInputEditorInfo describes the field the keyboard is typing into, so
        // packageName is that editor's app.
        shareEvent.packageName = (((InputMethodService) context).getCurrentInputEditorInfo().packageName);
        doShare(shareEvent, context);
    }

    /**
     * 打开透明activity并发送分享事件
     *
     * @param shareEvent
     */
    private static void doShare(ShareEvent shareEvent, Context context) {
        //弹出透明activity，用于处理回调
        ARouterManager.gotoTransparentActivity(context);
        // The activity is started before the post, and the event is sticky, so a subscriber that
        // registers after the post still receives it.
        EventBus.getDefault().postSticky(shareEvent);
    }


    public static void share(Context context, ShareEvent shareEvent, String path) {
        //路由以及分发share事件
        ARouter arouter = ARouter.getInstance();
        // FLAG_ACTIVITY_NEW_TASK lets navigation start from a non-Activity context;
        // is_route_intercept is passed as a boolean extra.
        arouter.build(path)
                .withBoolean("is_route_intercept", true)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(context);
        EventBus.getDefault().postSticky(shareEvent);
    }

    /**
     * 非虚拟键盘的分享
     *
     * @param context
     * @param shareEvent
     */
    public static void doShare(Context context, ShareEvent shareEvent) {
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        // context must be an Activity because of these casts. When the target app is missing,
        // WeChat, QQ and Sina get a toast and the WX-share flag is cleared; other platforms return
        // silently.
        if (!umShareAPI.isInstall((Activity) context, shareEvent.shareMedia)) {
            if (shareEvent.shareMedia == SHARE_MEDIA.WEIXIN || shareEvent.shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
                ProxyTransit.setIsFromWXShare(false);
                ToastUtils.showCustomToast(context, "未安装微信客户端");
            } else if (shareEvent.shareMedia == SHARE_MEDIA.QQ || shareEvent.shareMedia == SHARE_MEDIA.QZONE) {
                ProxyTransit.setIsFromWXShare(false);
                ToastUtils.showCustomToast(context, "未安装QQ客户端");
            } else if (shareEvent.shareMedia == SHARE_MEDIA.SINA) {
                ProxyTransit.setIsFromWXShare(false);
                ToastUtils.showCustomToast(context, "未安装微博客户端");
            }
            return;
        }
        UMImage image = new UMImage(context, new File(shareEvent.path));

        // The thumbnail is built from the same file as the image itself.
        UMImage thumb = new UMImage(context, new File(shareEvent.path));
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        image.setThumb(thumb);

        new ShareAction((Activity) context).withMedia(image).
                setPlatform(shareEvent.shareMedia).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Only a successful result frees the event's bitmap; error and cancel leave it in
                // place.
                if (shareEvent.shareBitmap != null && !shareEvent.shareBitmap.isRecycled()) {
                    shareEvent.shareBitmap.recycle();
                    shareEvent.shareBitmap = null;
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        }).share();
    }

}
