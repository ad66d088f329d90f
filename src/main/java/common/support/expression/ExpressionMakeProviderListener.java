/*
 * Callback pair for a composition: success hands over a path, failure nothing.
 */
package common.support.expression;

public interface ExpressionMakeProviderListener {
    void onComposeSuccess(String path);

    void onComposeFail();
}
