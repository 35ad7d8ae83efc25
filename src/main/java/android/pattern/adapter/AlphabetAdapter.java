package android.pattern.adapter;

import android.content.Context;
import android.pattern.AlphabetInfo;
import android.pattern.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A list of names grouped by letter (the list must already be sorted by letter): the first row
 * of each letter shows the letter above the name.
 */
public class AlphabetAdapter<T extends AlphabetInfo> extends BaseListAdapter<T> {

	public AlphabetAdapter(Context context, List<T> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_user_friend, parent, false);
		}
		TextView letterView = ViewHolder.get(convertView, R.id.title);
		TextView nameView = ViewHolder.get(convertView, R.id.tv_friend_name);
		T item = getItem(position);
		String letter = item.getSortLetters();
		if (letter != null && letter.length() > 0 && position == getPositionForSection(letter.charAt(0))) {
			letterView.setVisibility(View.VISIBLE);
			letterView.setText(letter);
		} else {
			letterView.setVisibility(View.GONE);
		}
		nameView.setText(item.getName());
		return convertView;
	}

	/**
	 * The position of the first entry under the letter, or -1 when there is none.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String letter = getItem(i).getSortLetters();
			if (letter != null && letter.length() > 0
					&& Character.toUpperCase(letter.charAt(0)) == Character.toUpperCase(section)) {
				return i;
			}
		}
		return -1;
	}
}
