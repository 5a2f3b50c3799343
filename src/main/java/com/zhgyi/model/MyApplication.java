/*
 * Keeps the running application in a static field, together with a list of registered screens so
 * that exit can finish them all. getInstance returns null until onCreate runs, and only screens
 * passed to addActivity are finished.
 */
package com.zhgyi.model;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

	private static MyApplication instance;
	private final List<Activity> activities = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	// 关闭所有打开的界面
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
