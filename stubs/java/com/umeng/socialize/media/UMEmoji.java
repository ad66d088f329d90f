// Stand-in for the Umeng share SDK (com.umeng.socialize), not served: an emoji (GIF or image) file.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMEmoji extends BaseMediaObject {
    public UMEmoji(Context context, File file) {
        this.file = file;
    }
}
