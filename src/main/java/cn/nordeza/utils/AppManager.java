/*
 * Keeps one process-wide stack of activities that screens push through addActivity.
 * currentActivity() drops finished entries from the top before answering, finishActivity() pops
 * and finishes that top entry, and AppExit finishes every entry, empties the stack, then stops
 * NetworkStateService.
 */
package cn.nordeza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.nordeza.service.NetworkStateService;

import java.util.Stack;

/**
 * Activity栈管理：退出单个界面或整个应用
 */
public class AppManager {

	private static AppManager instance = null;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			synchronized (AppManager.class) {
				if (instance == null) {
					instance = new AppManager();
				}
			}
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 当前（栈顶）Activity. Screens that closed themselves with finish() are never removed by
	 * their callers, so they are dropped here first.
	 */
	public Activity currentActivity() {
		// Only finishing entries at the top are removed; a finishing activity below a live one
		// stays until it reaches the top.
		while (!activityStack.isEmpty() && activityStack.lastElement().isFinishing()) {
			activityStack.pop();
		}
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * 结束当前（栈顶）Activity
	 */
	public void finishActivity() {
		Activity activity = currentActivity();
		if (activity != null) {
			// currentActivity() has just left this activity on top, so pop removes that same
			// entry.
			activityStack.pop();
			activity.finish();
		}
	}

	/**
	 * 退出应用：结束所有Activity并停止网络状态服务
	 */
	public void AppExit(Context context) {
		// Finishes entries in push order; activities that never called addActivity are not
		// touched.
		for (Activity activity : activityStack) {
			activity.finish();
		}
		// Cleared after the loop, because removing during the for-each would throw
		// ConcurrentModificationException.
		activityStack.clear();
		// stopService just returns false when the service is not running.
		context.stopService(new Intent(context, NetworkStateService.class));
	}

}
