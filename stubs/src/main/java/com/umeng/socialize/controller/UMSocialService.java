// Stands in for the Umeng social share service; there is no share service here, so every share reports a not-done code.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	/** Code of a share that was done; the app shows its success toast only for this. */
	public static final int CODE_SHARED = 200;
	/** Code of a share that could not be done: no WeChat/QQ share service is reachable here. */
	public static final int CODE_NO_SHARE_SERVICE = 503;

	private final String descriptor;
	private BaseShareContent shareMedia;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	/** Keeps one content to share; the last one set wins. */
	public void setShareMedia(BaseShareContent content) {
		this.shareMedia = content;
	}

	/**
	 * Reports onStart at once and the result on the main thread afterwards, as a share that
	 * leaves for another app would.
	 */
	public void postShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		if (listener == null) {
			return;
		}
		listener.onStart();
		final SocializeEntity entity = new SocializeEntity(descriptor, shareMedia);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, CODE_NO_SHARE_SERVICE, entity);
			}
		});
	}
}
