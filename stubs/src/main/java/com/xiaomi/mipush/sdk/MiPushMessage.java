// Stands in for the Xiaomi push SDK's message (title, description, custom content, and whether it was shown as a notification).
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

public class MiPushMessage {

	public static final String KEY_TITLE = "title";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_NOTIFIED = "notified";

	private String title;
	private String description;
	private String content;
	private boolean notified;

	/** Reads a message from the extras of the broadcast that carries it. */
	public static MiPushMessage fromBundle(Bundle bundle) {
		MiPushMessage message = new MiPushMessage();
		if (bundle != null) {
			message.title = bundle.getString(KEY_TITLE);
			message.description = bundle.getString(KEY_DESCRIPTION);
			message.content = bundle.getString(KEY_CONTENT);
			message.notified = bundle.getBoolean(KEY_NOTIFIED, false);
		}
		return message;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getContent() {
		return content;
	}

	public boolean isNotified() {
		return notified;
	}
}
