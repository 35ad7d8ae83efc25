/*
 * Binds alliance member rows, caching the child views in a holder when a row is first inflated.
 * The avatar image view's tag records the URL it last requested, so a recycled row reloads its
 * avatar only when the member's URL differs. Divider visibility depends on the row's position
 * relative to the list kept from the constructor: the last row hides the inner line and shows the
 * bottom line.
 */
package cn.melvono.partyalliance;

import android.content.Context;
import android.pattern.adapter.BaseListAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvono.partyalliance.data.AllianceMemberData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 联盟成员信息适配器
 */
public class AllianceMemberInfoAdapter extends BaseListAdapter<AllianceMemberData> {

    private Context mContext;
    /**
     * The same list handed to the base adapter; bindView compares positions against its size to
     * find the last row.
     */
    private List<AllianceMemberData> list;

    public AllianceMemberInfoAdapter(Context context, List<AllianceMemberData> objects) {
        super(context, objects);
        list = objects;
        mContext = context;
    }

    /**
     * Child views looked up once per inflated row and kept as the row's tag.
     */
    private static class ViewHolder {
    	View iv_line,iv_bottom;
        TextView nameView;
        TextView shareNumberView;
        ImageView avatarView;
        ImageView deleteView;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        AllianceMemberData item = getItem(position);
        View v = convertView;
        ViewHolder viewHolder;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.layout_alliance_member_list_item, parent, false);
            viewHolder = new ViewHolder();
            // The holder is tagged before its fields are filled; recycled rows read it back in the
            // else branch.
            v.setTag(viewHolder);
            viewHolder.iv_line = v.findViewById(R.id.line);
            viewHolder.iv_bottom = v.findViewById(R.id.line_bottom);
            viewHolder.nameView = (TextView) v.findViewById(R.id.name);
            viewHolder.shareNumberView = (TextView) v.findViewById(R.id.share_info);
          
            viewHolder.avatarView = (ImageView) v.findViewById(R.id.avatar);

            // The avatar is requested when a row is first inflated, and that URL is stored as
            // the image view's tag.
            ImageLoader.getInstance().displayImage(item.getMemberHeadImage(),viewHolder.avatarView, AllianceActivity.options);
            viewHolder.avatarView.setTag(item.getMemberHeadImage());
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        
        
        // Both views are set in every bind because rows are recycled. With 3 members, positions 0
        // and 1 show the inner line and position 2 shows only the bottom line.
        if(position == (list.size()-1)){
        	viewHolder.iv_line.setVisibility(View.GONE);
        	viewHolder.iv_bottom.setVisibility(View.VISIBLE);
        }else{
        	 viewHolder.iv_line.setVisibility(View.VISIBLE);
           	viewHolder.iv_bottom.setVisibility(View.GONE);
        }
        
        viewHolder.nameView.setText(item.getMemberTrueName());
        // The share text puts a fixed prefix in front of the member's newest project name.
        viewHolder.shareNumberView.setText("分享了" + item.getNewProjectName());
     
        // A reused row whose item URL differs from the tagged one shows the placeholder instead of
        // the earlier member's avatar, then requests this member's avatar.
        if (!item.getMemberHeadImage().equals(viewHolder.avatarView.getTag())) {
            viewHolder.avatarView.setImageResource(R.drawable.girl);
            ImageLoader.getInstance().displayImage(item.getMemberHeadImage(),viewHolder.avatarView, AllianceActivity.options);
            // The tag is updated after the request, so the next bind of this row compares against
            // the URL now loading.
            viewHolder.avatarView.setTag(item.getMemberHeadImage());
        }
        return v;
    }

}
