/*
 * Boots the launcher activity under Robolectric and prints the application class, the default
 * crash handler, the activity class and the content view tree to standard output. The launch
 * intent comes from the package manager, so the activity gets the same intent a launcher would
 * send. print then walks the tree depth-first, adding two spaces of indent per level.
 */
package com.fenberix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenberix.activity.BaseWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric and prints what the start screen holds. Not part of the test run:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		BaseWebViewActivity activity = Robolectric.buildActivity(BaseWebViewActivity.class, launch).setup().get();
		// Runs work the activity posted during setup, so that the printed tree shows its result.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("application: " + app.getClass().getName());
		System.out.println("crash handler: " + Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
		System.out.println("activity: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
	}

	private static void print(View view, String indent) {
		// Only positive ids are looked up, because getResourceEntryName cannot resolve View.NO_ID
		// (-1).
		String line = indent + view.getClass().getSimpleName()
				+ (view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "")
				+ (view.getVisibility() == View.GONE ? " (gone)" : view.getVisibility() == View.INVISIBLE ? " (invisible)" : "");
		// Empty texts are skipped, so blank labels add no quoted suffix to the line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		if (view instanceof WebView) {
			line += " url=" + ((WebView) view).getUrl();
		}
		System.out.println(line);
		// Only ViewGroups are descended into; leaf views end the recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
