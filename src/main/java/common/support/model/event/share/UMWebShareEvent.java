/*
 * Adds a UMWeb share object to the fields inherited from ShareEvent.
 */
package common.support.model.event.share;

import com.umeng.socialize.media.UMWeb;

import common.support.model.event.ShareEvent;

public class UMWebShareEvent extends ShareEvent{
    public UMWeb shareObject;
}
