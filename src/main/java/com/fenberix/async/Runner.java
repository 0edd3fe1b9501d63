package com.fenberix.async;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Does a task asynchronously.
 */
public interface Runner {

	/**
	 * Executes the task asynchronously
	 * 
	 * @param key a caller-specified key that is passed into the listener
	 * @param future the task to execute
	 * @param listener a callback to notify after {@code future} completes
	 * @return the same {@code future} that was passed in
	 * @throws NullPointerException if {@code future} is {@code null}, or
	 *             {@code listener} is {@code null}, or the concrete {@code
	 *             Runner}'s {@code Notifier} is {@code null}
	 */
	<K, T, F extends Future<T> & Runnable> F doAsync(K key, F future, ResultListener<K, T> listener);

	/**
	 * Executes the task asynchronously
	 * 
	 * @param key a caller-specified key that is passed into the listener
	 * @param callable the task to execute
	 * @param listener a callback to notify after {@code future} completes
	 * @return a {@code Future} representing the value that the {@code callable}
	 *         returns
	 * @throws NullPointerException if {@code callable} is {@code null}, or
	 *             {@code listener} is {@code null}, or the concrete {@code
	 *             Runner}'s {@code Notifier} is {@code null}
	 */
	<K, T> Future<T> doAsync(K key, Callable<T> callable, ResultListener<K, T> listener);
}
