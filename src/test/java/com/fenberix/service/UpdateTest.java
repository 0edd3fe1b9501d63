package com.fenberix.service;

import static com.fenberix.Looping.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberix.activity.BaseWebViewActivity;
import com.fenberix.fenberix_android.R;
import com.fenberix.helper.Constant;
import com.fenberix.view.CustomDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The update job against the stand-in of stubs/update, served from this machine. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String offered;
	private byte[] apk;
	private BaseWebViewActivity activity;
	private Intent started;
	/** The download is served once this opens. */
	private volatile CountDownLatch apkGate = new CountDownLatch(0);

	@Before
	public void start() throws Exception {
		apk = Files.readAllBytes(Paths.get("stubs/update/fenberix.apk"));
		// Port 0 binds a free ephemeral port, and backlog 0 selects the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String host = "127.0.0.1:" + server.getAddress().getPort();
		// The document names the download host; rewriting it sends the download to this server.
		offered = new String(Files.readAllBytes(Paths.get("stubs/update/version.json")), "UTF-8")
				.replace("127.0.0.1:8000", host);
		server.createContext("/version.json", ex -> respond(ex, offered.getBytes("UTF-8")));
		server.createContext("/fenberix.apk", ex -> {
			try {
				// Blocks the server's handler thread, not the test, until the test opens the gate
				// or 10 s pass.
				apkGate.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Rethrown as IOException, the only checked exception an HttpHandler may throw.
				throw new IOException(e);
			}
			respond(ex, apk);
		});
		server.start();
		setUpdateUrl("http://" + host + "/version.json");
		activity = Robolectric.buildActivity(BaseWebViewActivity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static void respond(HttpExchange ex, byte[] body) throws IOException {
		// Sends a fixed Content-Length of body.length; closing the body stream completes the
		// exchange.
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private void setUpdateUrl(String url) {
		// Called before the activity is built, so the version request goes to this server.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("update_url", url);
	}

	/** Asks for the version document the way the page does, and runs the UpdateService it starts. */
	private UpdateService checkForUpdate(boolean qupdate) throws Exception {
		activity.getVersionInfo(qupdate);
		// The waiting dialog stays up while the request runs.
		assertTrue(Constant.progressDialog.isShowing());
		// The service is started from background work through the main looper, so this polls. The
		// intent is kept in started so the service can be run again later.
		runUntil(() -> (started = shadowOf(app).getNextStartedService()) != null);
		assertEquals("fenberix.apk", started.getStringExtra("apk"));
		return startService(started);
	}

	private static UpdateService startService(Intent intent) {
		// startCommand(0, 1) means no flags and start id 1.
		return Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the download to end and checks that the installer got the downloaded file. */
	private void assertInstalled(UpdateService service) throws Exception {
		// stopSelf marks the end of the download and the hand-off to the installer.
		runUntil(() -> shadowOf(service).isStoppedBySelf());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		// The file lands in the app's files dir under the apk name from the document, holding
		// exactly the served bytes.
		assertEquals(new File(app.getFilesDir(), "fenberix.apk"), file);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aNewerVersionWithQupdateDownloadsAtOnceAndInstalls() throws Exception {
		// Gate closed, so the service is caught still downloading; apkGate is volatile, so the
		// server thread sees the new latch.
		apkGate = new CountDownLatch(1);
		UpdateService service = checkForUpdate(true);
		// With qupdate, the waiting dialog goes and a progress notification using R.layout.update
		// appears, and the activity finishes.
		assertFalse(Constant.progressDialog.isShowing());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification progress = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(R.layout.update, progress.contentView.getLayoutId());
		assertTrue(activity.isFinishing());
		// started again while it downloads: the running-task toast, no second download; not restarted with no intent
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(started, 0, 2));
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		// Releases the download. Once the file is installed, the progress notification is cleared.
		apkGate.countDown();
		assertInstalled(service);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void aNewerVersionWithoutQupdateAsksFirst() throws Exception {
		// Without qupdate, the service asks in a CustomDialog before downloading, and the activity
		// stays open.
		UpdateService service = checkForUpdate(false);
		idle();
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 1.1，是否升级？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		assertFalse(activity.isFinishing());
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertInstalled(service);

		// A second run of the same intent is cancelled this time; it stops without starting the
		// installer.
		service = startService(started);
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void anEqualVersionToastsNoupdate() throws Exception {
		// Offering 1.0, the same version the app has, gives the no-update toast and stops the
		// service.
		offered = offered.replace("\"1.1\"", "\"1.0\"");
		UpdateService service = checkForUpdate(false);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void anUnreachableServerShowsHttperror() throws Exception {
		// With the server stopped, the request fails: the error toast shows, the dialog is
		// dismissed and no service starts.
		server.stop(0);
		activity.getVersionInfo(false);
		runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络请求失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(Constant.progressDialog.isShowing());
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** Newer or not, as the service decides it against the app's version 1.0. */
	private boolean isNewer(String version) {
		ShadowToast.reset();
		// Bypasses the server by putting version and message straight in as extras. The only
		// visible result of the comparison is whether the no-update toast appears.
		Intent intent = new Intent(app, UpdateService.class).putExtra("version", version).putExtra("message", "m");
		startService(intent);
		idle();
		// A newer version opens the dialog instead of a toast, so no toast means newer.
		return ShadowToast.getTextOfLatestToast() == null;
	}

	@Test
	public void theVersionComparison() {
		// Versions are compared part by part. 1.0.1 ties with 1.0 on 1 and 0, and its extra part
		// makes it newer. 1 ties on its only part, but being shorter it is not newer.
		assertTrue("longer, equal so far", isNewer("1.0.1"));
		assertFalse("shorter, equal so far", isNewer("1"));
		assertTrue("greater in the last place", isNewer("1.1"));
		assertTrue("greater in an earlier place", isNewer("2.0"));
		assertFalse("smaller in an earlier place", isNewer("0.9.9"));
	}
}
