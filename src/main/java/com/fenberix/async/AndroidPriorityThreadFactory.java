/*
 * Produces threads that run at a fixed Android thread priority. Each Runnable is wrapped so that
 * the new thread sets its own priority as its first action. The wrapping is needed because
 * Process.setThreadPriority without a thread id applies to the calling thread.
 */
package com.fenberix.async;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * A ThreadFactory that assigns a fixed Android thread priority to each new Thread.
 */
public class AndroidPriorityThreadFactory implements ThreadFactory {

	/**
	 * Largest accepted priority value
	 */
	public static final int MAX_PRIORITY_VALUE = 19;
	/**
	 * Smallest accepted priority value
	 */
	public static final int MIN_PRIORITY_VALUE = -20;

	private final int mThreadPriority;

	/**
	 * @param priority
	 *            an Android thread priority in the range {@link #MIN_PRIORITY_VALUE}..{@link #MAX_PRIORITY_VALUE}
	 * @throws IllegalArgumentException
	 *             if the priority is not in the range {@link #MIN_PRIORITY_VALUE}..{@link #MAX_PRIORITY_VALUE}
	 */
	public AndroidPriorityThreadFactory(final int priority) {
		// Both bounds are inclusive: -20 and 19 are accepted, while 20 or -21 throws.
		if(priority > MAX_PRIORITY_VALUE || priority < MIN_PRIORITY_VALUE) {
			throw new IllegalArgumentException("priority out of range: "+priority);
		}
		mThreadPriority = priority;
	}
	
	/**
	 * Used by Async for all of its executors, so their tasks run at THREAD_PRIORITY_BACKGROUND.
	 */
	public static AndroidPriorityThreadFactory newBackgroundThreadFactory() {
		return new AndroidPriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);
	}

	@Override
	public Thread newThread(final Runnable r) {
		// The priority cannot be applied here, because this code runs on the creating thread;
		// PriorityRunnable applies it inside the new thread.
		Runnable priorityRunnable = new PriorityRunnable(mThreadPriority, r);
		return new Thread(priorityRunnable);
	}

	private static final class PriorityRunnable implements Runnable {

		private final int mPriority;
		private final Runnable mTarget;

		public PriorityRunnable(final int priority, final Runnable runnable) {
			mPriority = priority;
			mTarget = runnable;
		}

		@Override
		public void run() {
			// The priority is set before the target starts, so all of the target's work runs at
			// mPriority.
			Process.setThreadPriority(mPriority);
			mTarget.run();
		}
	}
}
