/*
 * Wraps the Umeng share API behind a lazily created singleton. Each openShare overload stores the
 * caller's listener in one shared field and sets the ProxyTransit WX-share flag. It then picks a
 * platform from a type code or from the position tapped in a dialog, and calls a doShare overload.
 * That overload checks that the target app is installed and runs a ShareAction. The callbacks read
 * the listener field when they fire, so a later openShare or setShareListener redirects callbacks
 * of a share already in flight.
 */
package common.support.share;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import common.ConvertApp;
import common.support.ProxyTransit;
import common.support.share.data.ShareObject;
import common.support.tools.DialogUtil;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;

public final class ShareManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static ShareManager shareManager;
    /**
     * Single slot shared by every share: each openShare overload and setShareListener overwrite
     * it, and it may be null, which every forwarding callback checks.
     */
    private ShareListener shareListener;

    /**
     * The unlocked first check skips synchronization once the instance exists. The second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static ShareManager getInstance() {
        if (shareManager == null) {
            synchronized (ShareManager.class) {
                if (shareManager == null) {
                    shareManager = new ShareManager();
                }
            }
        }
        return shareManager;
    }

    /**
     * type picks the target: 0 is WeChat, 1 WeChat Moments, 2 QQ. Any other value shares nothing,
     * yet the listener and flag are still set. An empty thumbUrl stops everything with a toast
     * before any state changes.
     */
    public void openShare(final AppCompatActivity activity, int type, ShareObject shareObject, final ShareListener shareListener) {
        final UMWeb web;
        if (TextUtils.isEmpty(shareObject.thumbUrl)) {
            ToastUtils.showToast(activity, "图片地址无效，分享失败", Gravity.CENTER);
            return;
        }
        // The same thumbnail image is reused by whichever web page is built below.
        final UMImage image = new UMImage(activity, shareObject.thumbUrl);
        this.shareListener = shareListener;
        // The flag is raised before doShare checks installation, so an early return there leaves
        // it set.
        ProxyTransit.setIsFromWXShare(true);
        switch (type) {
            case 0:
                web = new UMWeb(shareObject.webUrl);
                web.setTitle(shareObject.title);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(shareObject.content);//描述
                doShare(activity, web, SHARE_MEDIA.WEIXIN);
                break;
            case 1:
                web = new UMWeb(shareObject.webUrl);
                web.setTitle(shareObject.title);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(shareObject.content);//描述
                doShare(activity, web, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case 2:
                // QQ prefers qqUrl. For example, an empty qqUrl shares webUrl, while a non-empty
                // qqUrl replaces it.
                if (TextUtils.isEmpty(shareObject.qqUrl)) {
                    web = new UMWeb(shareObject.webUrl);
                } else {
                    web = new UMWeb(shareObject.qqUrl);
                }
                web.setTitle(shareObject.title);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(shareObject.content);//描述
                doShare(activity, web, SHARE_MEDIA.QQ);
                break;
        }
    }

    /**
     * Runs the same checks and state changes as the typed overload. The platform comes from the
     * position tapped in a share dialog, so the share runs later in the dialog callback, not
     * inside this call.
     */
    public void openShare(final AppCompatActivity activity, ShareObject shareObject, final ShareListener shareListener) {
        if (TextUtils.isEmpty(shareObject.thumbUrl)) {
            ToastUtils.showToast(activity, "图片地址无效，分享失败", Gravity.CENTER);
            return;
        }
        final UMImage image = new UMImage(activity, shareObject.thumbUrl);
        this.shareListener = shareListener;
        ProxyTransit.setIsFromWXShare(true);
        // ConvertApp.isFastApp selects which dialog is shown. Both dialogs route positions 0, 1
        // and 2 the same way as the typed overload; other positions do nothing.
        if (ConvertApp.isFastApp()) {
            DialogUtil.showJSBShare(activity, new DialogItemClickListener() {
                @Override
                public void onDialogItemClick(int position) {
                    UMWeb web;
                    switch (position) {
                        case 0:
                            web = new UMWeb(shareObject.webUrl);
                            web.setTitle(shareObject.title);//标题
                            web.setThumb(image);  //缩略图
                            web.setDescription(shareObject.content);//描述
                            doShare(activity, web, SHARE_MEDIA.WEIXIN);
                            break;
                        case 1:
                            web = new UMWeb(shareObject.webUrl);
                            web.setTitle(shareObject.title);//标题
                            web.setThumb(image);  //缩略图
                            web.setDescription(shareObject.content);//描述
                            doShare(activity, web, SHARE_MEDIA.WEIXIN_CIRCLE);
                            break;
                        case 2:
                            if (TextUtils.isEmpty(shareObject.qqUrl)) {
                                web = new UMWeb(shareObject.webUrl);
                            } else {
                                web = new UMWeb(shareObject.qqUrl);
                            }
                            web.setTitle(shareObject.title);//标题
                            web.setThumb(image);  //缩略图
                            web.setDescription(shareObject.content);//描述
                            doShare(activity, web, SHARE_MEDIA.QQ);
                            break;
                    }
                }
            });
        } else {
            DialogUtil.showShare(activity, new DialogItemClickListener() {
                @Override
                public void onDialogItemClick(int position) {
                    UMWeb web;
                    switch (position) {
                        case 0:
                            web = new UMWeb(shareObject.webUrl);
                            web.setTitle(shareObject.title);//标题
                            web.setThumb(image);  //缩略图
                            web.setDescription(shareObject.content);//描述
                            doShare(activity, web, SHARE_MEDIA.WEIXIN);
                            break;
                        case 1:
                            web = new UMWeb(shareObject.webUrl);
                            web.setTitle(shareObject.title);//标题
                            web.setThumb(image);  //缩略图
                            web.setDescription(shareObject.content);//描述
                            doShare(activity, web, SHARE_MEDIA.WEIXIN_CIRCLE);
                            break;
                        case 2:
                            if (TextUtils.isEmpty(shareObject.qqUrl)) {
                                web = new UMWeb(shareObject.webUrl);
                            } else {
                                web = new UMWeb(shareObject.qqUrl);
                            }
                            web.setTitle(shareObject.title);//标题
                            web.setThumb(image);  //缩略图
                            web.setDescription(shareObject.content);//描述
                            doShare(activity, web, SHARE_MEDIA.QQ);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Shares a ready-made image with no thumbUrl check, and always through showShare, never the
     * isFastApp dialog.
     */
    public void openShare(final AppCompatActivity activity, UMImage shareObject, final ShareListener shareListener) {
        this.shareListener = shareListener;
        ProxyTransit.setIsFromWXShare(true);
        DialogUtil.showShare(activity, new DialogItemClickListener() {
            @Override
            public void onDialogItemClick(int position) {
                switch (position) {
                    case 0:
                        doShare(activity, shareObject, SHARE_MEDIA.WEIXIN);
                        break;
                    case 1:
                        doShare(activity, shareObject, SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case 2:
                        doShare(activity, shareObject, SHARE_MEDIA.QQ);
                        break;
                }
            }
        });
    }

    /**
     * When the app for share_media is not installed, only WeChat (either target), QQ or Qzone, and
     * Sina get a toast naming the app. Any other platform returns with no feedback and no
     * callback.
     */
    public void doShare(AppCompatActivity activity, UMWeb shareObject, com.umeng.socialize.bean.SHARE_MEDIA share_media) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        if (!umShareAPI.isInstall(activity, share_media)) {
            String platform = "";
            if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                platform = "微信";
            } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                platform = "QQ";
            } else if (share_media == SHARE_MEDIA.SINA) {
                platform = "微博";
            }
            if (TextUtils.isEmpty(platform)) {
                return;
            }
            ToastUtils.showCustomToast(activity, "未安装" + platform + "客户端");
            return;
        }
        // Created on the calling thread, so that thread needs a Looper; the delayed resets below
        // run on it.
        final Handler handler = new Handler();
        new ShareAction(activity).
                setPlatform(share_media).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Logger.d("Share", "call onStart");
                if (shareListener != null)
                    shareListener.onStart(share_media);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger.d("Share", "call onResult");
                if (shareListener != null) {
                    shareListener.onShareSuccess(share_media);
                }
                // The WX-share flag is cleared 500 ms after the share ends, whatever the outcome;
                // the other doShare overloads here never clear it.
                handler.postDelayed(() -> ProxyTransit.setIsFromWXShare(false), 500);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logger.d("Share", "call onError");
                if (shareListener != null) {
                    shareListener.onError(share_media, throwable);
                }
                handler.postDelayed(() -> ProxyTransit.setIsFromWXShare(false), 500);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logger.d("Share", "call onCancel");
                if (shareListener != null) {
                    shareListener.onCancel(share_media);
                }
                handler.postDelayed(() -> ProxyTransit.setIsFromWXShare(false), 500);
            }
        }).withMedia(shareObject).share();
    }

    /**
     * Unlike the web overload, this sets the WX-share flag itself, never clears it, and does not
     * forward onStart to the listener.
     */
    public void doShare(AppCompatActivity activity, UMImage shareObject, com.umeng.socialize.bean.SHARE_MEDIA share_media) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        if (!umShareAPI.isInstall(activity, share_media)) {
            String platform = "";
            if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                platform = "微信";
            } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                platform = "QQ";
            } else if (share_media == SHARE_MEDIA.SINA) {
                platform = "微博";
            }
            if (TextUtils.isEmpty(platform)) {
                return;
            }
            ToastUtils.showCustomToast(activity, "未安装" + platform + "客户端");
            return;
        }
        ProxyTransit.setIsFromWXShare(true);
        new ShareAction(activity).
                setPlatform(share_media).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Logger.e("Share", "call onStart");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger.e("Share", "call onResult");
                if (shareListener != null) {
                    shareListener.onShareSuccess(share_media);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logger.e("Share", "call onError");
                if (shareListener != null) {
                    shareListener.onError(share_media, throwable);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logger.e("Share", "call onCancel");
                if (shareListener != null) {
                    shareListener.onCancel(share_media);
                }
            }
        }).withMedia(shareObject).share();
    }

    /**
     * The emoji goes in through a ShareContent and setShareContent instead of withMedia; the
     * install check and listener forwarding match the image overload.
     */
    public void doShare(AppCompatActivity activity, UMEmoji mMedia, com.umeng.socialize.bean.SHARE_MEDIA share_media) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        if (!umShareAPI.isInstall(activity, share_media)) {
            String platform = "";
            if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                platform = "微信";
            } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                platform = "QQ";
            } else if (share_media == SHARE_MEDIA.SINA) {
                platform = "微博";
            }
            if (TextUtils.isEmpty(platform)) {
                return;
            }
            ToastUtils.showCustomToast(activity, "未安装" + platform + "客户端");
            return;
        }
        ProxyTransit.setIsFromWXShare(true);
        ShareContent shareContent = new ShareContent();
        shareContent.mMedia = mMedia;
        new ShareAction(activity).
                setPlatform(share_media).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Logger.d("Share", "call onStart");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger.d("Share", "call onResult");
                if (shareListener != null) {
                    shareListener.onShareSuccess(share_media);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logger.d("Share", "call onError");
                if (shareListener != null) {
                    shareListener.onError(share_media, throwable);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logger.d("Share", "call onCancel");
                if (shareListener != null) {
                    shareListener.onCancel(share_media);
                }
            }
        }).setShareContent(shareContent).share();
    }

    /**
     * Passing null silences all later forwarding, since each callback checks for null.
     */
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Callbacks forwarded from Umeng; onStart reaches the listener only from the web-page doShare.
     */
    public interface ShareListener {
        void onStart(SHARE_MEDIA media);

        void onShareSuccess(SHARE_MEDIA media);

        void onError(SHARE_MEDIA media, Throwable throwable);

        void onCancel(SHARE_MEDIA media);
    }

    /**
     * Receives the tapped item's position from the dialogs; only 0, 1 and 2 are acted on.
     */
    public interface DialogItemClickListener {
        void onDialogItemClick(int position);
    }

    /**
     * Releases the UMShareAPI instance obtained for activity.
     */
    public void onDestory(Activity activity) {
        UMShareAPI.get(activity).release();
    }
}
