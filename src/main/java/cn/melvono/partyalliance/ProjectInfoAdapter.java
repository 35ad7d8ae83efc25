/*
 * Renders ProjectData items as rows of layout_project_info for a list inside a fragment. bindView
 * inflates a row once, caches its child views in a ViewHolder stored as the view's tag, and
 * fetches the holder back when a row is reused. It then fills in the title, avatar (loaded through
 * the shared ImageLoader), date, sender, description, stage, contact, relation status, area and
 * type. Binding also writes back to the item: a stage of -1 becomes 0, and items shown in
 * MyFavoriteFragment are flagged as favorites.
 */
package cn.melvono.partyalliance;

import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.data.ProjectData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.tab.find_projects.MyFavoriteFragment;
import cn.melvono.partyalliance.utility.Utility;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.welrovik.tools.StaticUtil;

import java.util.List;

public class ProjectInfoAdapter extends BaseListAdapter<ProjectData> {
	private Fragment mFragment;
	private BaseActivity mActivity;

	/**
	 * The fragment must already be attached, since its activity is read here, and that activity
	 * must be a BaseActivity or the cast fails.
	 */
	public ProjectInfoAdapter(Fragment fragment, List<ProjectData> list) {
		super(fragment.getActivity(), list);
		this.mFragment = fragment;
		mActivity = (BaseActivity) fragment.getActivity();
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		ProjectData data = getItem(position);
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available. Otherwise the holder saved as its
		// tag is reused and the findViewById lookups are skipped.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_project_info, parent, false);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.avatarView = (ImageView) convertView
					.findViewById(R.id.avatar);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.dateView = (TextView) convertView.findViewById(R.id.date);
			viewHolder.fromView = (TextView) convertView.findViewById(R.id.from);
			viewHolder.you = (ImageView) convertView.findViewById(R.id.you);
			viewHolder.introductionView = (TextView) convertView
					.findViewById(R.id.introduction);
			viewHolder.stageView = (TextView) convertView
					.findViewById(R.id.stage);

			viewHolder.connectorView = (TextView) convertView
					.findViewById(R.id.connector);
			viewHolder.conditionView = (TextView) convertView
					.findViewById(R.id.condition);
			viewHolder.areaView = (TextView) convertView.findViewById(R.id.area);
			viewHolder.typeView = (TextView) convertView.findViewById(R.id.type);
			
			viewHolder.browe_history  = (LinearLayout) convertView.findViewById(R.id.ll_browse_history);
			viewHolder.tv_brower = (TextView)convertView.findViewById(R.id.number_browse);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.titleView.setText(data.name);
		// realUser must be non-null; only the exact string 1 shows the badge.
		if(data.realUser.equals("1")){
			viewHolder.you.setVisibility(View.VISIBLE);
		}else{
			viewHolder.you.setVisibility(View.GONE);
		}
		ImageAware imageAware = new ImageViewAware(viewHolder.avatarView, false);
		ImageLoader.getInstance().displayImage(data.membersHeadImage,
				imageAware, AllianceActivity.options);
		viewHolder.dateView.setText(data.time);
		viewHolder.fromView.setText("来自: " + data.memberName);
		viewHolder.introductionView.setText(data.projectDesc);
		// Stages of 7 and above index the label array at stage minus 3, so 7 maps to entry 4.
		// Lower stages index it directly, with -1 rewritten to 0 on the item itself, so later
		// binds see 0. Any other value must be 0 or above.
		if (data.projectStage >= 7) {
			viewHolder.stageView.setText("[" + StaticUtil.JIEDUAN_ITEM[data.projectStage -3] + "]");
		}else {
			if (data.projectStage == -1) {
				data.projectStage = 0;
			}
			viewHolder.stageView
					.setText("[" + StaticUtil.JIEDUAN_ITEM[data.projectStage] + "]");
		}
		viewHolder.connectorView.setText(data.memberName);
		viewHolder.conditionView.setText(Utility
				.getRelationStatus(data.relationStatus));
		// A project area with no matching location is shown as 全国, meaning nationwide.
		LocationData area = Utility.getLocation(data.projectArea);
		if (area != null) {
			viewHolder.areaView.setText(area.getName());
		} else {
			viewHolder.areaView.setText("全国");
		}
		viewHolder.typeView.setText("["
				+ Utility.getProjectType(mActivity,
						data.projectType + "") + "]");
		// The favorite flag is set during binding, so it reaches only items that have actually
		// been displayed.
		if (mFragment instanceof MyFavoriteFragment) {
			data.isFavorites = true;
		}
		// The browse-history row is hidden for every item, and tv_brower is never written here.
		viewHolder.browe_history.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Holds the child views of one row so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		ImageView avatarView;
		TextView  titleView;
		ImageView you;
		TextView  dateView;
		TextView  fromView;
		TextView  introductionView;
		TextView  conditionView;
		TextView  connectorView;
		TextView  stageView;
		TextView  areaView;
		TextView  typeView;
		LinearLayout  browe_history;
		TextView tv_brower;
		
	}
}
