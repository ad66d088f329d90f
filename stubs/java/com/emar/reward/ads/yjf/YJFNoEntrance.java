// Stand-in for the Emar YJF offer wall (com.emar.reward.ads.yjf), not served: every load answers "no ad" on the main Looper after the call returns.
package com.emar.reward.ads.yjf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.emar.reward.ads.ADListener;
import com.emar.reward.error.EmarAdError;

public class YJFNoEntrance {

    public YJFNoEntrance(Context context, int appId, String userId) {
    }

    public void load(final ADListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAd(new EmarAdError(-1, "no ad")));
    }
}
