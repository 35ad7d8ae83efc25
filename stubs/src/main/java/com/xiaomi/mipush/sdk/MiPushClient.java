// Stands in for the Xiaomi push SDK's MiPushClient; there is no push service here, it only keeps the registration and alias.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

	private static String appId;
	private static String alias;

	public static synchronized void registerPush(Context context, String id, String key) {
		appId = id;
		Logger.log("registerPush " + id + " (no push service here)");
	}

	public static synchronized void setAlias(Context context, String newAlias, String category) {
		if (appId == null) {
			Logger.log("setAlias " + newAlias + " ignored: push not registered");
			return;
		}
		alias = newAlias;
		Logger.log("setAlias " + newAlias);
	}
}
