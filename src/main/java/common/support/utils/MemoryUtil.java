/*
 * Teardown for a WebView that is no longer needed. It detaches the view, stops loading, drops its
 * clients and then destroys it.
 */
package common.support.utils;

import android.view.ViewGroup;
import android.webkit.WebView;

public class MemoryUtil {

    /** Detaches the WebView, stops it and frees what it holds. */
    public static void clearWebView(WebView webView) {
        // The view is removed from its parent first, because a destroyed WebView must not stay in
        // the view tree.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.clearHistory();
        webView.removeAllViews();
        // destroy comes last; the WebView may not be used at all after this call.
        webView.destroy();
    }
}
