package com.welrovik.http;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category custom JsonHttpResponseHandler
 * 
 */
public class ResponseJsonHandler extends JsonHttpResponseHandler{
	
	private Handler handler;
	public ResponseJsonHandler(Handler handler){
		// Message 0 is sent during construction, so the handler's start callback runs before the
		// request is queued. handler must not be null.
		this.handler=handler;
		//提示开始请求
		this.handler.sendMessage(Message.obtain(this.handler, 0));
	}
	@Override
	public void onSuccess(JSONArray response) {
		//返回json数据的数组格式
		super.onSuccess(response);
		handler.sendMessage(Message.obtain(handler, 1, response));
	}
	@Override
	public void onSuccess(JSONObject response) {
		//返回json数据的对象得格式
		super.onSuccess(response);
		handler.sendMessage(Message.obtain(handler, 1, response));
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody,
			Throwable e) {
		super.onFailure(statusCode, headers, responseBody, e);
		// The response body is not forwarded. Only the Throwable reaches message 2.
		handler.sendMessage(Message.obtain(handler,2, e));
	}
	

}
