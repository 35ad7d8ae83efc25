/*
 * Gives a BaseAdapter its rows from a list or an array, answering count, item and id (the
 * position); subclasses draw each row in getView.
 */
package android.pattern.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list adapter over a List or an array; subclasses write getView.
 */
public abstract class BaseArrayListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	private final List<T> mList;

	public BaseArrayListAdapter(Context context, List<T> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount gives 0. A given list is kept as the same
		// object, so changes to it show after notifyDataSetChanged.
		mList = list == null ? new ArrayList<T>() : list;
	}

	public BaseArrayListAdapter(Context context, T[] array) {
		// Arrays.asList wraps the array without copying: writes to its slots show through, and the
		// list has a fixed size.
		this(context, array == null ? null : Arrays.asList(array));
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
}
