/*
 * Binds each MynoteData in the shared list to a recycled row showing title, creation time,
 * optional content, optional alarm time and image thumbnails. Tapping a thumbnail opens a gallery
 * of the full-size images, starting at the tapped one. Every optional view is set in both
 * branches, so a reused row never keeps the state of the note it showed before.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.pattern.BaseActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.ImageUrl;
import cn.melvono.partyalliance.data.MynoteData;

import com.android.photopicker.widgets.ListGalleryActivity;
import com.eltarix.myview.MultipleImageViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MyNoteFragmentAdapter extends BaseAdapter {
    private List<MynoteData> list;
    private BaseActivity context;

    public MyNoteFragmentAdapter(Context context, List<MynoteData> list
    ) {
        // The context must be a BaseActivity, or this cast throws; the image tap needs its
        // overridePendingTransition.
        this.context = (BaseActivity) context;
        // The caller's list is kept, not copied, so getCount tracks its changes once
        // notifyDataSetChanged is called.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it identifies no note once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MynoteData data = (MynoteData) getItem(position);
        ViewHoulder holder;
        // A row is inflated only when there is no recycled view; its child views are found once
        // and kept in the tag holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.fragment_my_rode, parent, false);
            holder = new ViewHoulder();
            holder.sssView = convertView.findViewById(R.id.sss);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.deleteImageView = (ImageView) convertView
                    .findViewById(R.id.delete);
            holder.biji_timeTextView = (TextView) convertView
                    .findViewById(R.id.biji_time);
            holder.alarm_img = (ImageView) convertView.findViewById(R.id.alarm_img);
            holder.day = (TextView) convertView.findViewById(R.id.day);
            holder.img = (MultipleImageViewGroup) convertView
                    .findViewById(R.id.ll_img_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoulder) convertView.getTag();
        }
        if (data != null) {
            if (!TextUtils.isEmpty(data.getTitle())) {
                holder.title.setText(data.getTitle());
            } else {
                holder.title.setText("");
            }
            if (!TextUtils.isEmpty(data.getCreateTime())) {
                holder.biji_timeTextView.setText(data.getCreateTime());
            } else {
                holder.biji_timeTextView.setText("");
            }
            if (!TextUtils.isEmpty(data.getNoteInfo())) {
                // a recycled row may have hidden the content view
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(data.getNoteInfo());
            } else {
                holder.content.setVisibility(View.GONE);
            }
            // The alarm icon and time show only when the note has a timing; otherwise both are
            // hidden.
            if (!TextUtils.isEmpty(data.getTiming())) {
                holder.alarm_img.setVisibility(View.VISIBLE);
                holder.day.setVisibility(View.VISIBLE);
                holder.day.setTextColor(Color.parseColor("#699999"));
                holder.day.setText(data.getTiming());
            } else {
                holder.alarm_img.setVisibility(View.GONE);
                holder.day.setVisibility(View.GONE);
            }
            if (data.getList() != null) {
                // Copies both thumbnail and full-size paths into new ImageUrl objects for the
                // image group.
                List<ImageUrl> dataList = new ArrayList<ImageUrl>();
                for (int i = 0; i < data.getList().size(); i++) {
                    ImageUrl imageUrl = new ImageUrl();
                    imageUrl.setThumbUrlPath(data.getList().get(i).getThumbUrlPath());
                    imageUrl.setUrlPath(data.getList().get(i).getUrlPath());
                    dataList.add(imageUrl);
                }
                holder.img.setImageViews(dataList);
                holder.img.setOnMultipleTVItemClickListener(new MultipleImageViewGroup.OnMultipleTVItemClickListener() {

                    @Override
                    public void onMultipleTVItemClick(View view, int position) {
                        // The gallery gets every full-size URL of this note, with the tapped index
                        // as "ID", so a tap on the third thumbnail opens at index 2.
                        ArrayList<String> urls = new ArrayList<String>();
                        for (int i = 0; i < data.getList().size(); i++) {
                            urls.add(data.getList().get(i).getUrlPath());
                        }
                        Intent intent = new Intent(context, ListGalleryActivity.class);
                        intent.putExtra("ID", position);
                        intent.putStringArrayListExtra("url", urls);
                        context.startActivity(intent);
                        context.overridePendingTransition(
                                R.anim.anim_activity_alpa_in, 0);

                    }
                });
            } else {
                // An empty list clears images left over from a recycled row.
                holder.img.setImageViews(new ArrayList<ImageUrl>());
            }
            // The delete icon is always hidden in this list.
            holder.deleteImageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHoulder {

        View sssView;
        TextView title;
        TextView content, biji_timeTextView, day;
        ImageView deleteImageView, alarm_img;
        MultipleImageViewGroup img;
    }
}
