package com.eltarix.myview;

import android.content.Context;
import android.pattern.widget.LetterView;
import android.util.AttributeSet;

/**
 * A-Z index bar beside a sorted list: the LetterView of android.pattern.widget (with its
 * OnTouchingLetterChangedListener), under the name this package's layouts and callers use.
 */
public class SideBar extends LetterView {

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
