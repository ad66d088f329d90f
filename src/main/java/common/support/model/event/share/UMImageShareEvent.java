/*
 * Adds a UMImage share object to the fields inherited from ShareEvent.
 */
package common.support.model.event.share;

import com.umeng.socialize.media.UMImage;

import common.support.model.event.ShareEvent;

public class UMImageShareEvent extends ShareEvent{
    public UMImage shareObject;
}
