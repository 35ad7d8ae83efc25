package android.pattern.widget;

import android.pattern.BaseActivity;
import android.pattern.R;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The top bar of every BaseActivity (layout topbar): a back button on the left, the title in the
 * middle, a text/image button on the right and a small progress indicator. The buttons call the
 * activity's onLeftClicked and onRightClicked.
 */
public class TopView {

	/** the left (back) button; screens change its text, drawable and visibility directly */
	public TextView mLeftView;
	private TextView mTitleView;
	private TextView mRightView;
	private ProgressBar mProgressBar;
	private View mRootView;

	public TopView(final BaseActivity activity, View root) {
		mRootView = root.findViewById(R.id.navibar_layout);
		mLeftView = (TextView) root.findViewById(R.id.btn_top_bar_back);
		mTitleView = (TextView) root.findViewById(R.id.tv_top_bar);
		mRightView = (TextView) root.findViewById(R.id.btn_top_bar_right);
		mProgressBar = (ProgressBar) root.findViewById(R.id.topbar_progress);
		mLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onLeftClicked(v);
			}
		});
		mRightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onRightClicked(v);
			}
		});
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	public void setTitle(int resId) {
		mTitleView.setText(resId);
	}

	public void setLeftText(String text) {
		mLeftView.setText(text);
		mLeftView.setVisibility(View.VISIBLE);
	}

	/**
	 * Enables or disables the back button; a disabled button ignores clicks.
	 */
	public void setLeftEnabled(boolean enabled) {
		mLeftView.setEnabled(enabled);
		mLeftView.setClickable(enabled);
	}

	/**
	 * Shows the right button with the given text.
	 */
	public void setRightText(String text) {
		mRightView.setText(text);
		mRightView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the right button with the given background drawable.
	 */
	public void setRightBackground(int resId) {
		mRightView.setBackgroundResource(resId);
		mRightView.setVisibility(View.VISIBLE);
	}

	public void showProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		mProgressBar.setVisibility(View.GONE);
	}

	public void hideActionBar() {
		mRootView.setVisibility(View.GONE);
	}
}
