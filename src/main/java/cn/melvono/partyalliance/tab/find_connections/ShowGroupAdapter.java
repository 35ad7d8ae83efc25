/*
 * Binds each SearchGroupBean to an item_relaioncircle row showing the group name, level, info text
 * and head image. It reads the list it was given directly, so the activity's clear, addAll and
 * notifyDataSetChanged are what refresh it. getView reuses rows through a ViewHolder kept in the
 * view tag.
 */
package cn.melvono.partyalliance.tab.find_connections;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.find.relationship.SearchGroupBean;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;

import com.android.photopicker.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.myview.RoundImageView;
import com.welrovik.tools.EditTxtUtils;

import java.util.List;

public class ShowGroupAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied; changes made by the caller show after notifyDataSetChanged.
	 */
	private List<SearchGroupBean> mlist;

	public ShowGroupAdapter(Context con, List<SearchGroupBean> mlist) {
		mContext = con;
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return mlist == null || mlist.size() ==0 ? 0 :mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; the activity's click handler works from the position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SearchGroupBean data = mlist.get(position);
		ViewHolder viewHolder = null;
		// A fresh row inflates the layout and caches its views in a ViewHolder; a recycled row
		// gets them back from the tag.
		if (convertView == null) {
			convertView = (LayoutInflater.from(mContext).inflate(
					R.layout.item_relaioncircle, parent, false));
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.round_heads = (RoundImageView) convertView
					.findViewById(R.id.imageview_round_heads);
			viewHolder.describe_detail = (TextView) convertView
					.findViewById(R.id.tv_describe_detail);
			viewHolder.top_show = (LinearLayout) convertView
					.findViewById(R.id.top_show);
			viewHolder.tv_name_describe = (TextView) convertView
					.findViewById(R.id.name_describe);
			viewHolder.views_last = convertView
					.findViewById(R.id.views_last);
			viewHolder.views_a = convertView.findViewById(R.id.views_a);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}	
		
		
		if (data.getName()!=null) {
			viewHolder.tv_name_describe.setText(data.getName());
		} else {
			viewHolder.tv_name_describe.setText("");
		}
		
		Utility.getVipImage(data.getLevel(), viewHolder.tv_name_describe, mContext);
		viewHolder.describe_detail.setText(data.getInfo());
		
		// Only the last row, index size-1, shows views_last instead of views_a; e.g. with 4 groups
		// row 3 shows views_last and rows 0 to 2 show views_a. Both visibilities are set every
		// time because rows are recycled.
		if (viewHolder.views_last != null && position == mlist.size() - 1) {
			viewHolder.views_a.setVisibility(View.GONE);
			viewHolder.views_last.setVisibility(View.VISIBLE);
		} else {
			viewHolder.views_a.setVisibility(View.VISIBLE);
			viewHolder.views_last.setVisibility(View.GONE);
		}
		// Groups without a head image get the default avatar; setting it on every bind also
		// replaces an image left on a recycled row.
		if (EditTxtUtils.isNull(data.getHeadImg())) {
			viewHolder.round_heads.setImageResource(R.drawable.avatar_commonss);
		} else {
			try {
				ImageLoader.getInstance().displayImage(
						data.getHeadImg(), viewHolder.round_heads,
						AllianceActivity.options);
			} catch (Exception e) {
			}
		}
		// top_show is hidden on every row.
		viewHolder.top_show.setVisibility(View.GONE);
		return convertView;
	}

	private static class ViewHolder {
		ImageView image_total;
		LinearLayout top_show;
		RoundImageView round_heads;
		TextView describe_detail;
		TextView describe_details;
		TextView name_describe;
		TextView tv_name_describe;
		View views_a;
		View views_last;
		LinearLayout ll_notice_gone;
	}
}
