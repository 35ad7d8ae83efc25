package com.android.photopicker.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One picked picture: its file and the bitmap shown for it. An item with only a path decodes a
 * thumbnail from the file the first time its bitmap is asked for.
 */
public class ImageItem {
	/** 按需解码时的最大边长（像素） */
	private static final int THUMB_SIZE = 400;

	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= THUMB_SIZE
					&& options.outHeight / (sample * 2) >= THUMB_SIZE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
