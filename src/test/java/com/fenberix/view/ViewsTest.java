/*
 * Checks three views under Robolectric: LDWebView's loading overlay with its GifView,
 * PullToRefreshWebView's pull header, and CustomDialog's setters and buttons. Animation timing is
 * driven by advancing the main looper clock with idleFor. The shown GIF frame is identified by the
 * colour of its centre pixel. Gestures are built as MotionEvents and dispatched straight to the
 * view.
 */
package com.fenberix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.TextView;

import com.fenberix.Looping;
import com.fenberix.activity.BaseWebViewActivity;
import com.fenberix.activity.NavigationActivity;
import com.fenberix.fenberix_android.R;
import com.fenberix.helper.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	/**
	 * Expected centre colours of the GIF's first and second frames.
	 */
	private static final int BLUE = 0xFF1E90FF, ORANGE = 0xFFFF8C00;

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static int centre(GifView gif) {
		// Reads pixel (8, 8) of the current frame, so the drawable must be a BitmapDrawable at
		// least 9 px on each side.
		return ((BitmapDrawable) gif.getDrawable()).getBitmap().getPixel(8, 8);
	}

	@Test
	public void theOverlayShowsWhileAPageLoadsAndPlaysTheGifAtItsFrameDelays() throws Exception {
		BaseWebViewActivity activity = Robolectric.buildActivity(BaseWebViewActivity.class).setup().get();
		LDWebView webView = activity.findViewById(R.id.webview);
		View overlay = webView.getChildAt(0);
		GifView gif = (GifView) ((ViewGroup) overlay).getChildAt(0);
		// The GIF is decoded off the main thread and posted back, so this polls until the drawable
		// is set.
		Looping.runUntil(() -> gif.getDrawable() != null);
		assertEquals("the cover is the first frame", BLUE, centre(gif));
		Thread.sleep(100); // the decoder thread ends

		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		chrome.onProgressChanged(webView, 10);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertTrue(Constant.isLoadPage);
		// idleFor(0) runs only tasks already due, without moving the clock, so the first frame is
		// still shown.
		idleFor(0);
		assertEquals(BLUE, centre(gif));
		// The clock reaches 300, then 750, then 800 ms. The switch to orange falls between 250 and
		// 300 ms, and the switch back to blue comes 500 ms after it.
		idleFor(300);
		assertEquals(ORANGE, centre(gif));
		idleFor(450);
		assertEquals("the second frame lasts 500 ms", ORANGE, centre(gif));
		idleFor(50);
		assertEquals(BLUE, centre(gif));

		chrome.onProgressChanged(webView, 100);
		// At 100 % the overlay is hidden as INVISIBLE, not GONE, and Constant.isLoadPage is
		// cleared.
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		assertFalse(Constant.isLoadPage);
		idleFor(1000);
		// Once stopped, the animation stays on the first frame however far the clock runs.
		assertEquals("stopped on the cover", BLUE, centre(gif));
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// x is always 100; only y matters for a vertical drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
	}

	/** Drags down by distance, returns the header's text there, then lets go. */
	private static String dragDown(PullToRefreshWebView view, float distance) {
		touch(view, MotionEvent.ACTION_DOWN, 10);
		// Moves halfway and then the full distance, so the view sees a drag in progress before it
		// reaches its final position.
		touch(view, MotionEvent.ACTION_MOVE, 10 + distance / 2);
		touch(view, MotionEvent.ACTION_MOVE, 10 + distance);
		TextView text = view.findViewById(R.id.pull_to_refresh_text);
		// Read before ACTION_UP, because the header is hidden on release.
		String shown = text.isShown() ? text.getText().toString() : null;
		touch(view, MotionEvent.ACTION_UP, 10 + distance);
		assertFalse(text.isShown());
		return shown;
	}

	@Test
	public void aDragDownAtTheTopPastTheHeaderReloadsThePage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)
				.putExtra("params", "{\"head\":\"详情\",\"url\":\"file:///android_asset/index.html\"}");
		NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
		PullToRefreshWebView view = activity.findViewById(R.id.navigation_webview);
		// The header is 60 dp in pixels, for example 60 px at density 1. A drag of 59 px does not
		// reload, and a drag of 60 px does.
		int header = (int) (60 * activity.getResources().getDisplayMetrics().density);

		assertEquals("下拉可以刷新", dragDown(view, header - 1));
		assertEquals(0, shadowOf(view.getRefreshableView()).getReloadInvocations());
		assertEquals("松开即可刷新", dragDown(view, header));
		assertEquals(1, shadowOf(view.getRefreshableView()).getReloadInvocations());

		// Scrolled 50 px down, the inner WebView is not at the top, so even a drag of twice the
		// threshold shows no header and reloads nothing.
		view.getRefreshableView().scrollTo(0, 50);
		assertEquals("no header below the top", null, dragDown(view, header * 2));
		assertEquals(1, shadowOf(view.getRefreshableView()).getReloadInvocations());
	}

	@Test
	public void theDialogShowsItsTextsAndRunsItsListeners() {
		BaseWebViewActivity activity = Robolectric.buildActivity(BaseWebViewActivity.class).setup().get();
		CustomDialog dialog = new CustomDialog(activity);
		// Shown first and configured after, so each setter must update a dialog that is already
		// showing.
		dialog.show();
		dialog.setTitleT("版本更新");
		dialog.setMessage(R.string.noupdate);
		dialog.setMessage(3.5); // neither a String nor an id: ignored
		dialog.setPositiveName("升级");
		final StringBuilder clicks = new StringBuilder();
		dialog.setPositiveOnClickListener(v -> clicks.append("ok "));
		dialog.setNegativeOnclickListener(v -> clicks.append("cancel"));

		TextView title = dialog.findViewById(R.id.title);
		assertEquals("版本更新", title.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.dialogtitle), title.getCurrentTextColor());
		assertEquals("当前已是最新版本", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		Button confirm = dialog.findViewById(R.id.confirm_btn);
		assertEquals("升级", confirm.getText().toString());
		// The dialog width is 80 % of Constant.width, truncated to int.
		assertEquals((int) (Constant.width * 0.8f), dialog.getWindow().getAttributes().width);
		confirm.performClick();
		dialog.findViewById(R.id.cancel_btn).performClick();
		// Each listener fires once, in click order.
		assertEquals("ok cancel", clicks.toString());
	}
}
