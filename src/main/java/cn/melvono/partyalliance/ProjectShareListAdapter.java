/*
 * Renders each MyRoad entry as a share card in a list: avatar, name, trade, creation time,
 * optional remark, '#'-separated tags and a grid of shared images. bindView reads one item, fills
 * the inflated row and, when the item has images, attaches a click handler that opens
 * ListGalleryActivity on the full-size URLs. The activity captured in the constructor is used
 * later to launch that gallery and set its transition.
 */
package cn.melvono.partyalliance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvono.partyalliance.data.ImageUrl;
import cn.melvono.partyalliance.data.MynoteData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.tab.mine.MyRoad;

import com.android.photopicker.widgets.ListGalleryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.myview.MultipleImageViewGroup;
import com.eltarix.myview.MultipleNoteViewGroup;
import com.eltarix.myview.RoundImageView;
import com.welrovik.tools.EditTxtUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectShareListAdapter extends BaseListAdapter<MyRoad> {

	private List<String> listText;
	private Activity activity;
	List<String> strings = new ArrayList<String>();

	public ProjectShareListAdapter(Context context, List<MyRoad> list) {
		super(context, list);
		// The context must be an Activity, because the gallery is later started and animated
		// through it; any other Context throws ClassCastException here.
		activity = (Activity) context;
	}

	public void update(List<MynoteData> list) {

	}

	@Override
	public View bindView(int position, View convertView, ViewGroup partent) {
		final MyRoad data = getItem(position);

		// A fresh row is inflated on every call and convertView is never reused, so no state
		// carries over from a recycled row.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_project_share_item, partent, false);
		TextView tittle = ViewHolder.get(convertView, R.id.tittle);
		TextView content = ViewHolder.get(convertView, R.id.content);
		TextView timer = ViewHolder.get(convertView, R.id.timer);
		TextView time = ViewHolder.get(convertView, R.id.time);
		TextView name = ViewHolder.get(convertView, R.id.name);
		TextView hangye = ViewHolder.get(convertView, R.id.business);
		RoundImageView aRoundImageView = ViewHolder.get(convertView,
				R.id.avatar);

		MultipleImageViewGroup rl = ViewHolder.get(convertView, R.id.rl_image);
		MultipleNoteViewGroup noteViewGroup = ViewHolder.get(convertView,
				R.id.rl_share);
		String tag = data.getTag();
		time.setVisibility(View.GONE);

		// A new list is made for each row, so the tags of one row never leak into the next through
		// this field.
		listText = new ArrayList<String>();
		if (!EditTxtUtils.isNull(tag)) {
			// For example, "design#print#event" becomes three tags. A leading '#' yields an empty
			// first entry, and that entry is kept.
			String[] tags = tag.split("#");
			listText.clear();
			for (int i = 0; i < tags.length; i++) {
				listText.add(tags[i]);
			}
			noteViewGroup.setTextViews(listText);
		}
		ImageLoader.getInstance().displayImage(data.getHeadImg(),
				aRoundImageView, AllianceActivity.options);
		// When the tag text is empty, the group is given the empty list created above.
		noteViewGroup.setTextViews(listText);
		tittle.setVisibility(View.GONE);
		// Only the remark is hidden when empty. Time, name and trade are set directly from the
		// item, whatever their values.
		if (EditTxtUtils.isNull(data.getRemark())) {
			content.setVisibility(View.GONE);
		} else {
			content.setText(data.getRemark());
		}
		timer.setText(data.getCreateTime());
		name.setText(data.getTrueName());
		hangye.setText(data.getHangye());

		// With no image list, the image group gets neither images nor a click handler.
		if (data.getShareImgs() != null) {
			List<ImageUrl> dataList = new ArrayList<ImageUrl>();

			// Each image is copied into a new ImageUrl with its thumbnail and full-size paths, the
			// form the image group takes.
			for (int i = 0; i < data.getShareImgs().size(); i++) {
				ImageUrl imageUrl = new ImageUrl();
				imageUrl.setThumbUrlPath(data.getShareImgs().get(i).getThumbUrlPath());
				imageUrl.setUrlPath(data.getShareImgs().get(i).getUrlPath());
				dataList.add(imageUrl);
			}
			rl.setImageViews(dataList);
			rl.setOnMultipleTVItemClickListener(new MultipleImageViewGroup.OnMultipleTVItemClickListener() {
				
				@Override
				public void onMultipleTVItemClick(View view, int position) {
					// The URL list is rebuilt from the item when the click happens, so it matches
					// whatever the item holds at that moment.
					ArrayList<String> urls = new ArrayList<String>();
					for (int i = 0; i < data.getShareImgs().size(); i++) {
						urls.add(data.getShareImgs().get(i).getUrlPath());
					}
					Intent intent = new Intent(mContext,
							ListGalleryActivity.class);
					// The position passed here is the one the image group reports, not the row
					// position of the list.
					intent.putExtra("ID", position);
					intent.putStringArrayListExtra("url", urls);
					activity.startActivity(intent);
					activity.overridePendingTransition(
							R.anim.anim_activity_alpa_in, 0);
				}
			});
			return convertView;
		}

		return convertView;
	}

}
