/*
 * Fills subscribed-project rows for SubscripProject items. On first use a row is inflated and its
 * text views are cached in a ViewHolder, which is reused through the view tag afterwards. Each
 * bind writes the title, push time, category, stage and area. A missing value clears or hides its
 * field so recycled rows do not keep stale text.
 */
package cn.melvono.partyalliance;

import android.content.Context;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvono.partyalliance.data.SubscripProject;
import cn.melvono.partyalliance.utility.Utility;

import com.welrovik.tools.EditTxtUtils;

import java.util.List;

public class LittleHelperProjectInforMationAdapter extends BaseListAdapter<SubscripProject> {

	private BaseActivity mActivity;

	public LittleHelperProjectInforMationAdapter(Context context,
			List<SubscripProject> list, BaseActivity activity) {
		super(context, list);
		mActivity = activity;
	}

	/**
	 * Holds the five text views looked up once per inflated row.
	 */
	private static class ViewHolder {
		TextView releaseTime;
		TextView titleView;
		TextView areaView;
		TextView typeView;
		TextView stageView;

	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final SubscripProject data = getItem(position);

		ViewHolder viewHolder;
		// convertView is null only for a row not yet created; otherwise its tag already holds the
		// ViewHolder set here.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_infationproject_littehelp, parent, false);
			viewHolder = new ViewHolder();

			convertView.setTag(viewHolder);
			viewHolder.releaseTime = (TextView) convertView
					.findViewById(R.id.release_time);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.title);

			viewHolder.areaView = (TextView) convertView
					.findViewById(R.id.area);
			viewHolder.typeView = (TextView) convertView
					.findViewById(R.id.type);
			viewHolder.stageView = (TextView) convertView
					.findViewById(R.id.stage);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null title clears the text rather than leaving the recycled row's title.
		if (data.getTitle() != null) {
			viewHolder.titleView.setText(data.getTitle());
		} else {
			viewHolder.titleView.setText("");
		}
		// pushTime is in seconds and is widened to long before the millisecond conversion. A zero
		// time clears the text.
		if (data.getPushTime() != 0) {
			viewHolder.releaseTime.setText(Utility
					.getDateTodayTimeByMillisecond(1000 * Long.valueOf(
							data.getPushTime()).longValue()));
		} else {
			viewHolder.releaseTime.setText("");
		}
		
		// An empty category hides the type view instead of showing blank text. A non-empty one
		// sets it visible again, because the row may be recycled from a hidden state.
		if(EditTxtUtils.isNull(data.getCategoryName())){
			viewHolder.typeView.setVisibility(View.GONE);
		}else{
			viewHolder.typeView.setVisibility(View.VISIBLE);
			viewHolder.typeView.setText(data.getCategoryName());
		}
	
		// Null stage or area names clear the recycled row's previous text.
		if (data.getStageName() != null) {
			viewHolder.stageView.setText(data.getStageName());
		} else {
			viewHolder.stageView.setText("");
		}
		if (data.getAreaName() != null) {
			viewHolder.areaView.setText(data.getAreaName());
		} else {
			viewHolder.areaView.setText("");
		}
		
		return convertView;
	}

}
