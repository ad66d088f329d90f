/*
 * Two callbacks: whether a report upload succeeded, and a coin received as ad id and coin strings.
 */
package common.support.download.update;

public interface UpdateCountListener {
    void reportUpload(boolean isSuccess);

    void receiverCoin(String adId, String coin);
}
