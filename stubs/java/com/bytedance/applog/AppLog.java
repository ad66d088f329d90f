// Stand-in for ByteDance AppLog (com.bytedance.applog), not served: analytics that records nothing.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {

    public static void setEnableLog(boolean enable) {
    }

    public static void init(Context context, InitConfig config) {
    }
}
