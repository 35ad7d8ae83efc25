package com.eltarix.sortlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The A-Z index bar of the sorted member lists: the same view as com.eltarix.myview.SideBar,
 * whose OnTouchingLetterChangedListener it inherits.
 */
public class SideBar extends com.eltarix.myview.SideBar {

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
