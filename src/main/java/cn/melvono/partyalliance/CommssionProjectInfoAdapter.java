/*
 * Binds ProjectData items into rows of a project list, and the row layout changes with the
 * fragment that hosts the adapter. bindView creates a ViewHolder once per inflated row and stores
 * it as the row's tag so recycled rows skip the view lookups. The fields are then filled from the
 * item in a fixed sequence. The shared lookList holds project ids that are already viewed;
 * setLookList adds to it and clearLook empties it. The avatar view's tag remembers the URL of its
 * last finished load so the same image is not reloaded with the listener.
 */
package cn.melvono.partyalliance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.data.ProjectData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.tab.find_projects.HelpProjectFragment;
import cn.melvono.partyalliance.tab.find_projects.MyReleaseFragment;
import cn.melvono.partyalliance.tab.find_projects.NewProjectFragment;
import cn.melvono.partyalliance.utility.Utility;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.eltarix.myview.RoundImageView;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.StaticUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目列表的公用适配器
 */
public class CommssionProjectInfoAdapter extends BaseListAdapter<ProjectData> {

	/**
	 * Project ids compared against data.getId().intValue() in HelpProjectFragment; a match turns
	 * that row's title grey.
	 */
	private List<Integer> lookList = new ArrayList<Integer>();
	/**
	 * Stays null with the Context constructor, so every instanceof check in bindView is false: the
	 * action container is hidden and the browse/finish labels follow periodDays.
	 */
	private Fragment mFragment;
	private BaseActivity mActivity;
	private boolean show;

	public CommssionProjectInfoAdapter(Context context, List<ProjectData> list,
			BaseActivity mActivity) {
		super(context, list);
		this.mActivity = mActivity;
	}

	/**
	 * The fragment must already be attached and its activity must be a BaseActivity, or the cast
	 * throws.
	 */
	public CommssionProjectInfoAdapter(Fragment fragment, List<ProjectData> list) {
		super(fragment.getActivity(), list);
		this.mFragment = fragment;
		this.mActivity = (BaseActivity) fragment.getActivity();
	}

	public List<Integer> getLookList() {
		return lookList;
	}

	public void clearLook() {
		this.lookList.clear();
	}

	/**
	 * Appends rather than replaces, so ids can repeat; null or empty input changes nothing. Call
	 * clearLook first to replace the set.
	 */
	public void setLookList(List<Integer> lookList) {
		if (null != lookList && lookList.size() > 0)
			this.lookList.addAll(lookList);
	}

	@Override
	public View bindView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		final ProjectData data = getItem(position);
		// A new row is inflated without attaching to parent; its holder is tagged before the child
		// lookups so a recycled row can always recover it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_project_commision, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.devider = convertView.findViewById(R.id.divider);
			holder.you = (ImageView) convertView.findViewById(R.id.you);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.fromView = (TextView) convertView.findViewById(R.id.from);
			holder.action_container = (LinearLayout) convertView
					.findViewById(R.id.action_container);
			holder.iamgeviews_head = (RoundImageView) convertView
					.findViewById(R.id.alliance_avatar_commssionproject);
			holder.monerrole = (TextView) convertView.findViewById(R.id.moneyRole);// 资金需求和联盟赚钱模块角色
			holder.ll_showday = (LinearLayout) convertView
					.findViewById(R.id.ll_showDays);
			holder.delay = (TextView) convertView.findViewById(R.id.delay);
			holder.show_days = (TextView) convertView.findViewById(R.id.show_days);
			holder.brower_num = (TextView) convertView
					.findViewById(R.id.browse_num);
			holder.areaView = (TextView) convertView.findViewById(R.id.area);
			holder.typeView = (TextView) convertView.findViewById(R.id.type);
			holder.finish = (TextView) convertView.findViewById(R.id.finish);
			holder.stageView = (TextView) convertView.findViewById(R.id.stage);
			holder.iv_relation = (ImageView) convertView
					.findViewById(R.id.iv_relation);
			holder.relayionView = (TextView) convertView
					.findViewById(R.id.relation_status);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check_showphone);
			holder.checkBox
					.setButtonDrawable(R.drawable.selector_check_showphone);
			// Set only when the row is created; this is enough because the hosting fragment never
			// changes for an adapter.
			if (mFragment instanceof NewProjectFragment) {
				holder.devider.setVisibility(View.GONE);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Worked cases: 10 days shows "10天" on the grey shape, 3 days shows "3天" on the orange
		// shape, 0 shows "已结束" on the orange shape, and a negative count hides the block. The
		// block is made visible first, so a recycled row that hid it is restored.
		if ((mFragment instanceof MyReleaseFragment)) {
			holder.checkBox.setFocusable(true);
			holder.action_container.setVisibility(View.VISIBLE);
			holder.ll_showday.setVisibility(View.VISIBLE);
			if (data.getPeriodDays() >= 7) {
				holder.show_days.setText(data.getPeriodDays() + "天");
				holder.delay.setBackground(mActivity.getResources()
						.getDrawable(R.drawable.gray_shape));

			} else if (data.getPeriodDays() < 7 && data.getPeriodDays() > 0) {
				holder.delay.setBackground(mActivity.getResources().getDrawable(
						R.drawable.orange_shape_select));
				holder.show_days.setText(data.getPeriodDays() + "天");
			} else if (data.getPeriodDays() == 0) {
				holder.show_days.setText("已结束");
				holder.delay.setBackground(mActivity.getResources().getDrawable(
						R.drawable.orange_shape_select));
			} else {
				holder.ll_showday.setVisibility(View.GONE);
			}

		} else {
			holder.action_container.setVisibility(View.GONE);
		}

		if (data.getName() != null) {
			holder.titleView.setText(data.getName());
		} else {
			holder.titleView.setText("");
		}
		// Any value other than 0 counts as "show phone" and checks the box.
		if (data.getShowPhone() == 0) {
			holder.checkBox.setChecked(false);
		} else {
			holder.checkBox.setChecked(true);
		}
		holder.fromView.setText(data.getMemberName());

		// An empty URL shows the bundled default image. When the tag differs from the URL, the
		// image loads with the shared options and the tag is set only on success, so a failed load
		// is retried on the next bind.
		if (EditTxtUtils.isNull(data.getMembersHeadImage())) {
			holder.iamgeviews_head.setImageResource(R.drawable.girl);
		} else {
			final ViewHolder holder1 = holder;
			String ssString = (String) holder.iamgeviews_head.getTag();
			if (EditTxtUtils.isNull(ssString)
					|| !ssString.equals(data.getMembersHeadImage())) {
				ImageLoader.getInstance().displayImage(
						data.getMembersHeadImage(),
						holder.iamgeviews_head,
						AllianceActivity.options,
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								holder1.iamgeviews_head.setTag(data
										.getMembersHeadImage());
							}

						});
			} else {
				ImageLoader.getInstance().displayImage(
						data.getMembersHeadImage(), holder.iamgeviews_head);
			}
		}

		// Outside MyReleaseFragment an ended project (0 days) shows the finish label in place of
		// the browse count.
		if (mFragment instanceof MyReleaseFragment) {
			holder.brower_num.setVisibility(View.VISIBLE);
			holder.finish.setVisibility(View.GONE);
		} else {
			if (data.getPeriodDays() == 0) {
				holder.brower_num.setVisibility(View.GONE);
				holder.finish.setVisibility(View.VISIBLE);
			} else {
				holder.brower_num.setVisibility(View.VISIBLE);
				holder.finish.setVisibility(View.GONE);
			}
		}

		// Only a numeric value from 1 to 4 writes "N人浏览" with the skim icon. A value of 5, an
		// out-of-range number or a non-numeric string sets no text, and the parse failure is
		// swallowed.
		if (!EditTxtUtils.isNull(data.getMoneyReleaseDemand())) {
			try {
				int moneyRole = Integer.parseInt(data.getMoneyReleaseDemand());
				if (moneyRole > 0
						&& moneyRole <= 5
						&& (!EditTxtUtils
								.isNull(data.getProjectView() + ""))) {
					if (moneyRole != 5) {
						holder.brower_num.setText(data.getProjectView() + "人浏览");
						holder.brower_num
								.setCompoundDrawablesWithIntrinsicBounds(mActivity
										.getResources().getDrawable(R.drawable.skim),
										null, null, null);
					}
				}
			} catch (Exception e) {

			}
		}

		if (holder.monerrole != null
				&& !EditTxtUtils.isNull(data.getMoneyRole())) {

			// Roles are 1-based: "1" reads index 0. A non-numeric or out-of-range role clears
			// the text.
			try {
				holder.monerrole
						.setText(StaticUtil.IS_JIAOSE_ITEM[Integer.parseInt(data
								.getMoneyRole()) - 1]);
			} catch (Exception e) {
				holder.monerrole.setText("");
			}

		}
		// Only the exact string "1" shows the marker icon; null or any other value hides it.
		if (data.realUser != null && data.realUser.equals("1")) {
			holder.you.setVisibility(View.VISIBLE);
		} else {
			holder.you.setVisibility(View.GONE);
		}

		if (holder.monery_industry != null) {
			holder.monery_industry.setText(data.getMoneyIndustry());
		}

		// HelpProjectFragment rows prefer the item's own HTML message and fall back to the
		// generated publish text when it is null.
		if (mFragment instanceof HelpProjectFragment) {
			if (data.getMsg() != null) {
				holder.relayionView.setText(Html.fromHtml(data.getMsg()));
			} else {
				holder.relayionView.setText(Html.fromHtml(Utility.getPublish(
						data, false)));
			}
		} else {
			holder.relayionView.setText(Html.fromHtml(Utility.getPublish(data,
					false)));
		}
		// The date view shows the item's level field, not a date.
		holder.dateView.setText(data.level);
		// Stages of 7 or more are shifted down by 3 (7 reads index 4, 9 reads index 6). Lower
		// stages index directly (3 reads index 3), with -1 mapped to index 0.
		if (data.getProjectStage() >= 7) {
			holder.stageView.setText(StaticUtil.JIEDUAN_ITEM[data
					.getProjectStage() - 3]);
		} else {
			int currents = data.getProjectStage();

			if (currents == -1) {
				currents = 0;
			}
			holder.stageView.setText(StaticUtil.JIEDUAN_ITEM[currents]);
		}
		// A null location name falls back to the nationwide label.
		String area = Utility.getLocationName(data.getProjectArea());
		if (area != null) {
			holder.areaView.setText(area);
		} else {
			holder.areaView.setText("全国");
		}
		holder.typeView.setText(Utility.getProjectType(mActivity,
				data.getProjectType() + ""));

		// The dark colour is reset on every other bind, so a recycled row never keeps a grey title
		// from an earlier item. getId must not be null here.
		if (mFragment instanceof HelpProjectFragment
				&& getLookList().contains(data.getId().intValue())) {
			holder.titleView.setTextColor(Color.parseColor("#a9a9a9"));
		} else {
			holder.titleView.setTextColor(Color.parseColor("#333333"));
		}

		return convertView;
	}

	/**
	 * Child views cached per row and kept as the row's tag; fields never assigned stay null, which
	 * is why bindView checks some of them before use.
	 */
	private static class ViewHolder {
		LinearLayout action_container;
		RoundImageView iamgeviews_head;
		CheckBox checkBox;
		TextView fromView;
		TextView areaView;
		TextView dateView;
		TextView titleView;
		TextView typeView;
		TextView stageView;
		ImageView iv_relation;
		TextView relayionView;
		TextView monerrole;// 资金需求和联盟赚钱模块角色
		TextView monery_industry;
		TextView delay;
		TextView brower_num;
		TextView finish;
		TextView show_days;
		LinearLayout ll_showday;
		ImageView you;
		View devider;
	}
}
