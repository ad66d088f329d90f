// Stand-in for the Emar ad error (com.emar.reward.error), not served.
package com.emar.reward.error;

public class EmarAdError {
    public final int code;
    public final String msg;

    public EmarAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
