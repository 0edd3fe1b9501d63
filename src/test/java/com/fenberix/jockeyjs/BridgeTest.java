package com.fenberix.jockeyjs;

import static com.fenberix.Looping.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenberix.activity.BaseWebViewActivity;
import com.fenberix.activity.NavigationActivity;
import com.fenberix.fenberix_android.R;
import com.fenberix.helper.Constant;
import com.fenberix.method.Methodfs;
import com.fenberix.utils.PreferencesTools;
import com.fenberix.view.PullToRefreshWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	private BaseWebViewActivity activity;
	private WebView webView;
	/**
	 * This is the same instance the activity puts into Methodfs.jockey, so listeners and handlers
	 * set here act on the page's messages.
	 */
	private final Jockey jockey = JockeyImpl.getDefault();

	@Before
	public void start() {
		activity = Robolectric.buildActivity(BaseWebViewActivity.class).setup().get();
		webView = activity.findViewById(R.id.webview);
		// Reports the start page as fully loaded, which is the state each test begins from.
		engineLoaded("file:///android_asset/index.html");
	}

	@After
	public void resetBridge() {
		// Without this, a refusing validator or a delegate client left by one test would change
		// how later tests' URLs are handled.
		jockey.setOnValidateListener(null);
		jockey.setWebViewClient(null);
	}

	/** What the page's Jockey.send does: load jockey://event/ID?{type, payload}. */
	static boolean pageSends(WebView view, String type, String payload) {
		// The payload is spliced in raw, so callers must pass valid JSON text. The whole object is
		// URI-encoded as the query, and the event id is always 7, which is why replies are matched
		// against "7".
		String json = "{\"type\":\"" + type + "\",\"payload\":" + payload + "}";
		// Returns whether the client claimed the URL. Jockey URLs are expected to be claimed even
		// when they are refused or have no handler.
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "jockey://event/7?" + Uri.encode(json));
	}

	/** What the engine does when a page has loaded (Robolectric's WebView does not navigate). */
	private void engineLoaded(String url) {
		// The history entry makes the view report url as its current page, and the bridge reads
		// the page's host from that.
		shadowOf(webView).pushEntryToHistory(url);
		// 100 is the progress at which the activity treats the page as loaded; tests report 10 to
		// mean the page is still loading.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
	}

	private String lastLoaded() {
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Test
	public void hrefsLoadsThePageWaitsForItThenSendsAndCachesItsData() throws Exception {
		// hrefs carries a relative url to open and the data to deliver once that page is up.
		pageSends(webView, "hrefs", "{\"url\":\"/page2.html\",\"name\":\"second\"}");
		// the engine is loading; Robolectric plays the fade-out whole within one idle
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 10);
		runUntil(() -> "file:///android_asset/page2.html".equals(lastLoaded()));
		// The sleep plus two seconds of idling give any early send time to happen. The last load
		// must still be the page itself, because the data waits for the 100 % signal.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("nothing is sent while the page loads", "file:///android_asset/page2.html", lastLoaded());

		engineLoaded("file:///android_asset/page2.html");
		// Only after the load completes is getDatas triggered, with the data from the hrefs
		// message.
		runUntil(() -> lastLoaded().startsWith("javascript:Jockey.trigger(\"getDatas\""));
		assertTrue(lastLoaded().contains("\"name\":\"second\""));
		// The same data is stored in preferences under cache, keyed by the relative url.
		Map<?, ?> cache = (Map<?, ?>) PreferencesTools.getInstance(activity).getObject("cache");
		assertEquals("second", ((Map<?, ?>) cache.get("/page2.html")).get("name"));
	}

	/** Records each thread that asks a WebView for its URL. */
	@Implements(WebView.class)
	public static class ShadowUrlAsked extends ShadowWebView {
		/**
		 * Static, so the test can read it without reaching the shadow instance. It is a
		 * CopyOnWriteArrayList because getUrl may be called from other threads while the test
		 * iterates.
		 */
		static final List<Thread> threads = new CopyOnWriteArrayList<Thread>();

		@Implementation
		protected String getUrl() {
			threads.add(Thread.currentThread());
			return super.getUrl();
		}
	}

	/**
	 * The recording shadow replaces ShadowWebView for this test only.
	 */
	@Test
	@Config(shadows = ShadowUrlAsked.class)
	public void backGoesBackAndSendsTheCachedDataOfThatPage() throws Exception {
		Map<Object, Object> home = new HashMap<Object, Object>();
		home.put("url", "/index.html");
		home.put("name", "home");
		// Seeds the cached data for /index.html, which back should deliver once that page is shown
		// again.
		new Methodfs().setCache(home);
		// The view starts on page2, so going back lands on the start page.
		engineLoaded("file:///android_asset/page2.html");

		pageSends(webView, "back", "{}");
		// back calls goBack exactly once and shows LinearLayout1 while the previous page loads.
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertEquals(View.VISIBLE, activity.LinearLayout1.getVisibility());
		engineLoaded("file:///android_asset/index.html");
		runUntil(() -> lastLoaded().startsWith("javascript:Jockey.trigger(\"getDatas\""));
		assertTrue(lastLoaded().contains("\"name\":\"home\""));
		// After the data is sent, the layout is hidden again.
		runUntil(() -> activity.LinearLayout1.getVisibility() == View.GONE);
		// Every recorded getUrl call, including any made from background work, must have run on
		// the main looper's thread.
		assertFalse(ShadowUrlAsked.threads.isEmpty());
		for (Thread thread : ShadowUrlAsked.threads) {
			assertSame("the WebView is only used on the main thread", Looper.getMainLooper().getThread(), thread);
		}
	}

	@Test
	public void callPhoneDialsTheNumber() {
		// The number becomes a tel: URI on an ACTION_CALL intent.
		pageSends(webView, "callPhone", "{\"number\":\"10086\"}");
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
	}

	@Test
	public void cancelPDismissesTheWaitingDialog() {
		// Constant.progressDialog is a static dialog shown directly here, so that cancelP has
		// something to dismiss.
		Constant.progressDialog.show();
		pageSends(webView, "cancelP", "{}");
		assertFalse(Constant.progressDialog.isShowing());
	}

	@Test
	public void exitSystemFalseFinishesTheActivity() {
		// With system set to false, the message finishes the activity.
		pageSends(webView, "ExitSystem", "{\"system\":false}");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void messageOpensNavigationWhoseBackSendsFanhuiAndFinishes() {
		// The head becomes the title and the url the page of a NavigationActivity; the recorded
		// intent is then replayed to build that activity.
		pageSends(webView, "message", "{\"message\":{\"head\":\"详情\",\"url\":\"file:///android_asset/index.html\"}}");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), intent.getComponent().getClassName());

		NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
		assertEquals("详情", ((TextView) navigation.findViewById(R.id.tv_head)).getText().toString());
		WebView page = ((PullToRefreshWebView) navigation.findViewById(R.id.navigation_webview)).getRefreshableView();
		assertEquals("file:///android_asset/index.html", shadowOf(page).getLastLoadedUrl());
		// The head back button sends fanhui to the navigation page and finishes the activity.
		navigation.findViewById(R.id.btn_head_back).performClick();
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:Jockey.trigger(\"fanhui\""));
		assertTrue(navigation.isFinishing());
	}

	@Test
	public void aSendsCallbackRunsOnceWhenThePageAnswers() {
		// A one-element array lets the anonymous callback change the count.
		final int[] calls = {0};
		jockey.send("ping", webView, new JockeyCallback() {
			@Override
			public void call() {
				calls[0]++;
			}
		});
		// Extracts the numeric callback id from the trigger URL that send loaded; a callback with
		// no payload shows null there.
		String id = lastLoaded().replaceAll("javascript:Jockey.trigger\\(\"ping\", (\\d+), null\\)", "$1");
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// Both answers are claimed, but the callback runs only for the first, which the count of 1
		// checks.
		assertTrue(client.shouldOverrideUrlLoading(webView, "jockey://callback/" + id));
		assertTrue(client.shouldOverrideUrlLoading(webView, "jockey://callback/" + id));
		assertEquals(1, calls[0]);
	}

	@Test
	public void aRefusedHostRunsNothing() {
		final String[] asked = {null};
		jockey.setOnValidateListener(new Jockey.OnValidateListener() {
			@Override
			public boolean validate(String host) {
				asked[0] = host;
				return false;
			}
		});
		// The page now has a host, and the validator is asked about it before any handler runs.
		engineLoaded("http://evil.example/page");
		String before = lastLoaded();
		// The refused URL is still claimed (true), so the WebView does not try to load the jockey:
		// URL itself.
		assertTrue(pageSends(webView, "callPhone", "{\"number\":\"10086\"}"));
		assertEquals("evil.example", asked[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Neither the handler nor the triggerCallback reply runs, so the last loaded URL is
		// unchanged.
		assertEquals("the page's callback is not triggered", before, lastLoaded());
	}

	@Test
	public void anEventWithNoHandlerOnlyAnswersThePage() {
		assertFalse(jockey.handles("nobody"));
		assertTrue(pageSends(webView, "nobody", "{}"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// With no handler, the bridge still replies with triggerCallback for event id 7, so the
		// page's callback fires.
		assertEquals("javascript:Jockey.triggerCallback(\"7\")", lastLoaded());
	}

	@Test
	public void onRunsEveryHandlerGivenAndOffRemovesThem() {
		final StringBuilder ran = new StringBuilder();
		// on accepts several handlers for one type. They run in the order given, and each gets the
		// parsed payload, so n=1 yields "a1b1".
		jockey.on("twice", new JockeyHandler() {
			@Override
			protected void doPerform(Map<Object, Object> payload) {
				ran.append("a").append(payload.get("n"));
			}
		}, new JockeyHandler() {
			@Override
			protected void doPerform(Map<Object, Object> payload) {
				ran.append("b").append(payload.get("n"));
			}
		});
		pageSends(webView, "twice", "{\"n\":1}");
		assertEquals("a1b1", ran.toString());
		// off drops every handler of the type, so the second message changes nothing.
		jockey.off("twice");
		assertFalse(jockey.handles("twice"));
		pageSends(webView, "twice", "{\"n\":2}");
		assertEquals("a1b1", ran.toString());
	}

	@Test
	public void otherUrlsGoToTheGivenClient() {
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// Non-jockey URLs go to the delegate client. With none set the result is false, so the
		// WebView loads them itself.
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://example.com/"));
		// The delegate is set on the jockey, while client is the wrapper the activity installed;
		// the wrapper uses the new delegate at once.
		jockey.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return url.startsWith("http:");
			}
		});
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.com/"));
	}
}
