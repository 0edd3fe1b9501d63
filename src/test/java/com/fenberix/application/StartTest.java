/*
 * Checks app start-up under Robolectric. The launcher activity wires the bridge globals in
 * Methodfs and loads the bundled start page. The default uncaught-exception handler either
 * restarts at the launcher and kills the process, or, with the debug and fileflg metadata set,
 * appends the stack trace to a log file.
 */
package com.fenberix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;

import com.fenberix.activity.BaseWebViewActivity;
import com.fenberix.activity.MyStartActivity;
import com.fenberix.fenberix_android.R;
import com.fenberix.helper.Constant;
import com.fenberix.jockeyjs.JockeyImpl;
import com.fenberix.method.Methodfs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

	@Test
	public void theLauncherShowsTheStartPageWithTheBridgeSetUp() {
		// The handler is already in place before any activity is built, so application start-up
		// installs it.
		assertSame(MyStartActivity.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertEquals("", Constant.appkey);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		BaseWebViewActivity activity = Robolectric.buildActivity(BaseWebViewActivity.class, launch).setup().get();

		WebView webView = activity.findViewById(R.id.webview);
		assertEquals(View.GONE, activity.LinearLayout1.getVisibility());
		assertSame(activity, Methodfs.activity);
		assertSame(webView, Methodfs.webView);
		assertSame(JockeyImpl.getDefault(), Methodfs.jockey);
		assertTrue(Constant.width > 0 && Constant.height > 0);
		assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void theReleaseHandlerRestartsAtTheLauncherAndEndsTheProcess() {
		// The handler is called directly on the test thread rather than by throwing. The process
		// kill is then only recorded by ShadowProcess, and the test keeps running.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(BaseWebViewActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void theDebugHandlerAppendsTheCrashToTheLogFile() throws Exception {
		// Edits the package's manifest metadata in place; the handler is chosen from these values
		// when onCreate runs again below.
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData;
		meta.putBoolean("debug", true);
		meta.putBoolean("fileflg", true);
		// Cleared so that the handler read back below can only have come from this second
		// onCreate.
		Thread.setDefaultUncaughtExceptionHandler(null);
		app.onCreate();

		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("crash for the log"));
		// The log is read as UTF-8 from log.txt under MyApp.LOG_PATH. It must hold both the
		// exception line and a stack frame from this test class.
		String log = new String(Files.readAllBytes(new File(MyApp.LOG_PATH, "log.txt").toPath()), "UTF-8");
		assertTrue(log.contains("java.lang.IllegalStateException: crash for the log"));
		assertTrue(log.contains("at com.fenberix.application.StartTest"));
	}
}
