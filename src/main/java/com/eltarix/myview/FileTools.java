package com.eltarix.myview;

import android.os.Environment;

public class FileTools {

	/**
	 * True when external storage (the "SD card") is mounted.
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
