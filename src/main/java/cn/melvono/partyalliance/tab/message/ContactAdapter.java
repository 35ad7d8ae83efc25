/*
 * Backs a contact picker list. Each row shows a checkbox, a name and an avatar, and the first
 * member of each letter group also gets a catalog header. The checked state lives in checkedMap,
 * keyed by numeric member id; the constructor fills it with false for each member, and getView
 * reads it. Section lookups scan data linearly by the first character of each member's sort
 * letters. updateListView swaps the list in place.
 */
package cn.melvono.partyalliance.tab.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltarix.myview.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactAdapter extends BaseAdapter {

	private List<FriendData> data;
	private List<String> exitMembers;
	private Context ct;
	public Map<Integer, Boolean> checkedMap;
	private ListView lvContact;

	public List<FriendData> getData() {
		return data;
	}

	private void getImage(final ImageView view, final String touxiang) {
		// Each call tags the view with a fresh object, and the callbacks compare by identity. Only
		// the latest request for a view may set its image, even if an older request has the same
		// URL.
		final Object token = new Object();
		view.setTag(token);
		ImageLoader.getInstance().loadImage(touxiang, AllianceActivity.options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view1) {
				if (view.getTag() != token) {
					return;
				}
				view.setImageDrawable(ct.getResources().getDrawable(
						R.drawable.girl));
			}

			@Override
			public void onLoadingFailed(String s, View view1,
					FailReason failReason) {
				if (view.getTag() != token) {
					return;
				}
				view.setImageDrawable(ct.getResources().getDrawable(
						R.drawable.girl));
			}

			@Override
			public void onLoadingComplete(String s, View view1, Bitmap bitmap) {
				if (view.getTag() != token) {
					return;
				}
				view.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadingCancelled(String s, View view1) {

			}
		});
	}

	/**
	 * Each memberId must parse as an int, otherwise construction throws NumberFormatException.
	 */
	private void setData() {
		for (FriendData m : data) {
			checkedMap.put(Integer.parseInt(m.memberId), false);
		}
	}

	public ContactAdapter(Context ct, List<FriendData> data, List<String> exitingMembers) {
		this.ct = ct;
		this.exitMembers = exitingMembers;
		this.data = data;
		checkedMap = new HashMap<Integer, Boolean>();
		setData();
	}

	public Map<Integer, Boolean> getCheckedMap() {
		return checkedMap;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FriendData map = (FriendData) getItem(position);
		final String name = map.memberName;
		final String touxiang = map.headImage;
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ct).inflate(R.layout.contact_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.contactitem_select_cb);
			viewHolder.tvCatalog = (TextView) convertView
					.findViewById(R.id.contactitem_catalog);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.item_name);
			viewHolder.touxiang = (RoundImageView) convertView
					.findViewById(R.id.contactitem_touxiang);
			viewHolder.iv_bottom = convertView.findViewById(R.id.iv_bottom);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With sort letters A, A, B: position 0 shows header A and the divider. Position 1 hides
		// both, as the last of group A. Position 2 shows header B and hides the divider, because
		// its group has one member.
		boolean isShowTitle = false;
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			isShowTitle = true;
		}
		if (getLastPositionForSection(section)
				- getPositionForSection(section) > 0) {
			viewHolder.iv_bottom.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_bottom.setVisibility(View.GONE);
		}
		if (getLastPositionForSection(section) == position) {
			viewHolder.iv_bottom.setVisibility(View.GONE);
		}
		viewHolder.checkBox.setBackground(ct.getResources().getDrawable(R.drawable.member_invation_selcetor));
		// Unboxes the stored flag, so the row's member id must be a key of checkedMap.
		viewHolder.checkBox.setChecked(checkedMap.get(Integer.parseInt(map.memberId)));
		if (isShowTitle) {
			viewHolder.tvCatalog.setVisibility(View.VISIBLE);
			viewHolder.tvCatalog.setText(map.getSortLetters());
		} else {
			viewHolder.tvCatalog.setVisibility(View.GONE);
		}

		getImage(viewHolder.touxiang, touxiang);
		viewHolder.name.setText(name);
		return convertView;

	}

	/**
	 * Returns the character code of the first sort letter, for example 66 for B; positions past
	 * the end use the last item.
	 */
	public int getSectionForPosition(int position) {
		if (position > getCount() - 1) {
			return data.get(getCount() - 1).getSortLetters().charAt(0);
		}
		return data.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Returns the first index whose upper-cased first sort character equals section, or -1 if none
	 * matches; getLastPositionForSection scans from the end the same way.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = data.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public int getLastPositionForSection(int section) {
		for (int i = getCount() - 1; i >= 0; i--) {
			String sortStr = data.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * The new list replaces data by reference. checkedMap is not rebuilt, so each member in the
	 * new list needs a key already present there.
	 */
	public void updateListView(List<FriendData> filterDateList) {
		data = filterDateList;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView tvCatalog;
		View iv_bottom;
		CheckBox checkBox;
		TextView name;
		ImageView touxiang;
	}
}
