/*
 * Binds MynoteData items to rows showing the note text, an optional timing label, a creation date
 * and an image grid. Tapping the grid opens a gallery of the note's full-size images. Row views
 * are found once and cached in a tagged holder, and each bind resets the timer visibility, the
 * images and the click listener. The context must be an Activity, because it is cast in the
 * constructor and used to start the gallery.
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

import cn.melvono.partyalliance.data.MynoteData;

import com.android.photopicker.widgets.ListGalleryActivity;
import com.eltarix.myview.MultipleImageViewGroup;
import com.welrovik.tools.EditTxtUtils;

import java.util.ArrayList;
import java.util.List;

public class MynoteAdapter extends BaseListAdapter<MynoteData> {
	private Activity activity;

	public MynoteAdapter(Context context,
			List<MynoteData> mynoteDatas) {
		super(context, mynoteDatas);
		this.activity = (Activity) context ;
	}
	List<String> strings = new ArrayList<String>();
	 public void update(List<MynoteData> mynoteDatas) {}

	private static class ViewHoulder {
		TextView date; 
		TextView tittle;
		TextView timer;
		MultipleImageViewGroup rl;
	}
	
	public interface  OnRecyclerViewItemClickListener {
        void onItemClick(View view , int position);     
    }
	
	

	@Override
	public View bindView(final int position, View convertView, ViewGroup partent) {
		final MynoteData data = getItem(position);
		ViewHoulder houlder; 
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_my_note_item, partent, false);
			houlder = new ViewHoulder();
			houlder.tittle = ViewHolder.get(convertView, R.id.tittle);
			houlder.timer = ViewHolder.get(convertView, R.id.timer);
			houlder.date = ViewHolder.get(convertView, R.id.date);	
			houlder.rl = ViewHolder.get(convertView, R.id.rl_image);
			convertView.setTag(houlder);
			
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		// The row's list position is stored as the date view's tag.
		houlder.date.setTag(position);
	
		
		houlder.tittle.setText(data.getNoteInfo());
			// Empty timing hides the label; otherwise it is shown again, since a recycled row may
			// have hidden it.
			if(EditTxtUtils.isNull(data.getTiming()) ){
				houlder.timer.setVisibility(View.GONE);
			}else{
				houlder.timer.setVisibility(View.VISIBLE);		
				houlder.timer.setText(data.getTiming());	
		}
		houlder.date.setText(data.getCreateTime());	
		if(data.getList() !=null){
			// The old images are cleared before the new ones are set, so a recycled grid does not
			// keep the previous note's images. A null list only clears them.
			houlder.rl.removeAllViews();
			houlder.rl.setImageViews(data.getList());
		} else {
			houlder.rl.removeAllViews();
		}
		
		// A new listener is set on every bind, replacing the recycled row's one. Its position
		// parameter is the tapped image's index, not the row position, and is sent as "ID".
		houlder.rl.setOnMultipleTVItemClickListener(new MultipleImageViewGroup.OnMultipleTVItemClickListener() {
		@Override
		public void onMultipleTVItemClick(View view, int position) {
			ArrayList<String> urls = new ArrayList<String>();
			// A note with no image list opens nothing.
			if (data.getList() == null) {
				return;
			}
			for (int i = 0; i < data.getList().size(); i++) {

				// The full path of each entry, not the thumbnail,
				// is sent to the gallery.
				urls.add(data.getList().get(i).getUrlPath());
			}
			
		Intent intent = new Intent(mContext, ListGalleryActivity.class);				
			intent.putExtra("ID", position); 
			intent.putStringArrayListExtra("url", urls);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.anim_activity_alpa_in, 0);
			}
		});
		return convertView;
	}


}
