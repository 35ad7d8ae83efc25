/*
 * Dispatches messages the same way AbstractHhandler does and adds a progress dialog that cannot be
 * cancelled. onStart shows the dialog when REQUEST_START arrives, and onSuccess and onError close
 * it before doing their own work. The constructor also installs a persistent cookie store on the
 * shared AsyncHttpRequestUtil client.
 */
package com.welrovik.http;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class AbstractHttpHandler<T extends Activity> extends Handler {
	protected T activity;
	protected ProgressDialog dialog;

	/**
	 * waittingMessage is the dialog text. setCancelable(false) means the user cannot close the
	 * dialog, so only dismissionDialog closes it. If a request never sends success or error, the
	 * dialog stays on screen.
	 */
	public AbstractHttpHandler(T activity, String waittingMessage) {
		this.activity = activity;
		dialog = new ProgressDialog(activity);
		dialog.setCancelable(false);
		dialog.setMessage(waittingMessage);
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
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * An override must call super or dismissionDialog, or the dialog opened by onStart stays open.
	 */
	public void onSuccess(Object jsonStr) {
		Date date = new Date();
		Log.i("status_code_onsuccess", date.toLocaleString() + "请求成功返回");
		dismissionDialog();
	}

	public void onError(Exception e) {
		Log.i("status_code_onfailure", "--" + e.toString());
		// Dismissing first closes the dialog on every error path, including the types that show no
		// tip.
		dismissionDialog();
		// As in AbstractHhandler, the IOException branch must remain the last one.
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
	
	 /**
	  * The isShowing check makes a second call harmless, for example when both an override and
	  * onSuccess dismiss.
	  */
	 public void dismissionDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}
}
