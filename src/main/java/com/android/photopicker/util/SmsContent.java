package com.android.photopicker.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store while the registration screen waits for its verification code. When a
 * new message arrives that is less than ten minutes old and carries a 4 to 6 digit number, the
 * number is put into the code field. (The phone number the code was sent to is not needed: the
 * message comes from the service's number.)
 */
public class SmsContent extends ContentObserver {
	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	/** 只看最近十分钟内收到的短信 */
	private static final long MAX_AGE = 10 * 60 * 1000L;
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	private final Activity activity;
	private final Handler handler;
	private final EditText verifyText;

	public SmsContent(Activity activity, Handler handler, EditText verifyText,
			String phone) {
		super(handler);
		this.activity = activity;
		this.handler = handler;
		this.verifyText = verifyText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		final String code = readNewestCode();
		if (code == null || verifyText == null) {
			return;
		}
		Runnable fill = new Runnable() {
			@Override
			public void run() {
				verifyText.setText(code);
				verifyText.setSelection(code.length());
			}
		};
		if (handler != null) {
			handler.post(fill);
		} else {
			activity.runOnUiThread(fill);
		}
	}

	/**
	 * The code in the newest recent inbox message, or null when there is none or the SMS store
	 * cannot be read.
	 */
	private String readNewestCode() {
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(SMS_INBOX,
					new String[] { "body", "date" }, "date > ?",
					new String[] { String.valueOf(System.currentTimeMillis() - MAX_AGE) },
					"date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				if (body != null) {
					Matcher matcher = CODE.matcher(body);
					if (matcher.find()) {
						return matcher.group(1);
					}
				}
			}
		} catch (Exception e) {
			// 没有读短信权限或系统没有短信库
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
