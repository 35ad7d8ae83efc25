/*
 * Shows only the avatars of a list of friends, one image per row, loading each head image through
 * the shared ImageLoader with AllianceActivity's options. getView tags each ImageView with the URL
 * it should show. The completion and failure callbacks compare against that tag, so a recycled row
 * does not receive another row's picture.
 */
package cn.melvono.partyalliance.tab.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welrovik.tools.EditTxtUtils;

import java.util.ArrayList;

public class CheckedImgAdapter extends BaseAdapter{
    private ArrayList<FriendData> data;
    private Context ct;

    /**
     * Returns the list given to the constructor itself, so changes to it are changes to the
     * adapter's rows.
     */
    public ArrayList<FriendData> getData() {
        return data;
    }

    public CheckedImgAdapter(Context ct, ArrayList<FriendData> data) {
        this.ct = ct;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         FriendData map=data.get(position);
        String touxiang=map.headImage;
        ViewHolder viewHolder;
        if (convertView==null){
            convertView= LayoutInflater.from(ct).inflate(R.layout.checked_contact_item,null);
            viewHolder=new ViewHolder();
            viewHolder.touxiang=(ImageView)convertView.findViewById(R.id.contactitem_touxiang);

            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // The tag is set before the empty check, so a pending load for the row that previously
        // used this view is ignored even when the new row has no image. For example, if the view
        // moved from URL a to URL b, a's completion finds tag b and returns.
        viewHolder.touxiang.setTag(touxiang);
        if (!EditTxtUtils.isNull(map.headImage)) {
            getImage(viewHolder.touxiang,touxiang);
        }else {
            // Rows with an empty head image get the placeholder and start no load.
            viewHolder.touxiang.setImageDrawable(ct.getResources().getDrawable(R.drawable.girl));
        }
        viewHolder.id=map.memberId;
        return convertView;
    }
    private void getImage(final ImageView view, final String touxiang){
        ImageLoader.getInstance().loadImage(touxiang, AllianceActivity.options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view1) {
                // Shows the placeholder while the image loads.
                view.setImageDrawable(ct.getResources().getDrawable(R.drawable.girl));
            }

            @Override
            public void onLoadingFailed(String s, View view1, FailReason failReason) {
                if (!touxiang.equals(view.getTag())) {
                    return;
                }
                view.setImageDrawable(ct.getResources().getDrawable(R.drawable.girl));
            }

            @Override
            public void onLoadingComplete(String s, View view1, Bitmap bitmap) {
                if (!touxiang.equals(view.getTag())) {
                    return;
                }
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view1) {

            }
        });
    }
    static class ViewHolder{
        ImageView touxiang;
        String id;
    }
}
