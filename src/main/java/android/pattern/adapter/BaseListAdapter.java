package android.pattern.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a List. Subclasses draw a row in bindView. Clicks on views inside a row
 * are reported through listeners registered per view id with setOnInViewClickListener.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	/**
	 * Click on a view inside a row: the row, the clicked view, the row's position and its item.
	 */
	public interface OnInternalClickListener {
		void OnClickListener(View parentV, View v, Integer position, Object values);
	}

	protected Context mContext;
	protected LayoutInflater mInflater;
	private List<T> mList;
	private final SparseArray<OnInternalClickListener> mInViewClickListeners = new SparseArray<OnInternalClickListener>();

	public BaseListAdapter(Context context, List<T> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list == null ? new ArrayList<T>() : list;
	}

	public abstract View bindView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = bindView(position, convertView, parent);
		addInternalClickListeners(row, position);
		return row;
	}

	private void addInternalClickListeners(final View row, final int position) {
		for (int i = 0; i < mInViewClickListeners.size(); i++) {
			final int viewId = mInViewClickListeners.keyAt(i);
			View inView = row.findViewById(viewId);
			if (inView == null) {
				continue;
			}
			inView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnInternalClickListener listener = mInViewClickListeners.get(viewId);
					if (listener != null) {
						listener.OnClickListener(row, v, position, getItem(position));
					}
				}
			});
		}
	}

	/**
	 * Reports clicks on the view with this id in every row to the listener.
	 */
	public void setOnInViewClickListener(int viewId, OnInternalClickListener listener) {
		mInViewClickListeners.put(viewId, listener);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getList() {
		return mList;
	}

	/** shows the given list from now on */
	public void setList(List<T> list) {
		mList = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	/** removes the row at the position */
	public void remove(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}

	/** removes the item */
	public void remove(T item) {
		mList.remove(item);
		notifyDataSetChanged();
	}
}
