/*
 * Native actions the page can call through the Jockey bridge, plus page navigation that carries
 * cached data. The activity, jockey and webView static fields are dereferenced without checks, so
 * they must be assigned before any method runs. Moving forward with hrefs fades the page out and
 * loads a new asset URL. It then waits on a pool thread until Constant.isLoadPage is false,
 * returns to the handler thread, fades back in and sends the payload as getDatas while caching it
 * by its url. Going back with back resends the cached payload for the previous page.
 */
package com.fenberix.method;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import com.fenberix.activity.BaseWebViewActivity;
import com.fenberix.helper.Constant;
import com.fenberix.helper.SerializableMap;
import com.fenberix.jockeyjs.Jockey;
import com.fenberix.utils.MResource;
import com.fenberix.utils.PreferencesTools;
import com.fenberix.utils.ThreadPool;

import java.util.HashMap;
import java.util.Map;

public class Methodfs {
	public static final int ERROR = 9999;
	public static BaseWebViewActivity activity;
	public static Jockey jockey;
	public static WebView webView;
	public static Handler handler;

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that builds
	 * Methodfs; both cases touch views, so that must be the main thread.
	 */
	Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by hrefs once loading has finished: fade in over one second, then send the
			// carried payload and cache it.
			case 0:
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
				alphaAnimation.setDuration(1000);
				Methodfs.webView.startAnimation(alphaAnimation);
				final SerializableMap map = (SerializableMap) msg.getData()
						.getSerializable("datas");
				alphaAnimation
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								callHtmlDatas(map.getMap(), false, true, true);
							}
						});
				break;
			// Sent by back after the cached data is posted: slide the snapshot overlay out and
			// hide it when the animation ends.
			case 1:
				// 动画
				Animation translate_out = AnimationUtils.loadAnimation(
						activity, (Integer) MResource.getIdByName(activity,
								"anim", "out_back"));
				translate_out.setFillBefore(true); // 当前元素动画前样式=后样式
				translate_out.setDuration(500);
				translate_out.setDetachWallpaper(true);
				translate_out.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						activity.LinearLayout1.setVisibility(View.GONE);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}
				});
				activity.LinearLayout1.startAnimation(translate_out);
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	public void callHtmlFunc(String methodName, Object param, boolean showProgress,
			boolean dismissProgress, boolean cache) {
		// param must then be a Map holding a url entry, which becomes the cache key.
		if (cache) {
			setCache((Map<Object, Object>) param);
		}
		if (showProgress && Constant.progressDialog != null
				&& !Constant.progressDialog.isShowing()) {
			Constant.progressDialog.show();
		}
		// The dialog is shown before this call and dismissed right after it returns, each only
		// when its flag asks for it and the dialog exists.
		jockey.send(methodName, webView, param);
		if (dismissProgress && Constant.progressDialog != null
				&& Constant.progressDialog.isShowing()) {
			Constant.progressDialog.dismiss();
		}
	}

	public void callHtmlDatas(Object param, boolean showProgress, boolean dismissProgress,
			boolean cache) {
		callHtmlFunc("getDatas", param, showProgress, dismissProgress, cache);

	}

	// 拨打电话
	public void callPhone(Map<Object, Object> payload) {
		// A number entry of 123 gives tel:123; ACTION_CALL dials directly and needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ payload.get("number")));
		activity.startActivity(intent);
	}

	// 取消等待框
	public void cancelP(Map<Object, Object> payload) {
		if (Constant.progressDialog != null
				&& Constant.progressDialog.isShowing()) {
			Constant.progressDialog.dismiss();
		}
	}

	/**
	 * true ends the whole process at once; false only finishes the current activity.
	 */
	public void ExitSystem(boolean system) {
		if (system) {
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			activity.finish();
		}
	}

	public void hrefs(final Map<Object, Object> payload) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(1000);// 动画持续时间1秒
		Methodfs.webView.startAnimation(alphaAnimation);
		alphaAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						Methodfs.webView.loadUrl("file:///android_asset"
								+ payload.get("url").toString());
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ThreadPool.run(new Runnable() {

							@Override
							public void run() {
								// 等待页面加载完成
								while (true) {
									if (!Constant.isLoadPage) {
										break;
									}
								}
								Message msg = new Message();
								msg.what = 0;
								SerializableMap serializableMap = new SerializableMap();
								serializableMap.setMap(payload);
								msg.getData().putSerializable("datas",
										serializableMap);
								dataHandler.sendMessage(msg);
							}
						});
					}
				});
	}

	@SuppressWarnings("unchecked")
	public void setCache(Map<Object, Object> param) {
		// The cache maps a page url to the last payload cached for it; a second payload for the
		// same url replaces the first.
		Map<Object, Object> cache = (Map<Object, Object>) PreferencesTools
				.getInstance(activity).getObject("cache");
		if (cache == null) {
			cache = new HashMap<Object, Object>();
		}
		cache.put(param.get("url"), param);
		PreferencesTools.getInstance(activity).putObject("cache", cache);
	}

	@SuppressWarnings("unchecked")
	public Object getCache(String key) {
		Map<Object, Object> cache = (Map<Object, Object>) PreferencesTools
				.getInstance(activity).getObject("cache");
		// Returns null when nothing has been stored yet or the key is absent.
		return cache != null ? cache.get(key) : null;
	}

	public void startUpdateVersion(boolean qupdate) {
		activity.getVersionInfo(qupdate);
	}

	@SuppressWarnings("deprecation")
	public void back() {
		// 将webview转成bitmap
		webView.setDrawingCacheEnabled(true);
		Bitmap bitmap = webView.getDrawingCache();
		if (bitmap != null) {
			// The snapshot is taken before goBack so the overlay shows the old page while the
			// previous one loads.
			Bitmap snapshot = Bitmap.createBitmap(bitmap);
			webView.setDrawingCacheEnabled(false);
			activity.LinearLayout1
					.setBackgroundDrawable(new BitmapDrawable(snapshot));
		}
		webView.goBack();
		activity.LinearLayout1.setVisibility(View.VISIBLE);
		// Set to true before the wait, so the loop below holds until the flag is cleared again.
		Constant.isLoadPage = true;
		ThreadPool.run(new Runnable() {

			@Override
			public void run() {
				// 等待页面加载完成
				while (true) {
					if (!Constant.isLoadPage) {
						break;
					}
				}
				@SuppressWarnings("unchecked")
				final Map<Object, Object> cache = (Map<Object, Object>) PreferencesTools
						.getInstance(activity).getObject("cache");
				// webview 只能在主线程调用
				dataHandler.post(new Runnable() {

					@Override
					public void run() {
						if (cache != null) {
							// The cache key is the current URL with the asset prefix removed,
							// which matches the url values carried by hrefs payloads.
							jockey.send("getDatas", webView, cache.get(webView
									.getUrl().replace("file:///android_asset", "")));
						}
					}
				});
				// Queued on the same handler after the posted send, so the overlay slides out only
				// after the data has gone.
				dataHandler.sendEmptyMessage(1);
			}
		});

	}
}
