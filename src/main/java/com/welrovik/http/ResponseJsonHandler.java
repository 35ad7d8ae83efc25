package com.welrovik.http;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrovik.tools.StaticUtil;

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
		// The start message is sent during construction, so the handler's start callback runs
		// before the request is queued. handler must not be null.
		this.handler=handler;
		//提示开始请求
		this.handler.sendMessage(Message.obtain(this.handler, StaticUtil.REQUEST_START));
	}
	@Override
	public void onSuccess(JSONArray response) {
		//返回json数据的数组格式
		super.onSuccess(response);
		handler.sendMessage(Message.obtain(handler, StaticUtil.REQUEST_SUCCESS, response));
	}
	@Override
	public void onSuccess(JSONObject response) {
		//返回json数据的对象得格式
		super.onSuccess(response);
		handler.sendMessage(Message.obtain(handler, StaticUtil.REQUEST_SUCCESS, response));
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody,
			Throwable e) {
		super.onFailure(statusCode, headers, responseBody, e);
		// The response body is not forwarded. Only the Throwable reaches the error message.
		handler.sendMessage(Message.obtain(handler,StaticUtil.REQUEST_ERROR, e));
	}
	

}
