package android.pattern.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-width popup that drops down under an anchor view; a touch outside closes it.
 */
public class DropDownWindow extends PopupWindow {

	private final View mAnchor;

	public DropDownWindow(Activity activity, View anchor, View content) {
		super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mAnchor = anchor;
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setOutsideTouchable(true);
	}

	/** shows the window under the anchor */
	public void popUP() {
		showAsDropDown(mAnchor);
	}
}
