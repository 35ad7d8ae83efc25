package com.welrovik.http;

import android.pattern.BaseActivity;

import com.loopj.android.http.RequestParams;

/**
 * The app's JSON requests against its own base address BASE_URL (set by the application at
 * start). The work is done by android.pattern.util.HttpRequest, the same helper for the other
 * base address: a relative url is resolved here against this class's BASE_URL, an absolute one
 * (http:// or https://) is used as it is.
 */
public class HttpRequest {

	/** the server's base address; set by the application at start */
	public static String BASE_URL;

	/**
	 * GET request; see android.pattern.util.HttpRequest.get.
	 */
	public static void get(String url, RequestParams params, boolean showProgress,
			HttpResponseHandler handler) {
		android.pattern.util.HttpRequest.get(getAbsoluteUrl(url), params,
				showProgress, handler);
	}

	private static String getAbsoluteUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return BASE_URL + url;
	}

	/**
	 * The response handler of android.pattern.util.HttpRequest, with its onFailure(JSONObject)
	 * for every failed request.
	 */
	public static class HttpResponseHandler extends
			android.pattern.util.HttpRequest.HttpResponseHandler {

		public HttpResponseHandler(BaseActivity activity) {
			super(activity);
		}
	}
}
