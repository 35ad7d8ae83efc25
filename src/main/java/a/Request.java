/*
 * Builds the description of one outgoing HTTP call: a URL chosen from a stored root by operation
 * kind, headers from ClientInfo, and a JSON body that gains a client block and a version field.
 */
package a;

import android.content.Context;

import b.ConfigStore;

import g.ClientInfo;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	public String url;
	public Map<String, String> headers;
	public JSONObject params;
	public int state;

	public Request() {

	}

	/**
	 * op "api" appends path directly to the root, op "file" inserts a slash (path "x.png" gives
	 * file root + "/x.png"), and any other op uses path as the full URL; op must be non-null.
	 */
	public Request(final Context context, final int method, final String op,
			String path, final JSONObject body) {
		state = 1;
		final String USERAGENT = "Android";

		ConfigStore configStore = new ConfigStore(context);

		if (op.equals("api")) {
			String api_root = configStore.getValue("api",
					"http://open.bmob.cn");
			this.url = api_root + path;
		} else if (op.equals("file")) {
			String file_root = configStore.getValue("file",
					"http://file.bmob.cn");
			this.url = file_root + "/" + path;
		} else {
			this.url = path;
		}
		this.headers = ClientInfo.getHeaders(context);

		String ep = configStore.getValue("cloud",
				"http://cloud.codenow.cn/1/endpoint");
		// Header "a" is added only when path equals the stored endpoint string exactly.
		if (ep.equals(path)){
			headers.put("a",ClientInfo.getClientId(context));
		}
		// params is the caller's own body, so the caller's object gains "client" and "v"; a null
		// body throws NullPointerException, which the catch does not handle.
		params = body;
		try {
			JSONObject biz = new JSONObject();
			biz.put("caller", USERAGENT);
			JSONObject ev = new JSONObject();
			ev.put("package", context.getPackageName());
			ev.put("uuid", ClientInfo.getUuid(context));
			biz.put("ex", ev);
			params.put("client", biz);
			params.put("v", "v3.2.8");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null content gives null; an unknown charset becomes an IllegalStateException.
	 */
	public static byte[] toBytes(String content, String charset) {
		try {
			return content == null ? null : content.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(charset + ": " + e);
		}
	}

}
