// Stand-in for the Murphy news channel model (com.caishi.murphy.http.model.news), not served.
package com.caishi.murphy.http.model.news;

import java.io.Serializable;

public class ChannelInfo implements Serializable {
    public String id;
    public String name;
    public ChannelType contentType;

    public enum ChannelType {
        NEWS, VIDEO
    }
}
