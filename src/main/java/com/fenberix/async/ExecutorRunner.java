/*
 * Runs tasks on an Executor and reports completion through a Notifier. A Callable is first wrapped
 * in a FutureTask. Each task is then placed in a single-use TaskManager, which runs the task and
 * passes the finished task to the Notifier on the same worker thread. The caller receives the task
 * object itself immediately, so it can poll or cancel it while the work is pending.
 */
package com.fenberix.async;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A {@code Runner} that runs each task on an {@link Executor} and reports its
 * completion to the listener through a {@link Notifier}.
 * 
 */
class ExecutorRunner implements Runner {

	private final Executor mExecutor;
	private final Notifier mNotifier;

	public ExecutorRunner(final Executor executor, final Notifier notifier) {
		if (executor == null) {
			throw new NullPointerException("executor was null");
		}
		if (notifier == null) {
			throw new NullPointerException("notifier was null");
		}
		mExecutor = executor;
		mNotifier = notifier;
	}

	@Override
	public <K, T> Future<T> doAsync(
			final K key,
			final Callable<T> future,
			final ResultListener<K, T> listener) {
		if (future == null) {
			throw new NullPointerException("future was null");
		}
		if (listener == null) {
			throw new NullPointerException("listener was null");
		}
		// FutureTask is both a Future and a Runnable, which satisfies the F bound of the other
		// overload.
		FutureTask<T> task = new FutureTask<T>(future);
		return doAsync(key, task, listener);
	}

	@Override
	public <K, T, F extends Future<T> & Runnable> F doAsync(
			final K key,
			final F future,
			final ResultListener<K, T> listener) {
		if (future == null) {
			throw new NullPointerException("future was null");
		}
		if (listener == null) {
			throw new NullPointerException();
		}
		TaskManager<K, T, F> manager =
				new TaskManager<K,T,F>(key, future, listener, mNotifier);
		mExecutor.execute(manager);
		// The caller gets the same object the TaskManager runs. If the caller cancels it first,
		// FutureTask.run does nothing, and the listener still receives a done future that reports
		// cancellation.
		return future;
	}

	private static final class TaskManager<K, T, F extends Future<T> & Runnable>
			implements Runnable, AsyncRunnable {

		private final AtomicBoolean mHasBeenRun;
		private final F mTask;
		private final K mKey;
		private final ResultListener<K, T> mResultListener;
		private final Notifier mNotifier;

		public TaskManager(
				final K key,
				final F task,
				final ResultListener<K, T> listener,
				final Notifier notifier) {
			if (task == null) {
				throw new NullPointerException("task was null");
			}
			if (notifier == null) {
				throw new NullPointerException("notifier was null");
			}
			if (listener == null) {
				throw new NullPointerException("listener was null");
			}
			mHasBeenRun = new AtomicBoolean(false);
			mTask = task;
			mKey = key;
			mResultListener = listener;
			mNotifier = notifier;
		}

		@Override
		public void run() {
			// getAndSet makes the guard atomic, so even two threads racing to run the same
			// TaskManager let only one through; the second throws.
			if (mHasBeenRun.getAndSet(true)) {
				throw new IllegalStateException("This TaskManager has already been run().");
			}
			// FutureTask.run captures exceptions in the future, so notify still follows. For other
			// F types, an exception thrown from run skips the notification.
			mTask.run();
			mNotifier.notify(mResultListener, mKey, mTask);
		}

		@Override
		public Object getKey() {
			return mKey;
		}
	}
}
