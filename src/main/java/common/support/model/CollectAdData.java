/*
 * Plain holder of four strings: action, channel, ad type, event id.
 */
package common.support.model;

public class CollectAdData {
    public String action;
    public String channel;
    public String adType;
    public String eventId;
}
