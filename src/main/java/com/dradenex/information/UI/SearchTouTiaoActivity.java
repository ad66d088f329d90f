/*
 * Shows search results for a keyword in a WebView. initData reads the keyword from the launching
 * Intent, and load turns it into a search URL, loading only if initViews has already found the
 * WebView. The page title replaces the title bar text, a URL carrying fullscreen=1 hides the title
 * bar, and pages that raise SSL errors are not loaded. The activity itself is exposed to page
 * scripts under two JavaScript names.
 */
package com.dradenex.information.UI;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradenex.information.R;
import com.tencent.bugly.crashreport.BuglyLog;

import common.support.base.BaseActivity;
import common.support.constant.ConstantValues;
import common.support.utils.Logger;
import common.support.utils.StringUtils;

public class SearchTouTiaoActivity extends BaseActivity{

    private WebView webView ;
    private String key;

    @Override
    protected int getContentView() {
        return R.layout.activity_search_toutiao;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    @Override
    protected void initViews() {
        // A placeholder title, which the WebChromeClient replaces with each page's own title once
        // it is received.
        setTitleText("搜索");
        webView = findViewById(R.id.webview);
        initWebview();
        setWebViewSetting();
    }

    @Override
    protected void initData() {
        key = getIntent().getStringExtra(ConstantValues.KEY_STRING);
        load(key);
    }


    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        webView.setVerticalScrollbarOverlay(true);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        // Both names expose this same activity object, so page scripts reach the same methods
        // through either one.
        webView.addJavascriptInterface(this, "androidMethodThor");
        webView.addJavascriptInterface(this, "android");


        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                setTitleText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler aborts that load, and the WebView is never told to
                // proceed.
                handler.cancel();   //证书错误时停止加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default result lets the WebView load every navigation itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                BuglyLog.i("BaseWebViewActivity", url);
                Logger.i("h5 url：as " + url);
                // Any exception from parsing the URL is caught and discarded, so page loading
                // carries on.
                try {
                    // The substring check is a quick filter. The query is then parsed, so that
                    // only a fullscreen parameter equal to 1 hides the title bar: ?fullscreen=1
                    // hides it, while fullscreen=0 leaves it.
                    if(!StringUtils.isEmpty(url) && url.contains("fullscreen")){
                        Uri uri = Uri.parse(url);
                        String fullscreen = uri.getQueryParameter("fullscreen");
                        if(!TextUtils.isEmpty(fullscreen) && "1".equals(fullscreen)){
                            titleBar.setVisibility(View.GONE);
                            needSystembar();
                        }
                    }
                }catch (Exception e){}
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Turns automatic image loading back on if it is off when a page finishes. The
                // settings already turn it on, so this acts only if it has been turned off since.
                if(null!=webView && !webView.getSettings().getLoadsImagesAutomatically()){
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSetting() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JavaScript自动打开窗口

        //启用内容提供者访问WebView中的内容
        webSettings.setAllowContentAccess(true);
        //把缓存打开
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Zoom controls and zoom support are enabled only from Android 6.0 (API 23) up and are
        // disabled below that.
        boolean isM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;


        //设置是否支持缩放
        webSettings.setBuiltInZoomControls(isM);
        webSettings.setSupportZoom(isM);

        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        // 设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);


        // 设置允许访问文件
        webSettings.setAllowFileAccess(true);
        // Fixed at 100 percent so that the system font-size setting does not rescale the page
        // text.
        webSettings.setTextZoom(100);

        //设置布局方式，使文本尽可能的缩放适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);//关闭安全浏览
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //兼容模式：https网页中不加载http脚本和框架
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //缩小内容以适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        // 设置是否启用广角视图端口值
        webSettings.setUseWideViewPort(true);
        // Setting both flags to false keeps network resources and network images loading.
        webSettings.setBlockNetworkLoads(false);
        webSettings.setBlockNetworkImage(false);


        //H5处理定位问题
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //HTML5本地存储特性
        webSettings.setDomStorageEnabled(true);
    }


    public void load(String keyword) {
        // The base is passed through Urls.host and the keyword is URI-encoded before it is
        // appended, so a keyword like "red shoes" is sent as red%20shoes.
        String searchUrl = common.support.net.Urls.host("https://search.example/12333/?keyword=")+Uri.encode(keyword);
        // Nothing is loaded if this runs before the WebView has been found.
        if (webView != null) {
            webView.loadUrl(searchUrl);
        }
    }
}
