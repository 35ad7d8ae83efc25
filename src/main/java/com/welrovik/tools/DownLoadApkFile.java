/*
 * Downloads a URL by GET into external storage, naming the file after the URL's last path segment,
 * and returns that File, or null after printing any exception.
 */
package com.welrovik.tools;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadApkFile {
	public static File downLoad(String paths) {
		FileOutputStream fos = null;
		InputStream inputStream = null;
		HttpURLConnection conn = null;
		try {
			int start = paths.lastIndexOf("/")+1;
			String apkpath = paths.substring(start, paths.length());
			File file = new File(Environment.getExternalStorageDirectory(),apkpath);
			// The file is created before connecting, so a failed request still leaves it on disk.
			fos = new FileOutputStream(file);
			URL url = new URL(paths);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			inputStream = conn.getInputStream();
			conn.getContentLength();
			byte[] buffer =new byte[1024];
			int len=0;
			int total=0;
			while((len=inputStream.read(buffer))!=-1){
				total+=len;
				fos.write(buffer, 0, len);
				Thread.sleep(10L);
			}
			fos.flush();
			// closeQuietly in finally closes it again; a second close on a closed stream has no
			// effect.
			fos.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fos);
			closeQuietly(inputStream);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
