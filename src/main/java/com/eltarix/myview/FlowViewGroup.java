/*
 * Measures and lays out children with the same row-break rule in both passes, so each child lands
 * in the row onMeasure counted it in. Subclasses may change spacing or the children's layout
 * params before measuring. GONE children take no space, and spacing is used both between items in
 * a row and between rows.
 */
package com.eltarix.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new row when the next child does not fit.
 * Base of the tag and thumbnail groups of this package.
 */
abstract class FlowViewGroup extends ViewGroup {
	/** 子控件之间的间距（像素） */
	protected int spacing;

	FlowViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Default of 8 dp; subclasses may overwrite it after calling this constructor.
		spacing = dp(8);
	}

	protected int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an unspecified width every child fits on a single row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int rowHeight = 0;
		int totalHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// The x > 0 test puts a child wider than the row alone on a row instead of leaving an
			// empty row before it.
			if (x > 0 && x + cw > maxWidth) {
				// maxWidth 300, children 120 wide, spacing 10: after two children x is 260, and
				// 260 + 120 exceeds 300, so the third starts a new row.
				totalHeight += rowHeight + spacing;
				x = 0;
				rowHeight = 0;
			}
			x += cw;
			usedWidth = Math.max(usedWidth, x);
			// Spacing is added after usedWidth is taken, so the trailing gap of a row isn't
			// counted in the width.
			x += spacing;
			rowHeight = Math.max(rowHeight, ch);
		}
		totalHeight += rowHeight;
		// EXACTLY keeps the given width; AT_MOST shrinks to the widest row plus padding, capped at
		// the given size.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(
				usedWidth + getPaddingLeft() + getPaddingRight(),
				widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
		int height = resolveSize(totalHeight + getPaddingTop()
				+ getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// In local coordinates with x starting at paddingLeft, this matches the maxWidth limit
		// used by onMeasure.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// The same break test as onMeasure, shifted by the left padding.
			if (x > getPaddingLeft() && x + cw > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + spacing;
			rowHeight = Math.max(rowHeight, ch);
		}
	}
}
