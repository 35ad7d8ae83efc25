package android.part.weight;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of names, each with a check box drawn with the given drawable. It is also the list's
 * item click listener: a click on a row flips that row's flag in the array given to the adapter.
 */
abstract class MultiChoiceBaseAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

	protected final Context mContext;
	private final int mCheckRes;
	private List<T> mList;
	private boolean[] mSelected;

	MultiChoiceBaseAdapter(Context context, List<T> list, boolean[] selected, int checkRes) {
		mContext = context;
		mCheckRes = checkRes;
		mList = list == null ? new ArrayList<T>() : list;
		mSelected = selected == null ? new boolean[mList.size()] : selected;
	}

	/** the name shown for the item */
	protected abstract String getText(T item);

	/** called after a click changed a flag */
	protected void onSelectionChanged(boolean[] selected) {
	}

	/** the flags, one per row (the array passed in, changed in place) */
	public boolean[] getSelectItem() {
		return mSelected;
	}

	/** shows a new list with its flags */
	public void refreshData(List<T> list, boolean[] selected) {
		mList = list == null ? new ArrayList<T>() : list;
		mSelected = selected == null ? new boolean[mList.size()] : selected;
		notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowViews row;
		if (convertView == null) {
			row = new RowViews(mContext, mCheckRes);
			convertView = row.root;
			convertView.setTag(row);
		} else {
			row = (RowViews) convertView.getTag();
		}
		row.name.setText(getText(getItem(position)));
		row.check.setChecked(position < mSelected.length && mSelected[position]);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list's header rows come before the adapter's rows
		int index = position;
		if (parent instanceof ListView) {
			index -= ((ListView) parent).getHeaderViewsCount();
		}
		if (index < 0 || index >= getCount() || index >= mSelected.length) {
			return;
		}
		mSelected[index] = !mSelected[index];
		notifyDataSetChanged();
		onSelectionChanged(mSelected);
	}

	private static class RowViews {
		final LinearLayout root;
		final TextView name;
		final CheckBox check;

		RowViews(Context context, int checkRes) {
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			root = new LinearLayout(context);
			root.setOrientation(LinearLayout.HORIZONTAL);
			root.setGravity(Gravity.CENTER_VERTICAL);
			root.setPadding(padding, padding, padding, padding);
			name = new TextView(context);
			name.setTextColor(0xFF333333);
			name.setTextSize(16);
			root.addView(name, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			check = new CheckBox(context);
			check.setButtonDrawable(checkRes);
			// the row handles the click, the box only shows the state
			check.setClickable(false);
			check.setFocusable(false);
			root.addView(check, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
