package com.eltarix.myview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileTools {

	/**
	 * A Uri of a file on external storage for another app to open: from Android 7 on a file:// Uri
	 * handed to another app throws, so it is the app's FileProvider's. The intent that carries it
	 * grants the other app read or write access.
	 */
	public static Uri shareableUri(Context context, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		}
		return Uri.fromFile(file);
	}

	/**
	 * True when external storage (the "SD card") is mounted.
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
