/*
 * setTextViews turns each text into a CheckBox whose check-mark image is an empty drawable, so
 * only the background from createBackground shows the state: filled when checked, outlined
 * otherwise. A CheckBox toggles itself as part of a click before its OnClickListener runs, so the
 * listener can read the new state with isChecked.
 */
package com.eltarix.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;

import java.util.List;

/**
 * Wrapping group of checkable tags. A tap toggles the tag's CheckBox and then reports the
 * CheckBox and its index.
 */
public class MultipleTextViewGroup extends FlowViewGroup {

	public interface OnMultipleTVItemClickListener {
		void onMultipleTVItemClick(View view, int position);
	}

	private OnMultipleTVItemClickListener listener;

	public MultipleTextViewGroup(Context context) {
		this(context, null);
	}

	public MultipleTextViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the tags with one unchecked CheckBox per text.
	 */
	public void setTextViews(List<String> texts) {
		// Rebuilding leaves every tag unchecked, and passing null removes all tags.
		removeAllViews();
		if (texts == null) {
			return;
		}
		for (int i = 0; i < texts.size(); i++) {
			final int position = i;
			CheckBox box = new CheckBox(getContext());
			// An empty StateListDrawable hides the check mark while the text and background still
			// show.
			box.setButtonDrawable(new StateListDrawable());
			box.setText(texts.get(i));
			box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			box.setTextColor(Color.parseColor("#666666"));
			box.setPadding(dp(10), dp(5), dp(10), dp(5));
			// Each box gets its own drawable because a state drawable tracks the state of the one
			// view it is drawn for.
			box.setBackground(createBackground());
			box.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onMultipleTVItemClick(v, position);
					}
				}
			});
			addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		}
	}

	/** 选中为实心，未选中为描边 */
	private StateListDrawable createBackground() {
		GradientDrawable checked = new GradientDrawable();
		checked.setCornerRadius(dp(14));
		checked.setColor(Color.parseColor("#3399ff"));
		GradientDrawable normal = new GradientDrawable();
		normal.setCornerRadius(dp(14));
		normal.setColor(Color.WHITE);
		normal.setStroke(Math.max(1, dp(1)), Color.parseColor("#cccccc"));
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first matching entry, and the empty state set matches
		// everything, so the checked entry must come first.
		states.addState(new int[] { android.R.attr.state_checked }, checked);
		states.addState(new int[] {}, normal);
		return states;
	}

	public void setOnMultipleTVItemClickListener(
			OnMultipleTVItemClickListener listener) {
		this.listener = listener;
	}
}
