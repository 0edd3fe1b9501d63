/*
 * Acts as a singleton crash handler that always logs, and appends a timestamped stack trace to a
 * file when the context is MyApp with its file flag on. It then passes the exception to the
 * handler that was default before init.
 */
package com.fenberix.application;

import android.content.Context;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 调试版的崩溃处理：记录异常，打开文件日志时追加到 LOG_PATH/log.txt，再交给原来的处理器
 */
public class MyExcepter implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "MyExcepter";
	private static MyExcepter instance = new MyExcepter();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private MyExcepter() {
	}

	public static MyExcepter getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// Without this check a second init would store this object as defaultHandler, and
		// uncaughtException would then call itself endlessly.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		// File logging happens only when init was given the MyApp instance; any other context just
		// gets the log line.
		if (context instanceof MyApp && ((MyApp) context).isFileflg()) {
			try {
				// Append mode adds each crash to log.txt; LOG_PATH is joined without a separator,
				// so it must end with one for the file to land inside that directory.
				PrintWriter writer = new PrintWriter(new FileWriter(MyApp.LOG_PATH + "log.txt", true));
				writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + thread.getName());
				ex.printStackTrace(writer);
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// With no earlier handler the exception stops here and the thread simply ends.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
