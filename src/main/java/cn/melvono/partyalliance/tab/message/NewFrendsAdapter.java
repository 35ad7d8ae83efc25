/*
 * Binds friend-request notices into list rows and lets the user accept a pending request from its
 * row. getView reuses row views through a HolderView tag. It shows an accept button or an added
 * label based on each notice's result, and opens the sender's profile when the avatar is tapped.
 * Accepting goes through sendRquest, which posts the acceptance; on a 200 status it asks the live
 * NewFriendsActivity to reload page 1, so the row comes back in its added state. The list object
 * is the activity's own, so the activity's clear, addAll and notifyDataSetChanged are what refresh
 * these rows.
 */
package cn.melvono.partyalliance.tab.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.myview.DialogLoading;
import com.eltarix.myview.RoundImageView;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.EditTxtUtils;

import java.util.List;

import org.json.JSONObject;

public class NewFrendsAdapter extends BaseAdapter {
	private Activity mcontext;
	private List<NewFriendsData> mlistdata;
	/**
	 * Holds the row bound most recently by getView, stored through ObejctCache and returned by
	 * getHolderView.
	 */
	HolderView holoers;
	private DialogLoading dialogloadingms;// 加载框

	public NewFrendsAdapter(Activity context, List<NewFriendsData> listdata) {
		mcontext = context;
		mlistdata = listdata;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		if (null != mlistdata && 0 != mlistdata.size()) {
			return mlistdata.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NewFriendsData data = mlistdata.get(position);
		HolderView holderview;
		// Only a freshly inflated row looks up its child views; a recycled row gets them back from
		// its tag.
		if (null == convertView) {
			holderview = new HolderView();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.newfrends_item, parent, false);
			holderview.newfriends_rounds = (RoundImageView) convertView.findViewById(R.id.newfriends_rounds);
			holderview.newfrends_name = (TextView) convertView.findViewById(R.id.newfrends_name);
			holderview.tv_press = (TextView) convertView.findViewById(R.id.tv_press);
			holderview.item_dividers = convertView.findViewById(R.id.item_dividers);
			holderview.item_dividerv = convertView.findViewById(R.id.item_dividersv);
			convertView.setTag(holderview);

		} else {
			holderview = (HolderView) convertView.getTag();
		}

		// Result 0 marks a request not yet accepted, and any other value is treated as already
		// added.
		if (0 == data.getResult()) {// 添加好友
			holderview.tv_press.setText("同意");
			holderview.tv_press.setBackgroundResource(R.drawable.newfrieds_select);
			ColorStateList colors = mcontext.getResources().getColorStateList(R.drawable.textview_select);
			holderview.tv_press.setTextColor(colors);
			holderview.tv_press.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != data && null != data.getNoticeId()) {
						sendRquest("" + data.getNoticeId());
					}
				}
			});
		} else {// 已经添加好友
			// A recycled row keeps the listener of the notice it showed before, so the added state
			// has to clear it or a tap would resend an old acceptance.
			holderview.tv_press.setOnClickListener(null);
			holderview.tv_press.setText("已添加");
			holderview.tv_press.setTextColor(mcontext.getResources().getColor(R.color.color_b2b2b2));
			holderview.tv_press.setBackgroundResource(R.drawable.textview_nobacks);
		}
		// Appending "" turns a null name into the text "null" rather than passing null to setText.
		holderview.newfrends_name.setText(data.getSendName() + "");
		// An empty image path shows the default drawable instead of loading a remote image.
		if (EditTxtUtils.isNull(data.getSendImg())) {
			if (null != holderview.newfriends_rounds) {
				holderview.newfriends_rounds.setImageResource(R.drawable.girl);
			}
		} else {
			if (null != holderview.newfriends_rounds) {
				ImageLoader.getInstance().displayImage(data.getSendImg(), holderview.newfriends_rounds,
						AllianceActivity.options);
			}
		}

		// The last row shows the second divider view and hides the regular one, and every other
		// row does the reverse. Both branches set both views because rows are recycled.
		if (position == mlistdata.size() - 1) {
			holderview.item_dividers.setVisibility(View.GONE);
			holderview.item_dividerv.setVisibility(View.VISIBLE);

		} else {
			holderview.item_dividers.setVisibility(View.VISIBLE);
			holderview.item_dividerv.setVisibility(View.GONE);
		}

		holderview.newfriends_rounds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mcontext, PersonalinfoActivity.class);
				// The IDs go out as strings, so a null sendId or noticeId arrives as the text
				// "null".
				intent.putExtra("detail", "" + data.getSendId()); // 传联系人id
				intent.putExtra("from", "NewFriends");
				intent.putExtra("noticeId", "" + data.getNoticeId());
				mcontext.startActivity(intent);
			}
		});
		ObejctCache(holderview);
		return convertView;
	}

	/** 接受请求 0是拒绝，1是同意 **/
	public void sendRquest(String noticeIdUrl) {
		showProgressDialog("加载中...", mcontext);
		RequestParams params = new RequestParams();
		params.put("key", PartyAllianceApplication.getInstance_2().getUserKey());
		params.put("_method", "PATCH");
		params.put("result", "1");
		// The notice ID is appended to the path and the request is posted with _method PATCH, so
		// the server treats it as an update of that notice with result 1.
		AsyncHttpRequestUtil.post2("group/singlenotice/" + noticeIdUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					hideProgressDialog();
					String status = response.getString("status");
					// Only status "200" reloads the list and shows the confirmation; any other
					// status just closes the dialog. A missing status throws, which is caught
					// below after the dialog is already hidden.
					if ("200".equals(status)) {
						// The activity clears this reference when it is destroyed, so nothing is
						// reloaded once the screen is gone.
						if (null != NewFriendsActivity.instance) {
							NewFriendsActivity.instance.sendRquest(1);
						}
						Toast.makeText(mcontext, "添加成功", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			@Deprecated
			public void onFailure(Throwable error) {
				super.onFailure(error);
				hideProgressDialog();
				Toast.makeText(mcontext, "更新失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	public void ObejctCache(HolderView holder) {
		holoers = holder;
	}

	public HolderView getHolderView() {

		if (null != holoers) {
			return holoers;
		} else {
			return null;
		}
	}

	public void showProgressDialog(String waitMsg, Context context) {
		// Each call makes a new dialog and drops the reference to the previous one, so
		// hideProgressDialog dismisses only the latest.
		dialogloadingms = new DialogLoading();
		dialogloadingms.createLoadingDialog(context, waitMsg);
	}

	public void hideProgressDialog() {
		if (dialogloadingms != null) {
			dialogloadingms.disMiss();
		}
	}

	class HolderView {
		RoundImageView newfriends_rounds;
		TextView newfrends_name;
		TextView tv_press;
		View item_dividers;
		View item_dividerv;
	}
}
