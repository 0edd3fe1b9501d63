/*
 * Robolectric tests for the library's helpers. Each test first builds BaseWebViewActivity so that
 * Constant's progress dialog exists. call runs HttpCall.call on a subclass whose getHttpMethod
 * returns EchoMethods and waits for the listener. doAsync runs Async.doAsync with a given Notifier
 * and waits until the Outcome fires. The last test maps JSON through FastjsonMapperImpl.
 */
package com.fenberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.fenberix.activity.BaseWebViewActivity;
import com.fenberix.async.Async;
import com.fenberix.async.Notifier;
import com.fenberix.async.Notifiers;
import com.fenberix.async.Outcome;
import com.fenberix.helper.Constant;
import com.fenberix.service.HttpCall;
import com.fenberix.utils.json.JsonMapper;
import com.fenberix.utils.json.impl.FastjsonMapperImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/** The http-method object of a caller's HttpCall. */
	public static class EchoMethods {
		/**
		 * The counter shows whether repeated calls reach the same EchoMethods instance.
		 */
		private int calls = 0;

		public String echo(Object para) {
			// The first call with "x" returns "echo:x #1".
			return "echo:" + para + " #" + (++calls);
		}
	}

	static class EchoCall extends HttpCall {
		@Override
		public Object getHttpMethod() {
			return new EchoMethods();
		}
	}

	@Before
	public void start() {
		// setup runs onCreate, which creates Constant.progressDialog for the assertions below.
		Robolectric.buildActivity(BaseWebViewActivity.class).setup();
	}

	/** Calls through HttpCall.call and returns what reaches the listener. */
	private static Object call(String method, String message) throws Exception {
		// The sentinel tells a listener that was never called apart from one called with null.
		final Object[] result = {"not called"};
		final CountDownLatch done = new CountDownLatch(1);
		new EchoCall().call(method, "x", message, true, object -> {
			result[0] = object;
			done.countDown();
		});
		// Waits up to five seconds, then idles the main looper so posted UI work runs before the
		// assertions.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}

	@Test
	public void httpCallShowsTheWaitingDialogAndHandsOnTheMethodsResult() throws Exception {
		assertEquals("echo:x #1", call("echo", "请稍等"));
		assertTrue(Constant.progressDialog.isShowing());
		assertEquals("请稍等", shadowOf(Constant.progressDialog).getMessage());
		// getHttpMethod builds a new EchoMethods on every call, yet "#2" is expected, so the test
		// requires HttpCall to keep the first instance.
		assertEquals("the instance is kept", "echo:x #2", call("echo", "请稍等"));
	}

	@Test
	public void anUnknownMethodHandsOnNullAndAnEmptyMessageShowsTheDefault() throws Exception {
		// An unknown method name must reach the listener as null, and an empty message must leave
		// the dialog showing the default text.
		assertNull(call("nothing", ""));
		assertEquals("正在加载,请稍等......", shadowOf(Constant.progressDialog).getMessage());
	}

	/** Runs the task through Async.doAsync and returns what reached the Outcome. */
	private static Object doAsync(Callable<Object> task, Notifier notifier) throws Exception {
		final Object[] outcome = {null};
		final CountDownLatch done = new CountDownLatch(1);
		Async.doAsync("key", task, new Outcome<String, Object>() {
			@Override
			protected void succeeded(String key, Object result) {
				// " on main" is appended only when succeeded runs on the main looper, so each
				// expected string pins down which thread the notifier used.
				outcome[0] = key + "=" + result + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : "");
				done.countDown();
			}

			@Override
			protected void failed(String key, Throwable failure) {
				outcome[0] = failure;
				done.countDown();
			}
		}, notifier);
		// The wait ends once succeeded or failed has counted the latch down.
		Looping.runUntil(() -> done.getCount() == 0);
		return outcome[0];
	}

	@Test
	public void doAsyncReachesSucceededOnTheHandlersThread() throws Exception {
		Notifier main = Notifiers.newThreadSpecificNotifier(new Handler(Looper.getMainLooper()));
		assertEquals("key=42 on main", doAsync(() -> 42, main));
		// The basic notifier is expected to call succeeded off the main looper.
		assertEquals("key=42", doAsync(() -> 42, Notifiers.basicNotifier()));
	}

	@Test
	public void aThrowingTaskReachesFailedWithItsCause() throws Exception {
		final IOException boom = new IOException("boom");
		// assertSame requires the exact thrown exception to reach failed, not a wrapper.
		assertSame(boom, doAsync(() -> {
			throw boom;
		}, Notifiers.basicNotifier()));
	}

	public static class Bean {
		public String name;
		public int age;
	}

	@Test
	public void fastjsonMapsAnObjectAListAndNull() {
		JsonMapper mapper = new FastjsonMapperImpl();
		Bean bean = mapper.toBean("{\"name\":\"a\",\"age\":3}", Bean.class);
		assertEquals("a", bean.name);
		assertEquals(3, bean.age);
		List<Bean> list = mapper.toList("[{\"name\":\"a\"},{\"name\":\"b\"}]", Bean.class);
		assertEquals(2, list.size());
		assertEquals("b", list.get(1).name);
		// Both mapping methods must turn null input into null.
		assertNull(mapper.toBean(null, Bean.class));
		assertNull(mapper.toList(null, Bean.class));
	}
}
