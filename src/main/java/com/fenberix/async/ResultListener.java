package com.fenberix.async;

import java.util.concurrent.Future;

/**
 * Listener that is notified when a {@link Future} is completed.
 * 
 * @param <T>
 *            the type parameter for the task's return value
 */
public interface ResultListener<K, T> {

	/**
	 * Invoked when the future has finished, and all inner state should be
	 * updated. It's OK to call {@link Future#get()} as the task has finished.
	 */
	void onResult(K key, Future<T> future);
}
