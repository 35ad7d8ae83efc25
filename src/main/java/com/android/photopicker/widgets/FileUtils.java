package com.android.photopicker.widgets;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores picked and taken pictures in the app's picture folder on external storage.
 */
public class FileUtils {

	/** 图片保存目录 */
	public static File getSaveDir() {
		return new File(Environment.getExternalStorageDirectory(),
				"partyalliance/photo");
	}

	/**
	 * Writes the bitmap as "<name>.JPEG" into the picture folder and returns the file; null when
	 * there is no bitmap, no external storage or the write fails.
	 */
	public static File saveBitmap(Bitmap bm, String picName) {
		if (bm == null || !Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return null;
		}
		File dir = getSaveDir();
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File f = new File(dir, picName + ".JPEG");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return f;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
