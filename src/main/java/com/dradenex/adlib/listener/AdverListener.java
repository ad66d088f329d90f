/*
 * Callbacks an ad request reports to: click, fill, failure, display with eCPM, and dismissal.
 */
package com.dradenex.adlib.listener;

public interface AdverListener {
    void onAdClick();

    void onAdSuccess(); //广告填充成功

    void onAdFailed(String msg, int reason); //广告失败

    void onAdPresent(int ecpm);

    void onAdDismissed();

}
