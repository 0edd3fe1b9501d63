/*
 * Applies the settings the app's pages need and tracks page load progress in one shared flag.
 */
package com.fenberix.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenberix.helper.Constant;
import com.fenberix.view.LDWebView;

public class Tools {
	/**
	 * 设置 webview（并建立 CookieSyncManager，页面的 onResume/onPause 用它），跟踪页面加载进度
	 *
	 * @param loading 为 true 且是 LDWebView 时，加载中显示等待层
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void initWebView(WebView webView, Activity activity, final boolean loading) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		// The CookieSyncManager instance is set up on every call, before any page loads in this
		// web view.
		CookieSyncManager.createInstance(activity);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress 60 sets the flag true and shows the loading layer, while 100 clears it
				// and hides the layer; the flag is shared, so the last view to report progress
				// sets it.
				Constant.isLoadPage = newProgress < 100;
				if (loading && view instanceof LDWebView) {
					if (Constant.isLoadPage) {
						((LDWebView) view).showLoading();
					} else {
						((LDWebView) view).hideLoading();
					}
				}
			}
		});
	}
}
