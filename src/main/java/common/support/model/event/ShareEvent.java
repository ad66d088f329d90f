/*
 * Bundles a bitmap, the umeng SHARE_MEDIA target and text fields describing one share.
 */
package common.support.model.event;

import android.graphics.Bitmap;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享
 */
public class ShareEvent {
    public Bitmap shareBitmap;
    public SHARE_MEDIA shareMedia;
    public String path;
    public String packageName;
    public String name;
}
