/*
 * Fills project rows for ProjectData items in a recycled-view list. On first use a row is inflated
 * and its views are cached in a ViewHolder, which is then reused through the view tag. bindView
 * writes the title, time, avatar, a member line built as HTML, role, relation text, stage, area
 * and type. Most fields have an empty-text fallback so a recycled row does not show the previous
 * item's data. Numeric codes stored as strings are parsed, and parse or index failures clear the
 * field instead of breaking the bind.
 */
package cn.melvono.partyalliance;

import android.content.Context;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvono.partyalliance.data.ProjectData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.myview.RoundImageView;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.StaticUtil;

import java.util.List;

public class LittleHelperProjectInfoAdapter extends BaseListAdapter<ProjectData> {

	private BaseActivity mActivity;
	
	public LittleHelperProjectInfoAdapter(Context context,
			List<ProjectData> list, BaseActivity activity) {
		super(context, list);
		mActivity = activity;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		TextView releaseTime;
		TextView titleView;
		TextView fromView;
		TextView monerrole;
		TextView monery_industry;
		RoundImageView iamgeviews_head;
		TextView areaView;
		TextView typeView;
		TextView stageView;
		TextView relayionView;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final ProjectData data = getItem(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_project_littehelp, parent, false);
			viewHolder = new ViewHolder();

			// The tag is set before the lookups; this works because the same holder object is then
			// filled in place.
			convertView.setTag(viewHolder);
			viewHolder.releaseTime = (TextView) convertView
					.findViewById(R.id.release_time);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.fromView = (TextView) convertView
					.findViewById(R.id.from);
			viewHolder.iamgeviews_head = (RoundImageView) convertView
					.findViewById(R.id.alliance_avatar_commssionproject);
			viewHolder.monerrole = (TextView) convertView
					.findViewById(R.id.moneyRole);
			viewHolder.areaView = (TextView) convertView
					.findViewById(R.id.area);
			viewHolder.typeView = (TextView) convertView
					.findViewById(R.id.type);
			viewHolder.stageView = (TextView) convertView
					.findViewById(R.id.stage);
			viewHolder.relayionView = (TextView) convertView
					.findViewById(R.id.little_relation);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (data.getName() != null) {
			viewHolder.titleView.setText(data.getName());
		} else {
			viewHolder.titleView.setText("");
		}
		// controlTime is in seconds. It is boxed to Long and scaled by 1000, so the product is
		// computed as a long, and zero clears the text.
		if (data.controlTime != 0) {
			viewHolder.releaseTime.setText(Utility
					.getDateTodayTimeByMillisecond(1000 * Long.valueOf(
							data.getControlTime()).longValue()));
		} else {
			viewHolder.releaseTime.setText("");
		}
		ImageLoader.getInstance().displayImage(data.getMembersHeadImage(),
				viewHolder.iamgeviews_head, AllianceActivity.options);
		// Demand codes 1–4 each pick a phrase, and any other number gives an empty phrase. A
		// non-numeric or missing value clears the source line.
		if (!EditTxtUtils.isNull(data.getMoneyReleaseDemand())) {
			try {
				int demand = Integer.parseInt(data.getMoneyReleaseDemand());
				String index = "";
				switch (demand) {
				case 1:
					index = "正在寻找总包";
					break;
				case 2:
					index = "提供此项目的居间服务";
					break;
				case 3:
					index = "有好的资源可置换";
					break;
				case 4:
					index = "正在寻找合伙人共同完成此项目";
					break;
				}
				// The member name comes first and the phrase follows in a grey font span.
				// Html.fromHtml parses the markup, so an empty phrase still leaves the name shown.
				index = data.getMemberName() + " </font><font color='#788799'>"
						+ index + "</font>";
				viewHolder.fromView.setText(Html.fromHtml(index));
			} catch (Exception e) {
				viewHolder.fromView.setText("");
			}
		} else {
			viewHolder.fromView.setText("");
		}
		// moneyRole is 1-based: "1" reads IS_JIAOSE_ITEM[0]. A non-numeric or out-of-range role
		// clears the text.
		if (viewHolder.monerrole != null
				&& !EditTxtUtils.isNull(data.getMoneyRole()))
			try {
				viewHolder.monerrole.setText(StaticUtil.IS_JIAOSE_ITEM[Integer
						.parseInt(data.getMoneyRole()) - 1]);
			} catch (Exception e) {
				viewHolder.monerrole.setText("");
			}

		if (viewHolder.monery_industry != null) {
			viewHolder.monery_industry.setText(data.getMoneyIndustry());
		}
		if (data.getRelationStatus() != null) {
			// Utility.getRelationStatus turns the relation code into text, which gets a fixed
			// prefix; a null code clears the line.
			viewHolder.relayionView.setText("TA说：可做到"
					+ Utility.getRelationStatus(data.getRelationStatus()));
		} else {
			viewHolder.relayionView.setText("");
		}
		// Stages 7 and above are shifted down by 3 before indexing, e.g. stage 7 reads
		// JIEDUAN_ITEM[4]. Lower stages index directly, with -1 treated as 0.
		if (data.getProjectStage() >= 7) {
			viewHolder.stageView.setText(StaticUtil.JIEDUAN_ITEM[data
					.getProjectStage() - 3]);
		} else {
			int currents = data.getProjectStage();
			if (currents == -1) {
				currents = 0;
			}
			viewHolder.stageView.setText(StaticUtil.JIEDUAN_ITEM[currents]);
		}

		// A null name from getLocationName falls back to a fixed default label.
		String area = Utility.getLocationName(data.getProjectArea());
		if (area != null) {
			viewHolder.areaView.setText(area);
		} else {
			viewHolder.areaView.setText("全国");
		}
		// The numeric project type is turned into a string before Utility.getProjectType looks it
		// up, and that call also takes the activity.
		viewHolder.typeView.setText(Utility.getProjectType(mActivity, data
				.getProjectType() + ""));
		return convertView;
	}

}
