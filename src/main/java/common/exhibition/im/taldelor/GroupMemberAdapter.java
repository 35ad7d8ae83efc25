/*
 * Fills a grid of member cells built in code rather than from a layout. Each cell's views are kept
 * in a Holder stored as the view's tag, so recycled cells skip the build. Every bind sets the
 * name, the avatar and the delete mark afresh. The mark shows only when delete mode is on and the
 * member is not the group owner. setDeleteFlag redraws every cell, and update replaces the list.
 */
package common.exhibition.im.taldelor;

import android.content.Context;
import android.graphics.Color;
import android.pattern.adapter.BaseListAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.data.Members;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldelor.api.TaldelorGroup;

import java.util.List;

/**
 * Grid of a group's members (avatar and name) on the group profile. In delete mode every member
 * but the owner carries a delete mark.
 */
public class GroupMemberAdapter extends BaseListAdapter<Members> {

	/**
	 * The group supplies the owner account that each member id is compared with.
	 */
	private TaldelorGroup group;
	private boolean deleteFlag;

	public GroupMemberAdapter(Context context, TaldelorGroup group, List<Members> members) {
		super(context, members);
		this.group = group;
	}

	public void update(List<Members> members) {
		setList(members);
	}

	public void setDeleteFlag(boolean deleteFlag) {
		this.deleteFlag = deleteFlag;
		notifyDataSetChanged();
	}

	private static class Holder {
		ImageView avatar;
		TextView name;
		TextView delete;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new cell is built only when there is nothing to recycle; a reused cell takes its
		// Holder from the tag, so newCell must fill all three Holder views.
		if (convertView == null) {
			holder = new Holder();
			convertView = newCell(holder);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Members member = getItem(position);
		holder.name.setText(member.getName());
		ImageLoader.getInstance().displayImage(member.getHeadImg(), holder.avatar, AllianceActivity.options);
		// The member id is turned into text to compare with the owner account, so id 42 matches
		// owner "42" and that cell gets no mark even in delete mode.
		boolean owner = TextUtils.equals(group.getOwnerAccount(), member.getMemberId() + "");
		// Visibility is set both ways on every bind, because a recycled cell may still show the
		// mark of the member it held before.
		holder.delete.setVisibility(deleteFlag && !owner ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private View newCell(Holder holder) {
		int avatarSize = dp(48);
		LinearLayout cell = new LinearLayout(mContext);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		cell.setPadding(0, dp(6), 0, dp(6));

		FrameLayout frame = new FrameLayout(mContext);
		holder.avatar = new ImageView(mContext);
		holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The avatar fills a square frame, and the delete mark is drawn over its top right corner.
		frame.addView(holder.avatar, new FrameLayout.LayoutParams(avatarSize, avatarSize));
		holder.delete = new TextView(mContext);
		holder.delete.setText("×");
		holder.delete.setTextColor(Color.RED);
		frame.addView(holder.delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		cell.addView(frame, new LinearLayout.LayoutParams(avatarSize, avatarSize));

		holder.name = new TextView(mContext);
		holder.name.setSingleLine(true);
		holder.name.setEllipsize(TextUtils.TruncateAt.END);
		holder.name.setGravity(Gravity.CENTER);
		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		cell.addView(holder.name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return cell;
	}

	/**
	 * The pixel value is cut to an int by the cast: 48 dp gives 96 px at density 2.0 and 72 px at
	 * 1.5.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}
}
