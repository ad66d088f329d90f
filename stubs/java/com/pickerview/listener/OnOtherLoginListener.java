// Stand-in for the pickerview login helper (com.pickerview.listener), not served: receives the outcome of a third-party login.
package com.pickerview.listener;

import common.support.model.LoginExtInfo;

public interface OnOtherLoginListener {
    void onComplete(LoginExtInfo info);
}
