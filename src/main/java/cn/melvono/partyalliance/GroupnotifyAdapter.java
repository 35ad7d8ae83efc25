/*
 * Builds each group-notification row from a GroupNotifyData item, choosing the icon source, the
 * action buttons and their labels from the item's type and result codes. bindView first hides the
 * button bar and the look-group button, then each type branch reveals only what it needs. A result
 * code that a branch's switch does not cover keeps those defaults. The adapter's list field and
 * the superclass list are the same reference, and updateList replaces both together so getItem and
 * mNotifyDatas stay aligned.
 */
package cn.melvono.partyalliance;

import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.data.GroupNotifyData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupnotifyAdapter extends BaseListAdapter<GroupNotifyData> {
	/**
	 * Points at the same list given to the superclass; replace it only through updateList so both
	 * references change together.
	 */
	List<GroupNotifyData> mNotifyDatas;
	private BaseActivity mActivity;

	public GroupnotifyAdapter(BaseActivity activity,
			List<GroupNotifyData> mNotifyDatas) {
		super(activity, mNotifyDatas);
		mActivity = activity;
		this.mNotifyDatas = mNotifyDatas;
	}

	public void updateList(List<GroupNotifyData> mNotifyDatas) {
		this.mNotifyDatas = mNotifyDatas;
		setList(mNotifyDatas);
	}

	@Override
	public View bindView(int position, View v, ViewGroup p) {
		final GroupNotifyData data = getItem(position);
		// A new row is inflated on every call and the recycled view v is ignored, so no visibility
		// or text set for an earlier item carries over.
		v = mInflater.inflate(R.layout.alliance_group_notify_layout, p, false);
		TextView notify_msg_text = ViewHolder.get(v, R.id.notify_item_msg_text);
		LinearLayout ll_notify = ViewHolder.get(v, R.id.ll_notify);
		View btn_notify_line = ViewHolder.get(v, R.id.btn_notify_center);
		View line_top = ViewHolder.get(v, R.id.line_top);
		Button btn_notify_argree = ViewHolder
				.get(v, R.id.btn_notify_agree);
		Button btn_notify_refuse = ViewHolder
				.get(v, R.id.btn_notify_refuse);
		Button btn_notify_operation = ViewHolder
				.get(v, R.id.btn_notify_operation);
		Button btn_notify_lookgroup = ViewHolder
				.get(v, R.id.btn_look_group);
		TextView notify_time = ViewHolder.get(v, R.id.notify_time_tip);
		// createTime is treated as seconds and multiplied by 1000 for the millisecond formatter,
		// e.g. 1,700,000 becomes 1,700,000,000. A zero time leaves the layout's default text.
		if (data.getCreateTime() != 0) {
			String time_msg = Utility.getDateTimeByMillisecond(data
					.getCreateTime() * 1000);
			notify_time.setText(time_msg);
		}
		ImageView notify_item_icon = ViewHolder.get(v,
				R.id.notify_item_icon);
		// Hidden by default, so types 3 and 6, unlisted types and unmatched result codes show no
		// action bar.
		btn_notify_lookgroup.setVisibility(View.GONE);
		ll_notify.setVisibility(View.GONE);
		// Type 1 uses the group image. Result 1 shows only the agree button with new text, result
		// 2 shows only the operation label, and any other result leaves the bar hidden.
		if (data.getType() == 1) {
			ImageLoader.getInstance().displayImage(data.getGroupImg(),
					notify_item_icon, AllianceActivity.options);
			line_top.setVisibility(View.VISIBLE);
			switch (data.getResult()) {
			case 1:
				ll_notify.setVisibility(View.VISIBLE);
				btn_notify_argree.setVisibility(View.VISIBLE);
				btn_notify_refuse.setVisibility(View.GONE);
				btn_notify_line.setVisibility(View.GONE);
				btn_notify_operation.setVisibility(View.GONE);
				btn_notify_argree.setText("进入群聊");
				break;
			case 2:
				ll_notify.setVisibility(View.VISIBLE);
				btn_notify_argree.setVisibility(View.GONE);
				btn_notify_refuse.setVisibility(View.GONE);
				btn_notify_operation.setVisibility(View.VISIBLE);
				btn_notify_line.setVisibility(View.GONE);
				btn_notify_operation.setText("已拒绝");
				break;
			}
		} else if (data.getType() == 2) {
			ImageLoader.getInstance().displayImage(data.getSendImg(),
					notify_item_icon, AllianceActivity.options);
			ll_notify.setVisibility(View.VISIBLE);
			line_top.setVisibility(View.VISIBLE);
			switch (data.getResult()) {
			case 0:
				btn_notify_argree.setVisibility(View.VISIBLE);
				btn_notify_refuse.setVisibility(View.VISIBLE);
				btn_notify_operation.setVisibility(View.GONE);
				btn_notify_line.setVisibility(View.VISIBLE);
				break;
			case 1:
				btn_notify_argree.setVisibility(View.GONE);
				btn_notify_refuse.setVisibility(View.GONE);
				btn_notify_line.setVisibility(View.GONE);
				btn_notify_operation.setVisibility(View.VISIBLE);
				btn_notify_operation.setText("已同意");
				break;
			case 2:
				btn_notify_argree.setVisibility(View.GONE);
				btn_notify_refuse.setVisibility(View.GONE);
				btn_notify_line.setVisibility(View.GONE);
				btn_notify_operation.setVisibility(View.VISIBLE);
				btn_notify_operation.setText("已拒绝");
				break;
			}
		} else if (data.getType() == 3) {
			ImageLoader.getInstance().displayImage(data.getGroupImg(),
					notify_item_icon, AllianceActivity.options);
			ll_notify.setVisibility(View.GONE);
			line_top.setVisibility(View.GONE);
		} else if (data.getType() == 6) {
			line_top.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(data.getGroupImg(),
					notify_item_icon, AllianceActivity.options);
			ll_notify.setVisibility(View.GONE);
		} else {
			// Types 4 and 7 use the sender's image. Result 0 shows the agree button with new text
			// next to the look-group button, and result 1 shows a status label. Other results show
			// the bar with the layout's default button visibility. Any other type loads no image.
			if (data.getType() == 7 || data.getType() == 4) {
				ImageLoader.getInstance().displayImage(data.getSendImg(),
						notify_item_icon, AllianceActivity.options);
				ll_notify.setVisibility(View.VISIBLE);
				line_top.setVisibility(View.VISIBLE);
				switch (data.getResult()) {
				case 0:
					btn_notify_argree.setVisibility(View.VISIBLE);
					btn_notify_argree.setText("同意加入");
					btn_notify_lookgroup.setVisibility(View.VISIBLE);
					btn_notify_refuse.setVisibility(View.GONE);
					btn_notify_operation.setVisibility(View.GONE);
					btn_notify_line.setVisibility(View.VISIBLE);
					break;
				case 1:
					btn_notify_argree.setVisibility(View.GONE);
					btn_notify_refuse.setVisibility(View.GONE);
					btn_notify_line.setVisibility(View.GONE);
					btn_notify_operation.setVisibility(View.VISIBLE);
					btn_notify_operation.setText("已同意");
					break;
				}
			}
		}
		// The title is set for every type, including unlisted ones.
		notify_msg_text.setText(data.getTitle());
		return v;
	}
}
