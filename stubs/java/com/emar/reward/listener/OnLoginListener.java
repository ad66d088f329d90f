// Stand-in for the Emar login request callback (com.emar.reward.listener), not served.
package com.emar.reward.listener;

public interface OnLoginListener {
    void onNeedLogin();
}
