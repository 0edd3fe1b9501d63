/*
 * Checks eagerly, on the calling thread, that the listener and result are present and the result
 * has finished, then posts the listener call onto the thread of the given Handler.
 */
package com.fenberix.async;

import android.os.Handler;

import java.util.concurrent.Future;

/**
 * A {@code Notifier} that executes the listener on a specified Handler,
 * typically the UI thread.
 * 
 * @see Runner
 */
class AndroidHandlerNotifier implements Notifier {

	private final Handler mHandler;

	/**
	 * @param handler
	 *            the {@code Handler} on which the listener will be executed
	 * @throws NullPointerException if {@code handler} is {@code null}
	 */
	AndroidHandlerNotifier(final Handler handler) {
		if (handler == null) {
			throw new NullPointerException("handler was null");
		}
		mHandler = handler;
	}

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
		// These checks run before posting, so a bad call throws on the notifying thread rather
		// than later on the Handler's thread.
		if (!result.isDone()) {
			throw new IllegalStateException("result has not finished calculating");
		}

		// notify returns as soon as the post is queued; onResult runs later, on the Handler's
		// thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(key, result);
			}
		});
	}
}
