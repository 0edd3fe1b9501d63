/*
 * Acts as a singleton crash handler. init stores a context and installs it as the default
 * uncaught-exception handler. Any uncaught exception is then logged, the app's launch activity is
 * started in a fresh task, and the current process is killed.
 */
package com.fenberix.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 发布版的崩溃处理：从启动页重新打开应用，并结束出错的进程
 */
public class MyStartActivity implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "MyStartActivity";
	private static MyStartActivity instance = new MyStartActivity();
	private Context context;

	private MyStartActivity() {
	}

	public static MyStartActivity getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception, restarting", ex);
		// init must have run first, or context is null here; NEW_TASK is needed because the
		// context need not be an activity, and CLEAR_TASK drops the old back stack.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		// The process ends here, so whatever handler was default before init is never called.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
