/*
 * Routes a finished Future to finished() first, then to exactly one of succeeded() or failed().
 * onResult is final, so subclasses cannot change this order.
 */
package com.fenberix.async;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * <p>
 * A listener that handles the result of an async action. This class
 * implements {@link ResultListener}; its onResult() method first calls
 * finished(), then routes to succeeded() if the result is available, or to
 * failed() if the task was interrupted, cancelled or threw.
 * <p>
 * Subclasses must implement succeeded() and failed(); finished() may be
 * overridden.
 */
public abstract class Outcome<K, T> implements ResultListener<K, T> {
	protected abstract void succeeded(K key, T result);

	protected abstract void failed(K key, Throwable failure);



	protected void finished(K key) {};

	@Override
	public final void onResult(K key, Future<T> result) {
		// This is checked only when assertions are enabled; in other cases, get() below would
		// block on an unfinished future.
		assert (result.isDone());
		// finished() always runs first, even when succeeded() later throws.
		finished(key);
		try {
			// An exception thrown by succeeded() itself is not caught here and propagates to
			// whoever called onResult.
			succeeded(key, result.get());
		} catch (InterruptedException e) {
			failed(key, e);
		} catch (CancellationException e) {
			failed(key, e);
		} catch (ExecutionException e) {
			failed(key, e.getCause()); // e.getCause() can yield null
		}
	}
}
