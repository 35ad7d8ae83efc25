package cn.melvono.partyalliance.utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;

/**
 * Image helpers for uploads.
 */
public class ImageFactory {
	/** Size an upload is squeezed under, lowering the JPEG quality step by step. */
	private static final int MAX_BYTES = 300 * 1024;

	/**
	 * Writes bmp as JPEG over file, at the highest quality (in steps of 10, at least 10) that
	 * stays under 300 KB. A null bitmap leaves the file as it is.
	 */
	public static void compressBmpToFile(Bitmap bmp, File file) {
		if (bmp == null || file == null) {
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > MAX_BYTES && quality > 10) {
			baos.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
