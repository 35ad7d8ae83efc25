/*
 * Holds static state shared by all activities: the image limit and a common list of Activity
 * instances.
 */
package com.android.photopicker.widgets;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 作为一个各个activity可以引用的集中工具类
 */
public class PublicWay {

	public static int num = 6;				//最大图片数量
	public static List<Activity> activityList = new ArrayList<Activity>();
	public PublicWay() {
	}
}
