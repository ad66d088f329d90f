/*
 * Holds one share's thumbnail, web link, title, text and QQ link.
 */
package common.support.share.data;

public class ShareObject {
    public String thumbUrl;
    public String webUrl;
    public String title;
    public String content;
    public String qqUrl;
}
