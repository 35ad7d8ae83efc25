package com.android.photopicker.widgets;

import java.util.List;

/**
 * 封装图片组信息
 */
public class ImageBucket {
	/** 每组图片的数目 */
	public int count = 0;

	/** 每组图片的名称 */
	public String bucketName;

	/** 每组图片的集合 */
	public List<ImageItem> imageList;
}
