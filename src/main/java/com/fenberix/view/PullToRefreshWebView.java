/*
 * A vertical LinearLayout holding a hidden header above a WebView that it creates.
 * onInterceptTouchEvent takes over the gesture once the page is at its top and the finger has
 * moved down more than the touch slop. onTouchEvent then stretches the header to the drag distance
 * and changes its text. On release it reloads if the drag reached the header's original height,
 * and hides the header either way.
 */
package com.fenberix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberix.utils.MResource;

/**
 * 下拉刷新的 webview：页面在顶部时下拉显示头部，拉过头部高度后松开即重新加载
 */
public class PullToRefreshWebView extends LinearLayout {
	private final WebView webView;
	private final View header;
	private final TextView headerText;
	private final int headerHeight;
	private final int touchSlop;
	private float downY;

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		Context app = context.getApplicationContext();
		header = LayoutInflater.from(context).inflate(
				(Integer) MResource.getIdByName(app, "layout", "drop_down_list_header"), this, false);
		// The threshold is read once from the inflated layout, before onTouchEvent overwrites that
		// height; it must be a fixed pixel size for the comparison below to mean anything.
		headerHeight = header.getLayoutParams().height;
		headerText = (TextView) header.findViewById((Integer) MResource.getIdByName(app, "id", "pull_to_refresh_text"));
		header.setVisibility(View.GONE);
		addView(header);
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public WebView getRefreshableView() {
		return webView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// With a touch slop of 16, a 20-pixel drag down at the top intercepts, while a
			// 10-pixel one or any drag on a scrolled page does not.
			return webView.getScrollY() == 0 && ev.getY() - downY > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// downY was set in onInterceptTouchEvent, since the DOWN event went to the web view.
		int distance = (int) (ev.getY() - downY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (webView.getScrollY() == 0 && distance > 0) {
				// The header height follows the finger one to one.
				header.getLayoutParams().height = distance;
				header.setVisibility(View.VISIBLE);
				header.requestLayout();
				headerText.setText((Integer) MResource.getIdByName(getContext().getApplicationContext(), "string",
						distance >= headerHeight ? "drop_down_list_header_release_text" : "drop_down_list_header_pull_text"));
			}
			return true;
		case MotionEvent.ACTION_UP:
			// With a header height of 120, releasing at 150 reloads, while releasing at 90 only
			// hides the header.
			if (header.getVisibility() == View.VISIBLE && distance >= headerHeight) {
				webView.reload();
			}
			// 继续收起头部
		case MotionEvent.ACTION_CANCEL:
			header.setVisibility(View.GONE);
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
