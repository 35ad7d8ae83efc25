/*
 * Binds friend rows into a sorted, sectioned list: each FriendData becomes a recycled row showing
 * name, area, industry, company, office, VIP badge and avatar. Rows are grouped by the first
 * character of getSortLetters(). getSectionForPosition and getPositionForSection decide whether a
 * row opens its group, which controls the letter header and top divider. A look-ahead at the next
 * row then decides whether the bottom divider runs full width or is inset. The list must be
 * ordered so that rows with the same first letter are adjacent, since only the first match gets a
 * header.
 */
package cn.melvono.partyalliance;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.tab.find_connections.FriendsFragment;

import com.android.photopicker.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.eltarix.myview.ProgressbarWindow;
import com.eltarix.myview.RoundImageView;
import com.welrovik.tools.EditTxtUtils;

import java.util.List;

public class FriendsAdapter extends BaseListAdapter<FriendData> {
	private List<FriendData> LIST_DATA;

	private BaseActivity mActivity;
	private FriendsFragment mFragment;
	private ProgressbarWindow window;

	/**
	 * The cast throws ClassCastException if the fragment's activity is not a BaseActivity; the
	 * fragment should be attached, since getActivity() supplies both the superclass context and
	 * the stored activity.
	 */
	public FriendsAdapter(FriendsFragment fragment, List<FriendData> list) {
		super(fragment.getActivity(), list);
		this.mFragment = fragment;
		this.mActivity = (BaseActivity) fragment.getActivity();
	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		final FriendData data = getItem(position);
		ViewHolder holder;
		// Inflates and looks up child views only for a new row; a recycled row reuses the
		// ViewHolder in its tag, so every field below must be set on each bind, or values from the
		// previous item remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_connection_list_item, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.city = (TextView) convertView.findViewById(R.id.city);
			holder.career = (TextView) convertView.findViewById(R.id.career);

			holder.companyView = (TextView) convertView
					.findViewById(R.id.company);
			holder.businessView = (TextView) convertView
					.findViewById(R.id.business);
			holder.avatarView = (RoundImageView) convertView
					.findViewById(R.id.avatar);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.view1 = convertView.findViewById(R.id.v1);
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.view2 = convertView.findViewById(R.id.v2);
			holder.view3 = convertView.findViewById(R.id.v3);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Utility.getMemberVip(data.getVipLevel(), holder.vip, 40);
		// Layout params take pixels here, so the divider is one pixel high across the full width.
		if (holder.view1 != null) {
			android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			holder.view1.setLayoutParams(lp);
		}
		holder.nameView.setText(data.getMemberName());

		// An area id that is null, empty or not numeric, or has no matching location, shows 全国.
		LocationData location = cn.melvono.partyalliance.utility.Utility
				.getLocation(data.getAreaId());

		if (location != null) {
			holder.city.setText(cn.melvono.partyalliance.utility.Utility
					.getAreas(location.getName()));
		} else {
			holder.city.setText("全国");
		}

		// Only an exact empty string gets the fallback text; null fails the equals check and goes
		// to setText unchanged. The company and office checks below work the same way.
		if ("".equals(data.getMemberIndustryStr())) {
			holder.career.setText("其它");
		} else {
			holder.career.setText(data.getMemberIndustryStr());
		}

		if ("".equals(data.getMemberCompany())) {
			holder.companyView.setText("缺少公司信息");
		} else {
			holder.companyView.setText(data.getMemberCompany());
		}

		if (("").equals(data.getMemberOffice())) {
			holder.businessView.setText("缺少职务信息");
		} else {
			holder.businessView.setText(data.getMemberOffice());
		}
		// Effectively final copy so the anonymous listener below can reach the holder.
		final ViewHolder holder2 = holder;
		// The avatar tag holds the URL last loaded into this view. On a match, the image is shown
		// without options or a listener. Otherwise the listener records the URL once loading
		// completes. A null URL shows the options' empty-URI image and starts no download.
		String tag = (String) holder.avatarView.getTag();
		if (!EditTxtUtils.isNull(tag) && tag.equals(data.getHeadImage())) {
			ImageLoader.getInstance().displayImage(data.getHeadImage(),
					holder.avatarView);
		} else if (data.getHeadImage() != null) {
			ImageLoader.getInstance().displayImage(data.getHeadImage(),
					holder.avatarView, AllianceActivity.options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							holder2.avatarView.setTag(data.getHeadImage());
						}
					});
		} else {
			ImageLoader.getInstance().displayImage(null, holder.avatarView,
					AllianceActivity.options);
		}

		// A row opens its group when the first row with its sort character is itself; for letters
		// A, A, B, rows 0 and 2 show a header and row 1 does not. This holds only when the first
		// sort character is unchanged by toUpperCase, because getSectionForPosition does not
		// upper-case but the lookup does.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(data.getSortLetters());
			// view1 and view2 are used here without null checks, so the row layout must contain v1
			// and v2; only view3 is guarded.
			holder.view1.setVisibility(View.VISIBLE);
			holder.view2.setVisibility(View.GONE);
			// The bound check keeps position + 1 inside the list. If the next row opens a new
			// group, this row's bottom divider spans the full width; otherwise it is inset 36 px.
			// For letters A, A, B, row 0 gets the inset and row 1 gets full width.
			if (position + 1 <= getList().size() - 1
					&& getList().get(position + 1) != null) {
				int section_bf = getSectionForPosition(position + 1);
				if ((position + 1) == getPositionForSection(section_bf)) {
					if (holder.view3 != null) {
						android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 1);
						holder.view3.setLayoutParams(lp);
					}
				} else {

					if (holder.view3 != null) {
						android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 1);
						lp.leftMargin = 36;
						holder.view3.setLayoutParams(lp);
					}
				}
			}
		} else {
			// A row inside a group hides its header and top divider; the same look-ahead as above
			// sets its bottom divider.
			holder.tvLetter.setVisibility(View.GONE);
			holder.view1.setVisibility(View.GONE);
			holder.view2.setVisibility(View.GONE);
			if (position + 1 <= getList().size() - 1
					&& getList().get(position + 1) != null) {
				int section_bf = getSectionForPosition(position + 1);
				if ((position + 1) == getPositionForSection(section_bf)) {
					if (holder.view3 != null) {
						android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 1);
						holder.view3.setLayoutParams(lp);
					}
				} else {
					if (holder.view3 != null) {
						android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 1);
						lp.leftMargin = 36;
						holder.view3.setLayoutParams(lp);
					}
				}
			}
		}

		if (position == 0) {
			holder.view2.setVisibility(View.GONE);
		}

		// The last row fails the look-ahead's bound check, so its divider would keep whatever
		// params a recycled view last had; this resets them to full width. A one-item list also
		// gets view1 shown.
		if (position == getList().size() - 1) {
			if (holder.view3 != null) {
				android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				holder.view3.setLayoutParams(lp);
			}
			if (getList().size() == 1) {
				holder.view1.setVisibility(View.VISIBLE);
			}

		}

		return convertView;
	}

	/**
	 * Returns the first sort character's code, so 'B' gives 66; an empty sort string throws
	 * StringIndexOutOfBoundsException.
	 */
	public int getSectionForPosition(int position) {
		return getList().get(position).getSortLetters().charAt(0);
	}

	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = getList().get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter; one is attached to each inflated row.
	 */
	private static class ViewHolder {
		RoundImageView avatarView;
		TextView tvLetter, nameView, city, career, companyView, businessView;
		View view1, view2, view3;
		ImageView vip;

	}
}
