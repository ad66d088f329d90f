// Stand-in for the Umeng share SDK (com.umeng.socialize), not served: what a shared item holds (link or file, title, description, thumbnail).
package com.umeng.socialize.media;

import java.io.File;

public abstract class BaseMediaObject {
    String url;
    File file;
    private String title;
    private String description;
    private UMImage thumb;

    public String toUrl() {
        return url;
    }

    public File asFileImage() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
