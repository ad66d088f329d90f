// Stand-in for the Emar ad callback (com.emar.reward.ads), not served.
package com.emar.reward.ads;

import com.emar.reward.error.EmarAdError;

public interface ADListener {
    void onADLoaded();

    void onNoAd(EmarAdError error);
}
