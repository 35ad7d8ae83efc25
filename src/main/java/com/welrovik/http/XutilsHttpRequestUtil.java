/*
 * Second static front with the same URL helpers and overloads as AsyncHttpRequestUtil, but it uses
 * its own AsyncHttpClient. Requests made here do not get the cookie store the abstract handlers
 * install, because those handlers only touch AsyncHttpRequestUtil's client. This class has no
 * setter for its client and no post3, and most of its request logs use System.out instead of Log.
 */
package com.welrovik.http;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class XutilsHttpRequestUtil {

	public static String baseurlString = "http://192.168.20.85:8080/group_web/";
	/**
	 * The static block sets the 8000 ms timeout once, on this instance. The field is public, so a
	 * client assigned to it later does not have that timeout unless it sets one itself.
	 */
	public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	
	static {
		asyncHttpClient.setTimeout(8000);
	}

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		asyncHttpClient.get(getAbsoluteUrl(url), responseHandler);
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		asyncHttpClient.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void get(String url, JsonHttpResponseHandler responseHandler) {
		asyncHttpClient.get(getAbsoluteUrl(url), responseHandler);
	}

	public static void get(String url, RequestParams params,
			JsonHttpResponseHandler responseHandler) {
		asyncHttpClient.get(getAbsoluteUrl(url), params, responseHandler);
	}
	
	/**
	 * params must not be null because the println calls toString on it.
	 */
	public static void get2(String url, RequestParams params,
			JsonHttpResponseHandler responseHandler) {
		asyncHttpClient.get(getAbsoluteUrl2(url), params, responseHandler);
		System.out.println("httpget------" + getAbsoluteUrl2(url)+params.toString());
	}

	public static void get(String url, BinaryHttpResponseHandler responseHandler) {
		// Binary requests use url unchanged, so callers must pass a full address.
		asyncHttpClient.get(url, responseHandler);
	}

	public static void post(String url, AsyncHttpResponseHandler responseHandler) {
		asyncHttpClient.post(getAbsoluteUrl(url), responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		Log.i("post", url+params.toString());
		responseHandler.setUseSynchronousMode(true);
		asyncHttpClient.get(getAbsoluteUrl(url), params, responseHandler);
		System.out.println("httppost------" + getAbsoluteUrl(url)+params.toString());
	}

	public static void post(String url,JsonHttpResponseHandler responseHandler) {
		asyncHttpClient.post(getAbsoluteUrl(url), responseHandler);
	}

	public static void post(String url,RequestParams params,JsonHttpResponseHandler responseHandler) {
		asyncHttpClient.post(getAbsoluteUrl(url),params, responseHandler);
		System.out.println("httppost------" + getAbsoluteUrl(url)+params.toString());
	}
	
	public static void post2(String url,RequestParams params,JsonHttpResponseHandler responseHandler) {
		asyncHttpClient.post(getAbsoluteUrl2(url),params, responseHandler);
		System.out.println("httppost------" + getAbsoluteUrl2(url)+params.toString());
	}
	
	public static void post(String url, BinaryHttpResponseHandler responseHandler) {
		asyncHttpClient.post(url, responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		return android.pattern.util.HttpRequest.BASE_URL + relativeUrl;
	}

	private static String getAbsoluteUrl2(String relativeUrl) {
		// baseurlString is read on every call and joined with no separator, the same as in
		// AsyncHttpRequestUtil.
		return baseurlString + relativeUrl;
	}
	
	public static AsyncHttpClient getAsyncHttpClient() {
		return asyncHttpClient;
	}
	
}
