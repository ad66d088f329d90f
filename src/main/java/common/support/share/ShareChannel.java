/*
 * Lists the share targets with an integer code and maps each target to a Umeng platform.
 */
package common.support.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

public enum ShareChannel {
    NONE(0),
    WEIXIN(1),
    QQ(2),
    DINGTALK(3),
    WXWORK(4),
    WEIBO(5),
    MOMO(6),
    ;

    private int value = 0;

    private ShareChannel(int value) {
        this.value = value;
    }

    /**
     * Only WEIXIN, QQ and DINGTALK map to a platform of their own; NONE, WXWORK, WEIBO and MOMO
     * all yield SHARE_MEDIA.MORE.
     */
    public static com.umeng.socialize.bean.SHARE_MEDIA fromShareChannel(ShareChannel shareChannel) {
        if (shareChannel == WEIXIN) {
            return SHARE_MEDIA.WEIXIN;
        } else if (shareChannel == QQ) {
            return SHARE_MEDIA.QQ;
        } else if (shareChannel == DINGTALK) {
            return SHARE_MEDIA.DINGTALK;
        } else {
            return SHARE_MEDIA.MORE;
        }
    }

    public int value() {
        return this.value;
    }

}
