/*
 * Forwards text HTTP results from the library's callbacks to an Android Handler: REQUEST_START,
 * then REQUEST_SUCCESS with the body string or REQUEST_ERROR with the Throwable. Finish and retry
 * are only logged.
 */
package com.welrovik.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrovik.tools.StaticUtil;

import java.util.Date;

import org.apache.http.Header;

/**
 * @category 定义了http异步请求的监听方法
 * 
 */
public class ResponseHandler extends AsyncHttpResponseHandler {

	private Handler handler;

	public ResponseHandler(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void onStart() {
		// Unlike the binary and JSON handlers, this class sends the start message from the
		// library's onStart, so it arrives only once the request begins.
		handler.sendMessage(Message.obtain(handler, StaticUtil.REQUEST_START));// 可以发送多个参数,通常两个Int和Object
		Log.i("other_response", "start");
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		Log.i("status_code_onsuccess", statusCode + "");
		handler.sendMessage(Message.obtain(handler, StaticUtil.REQUEST_SUCCESS, content));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error,
			String content) {
		Log.i("status_code_onfailure", statusCode + "");
		// statusCode is only logged and content is dropped, so only error is passed on.
		handler.sendMessage(Message.obtain(handler, StaticUtil.REQUEST_ERROR, error));
	}

	@Override
	public void onFinish() {
		// No message is sent here, so the Handler never sees a finish event. Dialogs therefore
		// close on success or error.
		super.onFinish();
		Log.i("other_response", new Date().toLocaleString() + "finish");
	}

	@Override
	public void onRetry() {
		super.onRetry();
		Log.i("other_response", "retry");
	}

}
