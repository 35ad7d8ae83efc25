// Stands in for the swipe-menu list view library's menu item (background, width, icon, title text style).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuItem {

	private final Context context;
	private int background;
	private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int icon;
	private int titleSize = 14;
	private int titleColor = Color.BLACK;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	/** A drawable or colour resource id. */
	public void setBackground(int resId) {
		this.background = resId;
	}

	/** Width in pixels. */
	public void setWidth(int width) {
		this.width = width;
	}

	/** A drawable resource id, shown centred. */
	public void setIcon(int resId) {
		this.icon = resId;
	}

	/** Title text size in sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	/** The item's view: full row height, the set width. */
	TextView createView() {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(titleSize);
		view.setTextColor(titleColor);
		if (background != 0) {
			view.setBackgroundResource(background);
		}
		if (icon != 0) {
			view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		}
		view.setLayoutParams(new LinearLayout.LayoutParams(width,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}
}
