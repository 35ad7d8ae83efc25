/*
 * Turns request-status messages into UI reactions on this handler's looper thread. The response
 * handlers in this package post REQUEST_START, REQUEST_SUCCESS or REQUEST_ERROR, and handleMessage
 * routes each one to a callback. onStart and onSuccess do nothing except logging, so any use of
 * the result has to come from an override. Building a handler also gives the shared
 * AsyncHttpRequestUtil client a persistent cookie store tied to the activity.
 */
package com.welrovik.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.PersistentCookieStore;
import com.eltarix.myview.DialogManager;
import com.welrovik.tools.StaticUtil;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpResponseException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Runs request events on this handler's thread. StaticUtil.REQUEST_START means start,
 * REQUEST_SUCCESS means success with the body in obj, and REQUEST_ERROR means failure with an
 * Exception in obj. Other codes are ignored.
 */
public class AbstractHhandler<T extends Activity> extends Handler {
	protected T activity;

	/**
	 * Each construction replaces the shared client's cookie store with a new one for this
	 * activity. The null check skips this only when setAsyncHttpClient has set the client to null.
	 */
	public AbstractHhandler(T activity) {
		this.activity = activity;
		if(AsyncHttpRequestUtil.getAsyncHttpClient()!=null){
			AsyncHttpRequestUtil.getAsyncHttpClient().setCookieStore(
					new PersistentCookieStore(activity));
		}
	}
	

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case StaticUtil.REQUEST_START:
			onStart();
			break;
		case StaticUtil.REQUEST_SUCCESS:
			Object jsonStr = msg.obj;
			onSuccess(jsonStr);
			break;
		case StaticUtil.REQUEST_ERROR:
			Exception e = (Exception) msg.obj;
			onError(e);
			break;
		}
	}

	public void onStart() {
		
	}

	/**
	 * Only logs here. An override receives the obj the response handler sent, for example a String
	 * from ResponseHandler or a byte[] from ResponseBinaryHandler.
	 */
	public void onSuccess(Object jsonStr) {
		Date date = new Date();
		Log.i("status_code_onsuccess", date.toLocaleString() + "请求成功返回");
	}

	/**
	 * Specific network and parsing types are matched first. The IOException branch must stay last
	 * because each network type above it is an IOException and would otherwise get the generic
	 * tip. HttpResponseException is caught before that branch, so it shows nothing. Other
	 * exceptions are only logged, and e must not be null because toString is called on it.
	 */
	public void onError(Exception e) {
		Log.i("status_code_onfailure", "--" + e.toString());
		if (e instanceof SocketTimeoutException) {
			DialogManager.showTipMessage(activity, "超时,请稍后重试");
		} else if (e instanceof SocketException) {
			DialogManager.showTipMessage(activity, "无法连接服务器");
		} else if (e instanceof UnknownHostException) {
			DialogManager.showTipMessage(activity, "无法连接服务器");
		} else if (e instanceof JsonSyntaxException) {
			DialogManager.showTipMessage(activity, "Unparable strings.");
		} else if (e instanceof XmlPullParserException) {
			DialogManager.showTipMessage(activity, "Data pull error.");
		} else if (e instanceof HttpResponseException) {
			// HTTP status errors show no tip
		}else if (e instanceof NoHttpResponseException) {
			DialogManager.showTipMessage(activity, "服务器无响应");
		}else if (e instanceof IOException) {
			DialogManager.showTipMessage(activity, "网络异常，无法连接到服务器");
		}
	}
	
}
