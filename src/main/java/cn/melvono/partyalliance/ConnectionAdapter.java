/*
 * Binds each ConnectionData in the adapter's list to a row of layout_connection_list_item, filling
 * the name, an area-and-industry bracket, company, office, an arrow image and an avatar. Rows are
 * recycled: a row is inflated only when no convertView is passed, and its child views are cached
 * in a ViewHolder kept in the row's tag.
 */
package cn.melvono.partyalliance;

import android.pattern.BaseActivity;
import android.pattern.BaseFragment;
import android.pattern.adapter.BaseListAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvono.partyalliance.data.ConnectionData;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.myview.ProgressbarWindow;
import com.eltarix.myview.RoundImageView;

import java.util.List;

public class ConnectionAdapter extends BaseListAdapter<ConnectionData> {

	private BaseFragment mFragment;
	private BaseActivity mActivity;
	private ProgressbarWindow window;

	/**
	 * The fragment must already be attached to a BaseActivity, since getActivity() supplies both
	 * the list context and mActivity; a host of any other type fails the cast.
	 */
	public ConnectionAdapter(BaseFragment fragment,
			List<ConnectionData> projectList) {
		super(fragment.getActivity(), projectList);
		this.mFragment = fragment;
		mActivity = (BaseActivity) fragment.getActivity();
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final ConnectionData data = getItem(position);
		ViewHolder holder = null;
		// Inflating with attachToRoot false applies the parent's layout params without adding the
		// row to the parent; keeping the holder in the tag lets recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_connection_list_item, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.name);
			holder.cityCareerView = (TextView) convertView
					.findViewById(R.id.city_and_career);
			holder.companyView = (TextView) convertView
					.findViewById(R.id.company);
			holder.businessView = (TextView) convertView
					.findViewById(R.id.business);
			holder.avatarView = (RoundImageView) convertView
					.findViewById(R.id.avatar);
			holder.exchangeView = (ImageView) convertView
					.findViewById(R.id.exchange);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameView.setText(data.getMemberName());

		// When areaId does not parse as an integer or no location matches, the row shows the
		// nationwide label instead of an area name.
		LocationData x = Utility.getLocation(data.getAreaId());
		if(x!=null){
			// equals is called on the industry value itself, so it must be non-null; an empty
			// string shows the unknown-industry text, otherwise an industry of IT gives [area,IT].
			if (data.getMemberIndustry().equals("")) {
				holder.cityCareerView.setText("["+  Utility.getAreas(x.getName()) +",行业未知]");
			}else{
				holder.cityCareerView.setText( "["+  Utility.getAreas(x.getName()) +","+data.getMemberIndustry()+"]" );
			}
		}else{
			if (data.getMemberIndustry().equals("")) {
				holder.cityCareerView.setText( "[全国"+",行业未知]" );
			}else{
				holder.cityCareerView.setText( "[全国"+","+data.getMemberIndustry()+"]" );
			}
		}
		// Company and office follow the same rule: an empty value shows fixed placeholder text,
		// and any other value is shown as it is.
		if (data.getMemberCompany().equals("")) {
			holder.companyView.setText("缺少公司消息");
		} else {
			holder.companyView.setText(data.getMemberCompany());
		}
		if (data.getMemberOffice().equals("")) {
			holder.businessView.setText("缺少职务信息");
		} else {
			holder.businessView.setText(data.getMemberOffice());
		}

		holder.exchangeView.setImageResource(R.drawable.right_arrow_btn);

		// A null URL resets the avatar to the default head image, so a recycled row does not keep
		// a previous member's picture; otherwise ImageLoader loads the URL asynchronously with
		// AllianceActivity.options.
		if (data.getHeadImage() != null) {
			ImageLoader.getInstance().displayImage(data.getHeadImage(),
					holder.avatarView, AllianceActivity.options);
		} else {
			holder.avatarView.setImageResource(R.drawable.head);
		}

		return convertView;

	}

	private static class ViewHolder {
		TextView nameView;
		TextView cityCareerView;
		TextView companyView;
		TextView businessView;
		ImageView exchangeView;
		RoundImageView avatarView;
	}

}
