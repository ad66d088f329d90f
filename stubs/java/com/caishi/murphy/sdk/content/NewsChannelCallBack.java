// Stand-in for the Murphy channel list callback (com.caishi.murphy.sdk.content), not served.
package com.caishi.murphy.sdk.content;

import com.caishi.murphy.http.model.news.ChannelInfo;

import java.util.List;

public interface NewsChannelCallBack {
    void onUpdateChannel(List<ChannelInfo> list);
}
