package com.welrovik.http;

import android.os.Handler;
import android.util.Log;

import com.loopj.android.http.RequestParams;

import java.util.Date;

/**
 * @category 装配http链接工具类
 * 
 */
public class AsyncHttpRequestConnect {

	private String url;
	private Handler handler;
	private RequestParams params; // 请求的参数信息

	/***
	 * @category 封装http链接工具类的构造函数
	 * @param url
	 *            http的链接地址
	 * @param handler
	 *            Handle
	 * @param params
	 *            RequestParams 请求的参数信息
	 */
	public AsyncHttpRequestConnect(String url, Handler handler,
			RequestParams params) {
		this.url = url;
		this.handler = handler;
		this.params = params;
	}

	/**
	 * @category http请求的方式，是post
	 */
	public void sendPostRequest() {
		// Passing a ResponseHandler selects the AsyncHttpResponseHandler overload, so message 1
		// carries the body as a String.
		AsyncHttpRequestUtil.post(url, params, new ResponseHandler(handler));
		Log.i("post", new Date().toLocaleString() + "\u9359\u621d\u56ad\u7487\u950b\u7730");
	}

	/**
	 * @category http请求的方式，是get.
	 */
	public void sendGetRequest() {
		AsyncHttpRequestUtil.get(url, params, new ResponseHandler(handler));
	}

	/**
	 * @description get 返回json数组的json格式
	 */
	public void sendGetBackJsonArray() {

		// The array and object variants make the same call. The JSON handler decides from the
		// response which onSuccess runs, so obj holds either a JSONArray or a JSONObject.
		AsyncHttpRequestUtil.get(url, params, new ResponseJsonHandler(handler));
	}

	/**
	 * @description get 返回 json 对象的json格式
	 */
	public void sendGetBackJsonObject() {
		AsyncHttpRequestUtil.get(url, params, new ResponseJsonHandler(handler));
	}

	/**
	 * @description post json数据的数组个数据传递
	 */
	public void sendPostBackJsonArray() {
		AsyncHttpRequestUtil.post(url, params, new ResponseJsonHandler(handler));
	}

	/**
	 * @description post json的对象的数据传递
	 */
	public void sendPostBackJsonObject() {
		AsyncHttpRequestUtil.post(url, params, new ResponseJsonHandler(handler));
	}
}
