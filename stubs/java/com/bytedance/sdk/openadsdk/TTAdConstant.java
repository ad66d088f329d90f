// Stand-in for Pangle TTAdConstant (com.bytedance.sdk.openadsdk), not served: config constants.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int TITLE_BAR_THEME_DARK = 1;
    int NETWORK_STATE_4G = 5;
    int NETWORK_STATE_WIFI = 4;
    int VERTICAL = 1;
    int HORIZONTAL = 2;
}
