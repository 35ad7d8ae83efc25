/*
 * Binds a list of MyRoad records to list rows, inflating fragment_my_rode only when no recycled
 * view is offered and keeping the child views in a holder stored as the row's tag. Each bound row
 * shows the project title, an optional remark, the tags split on '#' as clickable notes, the
 * creation time and the share images. Tapping a tag opens ShareProjectNoteActivity for the
 * record's project. Tapping an image opens ListGalleryActivity at that image. deleteMyTrace asks
 * the server to delete a share and, on status 200, removes the record from the shared list and
 * redraws the list.
 */
package cn.melvono.partyalliance.tab.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.ImageUrl;
import cn.melvono.partyalliance.tab.find_projects.ShareProjectNoteActivity;

import com.android.photopicker.widgets.ListGalleryActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eltarix.myview.DialogLoading;
import com.eltarix.myview.MultipleImageViewGroup;
import com.eltarix.myview.MultipleNoteViewGroup;
import com.welrovik.tools.EditTxtUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRodeFragmentAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * This is the caller's own list object, not a copy. getCount, getItem and a successful delete
	 * all work on it directly, so a removal here also changes the caller's list.
	 */
	private List<MyRoad> list;
	private Context context;
	/**
	 * Created once in the constructor. deleteMyTrace shows it, and its request callbacks dismiss
	 * it.
	 */
	private DialogLoading dialogLoading;

	public MyRodeFragmentAdapter(Context context, List<MyRoad> Collects) {
		this.context = context;
		this.list = Collects;
		dialogLoading = new DialogLoading();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so a row's id shifts when an earlier record is removed.
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		final MyRoad data = (MyRoad) this.getItem(arg0);
		ViewHoulder houlder;
		// A new row is inflated only when the list has no recycled view to offer. attachToRoot is
		// false because the list view adds the row itself.
		if (arg1 == null) {
			arg1 = LayoutInflater.from(context).inflate(
					R.layout.fragment_my_rode, arg2, false);

			houlder = new ViewHoulder();
			houlder.sssView = arg1.findViewById(R.id.sss);
			houlder.title = (TextView) arg1
					.findViewById(R.id.title);
			houlder.content = (TextView) arg1
					.findViewById(R.id.content);
			houlder.text = (MultipleNoteViewGroup) arg1
					.findViewById(R.id.ll_text_item);
			houlder.biji_timeTextView = (TextView) arg1
					.findViewById(R.id.biji_time);
			houlder.alarm_img = (ImageView) arg1
					.findViewById(R.id.alarm_img);
			houlder.day = (TextView) arg1
					.findViewById(R.id.day);
			houlder.delete = (ImageView) arg1
					.findViewById(R.id.delete);
			houlder.img = (MultipleImageViewGroup) arg1
					.findViewById(R.id.ll_img_item);
			arg1.setTag(houlder);
		} else {
			// A recycled row keeps its holder and its old contents. Every view below is therefore
			// set or cleared for each record, or the previous record's values would show through.
			houlder = (ViewHoulder) arg1.getTag();
		}
		if (data != null) {
			houlder.delete.setOnClickListener(this);
			if (!TextUtils.isEmpty(data.getProjectTitle())) {
				houlder.title.setText(data.getProjectTitle());
			} else {
				houlder.title.setText("");
			}
			if (!TextUtils.isEmpty(data.getRemark())) {
				houlder.content.setText(data.getRemark());
				houlder.content.setVisibility(View.VISIBLE);
			}else{
				houlder.content.setVisibility(View.GONE);
			}
			final List<String> listText = new ArrayList<String>();
			// Drops the tag views left from the row's previous record before new ones are added.
			houlder.text.removeAllViews();
			
			final String tag = data.getTag();
			if (!EditTxtUtils.isNull(tag)) {
				// "a#b" gives two tags, "a" and "b". String.split drops trailing empty strings, so
				// "a#b#" also gives two, but "#a" keeps a leading empty tag "" before "a".
				String[] tags = tag.split("#");
				listText.clear();
				for (int i = 0; i < tags.length; i++) {
					listText.add(tags[i]);
				}
				houlder.text.setVisibility(View.VISIBLE);
				houlder.text.setTextViews(listText);
				houlder.text
						.setOnMultipleTestItemClickListener(new MultipleNoteViewGroup.OnMultipleTextItemClickListener() {
							@Override
							public void onMultipleTVItemClick(View v, int position) {
								Intent intent = new Intent(
										context,
										ShareProjectNoteActivity.class);
								// Every tag opens the same project, because the tapped position is
								// ignored. The project id is turned into a String by concatenation
								// before it is put in the intent.
								String id = data.getProjectId()+"";
								intent.putExtra("id", id);
								context.startActivity(intent);
							}
						});
			} else {
				houlder.text.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(data.getCreateTime())) {
				houlder.day.setText(data.getCreateTime());
			} else {
				houlder.day.setText("");
			}
			// When getShareImgs() is null, the image group is emptied.
			if (data.getShareImgs() != null) {
				houlder.img.removeAllViews();
				// Each entry is copied into a fresh ImageUrl carrying only the thumbnail and
				// full-size paths.
				List<ImageUrl> dataList = new ArrayList<ImageUrl>();
				for (int i = 0; i < data.getShareImgs().size(); i++) {
					ImageUrl imageUrl = new ImageUrl();
					imageUrl.setThumbUrlPath(data.getShareImgs().get(i)
							.getThumbUrlPath());
					imageUrl.setUrlPath(data.getShareImgs().get(i).getUrlPath());
					dataList.add(imageUrl);
				}
				houlder.img.setImageViews(dataList);
				houlder.img
						.setOnMultipleTVItemClickListener(new MultipleImageViewGroup.OnMultipleTVItemClickListener() {
							@Override
							public void onMultipleTVItemClick(View view,
									int position) {
								// The URL list is rebuilt from the record when the click happens.
								// The tapped index goes in as "ID", so tapping the third image
								// opens the gallery at index 2.
								ArrayList<String> urls = new ArrayList<String>();
								for (int i = 0; i < data.getShareImgs().size(); i++) {
									urls.add(data.getShareImgs().get(i)
											.getUrlPath());
								}
								Intent intent = new Intent(context,
										ListGalleryActivity.class);
								intent.putExtra("ID", position);
								intent.putStringArrayListExtra("url",
										urls);
								// The cast on the following statement needs the adapter to have
								// been built with an Activity context. Any other Context type
								// makes this click throw ClassCastException.
								context.startActivity(intent);
								((Activity) context)
										.overridePendingTransition(
												R.anim.anim_activity_alpa_in, 0);
							}
						});
			} else {
				houlder.img.removeAllViews();
			}
			// Whenever a record is bound, the delete, alarm and note-time views are hidden for
			// that row.
			houlder.delete.setVisibility(View.GONE);
			houlder.alarm_img.setVisibility(View.GONE);
			houlder.biji_timeTextView.setVisibility(View.GONE);
		}

		return arg1;
	}

	private static class ViewHoulder {
		TextView title;
		TextView content;
		MultipleNoteViewGroup text;
		MultipleImageViewGroup img;
		ImageView delete;
		TextView day;
		ImageView alarm_img;
		TextView biji_timeTextView;
		View sssView;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.delete:

			break;
		}
	}

	/**
	 * Shows the loading dialog and sends a POST with the user key to
	 * project_web/project/share/member/ followed by the record's share id.
	 */
	private void deleteMyTrace(final MyRoad data) {
		dialogLoading.createLoadingDialog(context, "正在加载...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("key", PartyAllianceApplication
				.getInstance().getUserKey());
		// Asks the server to treat the POST as a DELETE request.
		params.addQueryStringParameter("_method", "DELETE");
		String url = PartyAllianceApplication.BASE_URL
				+ "project_web/project/share/member/"
                +  data.getShareId();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (dialogLoading != null) {
							dialogLoading.disMiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result;
						try {
							result = arg0.result;
							JSONObject json = new JSONObject(result);
							// The status arrives as a string. A non-numeric value throws
							// NumberFormatException, which is caught below along with JSON errors.
							int statu = Integer.valueOf(json.getString("status"));
							switch (statu) {
							case 200:
								if (dialogLoading != null) {
									dialogLoading.disMiss();
								}
								Toast.makeText(context, "删除成功",
										Toast.LENGTH_SHORT).show();
								// remove(Object) drops the first element equal to data.
								// notifyDataSetChanged then makes the list view call getCount and
								// getView again.
								list.remove(data);
								notifyDataSetChanged();
								break;
							default:
								break;
							}
						} catch (NumberFormatException | JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
