// Stand-in for xUtils' HttpHandler: runs one request of HttpUtils on a worker thread, callbacks go to the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike xUtils' HttpHandler, which runs as a cancellable async task whose cancel() leads to
 * onCancelled, this stub is a plain Runnable with no cancel or stop. Once queued, a request always
 * runs to onSuccess or onFailure, and onCallback's onCancelled is never called.
 */
public class HttpHandler<T> implements Runnable {

	/** Exact message xUtils gives when a resumed download finds nothing left (HTTP 416). */
	public static final String DOWNLOADED_COMPLETELY = "maybe the file has downloaded completely";

	/** GET bodies by url+headers: {Long expiresAtMillis, String body}. */
	private static final Map<String, Object[]> CACHE = new LinkedHashMap<String, Object[]>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
			return size() > 100;
		}
	};

	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final int connectTimeout;
	private final int soTimeout;
	private final int retryCount;
	private final long cacheExpiry;
	private final File target;
	private final boolean autoResume;
	private final RequestCallBack<T> callback;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private long lastLoadingPost;
	private long lastPostedCurrent = -1;

	/** target == null: the body is read as a String; otherwise it is written to target. */
	public HttpHandler(HttpMethod method, String url, RequestParams params, int connectTimeout, int soTimeout,
			int retryCount, long cacheExpiry, File target, boolean autoResume, RequestCallBack<T> callback) {
		this.method = method == null ? HttpMethod.GET : method;
		this.url = url;
		this.params = params;
		this.connectTimeout = connectTimeout;
		this.soTimeout = soTimeout;
		this.retryCount = retryCount;
		this.cacheExpiry = cacheExpiry;
		this.target = target;
		this.autoResume = autoResume;
		this.callback = callback;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		try {
			final T result = (T) (target == null ? fetchText() : download());
			post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(new ResponseInfo<T>(result));
				}
			});
		} catch (final HttpException e) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.onFailure(e, e.getMessage());
				}
			});
		}
	}

	private void post(Runnable r) {
		if (callback != null) {
			mainHandler.post(r);
		}
	}

	private String fullUrl() throws HttpException {
		if (url == null) {
			throw new HttpException(new MalformedURLException("url is null"));
		}
		if (params == null || params.queryStringParams.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char last = url.charAt(url.length() - 1);
		if (url.indexOf('?') < 0) {
			sb.append('?');
		} else if (last != '?' && last != '&') {
			sb.append('&');
		}
		try {
			sb.append(encode(params.queryStringParams));
		} catch (IOException e) {
			throw new HttpException(e);
		}
		return sb.toString();
	}

	/** name=value pairs joined by '&', URL-encoded; a null value gives the name alone. */
	private static String encode(List<String[]> pairs) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(String.valueOf(p[0]), "UTF-8"));
			if (p[1] != null) {
				sb.append('=').append(URLEncoder.encode(p[1], "UTF-8"));
			}
		}
		return sb.toString();
	}

	private String fetchText() throws HttpException {
		String fullUrl = fullUrl();
		String cacheKey = null;
		if (method == HttpMethod.GET && cacheExpiry > 0) {
			cacheKey = fullUrl + (params == null ? "" : headerKey());
			synchronized (CACHE) {
				Object[] hit = CACHE.get(cacheKey);
				if (hit != null && (Long) hit[0] > System.currentTimeMillis()) {
					return (String) hit[1];
				}
				CACHE.remove(cacheKey);
			}
		}
		HttpURLConnection conn = connect(fullUrl, 0);
		try {
			checkStatus(conn, conn.getResponseCode());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				copy(in, out, conn.getContentLengthLong(), 0);
			} finally {
				in.close();
			}
			String body = new String(out.toByteArray(), charsetOf(conn.getContentType()));
			if (cacheKey != null) {
				synchronized (CACHE) {
					CACHE.put(cacheKey, new Object[] { System.currentTimeMillis() + cacheExpiry, body });
				}
			}
			return body;
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			conn.disconnect();
		}
	}

	private File download() throws HttpException {
		long existing = autoResume && target.isFile() ? target.length() : 0;
		HttpURLConnection conn = connect(fullUrl(), existing);
		try {
			int code = conn.getResponseCode();
			if (code == 416 && existing > 0) {
				throw new HttpException(code, DOWNLOADED_COMPLETELY);
			}
			checkStatus(conn, code);
			boolean append = code == 206 && existing > 0;
			long start = append ? existing : 0;
			long length = conn.getContentLengthLong();
			File dir = target.getAbsoluteFile().getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target, append);
			try {
				copy(in, out, length < 0 ? -1 : start + length, start);
			} finally {
				out.close();
				in.close();
			}
			return target;
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			conn.disconnect();
		}
	}

	/** Opens the connection and sends the request; retries retryCount times when no response arrives. */
	private HttpURLConnection connect(String fullUrl, long resumeFrom) throws HttpException {
		URL u;
		try {
			u = new URL(fullUrl);
		} catch (MalformedURLException e) {
			throw new HttpException(e);
		}
		int attempt = 0;
		while (true) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) u.openConnection();
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(soTimeout);
				conn.setRequestMethod(method.name());
				if (params != null) {
					for (String[] h : params.headers) {
						conn.addRequestProperty(h[0], h[1]);
					}
				}
				if (resumeFrom > 0) {
					conn.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
				}
				if (method == HttpMethod.POST || method == HttpMethod.PUT) {
					writeBody(conn);
				}
				conn.getResponseCode();
				return conn;
			} catch (IOException e) {
				if (conn != null) {
					conn.disconnect();
				}
				if (attempt++ >= retryCount) {
					throw new HttpException(e);
				}
			} catch (RuntimeException e) {
				throw new HttpException(e);
			}
		}
	}

	/** Files, and body fields beside them, as multipart/form-data; without files the body fields form-encoded. */
	private void writeBody(HttpURLConnection conn) throws IOException {
		conn.setDoOutput(true);
		Charset utf8 = Charset.forName("UTF-8");
		if (params == null || params.fileParams.isEmpty()) {
			byte[] body = (params == null ? "" : encode(params.bodyParams)).getBytes(utf8);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode((long) body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return;
		}
		String boundary = "----xUtilsBoundary" + Long.toHexString(System.nanoTime());
		StringBuilder fields = new StringBuilder();
		for (String[] p : params.bodyParams) {
			fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(p[0])
					.append("\"\r\n\r\n").append(p[1] == null ? "" : p[1]).append("\r\n");
		}
		byte[] head = fields.toString().getBytes(utf8);
		byte[][] heads = new byte[params.fileParams.size()][];
		byte[] crlf = "\r\n".getBytes(utf8);
		byte[] tail = ("--" + boundary + "--\r\n").getBytes(utf8);
		long length = head.length + tail.length;
		for (int i = 0; i < heads.length; i++) {
			File file = (File) params.fileParams.get(i)[1];
			String type = URLConnection.guessContentTypeFromName(file.getName());
			heads[i] = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params.fileParams.get(i)[0]
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
					+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(utf8);
			length += heads[i].length + file.length() + crlf.length;
		}
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setFixedLengthStreamingMode(length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(head);
			byte[] buf = new byte[8192];
			for (int i = 0; i < heads.length; i++) {
				out.write(heads[i]);
				InputStream in = new FileInputStream((File) params.fileParams.get(i)[1]);
				try {
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				out.write(crlf);
			}
			out.write(tail);
		} finally {
			out.close();
		}
	}

	private String headerKey() {
		StringBuilder sb = new StringBuilder();
		for (String[] h : params.headers) {
			sb.append('\n').append(h[0]).append(':').append(h[1]);
		}
		return sb.toString();
	}

	private static void checkStatus(HttpURLConnection conn, int code) throws IOException, HttpException {
		if (code < 200 || code >= 300) {
			String reason = conn.getResponseMessage();
			throw new HttpException(code, reason == null || reason.length() == 0 ? "HTTP " + code : reason);
		}
	}

	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					try {
						return Charset.forName(part.substring(8).replace("\"", "").trim());
					} catch (RuntimeException ignored) {
						// unknown charset: fall back to UTF-8
					}
				}
			}
		}
		return Charset.forName("UTF-8");
	}

	/** Copies in to out, posting onLoading at most every 100 ms and once at the end. total -1 = unknown. */
	private void copy(InputStream in, OutputStream out, long total, long current) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			current += n;
			long now = System.currentTimeMillis();
			if (now - lastLoadingPost >= 100) {
				lastLoadingPost = now;
				postLoading(total, current);
			}
		}
		if (current > 0 && current != lastPostedCurrent) {
			postLoading(total < 0 ? current : total, current);
		}
	}

	private void postLoading(final long total, final long current) {
		lastPostedCurrent = current;
		post(new Runnable() {
			@Override
			public void run() {
				// This stub reports progress only while reading the response, so isUploading is
				// always false. xUtils also reports the upload progress of a request body, with
				// isUploading true.
				callback.onLoading(total, current, false);
			}
		});
	}
}
