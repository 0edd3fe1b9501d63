/*
 * A WebView that, once attached to a window, overlays its own loading panel: a light-grey
 * full-size layout holding a 40x40 animated GIF and a caption. showLoading and hideLoading toggle
 * that panel and swap the touch listener, so drag moves are swallowed while loading. Both methods
 * do nothing until onAttachedToWindow has built the panel.
 */
package com.fenberix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberix.utils.MResource;

public class LDWebView extends WebView {
	private LinearLayout ll;
	private GifView gif;

	public LDWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LDWebView(Context context) {
		super(context);
	}

	public LDWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// gif and ll are set together, so this one check keeps a second attach from adding a
		// second panel.
		if (gif == null) {

			gif = new GifView(getContext());
			gif.setGifImageType(GifView.GifImageType.COVER);

			// LayoutParams sizes are raw pixels, so the GIF is 40x40 px, not dp.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40, 40);
			gif.setLayoutParams(params);

			gif.setGifImage((Integer) MResource
					.getIdByName(getContext().getApplicationContext(), "drawable", "a"));

			ll = new LinearLayout(getContext());
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ll.setLayoutParams(params1);
			ll.setBackgroundColor(Color.parseColor("#f5f5f5"));
			ll.addView(gif);
			ll.setGravity(Gravity.CENTER);

			TextView tv = new TextView(getContext());
			tv.setTextColor(Color.parseColor("#a9a9a9"));
			tv.setText("正在加载...");
			tv.setTextSize(18);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params2.leftMargin = 10;
			tv.setLayoutParams(params2);

			ll.addView(tv);
			addView(ll);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
	}

	public void showLoading() {
		if (gif != null) {
			ll.setVisibility(View.VISIBLE);
			gif.setVisibility(View.VISIBLE);
			gif.showAnimation();
			// Returning true only for ACTION_MOVE consumes moves so the page cannot be dragged;
			// taps still reach the WebView.
			setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return (event.getAction() == MotionEvent.ACTION_MOVE);
				}
			});
		}
	}

	public void hideLoading() {
		if (gif != null) {
			ll.setVisibility(View.INVISIBLE);
			gif.setVisibility(View.INVISIBLE);
			gif.showCover();
			// A listener that always returns false hands every event back to the WebView, which
			// allows scrolling again.
			setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
	}

}
