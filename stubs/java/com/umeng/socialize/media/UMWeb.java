// Stand-in for the Umeng share SDK (com.umeng.socialize), not served: a web link with title, description and thumbnail.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        this.url = url;
    }
}
