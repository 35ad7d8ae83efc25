// Stand-in for xUtils' BitmapUtils: image display helper, handed on to Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {

	/** Makes sure the shared ImageLoader is ready, with a default configuration if the app set none. */
	public BitmapUtils(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		synchronized (loader) {
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
			}
		}
	}
}
