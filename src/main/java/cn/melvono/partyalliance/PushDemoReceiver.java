package cn.melvono.partyalliance;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melvono.partyalliance.activities.NewActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Getui push receiver. The message arrives as the byte[] extra "payload", a JSON object:
 * projectId (a project to open in PrivateMessageActivity), gongchengId (an engineering project
 * to open in ProjectDetalActivity), initiative (any value: open the messages tab and its
 * notices), title and content (the notification text). The values wait in the static fields
 * until the tab fragments take and clear them on resume; the notification opens the app.
 */
public class PushDemoReceiver extends BroadcastReceiver {

	public static String PUSH_INITIATIVE;
	public static String PUSH_PROJECTID;
	public static String PUSH_GONGCHENGID;

	private static final String CHANNEL_ID = "push";
	private static final int NOTIFY_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		byte[] payload = bundle.getByteArray("payload");
		if (payload == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(new String(payload, "UTF-8"));
			String projectId = readValue(json, "projectId");
			String gongchengId = readValue(json, "gongchengId");
			String initiative = readValue(json, "initiative");
			if (projectId != null) {
				PUSH_PROJECTID = projectId;
			}
			if (gongchengId != null) {
				PUSH_GONGCHENGID = gongchengId;
			}
			if (initiative != null) {
				PUSH_INITIATIVE = initiative;
			}
			showNotification(context, readValue(json, "title"), readValue(json, "content"));
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * A payload value as text, or null when it is missing, JSON null or blank.
	 */
	public static String readValue(JSONObject json, String key) {
		if (json == null || json.isNull(key)) {
			return null;
		}
		String value = json.optString(key).trim();
		return value.length() == 0 ? null : value;
	}

	/**
	 * Shows a push as a notification that opens the app through NewActivity. Nothing is shown
	 * without text.
	 */
	public static void showNotification(Context context, String title, String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		if (TextUtils.isEmpty(title)) {
			title = "乙方联盟";
		}
		NotificationManager mgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = new Intent(context, NewActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(context, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pending)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		mgr.notify(NOTIFY_ID, builder.build());
	}
}
