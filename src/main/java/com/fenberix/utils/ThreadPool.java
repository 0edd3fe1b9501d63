/*
 * Queues each submitted task on one fixed-size thread pool that the whole process shares and that
 * is created when the class loads.
 */
package com.fenberix.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ThreadPool {
	/**
	 * Four processors give 4 * 3 + 2 = 14 threads.
	 */
	private static final int count = Runtime.getRuntime().availableProcessors() * 3 + 2;
	private static ExecutorService limitedTaskService = null;

	static {
		limitedTaskService = Executors.newFixedThreadPool(count);
	}

	/**
	 * 执行任务
	 */
	public static void run(Runnable task) {
		limitedTaskService.execute(task);
	}

}
