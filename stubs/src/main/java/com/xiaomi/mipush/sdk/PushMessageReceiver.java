// Stands in for the Xiaomi push SDK's receiver base: turns a push broadcast into the message callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	/** A message for the app: pass-through, or a notification the user tapped (extra "notified"). */
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent == null || !ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
			return;
		}
		MiPushMessage message = MiPushMessage.fromBundle(intent.getExtras());
		if (message.isNotified()) {
			onNotificationMessageClicked(context, message);
		} else {
			onReceivePassThroughMessage(context, message);
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}
}
