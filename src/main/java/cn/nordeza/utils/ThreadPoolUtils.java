package cn.nordeza.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池
 */
public class ThreadPoolUtils {

	private static ThreadPoolUtils instance = null;

	/**
	 * Unbounded: a task may run for as long as its screen does (the home page's announcement
	 * ticker), so a fixed pool would starve later tasks.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();

	private ThreadPoolUtils() {
	}

	public static ThreadPoolUtils getInstance() {
		if (instance == null) {
			synchronized (ThreadPoolUtils.class) {
				if (instance == null) {
					instance = new ThreadPoolUtils();
				}
			}
		}
		return instance;
	}

	public Future<?> submit(Runnable task) {
		// An exception from the task is kept in the Future and is seen only through get().
		return executorService.submit(task);
	}

}
