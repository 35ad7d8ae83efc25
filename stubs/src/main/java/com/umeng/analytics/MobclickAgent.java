// Stands in for the Umeng analytics SDK (MobclickAgent); there is no analytics service here, events are only logged in debug mode.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private static boolean debugMode;
	private static boolean activityDurationTrack = true;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * With tracking off, onResume/onPause do not count activities as pages (fragments report
	 * their own pages through onPageStart/onPageEnd).
	 */
	public static void openActivityDurationTrack(boolean track) {
		activityDurationTrack = track;
	}

	public static void onResume(Context context) {
		if (activityDurationTrack) {
			log("resume " + context.getClass().getSimpleName());
		}
	}

	public static void onPause(Context context) {
		if (activityDurationTrack) {
			log("pause " + context.getClass().getSimpleName());
		}
	}

	public static void onPageStart(String page) {
		log("page start " + page);
	}

	public static void onPageEnd(String page) {
		log("page end " + page);
	}

	public static void onEventValue(Context context, String eventId,
			Map<String, String> attributes, int value) {
		log("event " + eventId + " " + attributes + " value=" + value);
	}

	private static void log(String text) {
		if (debugMode) {
			Log.d(TAG, text);
		}
	}
}
