/*
 * Lets the scroll view's first child follow the finger past the top or bottom end and springs it
 * back on release. originalRect keeps the child's position from the latest layout;
 * dispatchTouchEvent records on down whether the view is at an end, offsets the child during moves
 * by re-laying it, and on up or cancel lays it back and plays a slide animation. Every event is
 * still handed to ScrollView, so ordinary scrolling keeps working.
 */
package com.eltarix.myview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * ScrollView whose content follows the finger past the top or bottom end (at half the finger's
 * distance) and springs back when released.
 */
public class ReboundScrollView extends ScrollView {
	/** 拉动距离与内容移动距离之比 */
	private static final float MOVE_FACTOR = 0.5f;
	/** 回弹动画时间 */
	private static final int ANIM_TIME = 300;

	private View contentView;
	private float startY;
	private final Rect originalRect = new Rect();
	private boolean canPullDown = false;
	private boolean canPullUp = false;
	private boolean isMoved = false;

	public ReboundScrollView(Context context) {
		super(context);
	}

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (contentView == null && getChildCount() > 0) {
			contentView = getChildAt(0);
		}
		if (contentView != null) {
			originalRect.set(contentView.getLeft(), contentView.getTop(),
					contentView.getRight(), contentView.getBottom());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (contentView == null) {
			return super.dispatchTouchEvent(ev);
		}
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			canPullDown = isCanPullDown();
			canPullUp = isCanPullUp();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isMoved) {
				TranslateAnimation anim = new TranslateAnimation(0, 0,
						contentView.getTop(), originalRect.top);
				anim.setDuration(ANIM_TIME);
				contentView.startAnimation(anim);
				contentView.layout(originalRect.left, originalRect.top,
						originalRect.right, originalRect.bottom);
				canPullDown = false;
				canPullUp = false;
				isMoved = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// When the drag began away from both ends, startY keeps restarting, so a pull reaching
			// an end mid-drag is measured from that moment.
			if (!canPullDown && !canPullUp) {
				startY = ev.getY();
				canPullDown = isCanPullDown();
				canPullUp = isCanPullUp();
				break;
			}
			float nowY = ev.getY();
			int deltaY = (int) (nowY - startY);
			boolean shouldMove = (canPullDown && deltaY > 0)
					|| (canPullUp && deltaY < 0)
					|| (canPullUp && canPullDown);
			if (shouldMove) {
				// A finger movement of 80 px moves the content 40 px.
				int offset = (int) (deltaY * MOVE_FACTOR);
				contentView.layout(originalRect.left, originalRect.top + offset,
						originalRect.right, originalRect.bottom + offset);
				isMoved = true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 内容在顶部，可以下拉 */
	private boolean isCanPullDown() {
		// True at the top, or when the content's bottom is above the view's bottom.
		return getScrollY() == 0
				|| contentView.getHeight() < getHeight() + getScrollY();
	}

	/** 内容在底部，可以上拉 */
	private boolean isCanPullUp() {
		return contentView.getHeight() <= getHeight() + getScrollY();
	}
}
