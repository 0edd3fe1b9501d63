/*
 * Shows a pull-to-refresh WebView whose header text and page come from a JSON string in the
 * "params" intent extra, and connects page script to Java through the Jockey bridge. onCreate
 * inflates the layout by resource name, then setupView binds the views and initializes the
 * WebView, then setData configures the bridge on that WebView and loads the page. A "message"
 * event from the page opens another instance of this activity, using the event's message as the
 * new activity's params. The back key first walks the WebView history, then sends a "fanhui" event
 * to the page and closes the activity.
 */
package com.fenberix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenberix.jockeyjs.Jockey;
import com.fenberix.jockeyjs.JockeyCallback;
import com.fenberix.jockeyjs.JockeyHandler;
import com.fenberix.jockeyjs.JockeyImpl;
import com.fenberix.utils.MResource;
import com.fenberix.utils.Tools;
import com.fenberix.view.PullToRefreshWebView;

import java.util.Map;

/**
 * 中转页面，根据接收的参数去加载对应的页面
 *
 */
public class NavigationActivity extends Activity {
	protected PullToRefreshWebView mPullToRefreshWebView;
    protected WebView mWebView;
    private TextView tv_head;
    private Button btn_back;
    /**
     * All sends and handler registrations in this class go through this one instance, which
     * setData configures on mWebView.
     */
    private Jockey jsb = JockeyImpl.getDefault();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Layouts, view ids and animations are resolved by name at runtime through MResource, so
        // every name used in this class must exist in the resources packaged with the app.
        this.setContentView((Integer)MResource.getIdByName(getApplication(), "layout", "activity_navigation"));
        // setupView must run before setData, because setData uses mWebView, btn_back and tv_head.
        setupView();
        setData();
	}
	/**
	 * 初始化webview等控件
	 */
	private void setupView(){
		tv_head=(TextView)this.findViewById((Integer)MResource.getIdByName(getApplication(), "id", "tv_head"));
		btn_back=(Button)this.findViewById((Integer)MResource.getIdByName(getApplication(), "id", "btn_head_back"));
		mPullToRefreshWebView=(PullToRefreshWebView)findViewById((Integer)MResource.getIdByName(getApplication(), "id", "navigation_webview"));
		mWebView=mPullToRefreshWebView.getRefreshableView();
		Tools.initWebView(mWebView, NavigationActivity.this,false);
	}
	/**
	 * 返回按钮事件
	 * @param view
	 */
	protected void returnBack(View view) {
		JSONObject data = new JSONObject();
		data.put("fanhui", "yes");
		// The page receives the event "fanhui" with the JSON payload {"fanhui":"yes"}; the
		// callback only logs.
		jsb.send("fanhui", mWebView, data.toJSONString(), new JockeyCallback() {
			@Override
			public void call() {
				Log.i("调用js方法==", "fanhui");
			}
		});
		// finish() runs right after the send and does not wait for the page's callback.
		finish();
		this.overridePendingTransition((Integer)MResource.getIdByName(getApplication(), "anim", "in_from_left"), (Integer)MResource.getIdByName(getApplication(), "anim", "out_to_right"));
	}
	/**
     * 本地方法调用js方法
     * 
     * @param action
     *            回调js方法的名字
     * @param params
     *            回调js方法需要传递的参数
     * @param callback
     *            回调js底层的方法执行完毕之后执行的方法，可以为空
     */
    protected final void JavatoJSMethod(String action, Object params,
            JockeyCallback callback) {
        jsb.send(action, mWebView, params, callback);
    }

    /**
     * Js调用Java
     * 
     * @param action
     * @param function
     */

    protected final void JStoJavaMethod(String action, JockeyHandler function) {
        jsb.on(action, function);
    }
    /**
	 * 初始化数据
	 */
	private void setData(){
		 // The bridge is configured on the WebView before the handler is registered and the URL is
		 // loaded.
		 jsb.configure(mWebView);
		 JStoJavaMethod("message", new JockeyHandler() {
			@Override
			protected void doPerform(Map<Object, Object> payload) {
				Intent intent=new Intent(NavigationActivity.this,NavigationActivity.class);
				// The child activity parses this string the same way this activity parses its own
				// extra, so the message should be a JSON object with "head" and "url" keys.
				intent.putExtra("params", payload.get("message").toString());
				startActivity(intent);
				NavigationActivity.this.overridePendingTransition((Integer)MResource.getIdByName(getApplication(), "anim", "in_from_right"), (Integer)MResource.getIdByName(getApplication(), "anim", "out_to_left"));
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					returnBack(view);			
			}
		});
    	// When parsing yields null, the header text, back button visibility and page are left as
    	// the layout defines them.
    	String params=this.getIntent().getStringExtra("params");
    	JSONObject	map=JSONObject.parseObject(params);
    	if(map!=null){
    			btn_back.setVisibility(View.VISIBLE);
    			tv_head.setText(map.getString("head"));
    			Log.i("loadUrl==", map.getString("url"));
    			// The page to load is read from the "url" key and the header text from the "head"
    			// key of the same JSON object.
    			mWebView.loadUrl(map.getString("url"));
    	}
	}
    @Override
	public void onResume()  
    {  
       super.onResume();  
       // Cookie syncing starts on resume, and a sync is forced on pause, so cookies the WebView
       // set are persisted when the activity leaves the foreground.
       CookieSyncManager.getInstance().startSync();  
    }  
  
    @Override  
    public void onPause()  
    {  
       super.onPause();  
       CookieSyncManager.getInstance().sync();  
    }  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back presses walk the WebView history first; only when no history remains does
		// returnBack close the activity. It is passed null because returnBack never reads its view
		// argument. Returning true consumes the key, and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnBack(null);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
