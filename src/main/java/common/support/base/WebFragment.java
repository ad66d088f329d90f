/*
 * onCreateView reads the URL and builds a WebView with JavaScript, DOM storage and wide viewport.
 * It attaches clients that report every state through post(), then starts load(). The failed flag
 * is shared between the callbacks, so a page that errored does not also report finished.
 * onDestroyView stops and destroys the WebView and drops the reference, after which load() does
 * nothing.
 */
package common.support.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import common.support.constant.ConstantValues;
import common.support.event.PageLoadingEvent;
import common.support.utils.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the page whose URL is in the arguments under ConstantValues.KEY_STRING and reports its
 * state as PageLoadingEvent: 3 loading, 1 finished, 2 failed, 4 title received.
 */
public class WebFragment extends Fragment {

    private WebView webView;
    private String url;
    private boolean failed;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments, url stays null and load() skips loading.
        if (getArguments() != null) {
            url = getArguments().getString(ConstantValues.KEY_STRING);
        }
        webView = new WebView(inflater.getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning false lets the WebView load http and https links itself.
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    return false;
                }
                // Other schemes belong to apps; the page itself stays where it is.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception e) {
                    Logger.i("WebFragment", "no app for " + link);
                }
                // Returned even when no app handles the link, so the WebView never tries to load a
                // non-web scheme.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                super.onPageStarted(view, link, favicon);
                // Cleared at every start, so an error on an earlier page does not suppress this
                // page's finished event.
                failed = false;
                post(3, null);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                super.onPageFinished(view, link);
                // onPageFinished also fires after an error, and the flag keeps status 1 from
                // following status 2.
                if (!failed) {
                    post(1, null);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Called for the main frame only.
                failed = true;
                post(2, null);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Status 4 is the only one that carries a title; the other statuses post null.
                post(4, title);
            }
        });
        load();
        return webView;
    }

    /**
     * Loads (again) the URL given in the arguments.
     */
    public void load() {
        // Reset so that a retry after a failure can report finished again.
        failed = false;
        // Does nothing after onDestroyView or when no URL was given.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void post(int status, String title) {
        PageLoadingEvent event = new PageLoadingEvent();
        event.status = status;
        event.title = title;
        // Posted on the default EventBus, so every subscriber to PageLoadingEvent hears every
        // WebFragment instance.
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            // A destroyed WebView must not be used again, hence the reference is set to null.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
