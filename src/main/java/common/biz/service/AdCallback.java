/*
 * Outcomes of a coin-task ad: closed, coins received, or failed.
 */
package common.biz.service;

public interface AdCallback {
    void OnAdClosed();

    void onReceiverCoinSuccess(int id, int coin);

    /**
     * AdBussinessService posts CODE_NO_AD here on the main thread.
     */
    void onReceiverCoinError(int code, String msg);
}
