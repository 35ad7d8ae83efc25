package com.welrovik.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String readStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		return out.toString("UTF-8");
	}
}
