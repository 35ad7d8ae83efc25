package com.welrovik.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the screens that registered themselves with pushActivity, so that one screen can close
 * another (popActivity) or a whole flow can be closed at once (exitApp).
 */
public class ScreenManager {
	private static ScreenManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ScreenManager() {
	}

	public static synchronized ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * Removes the activity from the stack and finishes it unless it is already finishing. A null
	 * activity is ignored.
	 */
	public void popActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		activityStack.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * Finishes every activity on the stack and empties it.
	 */
	public void exitApp() {
		List<Activity> all = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		for (int i = all.size() - 1; i >= 0; i--) {
			Activity activity = all.get(i);
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
