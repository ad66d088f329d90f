/*
 * Feed-ad callbacks: the loaded TTNativeExpressAd list, a failure, or the dismissal of one ad at
 * its position.
 */
package com.dradenex.adlib.listener;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public interface AdverStreemListener {

    void onAdSuccess(List<TTNativeExpressAd> ads); //广告填充成功

    void onAdFailed(String msg, int reason); //广告失败

    void onAdDismissed(int position, TTNativeExpressAd ad);

}
