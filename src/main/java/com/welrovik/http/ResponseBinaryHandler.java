/*
 * Connects a binary HTTP response to an Android Handler. Construction posts REQUEST_START, success
 * posts REQUEST_SUCCESS with the raw bytes, and failure posts REQUEST_ERROR with the Throwable.
 */
package com.welrovik.http;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.welrovik.tools.StaticUtil;

import org.apache.http.Header;

/**
 * @category custom binaryHttpResponsehandler
 * 
 */
public class ResponseBinaryHandler extends BinaryHttpResponseHandler {
	private Handler handler;

	/**
	 * The start message is sent when this object is built, not when the request actually begins.
	 * handler must not be null.
	 */
	public ResponseBinaryHandler(Handler handler) {
		this.handler = handler;
		this.handler.sendMessage(Message.obtain(this.handler, StaticUtil.REQUEST_START));
	}

	@Override
	public void onSuccess(byte[] binaryData) {
		super.onSuccess(binaryData);
		// The success message carries the raw byte[] as obj.
		handler.sendMessage(Message.obtain(handler, StaticUtil.REQUEST_SUCCESS, binaryData));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
			Throwable error) {
		super.onFailure(statusCode, headers, binaryData, error);
		// The status code and any bytes of the failed response are dropped, and only error reaches
		// the handler.
		handler.sendMessage(Message.obtain(handler, StaticUtil.REQUEST_ERROR, error));
	}

}
