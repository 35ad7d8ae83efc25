/*
 * setTextViews turns each text into a single-line, rounded, outlined label added with wrap-content
 * params. FlowViewGroup's default 8 dp spacing and wrapping then place the labels.
 */
package com.eltarix.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Row of tag labels that wraps onto further lines. A tap on a tag reports the tag's view and
 * index.
 */
public class MultipleNoteViewGroup extends FlowViewGroup {

	public interface OnMultipleTextItemClickListener {
		void onMultipleTVItemClick(View view, int position);
	}

	private OnMultipleTextItemClickListener listener;

	public MultipleNoteViewGroup(Context context) {
		this(context, null);
	}

	public MultipleNoteViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the shown tags with one label per text.
	 */
	public void setTextViews(List<String> texts) {
		// Old labels are removed even for null, so passing null clears the row.
		removeAllViews();
		if (texts == null) {
			return;
		}
		for (int i = 0; i < texts.size(); i++) {
			// Each label captures its own index for the click report.
			final int position = i;
			TextView tv = new TextView(getContext());
			tv.setText(texts.get(i));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setTextColor(Color.parseColor("#3399ff"));
			tv.setSingleLine(true);
			tv.setPadding(dp(8), dp(3), dp(8), dp(3));
			GradientDrawable bg = new GradientDrawable();
			bg.setCornerRadius(dp(10));
			// The stroke stays at least 1 px even when dp(1) truncates to 0 below density 1.0.
			bg.setStroke(Math.max(1, dp(1)), Color.parseColor("#3399ff"));
			tv.setBackground(bg);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onMultipleTVItemClick(v, position);
					}
				}
			});
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Replaces any earlier listener; null stops the reports.
	 */
	public void setOnMultipleTestItemClickListener(
			OnMultipleTextItemClickListener listener) {
		this.listener = listener;
	}
}
