/*
 * Hosts the app's start page. onCreate inflates views by resource name and records the screen size
 * and a progress dialog in Constant. It then gives this activity, the shared Jockey bridge, the
 * web view and a main-thread Handler to Methodfs's static fields, configures the web view and
 * bridge, registers page events and loads index.html from assets. Each event forwards its payload
 * to a Methodfs instance or, for "message", opens NavigationActivity. getVersionInfo shows the
 * shared dialog, fetches version JSON on a pool thread and starts UpdateService with it.
 */
package com.fenberix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenberix.helper.Constant;
import com.fenberix.jockeyjs.Jockey;
import com.fenberix.jockeyjs.JockeyHandler;
import com.fenberix.jockeyjs.JockeyImpl;
import com.fenberix.method.Methodfs;
import com.fenberix.service.UpdateService;
import com.fenberix.utils.MResource;
import com.fenberix.utils.ThreadPool;
import com.fenberix.utils.Tools;
import com.fenberix.view.LDWebView;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.Map;

/**
 * 启动页：webview 加载 assets/index.html，页面通过 Jockey 调用 Methodfs 的方法
 */
public class BaseWebViewActivity extends Activity {
	/** 返回时盖在 webview 上的旧页面截图 */
	public LinearLayout LinearLayout1;
	protected LDWebView webView;
	private Methodfs methodfs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MResource returns null for an unknown name, and unboxing that null Integer throws, so
		// each layout and id name used here must exist in the app's R class.
		setContentView((Integer) MResource.getIdByName(getApplication(), "layout", "activity_webview"));
		webView = (LDWebView) findViewById((Integer) MResource.getIdByName(getApplication(), "id", "webview"));
		LinearLayout1 = (LinearLayout) findViewById((Integer) MResource.getIdByName(getApplication(), "id", "LinearLayout1"));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Constant.width = dm.widthPixels;
		Constant.height = dm.heightPixels;
		// Constant.progressDialog is one shared dialog; it is tied to this activity, and
		// getVersionInfo shows it.
		Constant.progressDialog = new ProgressDialog(this);
		// These statics are assigned before the bridge is configured and the page is loaded, so
		// they are set by the time any handler below calls into Methodfs.
		Methodfs.activity = this;
		Methodfs.jockey = JockeyImpl.getDefault();
		Methodfs.webView = webView;
		Methodfs.handler = new Handler();
		methodfs = new Methodfs();
		// initWebView installs the WebChromeClient and settings; configure then installs the
		// bridge's WebViewClient, so the two calls set different clients and do not overwrite each
		// other.
		Tools.initWebView(webView, this, true);
		Methodfs.jockey.configure(webView);
		// Handlers are registered before loadUrl so events the page sends while loading find them;
		// an event with no handler still gets its callback acknowledged by the bridge, but nothing
		// runs.
		registerEvents(Methodfs.jockey);
		webView.loadUrl("file:///android_asset/index.html");
	}

	/**
	 * 页面事件：事件名即页面发送的名字
	 */
	private void registerEvents(Jockey jockey) {
		jockey.on("hrefs", new JockeyHandler() {
			@Override
			protected void doPerform(Map<Object, Object> payload) {
				methodfs.hrefs(payload);
			}
		});
		jockey.on("back", new JockeyHandler() {
			@Override
			protected void doPerform(Map<Object, Object> payload) {
				methodfs.back();
			}
		});
		jockey.on("callPhone", new JockeyHandler() {
			@Override
			protected void doPerform(Map<Object, Object> payload) {
				methodfs.callPhone(payload);
			}
		});
		jockey.on("cancelP", new JockeyHandler() {
			@Override
			protected void doPerform(Map<Object, Object> payload) {
				methodfs.cancelP(payload);
			}
		});
		jockey.on("ExitSystem", new JockeyHandler() {
			@Override
			protected void doPerform(Map<Object, Object> payload) {
				// String.valueOf turns a missing "system" key into "null", which parseBoolean
				// reads as false; only the text "true", in any case, gives true.
				methodfs.ExitSystem(Boolean.parseBoolean(String.valueOf(payload.get("system"))));
			}
		});
		jockey.on("startUpdateVersion", new JockeyHandler() {
			@Override
			protected void doPerform(Map<Object, Object> payload) {
				// Same parsing as above: a missing or non-"true" qupdate becomes false.
				methodfs.startUpdateVersion(Boolean.parseBoolean(String.valueOf(payload.get("qupdate"))));
			}
		});
		jockey.on("message", new JockeyHandler() {
			@Override
			protected void doPerform(Map<Object, Object> payload) {
				Intent intent = new Intent(BaseWebViewActivity.this, NavigationActivity.class);
				// The page must send a "message" key; without it toString throws inside this
				// handler and no activity starts.
				intent.putExtra("params", payload.get("message").toString());
				startActivity(intent);
				overridePendingTransition((Integer) MResource.getIdByName(getApplication(), "anim", "in_from_right"),
						(Integer) MResource.getIdByName(getApplication(), "anim", "out_to_left"));
			}
		});
	}

	/**
	 * 从 meta-data update_url 取版本信息 {version, url, message}，交给 UpdateService 比较和下载
	 *
	 * @param qupdate 有新版本时是否不询问直接下载
	 */
	public void getVersionInfo(final boolean qupdate) {
		// Shown on the calling thread before the work is queued; in this method only the failure
		// path dismisses it.
		Constant.progressDialog.show();
		ThreadPool.run(new Runnable() {
			@Override
			public void run() {
				try {
					// Reads the update_url meta-data from the manifest; if the meta-data or the
					// key is absent, the request below fails and the catch block handles it.
					String updateUrl = getPackageManager().getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA).metaData.getString("update_url");
					HttpResponse response = new DefaultHttpClient().execute(new HttpGet(updateUrl));
					JSONObject info = JSON.parseObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
					String url = info.getString("url");
					Intent intent = new Intent(BaseWebViewActivity.this, UpdateService.class);
					intent.putExtra("version", info.getString("version"));
					intent.putExtra("url", url);
					// The apk name is the text after the last slash, e.g. "a/b/app.apk" gives
					// "app.apk"; with no slash lastIndexOf is -1 and the whole url is used.
					intent.putExtra("apk", url.substring(url.lastIndexOf("/") + 1));
					intent.putExtra("message", info.getString("message"));
					intent.putExtra("qupdate", qupdate);
					intent.putExtra("flg", true);
					intent.putExtra("vimage", getApplicationInfo().icon);
					startService(intent);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure (missing meta-data, network, JSON, missing url) lands here on
					// the pool thread, so the dialog and toast are posted to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Constant.progressDialog.dismiss();
							Toast.makeText(BaseWebViewActivity.this, (Integer) MResource.getIdByName(getApplication(),
									"string", "httperror"), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}
}
