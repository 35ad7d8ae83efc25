/*
 * Adapter for a list of subscribed projects. Each row shows title, HTML description, date,
 * tracker, area, category, stage, a "featured" mark and, when present, the avatars of members who
 * viewed the project. lookList holds the project ids the user has already opened: rows whose id is
 * in it are greyed out, but only when the adapter was built with a ProjectFragment. Rows are
 * recycled through a ViewHolder, so every branch in bindView resets the views it touches, and
 * showImage rebuilds the avatar strip from scratch each time.
 */
package cn.melvono.partyalliance;

import android.content.Context;
import android.graphics.Color;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.data.SubscripProject;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.tab.find_projects.ProjectFragment;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovik.tools.EditTxtUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目订阅的适配器
 */
public class SubscripProjectInfoAdapter extends
		BaseListAdapter<SubscripProject> {
	private BaseActivity mActivity;
	private Fragment mFragment;
	/**
	 * Project ids the user has viewed. Callers add to it through setLookList and read it through
	 * getLookList, which returns this same list rather than a copy.
	 */
	private List<Integer> lookList = new ArrayList<Integer>();

	public SubscripProjectInfoAdapter(Fragment fragment,
			List<SubscripProject> list, BitmapUtils bitmapUtils) {
		// The fragment's activity must be a BaseActivity. The bitmap utility passed in is not
		// stored.
		super(fragment.getActivity(), list);
		this.mFragment = fragment;
		mActivity = (BaseActivity) fragment.getActivity();
	}

	public SubscripProjectInfoAdapter(Context context,
			List<SubscripProject> data, BaseActivity activity,
			BitmapUtils bitmap) {
		super(context, data);
		// This constructor leaves mFragment null, so the ProjectFragment checks in bindView fail
		// and rows built here are never greyed.
		this.mActivity = activity;

	}

	// 记录查看过的
	public List<Integer> getLookList() {
		return lookList;
	}

	// 清除已查看列表
	public void clearLook() {
		lookList.clear();
	}

	// 添加查看过的
	public void setLookList(List<Integer> lookList) {
		// Appends to the ids already held rather than replacing them, so the same id can appear
		// more than once. A null or empty argument changes nothing.
		if (lookList != null && lookList.size() > 0) {
			this.lookList.addAll(lookList);
		}
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final SubscripProject data = getItem(position);
		ViewHolder holder = null;
		// Views are looked up only when a row is first inflated; a recycled row takes its holder
		// back from the view tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_project_subscrip, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.genjin = (TextView) convertView.findViewById(R.id.genjin);
			holder.areaView = (TextView) convertView.findViewById(R.id.area);
			holder.typeView = (TextView) convertView.findViewById(R.id.type);
			holder.stageView = (TextView) convertView.findViewById(R.id.stage);
			holder.tv_gondan = (TextView) convertView.findViewById(R.id.tv_gongdan);
			holder.jing = (ImageView) convertView.findViewById(R.id.jing);
			holder.ll_gongdan = (LinearLayout) convertView.findViewById(R.id.ll_gongdan);
			holder.iv_gongdan = (LinearLayout) convertView.findViewById(R.id.iv_gongdan);
			// The description's original color state is saved once per row, so a row that was
			// greyed can later be restored to it.
			holder.infoColors = holder.info.getTextColors();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These are the eight text views the greyed style recolors as a group.
		List<TextView> list = new ArrayList<TextView>();
		list.add(holder.titleView);
		list.add(holder.info);
		list.add(holder.dateView);
		list.add(holder.genjin);
		list.add(holder.areaView);
		list.add(holder.typeView);
		list.add(holder.stageView);
		list.add(holder.tv_gondan);
		if(data.getViewedMember() != null && data.getViewedMember().size()>0){
			showImage(data.getViewedMember(),holder.ll_gongdan,holder.iv_gongdan); 
			// The hand icon shows viewed state only for rows built with a ProjectFragment; every
			// other row with viewers gets the plain icon.
			if(mFragment instanceof ProjectFragment && getLookList().contains(data.getProjectId())){
				holder.tv_gondan.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.hand_shouyed_xxh), null, null, null);
			}else{
				holder.tv_gondan.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.hand_shouye), null, null, null);
			}
		}else{
			// Hides the avatar strip on recycled rows that had viewers before; showImage makes it
			// visible again when needed.
			holder.ll_gongdan.setVisibility(View.GONE);
		}
		if(data.getIsMarrow() != 0){
			holder.jing.setVisibility(View.VISIBLE);
		}else{
			holder.jing.setVisibility(View.GONE);
		}
		// Each field is set in both branches, so a recycled row never keeps text from the project
		// it showed before.
		if (data.getTitle() != null){
			holder.titleView.setText(data.getTitle());
		} else {
			holder.titleView.setText("");
		}
		if (data.getCreateTime() != null){
			holder.dateView.setText(data.getCreateTime());
		} else {
			holder.dateView.setText("");
		}
		if (!EditTxtUtils.isNull(data.getDescription())){
			// The description is parsed as HTML, so markup in it is rendered rather than shown as
			// text.
			holder.info.setText(Html.fromHtml(data.getDescription()));
		} else {
			holder.info.setText("");
		}
		if (data.getTrackName() != null ){
			holder.genjin.setText(data.getTrackName());
		} else {
			holder.genjin.setText("");
		}
		if (EditTxtUtils.isNull( data.getCategoryName())){
			holder.typeView.setVisibility(View.GONE);
		}else{
			holder.typeView.setVisibility(View.VISIBLE);
			holder.typeView.setText(data.getCategoryName());
		}
		if (data.getStageName() != null){
			holder.stageView.setText(data.getStageName());
		} else {
			holder.stageView.setText("");
		}
		if (data.getAreaName() != null){
			holder.areaView.setText(data.getAreaName());
		} else {
			holder.areaView.setText("");
		}
		 // Greys a home-list row whose project id has been viewed, e.g. id 42 after
		 // setLookList([42]); otherwise each view gets its default color back, and the description
		 // gets the color saved at inflation.
		 if (mFragment instanceof ProjectFragment && getLookList().contains(data.getProjectId())) {// 首页已查看的项目置灰
			 setTestColor(list, "#a9a9a9");
			 holder.areaView.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.shouyeed), null, null, null);
		 } else{
			 holder.titleView.setTextColor(Color.parseColor("#ff000000"));
			 holder.info.setTextColor(holder.infoColors);
			 holder.dateView.setTextColor(Color.parseColor("#699999"));
			 holder.genjin.setTextColor(Color.parseColor("#699999"));
			 holder.areaView.setTextColor(Color.parseColor("#699999"));
			 holder.typeView.setTextColor(Color.parseColor("#699999"));
			 holder.stageView.setTextColor(Color.parseColor("#699999"));
			 holder.tv_gondan.setTextColor(Color.parseColor("#999999"));
			 holder.areaView.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.tag_shouye), null, null, null);
		}
		return convertView;
	}
	
	/**
	 * Applies one parsed color to every view in the list; an unparsable color string makes
	 * Color.parseColor throw.
	 */
	private void setTestColor(List<TextView> list,String color){
		for(int i= 0;i < list.size();i++){
			list.get(i).setTextColor(Color.parseColor(color));
		}
	}
	private void showImage(List<String> item, LinearLayout ll_zongji,LinearLayout iv_zongji) {
		ll_zongji.setVisibility(View.VISIBLE);
		// Clears the avatars of the previous project before adding this one's, because the
		// container is reused.
		iv_zongji.removeAllViews();
		for (int j = 0; j < item.size(); j++) {
			// With no activity, no avatar is added, but the strip stays visible.
			if (mActivity != null) {
				LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
				View view = LayoutInflater.from(mActivity).inflate(
						R.layout.project_contact_head, null);
				ImageView images = (ImageView) view
						.findViewById(R.id.contactitem_touxiang);
				// An empty avatar URL falls back to a bundled drawable instead of a network load.
				if (!EditTxtUtils.isNull(item.get(j))) {
					ImageLoader.getInstance().displayImage(item.get(j),
							images, AllianceActivity.options);
				} else {
					images.setImageResource(R.drawable.girl);
				}
				iv_zongji.addView(view, menuLinerLayoutParames);
			}
		}
	}
	/**
	 * Holds the row's views so a recycled row needs no further findViewById calls.
	 */
	private static class ViewHolder {
		TextView titleView;
		TextView info;
		TextView dateView;
		TextView areaView;
		TextView typeView;
		TextView stageView;
		TextView genjin;
		TextView tv_gondan;
		ImageView jing;
		LinearLayout ll_gongdan;
		LinearLayout iv_gongdan;
		android.content.res.ColorStateList infoColors;
	}
}
