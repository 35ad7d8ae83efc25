// Stands in for the swipe-menu list view library: a ListView whose rows show their menu items when swiped left.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * Each row of the adapter is wrapped with its menu, hidden until the row is swiped left; a
 * swipe right (or a tap on a menu item) hides it again. A tap on a menu item reports the row's
 * adapter position (headers not counted), the row's menu and the item's index.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private List<?> data;
	private int openPosition = INVALID_POSITION;

	private final int touchSlop;
	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private boolean swiping;

	public SwipeMenuListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
		invalidateViews();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	/**
	 * The rows the menus belong to; a menu tap on a row outside them is not reported.
	 */
	public void setData(List<?> data) {
		this.data = data;
		if (data != null && openPosition >= data.size()) {
			openPosition = INVALID_POSITION;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = INVALID_POSITION;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (trackSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (trackSwipe(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Follows one gesture; true once it is a sideways swipe, which then opens or closes the
	 * menu of the row it began on.
	 */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!swiping) {
				float dx = Math.abs(ev.getX() - downX);
				float dy = Math.abs(ev.getY() - downY);
				if (dx > touchSlop && dx > dy * 2 && downPosition != INVALID_POSITION) {
					swiping = true;
				}
			}
			return swiping;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				int position = downPosition - getHeaderViewsCount();
				if (ev.getX() < downX) {
					openMenu(position);
				} else if (position == openPosition) {
					openMenu(INVALID_POSITION);
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			boolean was = swiping;
			swiping = false;
			return was;
		default:
			return swiping;
		}
	}

	private void openMenu(int position) {
		ListAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount() - getHeaderViewsCount()
				- getFooterViewsCount();
		openPosition = position >= 0 && position < count ? position : INVALID_POSITION;
		invalidateViews();
	}

	private void onMenuItemClick(int position, SwipeMenu menu, int index) {
		openMenu(INVALID_POSITION);
		if (onMenuItemClickListener == null) {
			return;
		}
		if (data != null && position >= data.size()) {
			return;
		}
		onMenuItemClickListener.onMenuItemClick(position, menu, index);
	}

	/** One row: the adapter's view and, on its right, the row's menu. */
	private class MenuRow extends LinearLayout {

		private View content;
		private final SwipeMenu menu;
		private final LinearLayout menuView;
		private int position;

		MenuRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			menu = new SwipeMenu(context);
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			menuView = new LinearLayout(context);
			menuView.setOrientation(HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				final int index = i;
				View itemView = items.get(i).createView();
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuItemClick(position, menu, index);
					}
				});
				menuView.addView(itemView);
			}
			addView(menuView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		void bind(int position, View newContent) {
			this.position = position;
			if (newContent != content) {
				if (content != null) {
					removeView(content);
				}
				content = newContent;
				addView(content, 0, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
		}
	}

	/** Wraps every row of the app's adapter in a MenuRow; everything else is the app's adapter. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView
					: new MenuRow(getContext());
			row.bind(position, adapter.getView(position, row.content, parent));
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
