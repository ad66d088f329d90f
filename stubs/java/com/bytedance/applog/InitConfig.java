// Stand-in for ByteDance AppLog InitConfig (com.bytedance.applog), not served: settings the stand-in AppLog ignores.
package com.bytedance.applog;

public class InitConfig {

    public InitConfig(String appId, String channel) {
    }

    public void setUriConfig(int config) {
    }

    public void setEnablePlay(boolean enable) {
    }
}
