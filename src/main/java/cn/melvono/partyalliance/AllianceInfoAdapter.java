/*
 * Binds each alliance entry into a reusable list row, caching the child views in a holder the
 * first time a row is inflated so later binds only refill them. Each row shows the name, a city
 * resolved from the area code (or a nationwide label when none resolves), a share count, a left
 * stripe that cycles through three colours by position, and an avatar loaded asynchronously or a
 * bundled default. Only the last row shows the bottom divider.
 */
package cn.melvono.partyalliance;

import android.content.Context;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvono.partyalliance.data.AllianceListData;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.myview.RoundImageView;

import java.util.List;

/**
 * 联盟信息适配器
 */
public class AllianceInfoAdapter extends BaseListAdapter<AllianceListData> {

    private Context mContext;
    /**
     * Colour resource ids, picked by position modulo 3, so rows 0, 1, 2 and 3 get colours 0, 1, 2
     * and 0 again.
     */
    private int[] mLeftColors = {R.color.left_color_0, R.color.left_color_1,
            R.color.left_color_2};
    private BaseActivity mActivity;

    public AllianceInfoAdapter(Context context, List<AllianceListData> objects) {
        super(context, objects);
        mContext = context;
    }

    /**
     * Child views looked up once when a row is inflated and kept as the row's tag, so recycled
     * rows skip the findViewById calls.
     */
    private static class ViewHolder {
        ImageView leftColorView,isMember;
        TextView allianceNameView;
        TextView cityView;
        TextView shareNumberView;
        RoundImageView avatarView;
        View viewbottomline;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        AllianceListData item = getItem(position);
        View v = convertView;
        ViewHolder viewHolder;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_alliance_list_item, parent, false);
            viewHolder = new ViewHolder();
            // The holder is tagged before its fields are filled; the else branch reads the same
            // object back when the row is reused.
            v.setTag(viewHolder);

            viewHolder.isMember =  (ImageView) v.findViewById(R.id.isMember);
            viewHolder.allianceNameView = (TextView) v
                    .findViewById(R.id.alliance_name);
            viewHolder.cityView = (TextView) v.findViewById(R.id.city);
            viewHolder.shareNumberView = (TextView) v.findViewById(R.id.share_number);
            viewHolder.leftColorView = (ImageView) v.findViewById(R.id.left_color);
            viewHolder.avatarView = (RoundImageView) v.findViewById(R.id.alliance_avatar);
            viewHolder.viewbottomline = v.findViewById(R.id.line_bottom_aliance);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        viewHolder.allianceNameView.setText(item.getLmName());

        // A null location means the area code matched nothing, and the row falls back to the
        // nationwide label.
        LocationData location = Utility.getLocation(item.getLmArea());
        if (location != null) {
            viewHolder.cityView.setText(Utility.getAreas(location.getName()));
        } else {
            viewHolder.cityView.setText("全国");
        }
        viewHolder.shareNumberView.setText(item.getMemberCount() + "人分享了项目信息");

        // The array holds resource ids, so each bind turns the chosen id into an actual colour
        // through the resources.
        viewHolder.leftColorView.setBackgroundColor(mContext.getResources()
                .getColor(mLeftColors[position % 3]));

        // A null URL shows the default avatar without starting a load; setting it explicitly also
        // replaces the image a recycled row still shows.
        if (item.getLmHeadImage() != null) {
            ImageLoader.getInstance().displayImage(item.getLmHeadImage(), viewHolder.avatarView, AllianceActivity.options);
        } else {
            viewHolder.avatarView.setImageResource(R.drawable.avatar_commonss);
        }

        // Both branches set visibility because rows are recycled, and a row that was once last
        // would otherwise keep its line; with 5 items only position 4 shows it.
        if (position == getCount() -1) {
	        	viewHolder.viewbottomline.setVisibility(View.VISIBLE);
        }else{
	        	viewHolder.viewbottomline.setVisibility(View.GONE);
        }
        return v;
    }

}
