// Stands in for the Getui push SDK's PushManager; there is no push service here, it only keeps the alias and tags it was given.
package com.igexin.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

	/** setTag result: the tags were taken. */
	public static final int SETTAG_SUCCESS = 0;
	/** setTag result: push was not started, or there were no usable tags. */
	public static final int SETTAG_ERROR = 1;

	private static PushManager instance;

	private Context context;
	private boolean pushOn;
	private String alias;
	private final List<String> tags = new ArrayList<String>();

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public synchronized void initialize(Context context) {
		this.context = context.getApplicationContext();
	}

	public synchronized void turnOnPush(Context context) {
		if (this.context == null) {
			initialize(context);
		}
		pushOn = true;
	}

	/** Takes the alias once push is started; returns whether it was taken. */
	public synchronized boolean bindAlias(Context context, String alias) {
		if (this.context == null || TextUtils.isEmpty(alias)) {
			return false;
		}
		this.alias = alias;
		return true;
	}

	public synchronized int setTag(Context context, Tag[] tagParam) {
		if (!pushOn || tagParam == null) {
			return SETTAG_ERROR;
		}
		List<String> names = new ArrayList<String>();
		for (Tag tag : tagParam) {
			if (tag != null && !TextUtils.isEmpty(tag.getName())) {
				names.add(tag.getName());
			}
		}
		if (names.isEmpty()) {
			return SETTAG_ERROR;
		}
		tags.clear();
		tags.addAll(names);
		return SETTAG_SUCCESS;
	}
}
