/*
 * Prepares a WebView for in-app pages. init installs a plain WebChromeClient, then either the
 * caller's WebViewClient or a default one, and then applies a fixed set of settings. These
 * settings enable JavaScript, DOM storage, zoom, file and content access, and mixed-content
 * compatibility. The default client shows a network-error toast and dismisses the given dialog
 * when loading fails with a connection, timeout, host lookup, proxy authentication or missing-file
 * error. onDestory hands the view to MemoryUtil for cleanup.
 */
package common.support.utils;

import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import common.support.base.BaseApp;
import common.support.base.dialog.BaseNiceDialog;

/**
 * 功能：初始化WebView
 */

public class WebViewUtils {

    /**
     * A null webView is ignored. A caller-supplied client replaces the default one entirely, so
     * the error toast and dialog dismissal happen only when webViewClient is null. Settings are
     * applied in either case.
     */
    public static void init(WebView webView, WebViewClient webViewClient, final BaseNiceDialog dialog) {
        if (webView == null) return;
        webView.setWebChromeClient(new WebChromeClient());
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        } else {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // 证书错误时取消加载
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                @RequiresApi(api = Build.VERSION_CODES.M)
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request,error);
                    // Other error codes reach only the superclass handler and leave the dialog
                    // open. If the dialog is null, only the toast is shown.
                    if (error != null && (error.getErrorCode() == WebViewClient.ERROR_CONNECT || error.getErrorCode() == WebViewClient.ERROR_TIMEOUT || error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP || error.getErrorCode() == WebViewClient.ERROR_PROXY_AUTHENTICATION || error.getErrorCode() == WebViewClient.ERROR_FILE_NOT_FOUND) ) {
                        ToastUtils.showToast(BaseApp.getContext(), "网络异常，请加载重试");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            });
        }
        initWebSetting(webView);
    }

    /**
     * setMixedContentMode exists only from Lollipop on, hence the version check; on older versions
     * that setting is skipped.
     */
    private static void initWebSetting(WebView webView) {
        if (webView == null) return;
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setAllowContentAccess(true);
        setting.setAppCacheEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);
        setting.setUseWideViewPort(true);
        setting.setJavaScriptEnabled(true);
        setting.setLoadsImagesAutomatically(true);
        setting.setAllowFileAccess(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setDrawingCacheEnabled(false);
        setting.setLoadWithOverviewMode(true);
        setting.setBlockNetworkLoads(false);
        setting.setBlockNetworkImage(false);
        setting.setGeolocationEnabled(true);
    }

    /**
     * A null view is ignored; otherwise cleanup is left to MemoryUtil.clearWebView.
     */
    public static void onDestory(WebView webView) {
        if (webView == null) return;
        MemoryUtil.clearWebView(webView);
    }
}
