// Stand-in for the Umeng share SDK (com.umeng.socialize), not served: share platforms and the app package each one needs.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    SINA("com.sina.weibo"),
    DINGTALK("com.alibaba.android.rimet"),
    GOOGLEPLUS("com.google.android.apps.plus"),
    SMS(null),
    MORE(null);

    /**
     * The app that receives the share; null means any app that accepts it (the system chooser).
     */
    public final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }
}
