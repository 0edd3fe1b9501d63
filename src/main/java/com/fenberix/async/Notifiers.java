/*
 * Factory for the two Notifier strategies: one that posts the listener call to a Handler's thread,
 * and one shared, stateless notifier that calls the listener directly.
 */
package com.fenberix.async;

import android.os.Handler;

import java.util.concurrent.Future;

public final class Notifiers {
	
	public static Notifier newThreadSpecificNotifier(final Handler handler) {
		if (handler == null) {
			throw new NullPointerException("handler was null");
		}
		return new AndroidHandlerNotifier(handler);
	}
	
	/**
	 * A single instance is shared by all callers because the notifier holds no state.
	 */
	private static final Notifier BASIC_NOTIFIER = new Notifier() {
		@Override
		public <K, T> void notify(
				final ResultListener<K, T> listener,
				final K key,
				final Future<T> result) {
			if (listener == null) {
				throw new NullPointerException("listener was null");
			}
			if (result == null) {
				throw new NullPointerException("result was null");
			}
			if (!result.isDone()) {
				throw new IllegalStateException("result has not finished calculating");
			}

			// The listener runs on the thread that called notify, which in ExecutorRunner is the
			// executor's worker thread, and any exception it throws propagates there.
			listener.onResult(key, result);
		}
		
		@Override
		public String toString() {
			return "BasicNotifier";
		}
	};
	
	/**
	 * Notifies the listener directly on the thread that finished the task.
	 */
	public static Notifier basicNotifier() {
		return BASIC_NOTIFIER;
	}
	
	private Notifiers() {
		throw new AssertionError("no instantiation");
	}
}
