// Stand-in for the Umeng share SDK (com.umeng.socialize), not served: hands the share to the platform's app with ACTION_SEND.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private ShareContent content = new ShareContent();

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        content.mText = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        content.mMedia = media;
        return this;
    }

    public ShareAction setShareContent(ShareContent content) {
        this.content = content;
        return this;
    }

    /**
     * The outcome is reported on the main looper after this returns: onStart, then onResult once the
     * platform's app has been started, or onError if it could not be.
     */
    public void share() {
        final SHARE_MEDIA media = platform;
        final UMShareListener listener = callback;
        final Intent intent = buildIntent();
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(media);
            try {
                activity.startActivity(intent);
                // onResult comes as soon as the app has been started, and onCancel is never
                // called, unlike Umeng, which reports the share's real outcome and a user's
                // cancel.
                listener.onResult(media);
            } catch (RuntimeException e) {
                listener.onError(media, e);
            }
        });
    }

    private Intent buildIntent() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        StringBuilder text = new StringBuilder();
        append(text, content.mText);
        BaseMediaObject media = content.mMedia;
        if (media != null) {
            append(text, media.getTitle());
            append(text, media.getDescription());
            append(text, media.toUrl());
            if (media.asFileImage() != null) {
                send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media.asFileImage()));
            }
        }
        if (text.length() > 0) {
            send.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        if (platform.packageName == null) {
            return Intent.createChooser(send, null);
        }
        return send.setPackage(platform.packageName);
    }

    private static void append(StringBuilder text, String part) {
        if (!TextUtils.isEmpty(part)) {
            text.append(text.length() > 0 ? "\n" : "").append(part);
        }
    }
}
