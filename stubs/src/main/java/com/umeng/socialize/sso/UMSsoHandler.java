// Stands in for the Umeng social SDK's platform handler base (app id/key of one share platform).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMSsoHandler {

	private final Activity activity;
	private final String appId;
	private final String appKey;

	public UMSsoHandler(Activity activity, String appId, String appKey) {
		this.activity = activity;
		this.appId = appId;
		this.appKey = appKey;
	}

	/** Nothing to register: without the vendor's service the platform needs no set-up. */
	public void addToSocialSDK() {
	}
}
