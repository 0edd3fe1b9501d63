/*
 * Polls a condition, advancing Robolectric's main looper clock by 50 ms and sleeping 5 ms between
 * checks, so that background threads can post work and the main thread runs it.
 */
package com.fenberix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Waits for work that pool threads hand to the main looper. */
public class Looping {
	/** Lets the main looper and the pool threads run until done, or fails after 10 s. */
	public static void runUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			// A condition that is already true returns before any idling, and the deadline is
			// checked only when another pass is needed.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}
}
