/*
 * Fills one list with two kinds of group rows: the user's own circles (type 0) and recommended
 * circles (type 1), each with its own layout and holder. total, set through updata, is the number
 * of own circles; layout assumes they occupy positions 0 to total-1 and the recommended ones
 * follow. Section headers and dividers are placed by comparing the position with total and with
 * the list size, so total must match the data before the list draws.
 */
package cn.melvono.partyalliance.tab.find.relationship;

import android.content.Context;
import android.pattern.adapter.BaseListAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;

import com.android.photopicker.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.myview.RoundImageView;
import com.welrovik.tools.EditTxtUtils;

import java.util.List;

public class RelationAdapter extends BaseListAdapter<SearchGroupBean> {

	private RelationshipFragment mFragment;
	/** 总条数 **/
	private int total;
	/** 当前条数 **/
	private int ishwoline;
	/** 我的圈子 **/
	private static final int TYPE_MYSELF = 0;
	/** 推荐的圈子 **/
	private static final int TYPE_OTHER = 1;
	private List<SearchGroupBean> list;
	private Context mContext;

	public RelationAdapter(Context context, List<SearchGroupBean> adapterList) {
		super(context, adapterList);
		this.list = adapterList;
		this.mContext = context;
	}

	/**
	 * getType of every item must be 0 or 1 to fit this count.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).getType();
	}

	/**
	 * Changing total moves the section header and divider positions, so the list is redrawn.
	 */
	public void updata(int total) {
		this.total = total;
		notifyDataSetChanged();
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		SearchGroupBean item = getItem(position);
		ViewHolder holder = null;
		ViewHolderTwo holderTwo = null;

		int type = getItemViewType(position);

		// A recycled view always comes from the same view type, so the tag cast in the else branch
		// matches the holder stored here.
		if (convertView == null) {
			switch (type) {
			case TYPE_MYSELF:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_relaioncircle, parent, false);

				holder.round_heads = (RoundImageView) convertView.findViewById(R.id.imageview_round_heads);
				holder.name_describe = (TextView) convertView.findViewById(R.id.name_describe);
				holder.reminder_size = (TextView) convertView.findViewById(R.id.reminder_size);
				holder.describe_detail = (TextView) convertView.findViewById(R.id.tv_describe_detail);
				holder.top_show = (LinearLayout) convertView.findViewById(R.id.top_show);
				holder.reminder_size_tv = (TextView) convertView.findViewById(R.id.reminder_size_tv);
				holder.views_a = convertView.findViewById(R.id.views_a);
				convertView.setTag(holder);
				break;
			case TYPE_OTHER:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_relaioncircle_two, parent, false);
				holderTwo = new ViewHolderTwo();
				holderTwo.reminder_size_tv = (TextView) convertView.findViewById(R.id.reminder_size_tv);
				holderTwo.round_heads = (RoundImageView) convertView.findViewById(R.id.round_heads);
				holderTwo.name_describe = (TextView) convertView.findViewById(R.id.name_describe);
				holderTwo.describe_detail = (TextView) convertView.findViewById(R.id.describe_detail);
				holderTwo.describe_details = (TextView) convertView.findViewById(R.id.describe_details);
				holderTwo.top_show = (LinearLayout) convertView.findViewById(R.id.top_show);
				holderTwo.tv_join = (TextView) convertView.findViewById(R.id.tv_join);
				holderTwo.last_view = convertView.findViewById(R.id.views);
				convertView.setTag(holderTwo);
			// The TYPE_OTHER case falls through to default, which only breaks.
			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_MYSELF:
				holder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_OTHER:
				holderTwo = (ViewHolderTwo) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_MYSELF:
			Utility.getVipImage(item.getLevel(), holder.name_describe, mContext);
			if (item.getName() != null) {
				holder.name_describe.setText(item.getName());
			} else {
				holder.name_describe.setText("");
			}
			if (!EditTxtUtils.isNull(item.getHeadImg())) {
				ImageLoader.getInstance().displayImage(item.getHeadImg(), holder.round_heads, AllianceActivity.options);
			} else {
				holder.round_heads.setImageResource(R.drawable.avatar_commonss);
			}
			// The first row carries the "my circles" header with the count, e.g. total 3 gives
			// "(3个)".
			if (position == 0) {
				holder.top_show.setVisibility(View.VISIBLE);
				holder.reminder_size_tv.setText("我的圈子");
				holder.reminder_size.setText("(" + total + "个)");
				ishwoline = total;
			} else {
				holder.top_show.setVisibility(View.GONE);
			}
			// Description text and name color change only when info is present.
			if (item.getInfo() != null) {
				holder.describe_detail.setText(item.getInfo());
				holder.name_describe.setTextColor(mContext.getResources().getColor(R.color.three));
			}
			// Hides the divider under the last own circle, e.g. with total 3 the row at position
			// 2.
			if (position != total - 1) {
				holder.views_a.setVisibility(View.VISIBLE);
			} else {
				holder.views_a.setVisibility(View.GONE);
			}
			break;
		case TYPE_OTHER:
			if (item.getName() != null) {
				holderTwo.name_describe.setText(item.getName());
			} else {
				holderTwo.name_describe.setText("");
			}
			Utility.getVipImage(item.getLevel(), holderTwo.name_describe, mContext);
			// describe_details and describe_detail are checked for null before use, since
			// findViewById returns null when the layout lacks that id.
			if (holderTwo.describe_details != null) {
				holderTwo.describe_details.setText(item.getNotice());
			}
			if (EditTxtUtils.isNull(item.getHeadImg())) {
				holderTwo.round_heads.setImageResource(R.drawable.avatar_commonss);
			} else {
				ImageLoader.getInstance().displayImage(item.getHeadImg(), holderTwo.round_heads, AllianceActivity.options);
			}
			if (holderTwo.describe_detail != null) {
				// Shows current and maximum members, e.g. currNum 5 and num 20 give
				// "当前5个人,可容纳20人".
				holderTwo.describe_detail.setText("当前" + item.getCurrNum() + "个人,可容纳" + item.getNum() + "人");
				holderTwo.name_describe.setTextColor(mContext.getResources().getColor(R.color.color_0cacb1));
			}
			// The recommended header sits at position total, the first row after the own circles;
			// with total 3 that is position 3.
			if (position == total) {
				holderTwo.top_show.setVisibility(View.VISIBLE);
				holderTwo.reminder_size_tv.setText("推荐的圈子");
			} else {
				holderTwo.top_show.setVisibility(View.GONE);

			}
			// Hides the divider only under the last row of the whole list.
			if (position != list.size() - 1) {
				holderTwo.last_view.setVisibility(View.VISIBLE);
			} else {
				holderTwo.last_view.setVisibility(View.GONE);
			}
			break;

		}

		return convertView;
	}

	/**
	 * Views of an own-circle row, stored as the row's tag.
	 */
	private static class ViewHolder {
		RoundImageView round_heads;
		View views_a;
		TextView name_describe;
		TextView reminder_size;
		TextView describe_detail;
		LinearLayout top_show;
		TextView reminder_size_tv;
	}

	/**
	 * Views of a recommended row; reminder_size is not looked up in bindView.
	 */
	private static class ViewHolderTwo {
		RoundImageView round_heads;
		TextView name_describe;
		TextView reminder_size;
		TextView describe_detail;
		LinearLayout top_show;
		TextView reminder_size_tv;
		TextView describe_details;
		TextView tv_join;
		View last_view;
	}
}
