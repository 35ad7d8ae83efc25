package com.android.photopicker.widgets;

import java.util.ArrayList;

/**
 * The pictures picked for the share or note being written, shared by the camera result, the
 * album screen and the grid that shows them. At most PublicWay.num (callers check).
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
