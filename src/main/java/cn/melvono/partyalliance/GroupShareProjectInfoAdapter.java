/*
 * Binds ShareProjectData items to project list rows with a view holder. bindView inflates a row
 * only when no recycled view is offered, caches its child views in a ViewHolder stored as the row
 * tag and hides the parts of the row it does not use. Every call then rewrites each text field
 * from the item, so recycled rows carry no values from an earlier item. Time, role, area, project
 * type and relation status codes become display text through Utility and StaticUtil.
 */
package cn.melvono.partyalliance;

import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvono.partyalliance.data.ShareProjectData;
import cn.melvono.partyalliance.utility.Utility;

import com.eltarix.myview.RoundImageView;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.StaticUtil;

import java.util.List;

/**
 * 群项目列表的适配器: one ShareProjectData per row, in the project row of the commission lists
 * (layout_project_commision, whose root is project_info_root_view).
 */
public class GroupShareProjectInfoAdapter extends BaseListAdapter<ShareProjectData> {
	/**
	 * Kept as BaseActivity because Utility.getProjectType is passed the activity.
	 */
	private BaseActivity mActivity;

	public GroupShareProjectInfoAdapter(BaseActivity activity, List<ShareProjectData> list) {
		super(activity, list);
		this.mActivity = activity;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		ShareProjectData data = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_project_commision, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.you = (ImageView) convertView.findViewById(R.id.you);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.fromView = (TextView) convertView.findViewById(R.id.from);
			holder.avatar = (RoundImageView) convertView
					.findViewById(R.id.alliance_avatar_commssionproject);
			holder.moneyRole = (TextView) convertView.findViewById(R.id.moneyRole);
			holder.browseNum = (TextView) convertView.findViewById(R.id.browse_num);
			holder.areaView = (TextView) convertView.findViewById(R.id.area);
			holder.typeView = (TextView) convertView.findViewById(R.id.type);
			holder.stageView = (TextView) convertView.findViewById(R.id.stage);
			holder.relationView = (TextView) convertView
					.findViewById(R.id.relation_status);
			// The release-list parts of the row are not used for group projects.
			convertView.findViewById(R.id.action_container).setVisibility(View.GONE);
			// These are hidden only at inflation; no later code shows them, so recycled rows keep
			// them hidden.
			convertView.findViewById(R.id.finish).setVisibility(View.GONE);
			convertView.findViewById(R.id.check_showphone).setVisibility(View.GONE);
			// The avatar is set once at inflation and never changed per item, so every row shows
			// the same drawable.
			holder.avatar.setImageResource(R.drawable.girl);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleView.setText(data.getProjectName());
		holder.fromView.setText(data.getMemberName());
		// controlTime is in seconds, shown as the little helper's project rows show it.
		holder.dateView.setText(EditTxtUtils.isNull(data.getControlTime()) ? "" : Utility
				.getDateTodayTimeByMillisecond(1000 * Long.valueOf(data.getControlTime())));
		// The marker shows only for realUser 1; any other value hides it, which also resets a
		// recycled row.
		holder.you.setVisibility(data.getRealUser() == 1 ? View.VISIBLE : View.GONE);
		// Roles are 1-based, as in CommssionProjectInfoAdapter; other values show no role.
		holder.moneyRole.setText("");
		// The role text was cleared just before, so a missing, non-numeric or out-of-range role
		// leaves it empty: moneyRole "2" shows IS_JIAOSE_ITEM[1], while "0" gives index -1 and the
		// exception is swallowed.
		if (!EditTxtUtils.isNull(data.getMoneyRole())) {
			try {
				holder.moneyRole.setText(StaticUtil.IS_JIAOSE_ITEM[Integer
						.parseInt(data.getMoneyRole()) - 1]);
			} catch (Exception e) {
			}
		}
		// The view count is concatenated as is, e.g. 12 shows 12人浏览.
		holder.browseNum.setText(data.getProjectView() + "人浏览");
		holder.stageView.setText(EditTxtUtils.isNull(data.getProjectStageName()) ? ""
				: data.getProjectStageName());
		// Area precedence: the free-text remark, else the location name for the numeric area code,
		// else 全国 when both are empty or the code is not a number.
		String area = "全国";
		if (!EditTxtUtils.isNull(data.getProjectAreaRemark())) {
			area = data.getProjectAreaRemark();
		} else if (!EditTxtUtils.isNull(data.getProjectArea())) {
			try {
				area = Utility.getLocationName(Integer.parseInt(data.getProjectArea()));
			} catch (NumberFormatException e) {
			}
		}
		holder.areaView.setText(area);
		holder.typeView.setText(Utility.getProjectType(mActivity, data.getProjectType()));
		holder.relationView.setText(Utility.getRelationStatus(data.getRelationStatus()));
		return convertView;
	}

	/**
	 * Holds one row's child views so rebinding a recycled row needs no findViewById lookups.
	 */
	private static class ViewHolder {
		ImageView you;
		RoundImageView avatar;
		TextView titleView;
		TextView dateView;
		TextView fromView;
		TextView moneyRole;
		TextView browseNum;
		TextView areaView;
		TextView typeView;
		TextView stageView;
		TextView relationView;
	}
}
