package com.eltarix.myview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera, gallery and crop screens for a picture. Results come back to the activity
 * under request codes 1 (camera, picture in <external storage>/yflm.jpg), 2 (gallery, Uri in
 * the result's data) and 3 (crop, bitmap in the "data" extra).
 */
public class SelectHeadTools {
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_GALLERY = 2;
	public static final int REQUEST_CROP = 3;
	/** 拍照保存的文件名 */
	public static final String CAMERA_FILE_NAME = "yflm.jpg";

	/**
	 * Opens the camera writing to yflm.jpg on external storage, or to the given Uri when one is
	 * passed.
	 */
	public static void startCamearPicCut(Activity context, Uri uri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (uri == null) {
			uri = FileTools.shareableUri(context, new File(Environment.getExternalStorageDirectory(),
					CAMERA_FILE_NAME));
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		context.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * Opens the gallery to pick one image.
	 */
	public static void startImageCaptrue(Activity context) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		context.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * Opens the system crop screen for a square of size x size pixels, returned as a bitmap.
	 */
	public static void startPhotoZoom(Activity context, Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		context.startActivityForResult(intent, REQUEST_CROP);
	}
}
