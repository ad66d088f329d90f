/*
 * Adds a UMEmoji share object to the fields inherited from ShareEvent.
 */
package common.support.model.event.share;

import com.umeng.socialize.media.UMEmoji;

import common.support.model.event.ShareEvent;

public class UMEmojiShareEvent extends ShareEvent {
   public UMEmoji shareObject;
}
