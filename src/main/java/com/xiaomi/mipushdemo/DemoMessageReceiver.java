package com.xiaomi.mipushdemo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.PushDemoReceiver;
import cn.melvono.partyalliance.activities.NewActivity;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Xiaomi push receiver, the twin of PushDemoReceiver. The message content is the same JSON
 * (projectId, gongchengId, initiative); the values wait in the static fields until the tab
 * fragments take and clear them on resume. A pass-through message is shown as a notification
 * (the message title and description); a tapped notification opens the app.
 */
public class DemoMessageReceiver extends PushMessageReceiver {

	public static String PUSH_INITIATIVE;
	public static String PUSH_PROJECTID;
	public static String PUSH_GONGCHENGID;

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		log("pass-through message: " + message.getContent());
		if (readContent(message.getContent())) {
			PushDemoReceiver.showNotification(context, message.getTitle(),
					message.getDescription());
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		log("notification clicked: " + message.getContent());
		readContent(message.getContent());
		Intent intent = new Intent(context, NewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Fills the static fields from the message content; returns false when it is not JSON.
	 */
	private static boolean readContent(String content) {
		if (content == null) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(content);
			String projectId = PushDemoReceiver.readValue(json, "projectId");
			String gongchengId = PushDemoReceiver.readValue(json, "gongchengId");
			String initiative = PushDemoReceiver.readValue(json, "initiative");
			if (projectId != null) {
				PUSH_PROJECTID = projectId;
			}
			if (gongchengId != null) {
				PUSH_GONGCHENGID = gongchengId;
			}
			if (initiative != null) {
				PUSH_INITIATIVE = initiative;
			}
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	private static void log(String text) {
		DemoHandler handler = PartyAllianceApplication.getHandler();
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, 0, text));
		}
	}

	/**
	 * Writes the receiver's messages to the log on the main thread.
	 */
	public static class DemoHandler extends Handler {

		private final Context context;

		public DemoHandler(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				Log.d("DemoMessageReceiver", context.getPackageName() + ": " + msg.obj);
			}
		}
	}
}
