/*
 * Shows a local HTML game in a WebView and pays coins when the page asks. initView first exposes
 * the fragment to page scripts as webGame and applies JavaScript and storage settings, and only
 * then loads the asset page. When the page calls getCoin, a logged-in user gets 15 to 30 coins,
 * shown in a dialog and added through CoinHelper, and the shared spin counter goes up. Otherwise a
 * toast asks the user to log in.
 */
package com.dradenex.panda.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradenex.adlib.helper.CoinHelper;
import com.dradenex.adlib.presenter.IAdverPresenter;
import com.dradenex.adlib.presenter.IAdverPresenterImpl;
import com.dradenex.panda.R;
import com.tencent.bugly.crashreport.BuglyLog;

import common.support.base.BaseFragment;
import common.support.constant.ConstantValues;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;

import java.util.Random;

/**
 * 游戏类
 * */
@SuppressLint("ValidFragment")
public class GameFragment extends BaseFragment{
	private WebView webView;
	private IAdverPresenter adverPresenter;

	@Override
	protected void initView() {
		webView =  (WebView)findViewById(R.id.webView);
		adverPresenter=new IAdverPresenterImpl();
		// The interface and settings are in place before load, so the page's scripts run with
		// JavaScript enabled and can reach webGame from the first load.
		initWebview();
		setWebViewSetting();
		load();
	}

	/*
    * 初始化webview
    * */
	@SuppressLint("JavascriptInterface")
	private void initWebview() {
		webView.setVerticalScrollbarOverlay(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		// 设置WebView的图层类型
		webView.setLayerType(View.LAYER_TYPE_NONE, null);
		// Each public @JavascriptInterface method here, which is only getCoin, becomes callable
		// from the page as webGame.getCoin.
		webView.addJavascriptInterface(this,"webGame");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling makes a page with a certificate error fail to load instead of
				// proceeding.
				handler.cancel();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each started page's URL goes to both the crash-report log and the app logger.
				BuglyLog.i("BaseWebViewActivity", url);
				Logger.i("h5 url：s "+url);
				try {
					if (!StringUtils.isEmpty(url) && url.contains("fullscreen")) {
						//是全屏展示
						String f = Uri.parse(url).getQueryParameter("fullscreen");
						if (!TextUtils.isEmpty(f)) {
							if ("1".equals(f)){
							}
						}
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Turns image auto-loading back on after a page finishes if it was switched off;
				// setWebViewSetting enables it at start.
				if (webView!= null && !webView.getSettings().getLoadsImagesAutomatically()) {
					webView.getSettings().setLoadsImagesAutomatically(true);
				}
			}
			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);

			}
			@RequiresApi(api = Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
										WebResourceError error) {
				super.onReceivedError(view, request, error);
			}
		});
	}

	/*
    *供页面调用，登录后发放随机金币奖励
    * */
	@JavascriptInterface
	public void getCoin(int type){
		// Page calls arrive on a WebView background thread, so the counter, dialog and coin update
		// move to the UI thread. Without a logged-in user model no coins are given.
		if (ConstantValues.userModle!=null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The same spin counter ChangeOverFragment raises after each spin.
					int number= SPUtils.getTigerNumber(getActivity());
					number += 1;
					SPUtils.saveTigerNumber(getActivity(),number);
					int reward=randomCoinReward();
					//休闲游戏获取金币时弹框
					adverPresenter.showGoldDialog(activity,webView,reward,1,1.5f);
					CoinHelper.getInstance().addCoin(getActivity(), reward);
				}
			});
		}else {
			ToastUtils.showToast(activity,"登陆后将获取金币奖励");
		}
	}

	/**
	 * 获取随机数量的金币
	 * 获取15~30的金币
	 */
	private  int randomCoinReward(){
		// nextInt(30) gives 0 to 29, % 16 folds that to 0 to 15, and + 15 gives 15 to 30. Values
		// 15 to 28 come up twice in 30 draws, while 29 and 30 come up once.
		return new Random().nextInt(30)%16+15;
	}


	/*
    * 设置WebView
    *
    * */
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebViewSetting() {
		WebSettings webSettings = webView.getSettings();
		// 允许JavaScript自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 是否允许在WebView中访问内容URL(Content Url)
		// 默认允许。Content Url是一种特殊的URL，
		// 它以"content： //"为前缀，用来在Android系统内部提供数据。
		// 此值设置为false时，WebView将不能访问使用Content Url的页面内容
		webSettings.setAllowContentAccess(true);

		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// Zoom controls and zoom support are on only from Android 6.0, API 23.
		webSettings.setBuiltInZoomControls(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
		webSettings.setSupportZoom(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
		webSettings.setUseWideViewPort(true);
		// 启用JavaScript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true); // 自动加载图片
		// 是否允许在WebView中访问本地文件，默认允许
		// 此值设置为false时，
		// 使用"file： ///android_asset/"或"file： ///android_res/"
		// 这样的URL就不会被加载。"file：//android_res/"在以前是可以加载的
		webSettings.setAllowFileAccess(true);
		// 允许file域的页面中的JavaScript访问其他本地文件
		webSettings.setAllowFileAccessFromFileURLs(true);
		webSettings.setTextZoom(100); //设置字体大小百分比
		//将图片调整到适合webView的大小
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 关闭安全浏览
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			webSettings.setSafeBrowsingEnabled(false);
		}
		// 兼容模式：https网页中不加载http脚本和框架
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From API 21, mixed content follows compatibility mode instead of the platform
			// default.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBlockNetworkLoads(false);
		webSettings.setBlockNetworkImage(false);
		webSettings.setGeolocationEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
	}

	/*
    * 加载本地游戏页面
    * */
	public void load() {
		// WebView加载web资源
		webView.loadUrl( "file:///android_asset/game/index.html");
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_web;
	}
}
