/*
 * Callback pair: success passes an untyped result, failure a message string.
 */
package common.support.listener;

public interface NetDataListener {
    void onSuccess(Object object);

    void onError(String msg);
}
