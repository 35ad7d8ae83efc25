/*
 * Shows a short text message in a coloured strip that is added to the given FrameLayout on first
 * use and pinned to its top; the strip hides itself after three seconds or when tapped.
 * showAlertCrouton and showInfoCrouton differ only in background colour and both go through show,
 * which attaches the banner if needed, raises it over sibling views and restarts one main-thread
 * hide timer.
 */
package android.pattern.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * An in-window banner message: a coloured strip at the top of the activity's content area that
 * disappears by itself after a few seconds.
 */
public class Crouton {

	/**
	 * Milliseconds the banner stays visible, counted from the most recent show call.
	 */
	private static final long DURATION = 3000;
	private static final int COLOR_ALERT = 0xFFCC3333;
	private static final int COLOR_INFO = 0xFF3388CC;

	private final FrameLayout mParent;
	private final TextView mBanner;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			mBanner.setVisibility(View.GONE);
		}
	};

	public Crouton(Context context, FrameLayout parent) {
		mParent = parent;
		mBanner = new TextView(context);
		// 10dp converted to pixels, so at density 2.0 each side gets 20px of padding.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mBanner.setPadding(padding, padding, padding, padding);
		mBanner.setGravity(Gravity.CENTER);
		mBanner.setTextColor(Color.WHITE);
		mBanner.setVisibility(View.GONE);
		mBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pending hide is dropped because the banner is already being hidden here.
				mHandler.removeCallbacks(mHide);
				mBanner.setVisibility(View.GONE);
			}
		});
	}

	public void showAlertCrouton(String text) {
		show(text, COLOR_ALERT);
	}

	public void showInfoCrouton(String text) {
		show(text, COLOR_INFO);
	}

	private void show(String text, int color) {
		if (mBanner.getParent() == null) {
			mParent.addView(mBanner, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		}
		// the banner stays above the content inflated after it
		mBanner.bringToFront();
		mBanner.setBackgroundColor(color);
		mBanner.setText(text);
		mBanner.setVisibility(View.VISIBLE);
		// Removing before posting keeps a single pending hide, so a second message shown 2s after
		// the first still stays the full 3s.
		mHandler.removeCallbacks(mHide);
		mHandler.postDelayed(mHide, DURATION);
	}
}
