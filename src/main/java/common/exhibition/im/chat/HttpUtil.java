package common.exhibition.im.chat;

import com.welrovik.tools.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP helper; call it off the main thread.
 */
public class HttpUtil {

	/**
	 * GETs the url and returns the response body, or null when the server does not answer 200.
	 */
	public static String executeGet(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream is = conn.getInputStream();
			return StreamUtils.readStream(is);
		} finally {
			conn.disconnect();
		}
	}
}
