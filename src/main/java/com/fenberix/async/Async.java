/*
 * Static entry points that build Runners. Each doAsync overload creates a fresh single-thread
 * executor with background-priority threads and delegates to an ExecutorRunner built by newRunner.
 * newThreadPoolRunner instead returns one Runner whose tasks share a cached pool. The Notifier
 * passed in decides on which thread the listener runs.
 */
package com.fenberix.async;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Utility class for using the library.
 * 
 */
public final class Async {

	/**
	 * Every executor created in this class draws its threads from this one factory, so all tasks
	 * run at background priority.
	 */
	private static final ThreadFactory BACKGROUND_PRIORITY_FACTORY =
			AndroidPriorityThreadFactory.newBackgroundThreadFactory();

	/**
	 * Throwing here blocks instantiation, even through reflection.
	 */
	private Async() {
		throw new AssertionError();
	}

	/**
	 * Does an asynchronous task in a separate thread and notifies a listener
	 * upon its completion.
	 * 
	 * <p>
	 * This method creates a new background {@link Executor} for this current
	 * task.
	 * 
	 * @param key a caller-specified key that is passed into the listener
	 * @param future an asynchronous task
	 * @param listener the {@param listener} to notify when the {@code future}
	 *            finishes
	 * @return a {@code Future} that represents the outcome of the {@code
	 *         future}
	 * @throws NullPointerException
	 *             if {@code future} is {@code null}, {@code notifier is null},
	 *             or {@code listener} is {@code null}
	 * 
	 * @see #newRunner(Executor, Notifier)
	 */
	public static <K, T, F extends Future<T> & Runnable> F doAsync(
			K key, 
			F future,
			ResultListener<K, T> listener,
			Notifier notifier) {
		// Each call gets its own single-thread executor, so tasks from separate calls never queue
		// behind one another.
		Executor executor = Executors.newSingleThreadExecutor(BACKGROUND_PRIORITY_FACTORY);
		return newRunner(executor, notifier).doAsync(key, future, listener);
	}

	/**
	 * Does an asynchronous task in a separate thread and notifies a listener
	 * upon its completion.
	 * 
	 * <p>
	 * This method creates a new background {@link Executor} for this current
	 * task.
	 * 
	 * @param key a caller-specified key that is passed into the listener
	 * @param callable an asynchronous task
	 * @param listener the {@param listener} to notify when the {@code future}
	 *            finishes
	 * @return a {@code Future} that represents the outcome of the {@code
	 *         future}
	 * @throws NullPointerException
	 *             if {@code future} is {@code null}, {@code notifier is null},
	 *             or {@code listener} is {@code null}
	 * 
	 * @see #newRunner(Executor, Notifier)
	 */
	public static <K, T> Future<T> doAsync(
			K key,
			Callable<T> callable,
			ResultListener<K, T> listener,
			Notifier notifier) {
		// The Callable is wrapped in a FutureTask by ExecutorRunner; the returned Future is that
		// FutureTask.
		Executor executor = Executors.newSingleThreadExecutor(BACKGROUND_PRIORITY_FACTORY);
		return newRunner(executor, notifier).doAsync(key, callable, listener);
	}
	
	/**
	 * Rejecting null here makes the failure surface at construction rather than when a task later
	 * finishes.
	 */
	public static Runner newRunner(Executor executor, Notifier notifier) {
		if(executor == null) {
			throw new NullPointerException("executor was null");
		}
		if(notifier == null) {
			throw new NullPointerException("notifier was null");
		}
		return new ExecutorRunner(executor, notifier);
	}

	/**
	 * Creates a {@code Runner} backed by a cached thread pool whose threads
	 * run at background priority.
	 * 
	 * @see Executors#newCachedThreadPool()
	 * @see #newRunner(Executor, Notifier)
	 */
	public static Runner newThreadPoolRunner(Notifier notifier) {
		// The cached pool reuses idle threads across tasks submitted to this Runner and starts new
		// ones only when all are busy.
		return newRunner(Executors.newCachedThreadPool(BACKGROUND_PRIORITY_FACTORY), notifier);
	}
}
