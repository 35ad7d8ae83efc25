/*
 * Static front for one shared AsyncHttpClient. Its get and post overloads queue requests with the
 * given response handler, and most of them first turn a path into a full URL. getAbsoluteUrl
 * prefixes HttpRequest.BASE_URL, and getAbsoluteUrl2, used by get2 and post2, prefixes
 * baseurlString. The binary overloads and post3 pass the URL unchanged. The client is public and
 * replaceable, and the abstract handlers read it to install their cookie store.
 */
package com.welrovik.http;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * @category 异步请求网络数据的工具类
 * @param baseurlString
 *            请求基本路径，这是在本地请求的路径
 * @see:http异步请求的核心类asyncHttpClient
 */
public class AsyncHttpRequestUtil {

	public static String baseurlString = "http://192.168.20.85:8080/group_web/";
	/**
	 * The static block runs once at class load, so the 8000 ms timeout applies only to this first
	 * client. A client passed to setAsyncHttpClient keeps its own settings.
	 */
	public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	static {
		asyncHttpClient.setTimeout(8000);
	}

	/**
	 * 
	 * @category 注入HttpClient
	 * @param asyncHttpClient
	 */
	public static void setAsyncHttpClient(AsyncHttpClient asyncHttpClient) {
		// From this point on, every overload and every handler constructor uses the new client.
		AsyncHttpRequestUtil.asyncHttpClient = asyncHttpClient;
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
	 * params must not be null here because the log line calls toString on it. The same applies to
	 * each other overload that logs params.
	 */
	public static void get2(String url, RequestParams params,
			JsonHttpResponseHandler responseHandler) {
		asyncHttpClient.get(getAbsoluteUrl2(url), params, responseHandler);
		Log.i("httpget------", getAbsoluteUrl2(url)+params.toString());
	}

	public static void get(String url, BinaryHttpResponseHandler responseHandler) {
		asyncHttpClient.get(url, responseHandler);
	}

	public static void post(String url, AsyncHttpResponseHandler responseHandler) {
		asyncHttpClient.post(getAbsoluteUrl(url), responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		Log.i("post", url+params.toString());
		// Only this overload sets synchronous mode on the response handler. The others leave the
		// handler's mode as it is.
		responseHandler.setUseSynchronousMode(true);
		asyncHttpClient.post(getAbsoluteUrl(url), params, responseHandler);
		Log.i("httppost------", getAbsoluteUrl(url)+params.toString());
	}

	public static void post(String url,JsonHttpResponseHandler responseHandler) {
		asyncHttpClient.post(getAbsoluteUrl(url), responseHandler);
	}

	public static void post(String url,RequestParams params,JsonHttpResponseHandler responseHandler) {
		asyncHttpClient.post(getAbsoluteUrl(url),params, responseHandler);
		Log.i("httppost------", getAbsoluteUrl(url)+params.toString());
	}
	
	public static void post3(String url,RequestParams params,JsonHttpResponseHandler responseHandler) {
		asyncHttpClient.post(url,params, responseHandler);
		Log.i("httppost------", url+params.toString());
	}
	
	public static void post2(String url,RequestParams params,JsonHttpResponseHandler responseHandler) {
		asyncHttpClient.post(getAbsoluteUrl2(url),params, responseHandler);
		Log.i("httppost------", getAbsoluteUrl2(url)+params.toString());
	}
	
	public static void post(String url, BinaryHttpResponseHandler responseHandler) {
		asyncHttpClient.post(url, responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		return android.pattern.util.HttpRequest.BASE_URL + relativeUrl;
	}

	private static String getAbsoluteUrl2(String relativeUrl) {
		// baseurlString is read on every call, so reassigning it takes effect immediately. No
		// separator is added: with the slash-terminated default, get2("list.do", ...) targets the
		// default followed by list.do, and a path that starts with a slash gives a double slash.
		return baseurlString + relativeUrl;
	}
	
	public static AsyncHttpClient getAsyncHttpClient() {
		return asyncHttpClient;
	}

}
