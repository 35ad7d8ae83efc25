// Stand-in for xUtils' HttpUtils: asynchronous HTTP requests and downloads over HttpURLConnection.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final Executor EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	/** Cache lifetime (ms) of GET responses for instances that set none of their own; 0 = no cache. */
	private static long defaultCacheExpiry = 0;

	private long currentCacheExpiry = -1;
	private int connectTimeout = 15 * 1000;
	private int soTimeout = 15 * 1000;
	private int retryCount = 0;

	public HttpUtils() {
	}

	/** Connect timeout in ms. */
	public HttpUtils configTimeout(int timeout) {
		this.connectTimeout = timeout;
		return this;
	}

	/** Read timeout in ms. */
	public HttpUtils configSoTimeout(int timeout) {
		this.soTimeout = timeout;
		return this;
	}

	/** Extra attempts when no response arrives (connection or read failure). */
	public HttpUtils configRequestRetryCount(int count) {
		this.retryCount = count;
		return this;
	}

	/** How long (ms) GET responses of this instance may be served from the cache. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		this.currentCacheExpiry = expiry;
		return this;
	}

	/** How long (ms) GET responses may be served from the cache by instances that set no own value. */
	public static void configDefaultHttpCacheExpiry(long expiry) {
		defaultCacheExpiry = expiry;
	}

	/** Query-string parameters go in the URL; files of params go as a multipart body. callback may be null. */
	public void send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callback) {
		long expiry = currentCacheExpiry >= 0 ? currentCacheExpiry : defaultCacheExpiry;
		EXECUTOR.execute(new HttpHandler<String>(method, url, params, connectTimeout, soTimeout, retryCount,
				expiry, null, false, callback));
	}

	/** GET url into the file target; with autoResume an existing part is continued (Range request). */
	public void download(String url, String target, boolean autoResume, RequestCallBack<File> callback) {
		EXECUTOR.execute(new HttpHandler<File>(HttpMethod.GET, url, null, connectTimeout, soTimeout, retryCount,
				0, new File(target), autoResume, callback));
	}
}
