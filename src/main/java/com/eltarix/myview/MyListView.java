/*
 * Stretches a header when the list is pulled down at its top and a footer's bottom margin when it
 * is pulled up at its bottom, then slides either back with one shared Scroller. onTouchEvent turns
 * raw finger movement, divided by OFFSET_RADIO, into updateHeaderHeight or updateFooterHeight
 * calls; on release it decides whether to start a refresh or load-more and calls resetHeaderHeight
 * or resetFooterHeight, whose animation computeScroll plays out frame by frame. The list registers
 * itself as its own scroll listener to learn the item count and drive the back-to-top button, and
 * passes each scroll event on to the listener the screen set. mPullRefreshing and mPullLoading
 * stay true until stopRefresh or stopLoadMore, and while set no second refresh or load-more
 * starts.
 */
package com.eltarix.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-down-to-refresh and pull-up (or tap) to load more. The screen gets
 * onRefresh/onLoadMore through IXListViewListener and ends them with stopRefresh/stopLoadMore.
 * The load-more footer is added as the list's first footer when the adapter is set.
 */
public class MyListView extends ListView implements OnScrollListener {

	/** 下拉刷新和加载更多的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Tells computeScroll what the single Scroller is animating: the header's height or the
	 * footer's bottom margin.
	 */
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过该距离（dp）松开即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** 手指移动距离与头尾伸出距离之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 第一个可见项超过这个位置时显示回到顶部按钮 */
	private static final int TOP_BUTTON_POSITION = 5;

	/**
	 * States shared by Header and Footer: READY means releasing now would start the action, and
	 * LOADING shows the progress bar.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * -1 means no gesture is being tracked; every action other than down or move sets it back so
	 * the next gesture starts fresh.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * The screen's scroll listener; this list stays registered with the superclass and forwards
	 * each event to it.
	 */
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private Header mHeaderView;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	/**
	 * Release threshold and resting height during a refresh: dp(60) until layout measures the
	 * header content, then that measured height.
	 */
	private int mHeaderViewHeight;

	private Footer mFooterView;
	/**
	 * False until setPullLoadEnable(true), so the footer stays collapsed by default.
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Makes setAdapter add the footer only once, however often an adapter is set.
	 */
	private boolean mIsFooterReady = false;

	/**
	 * Total row count from the last onScroll, compared with the last visible position to tell
	 * whether the list's end is on screen.
	 */
	private int mTotalItemCount;
	private int mScrollBack;
	private ImageView mTopImageView;

	public MyListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Calls the superclass directly because the override below only stores the listener;
		// without this onScroll would never run and mTotalItemCount would stay 0.
		super.setOnScrollListener(this);

		mHeaderView = new Header(context);
		addHeaderView(mHeaderView);
		mHeaderViewHeight = dp(60);
		// Runs after every layout; only positive heights are taken, so the dp(60) default stays
		// while the content has no height yet.
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (mHeaderView.content.getHeight() > 0) {
							mHeaderViewHeight = mHeaderView.content.getHeight();
						}
					}
				});
		mFooterView = new Footer(context);
		// Footer starts with zero height and its content gone, until setPullLoadEnable(true) shows
		// it.
		mFooterView.hide();
	}

	/**
	 * Converts dips to pixels with the display density, truncating; for example 60 at density 2.0
	 * gives 120.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, getResources().getDisplayMetrics());
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 加载更多的footer只添加一次，且排在其它footer之前
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Adding it before super.setAdapter also matters because older ListView versions
			// reject footers added once an adapter is set.
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * Turns pull-down-to-refresh on or off.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.content.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Shows or hides the load-more footer; while shown, pulling up or tapping it loads more.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Clears a load-more left unfinished so the next pull or tap can start one.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * Ends a refresh: the header slides back.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			// Clearing the flag first makes resetHeaderHeight slide the header fully closed
			// instead of stopping at the threshold.
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	/**
	 * Ends a load-more: the footer shows its normal text again.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(STATE_NORMAL);
		}
	}

	/**
	 * Shows the current time as the last refresh time in the header.
	 */
	public void setRefreshTime() {
		// Month, day, hours and minutes in the default locale, with no year.
		mHeaderView.time.setText(new SimpleDateFormat("MM-dd HH:mm",
				Locale.getDefault()).format(new Date()));
	}

	/**
	 * A "back to top" button: shown once the list has scrolled down a few rows, a tap returns
	 * to the first row.
	 */
	public void setTopImageview(ImageView imageView) {
		mTopImageView = imageView;
		if (mTopImageView != null) {
			// Sets the visibility at once so it is right before the next onScroll; position 0 is
			// the refresh header, so the button appears from position 6 on.
			mTopImageView.setVisibility(getFirstVisiblePosition() > TOP_BUTTON_POSITION ? View.VISIBLE
					: View.GONE);
			mTopImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelection(0);
					v.setVisibility(View.GONE);
				}
			});
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stores the listener, because the list must remain the superclass's listener itself.
		mScrollListener = l;
	}

	/**
	 * Adds delta (negative when the finger moves up) to the header height, clamped at 0 by
	 * setVisiableHeight; for example 100 px plus 30 px against a 120 px threshold gives 130 and
	 * READY. During a refresh the state is left alone so the loading text stays, and
	 * setSelection(0) keeps the list pinned to the top while the header grows.
	 */
	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(STATE_READY);
			} else {
				mHeaderView.setState(STATE_NORMAL);
			}
		}
		setSelection(0);
	}

	/**
	 * Four cases: a closed header does nothing; a refreshing header at or below the threshold
	 * stays as it is; a refreshing header above it slides down to the threshold, for example 200
	 * to 120 px; otherwise the header slides to 0.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// Triggers computeScroll, which reads the animated height from the Scroller.
		invalidate();
	}

	/**
	 * The pull distance is stored as the footer content's bottom margin; a result below 0 is
	 * ignored by setBottomMargin. At density 2.0 the threshold is 100 px, so margin 90 plus 15
	 * gives 105 and READY.
	 */
	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > dp(PULL_LOAD_MORE_DELTA)) {
				mFooterView.setState(STATE_READY);
			} else {
				mFooterView.setState(STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	/**
	 * Always slides the margin to 0, even while loading, unlike the header, which can rest at the
	 * threshold.
	 */
	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Shared by the footer tap and the pull release; the guard stops a second load while one
		// runs or while load-more is off.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a move that arrives without a preceding down, so its first delta is 0 instead of
		// being measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates, so the header growing under the finger does not shift the
			// reference point; positive when the finger moves down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Stretches the header when the header row is visible and either already open or the
			// finger moves down; otherwise the footer is considered at the list's end.
			if (getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				if (mEnablePullRefresh) {
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				}
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				if (mEnablePullLoad) {
					// Negated because pulling up gives a negative deltaY but must grow the margin;
					// 90 px of finger movement gives 50 px.
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
			}
			break;
		// Release, cancel and any other action. The refresh flag is set before resetHeaderHeight
		// so the header settles at the threshold rather than closing.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			// Can run together with the header branch when every row fits on screen.
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad
						&& mFooterView.getBottomMargin() > dp(PULL_LOAD_MORE_DELTA)) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Always passes the event on, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame applies its current value to the target chosen by
		// mScrollBack and requests another frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mTopImageView != null) {
			int visibility = firstVisibleItem > TOP_BUTTON_POSITION ? View.VISIBLE
					: View.GONE;
			// Changes visibility only when it differs, as onScroll runs often.
			if (mTopImageView.getVisibility() != visibility) {
				mTopImageView.setVisibility(visibility);
			}
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/** 下拉刷新的头部：高度随下拉变化 */
	private class Header extends LinearLayout {
		final LinearLayout content;
		final TextView hint;
		final TextView time;
		final ProgressBar progress;
		/**
		 * Cached so repeated calls with the same state skip the view updates.
		 */
		private int state = STATE_NORMAL;

		Header(Context context) {
			super(context);
			// The outer height is the visible pull height, 0 at rest; bottom gravity keeps the
			// content on the lower edge so it is revealed from the bottom as the header grows.
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
			setGravity(Gravity.BOTTOM);

			content = new LinearLayout(context);
			content.setOrientation(HORIZONTAL);
			content.setGravity(Gravity.CENTER);
			// Fixed at dp(60), the same value as the default mHeaderViewHeight.
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, dp(60)));

			progress = new ProgressBar(context);
			progress.setVisibility(View.GONE);
			content.addView(progress, new LayoutParams(dp(30), dp(30)));

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER);
			texts.setPadding(dp(10), 0, 0, 0);
			content.addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			hint = new TextView(context);
			hint.setTextColor(Color.parseColor("#666666"));
			hint.setText("下拉刷新");
			texts.addView(hint);
			time = new TextView(context);
			time.setTextColor(Color.parseColor("#999999"));
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			texts.addView(time);
		}

		void setState(int newState) {
			if (newState == state) {
				return;
			}
			progress.setVisibility(newState == STATE_LOADING ? View.VISIBLE : View.GONE);
			switch (newState) {
			case STATE_READY:
				hint.setText("松开刷新数据");
				break;
			case STATE_LOADING:
				hint.setText("正在加载...");
				break;
			default:
				hint.setText("下拉刷新");
				break;
			}
			state = newState;
		}

		void setVisiableHeight(int height) {
			// Negative heights become 0, since a finger moving up can push the sum below zero.
			if (height < 0) {
				height = 0;
			}
			android.view.ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = height;
			setLayoutParams(lp);
		}

		int getVisiableHeight() {
			// Reads the layout parameter directly, so it returns the set height rather than a
			// measured one.
			return getLayoutParams().height;
		}
	}

	/** 加载更多的底部：上拉时底边距变大 */
	private class Footer extends LinearLayout {
		final LinearLayout content;
		final TextView hint;
		final ProgressBar progress;

		Footer(Context context) {
			super(context);
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			content = new LinearLayout(context);
			content.setOrientation(HORIZONTAL);
			content.setGravity(Gravity.CENTER);
			content.setPadding(0, dp(10), 0, dp(10));
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			progress = new ProgressBar(context);
			progress.setVisibility(View.GONE);
			content.addView(progress, new LayoutParams(dp(24), dp(24)));
			hint = new TextView(context);
			hint.setTextColor(Color.parseColor("#666666"));
			hint.setPadding(dp(8), 0, 0, 0);
			hint.setText("查看更多");
			content.addView(hint);
		}

		/**
		 * Unlike Header, this always updates the views, even for the current state.
		 */
		void setState(int state) {
			progress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
			switch (state) {
			case STATE_READY:
				hint.setText("松开载入更多");
				break;
			case STATE_LOADING:
				hint.setText("正在加载...");
				break;
			default:
				hint.setText("查看更多");
				break;
			}
		}

		void setBottomMargin(int height) {
			// Ignored rather than clamped, so the margin keeps its previous value.
			if (height < 0) {
				return;
			}
			LayoutParams lp = (LayoutParams) content.getLayoutParams();
			lp.bottomMargin = height;
			content.setLayoutParams(lp);
		}

		int getBottomMargin() {
			return ((LayoutParams) content.getLayoutParams()).bottomMargin;
		}

		/**
		 * Zero height and gone content make the footer take no space while it stays in the list as
		 * a footer.
		 */
		void hide() {
			LayoutParams lp = (LayoutParams) content.getLayoutParams();
			lp.height = 0;
			content.setLayoutParams(lp);
			content.setVisibility(View.GONE);
		}

		void show() {
			LayoutParams lp = (LayoutParams) content.getLayoutParams();
			lp.height = LayoutParams.WRAP_CONTENT;
			content.setLayoutParams(lp);
			content.setVisibility(View.VISIBLE);
		}
	}
}
