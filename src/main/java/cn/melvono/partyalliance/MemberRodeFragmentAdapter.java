/*
 * Shows MyRoad entries as rows with a title, time, optional remark, tag labels split from one
 * string, and a grid of share images that opens a full-screen gallery when tapped. Rows are
 * created once and reused through a tagged holder. Each bind resets the tag labels, remark and
 * image grid so recycled rows don't keep earlier content. The context passed in must be an
 * Activity, because it is cast and later used to start the gallery and set its transition.
 */
package cn.melvono.partyalliance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.pattern.adapter.BaseListAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvono.partyalliance.data.ImageUrl;
import cn.melvono.partyalliance.tab.mine.MyRoad;

import com.android.photopicker.widgets.ListGalleryActivity;
import com.eltarix.myview.MultipleImageViewGroup;
import com.eltarix.myview.MultipleNoteViewGroup;
import com.welrovik.tools.EditTxtUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberRodeFragmentAdapter extends BaseListAdapter<MyRoad>
		implements View.OnClickListener {
	private Activity context;

	/**
	 * The list is also kept in this class's own field, which getCount reads; both refer to the
	 * same list given here.
	 */
	public MemberRodeFragmentAdapter(Context context, List<MyRoad> list) {
		super(context, list);
		this.context = (Activity) context;
		this.list = list;
		listText = new ArrayList<String>();
	}

	private static class ViewHoulder {
		TextView title;
		TextView time;
		TextView content;
		MultipleImageViewGroup ivrl;
		MultipleNoteViewGroup noteViewGroup;
	}

	private List<MyRoad> list;
	private List<String> listText;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final MyRoad data = getItem(position);
		ViewHoulder houlder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_project_zongji, parent, false);
			// The selector background is set only when the row is created, since recycled rows
			// keep it.
			convertView.setBackground(context.getResources().getDrawable(
					R.drawable.btn_bg_selector));
			houlder = new ViewHoulder();
			houlder.title = (TextView) convertView.findViewById(R.id.tittle);
			houlder.time = (TextView) convertView.findViewById(R.id.time);
			houlder.content = (TextView) convertView.findViewById(R.id.content);
			houlder.ivrl = (MultipleImageViewGroup) convertView
					.findViewById(R.id.rl_image);
			houlder.noteViewGroup = (MultipleNoteViewGroup) convertView
					.findViewById(R.id.rl_share);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		
		// The tag string is split on '#' into labels, e.g. "a#b#c" gives three. Old labels are
		// removed first so a recycled row shows only this entry's labels.
		String str = data.getTag();
		listText = new ArrayList<String>();
		if(!EditTxtUtils.isNull(str)){
			houlder.noteViewGroup.removeAllViews();
			String tex[] = str.split("#");
			houlder.noteViewGroup.setVisibility(View.VISIBLE);
			listText.clear();			
			for(int i = 0; i< tex.length;i++){			
				listText.add(tex[i]);				
			}	
			houlder.noteViewGroup.setTextViews(listText);
				
		}else{
			houlder.noteViewGroup.setVisibility(View.GONE);
		}
	
		if (EditTxtUtils.isNull(data.getRemark())) {
			houlder.content.setVisibility(View.GONE);
		} else {
			houlder.content.setText(data.getRemark());
			houlder.content.setVisibility(View.VISIBLE);
		}
	
		// In the empty-tag branch this passes the freshly made empty list.
		houlder.noteViewGroup.setTextViews(listText);
		houlder.title.setText(data.getProjectTitle());	
		houlder.time.setText(data.getCreateTime());
		
		// Each share image's thumbnail and full paths are copied into
		// ImageUrl objects for the image group.
		if (data.getShareImgs() != null) {
			List<ImageUrl> dataList = new ArrayList<ImageUrl>();
			for (int i = 0; i < data.getShareImgs().size(); i++) {
				ImageUrl imageUrl = new ImageUrl();			
				imageUrl.setThumbUrlPath(data.getShareImgs().get(i).getThumbUrlPath());
				imageUrl.setUrlPath(data.getShareImgs().get(i).getUrlPath());
				dataList.add(imageUrl);			
			}
			
			houlder.ivrl.setImageViews(dataList);
			// The listener captures this row's data, so a tap builds the URL list from the entry
			// bound here. The tapped image's index is sent as "ID" together with the full URL
			// list.
			houlder.ivrl
					.setOnMultipleTVItemClickListener(new MultipleImageViewGroup.OnMultipleTVItemClickListener() {
						@Override
						public void onMultipleTVItemClick(View view, int position) {
							ArrayList<String> urls = new ArrayList<String>();
							for (int i = 0; i < data.getShareImgs().size(); i++) {					
								urls.add(data.getShareImgs().get(i).getUrlPath());
								
							}
							Intent intent = new Intent(context,
									ListGalleryActivity.class);
							intent.putExtra("ID", position);
							intent.putStringArrayListExtra("url", urls);			
							context.startActivity(intent);					
							context.overridePendingTransition(R.anim.anim_activity_alpa_in, 0);
						}
					});
		} else {
			houlder.ivrl.setImageViews(new ArrayList<ImageUrl>());
			houlder.ivrl.setOnMultipleTVItemClickListener(null);
		}

		return convertView;
	}
}
