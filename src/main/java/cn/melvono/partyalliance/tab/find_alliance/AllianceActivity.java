/*
 * Shows one alliance, passed as a serialized AllianceListData under the data extra: a header with
 * its name, city, image, description and member count, above a paged list of members. initViews
 * builds the header, the empty list and the adapter, and initEvents loads page 1 using the
 * allianceId that initViews stored. onLoadMore and onRefresh move the shared page counter and fill
 * the shared member list that the adapter displays. The right title button logs an analytics
 * event, sends a request through RequestDo and opens NotDevelop. joinAlliance posts the join and,
 * on success, opens the alliance's group chat.
 */
package cn.melvono.partyalliance.tab.find_alliance;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.AllianceMemberInfoAdapter;
import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.AllianceListData;
import cn.melvono.partyalliance.data.AllianceMemberData;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.tab.message.GroupChatActivity;
import cn.melvono.partyalliance.tab.mine.EarnScoreActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.eltarix.myview.DialogManager;
import com.eltarix.myview.MyListView;
import com.welrovik.http.HttpReceiveDataParam;
import com.welrovik.tools.EditTxtUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AllianceActivity extends BasePartyAllianceActivity implements
		MyListView.IXListViewListener {

	private LinearLayout ll_head;
	private RelativeLayout rLayout;
	private MyListView listView;
	private LinearLayout ll_alliance_member;
	private ArrayList<AllianceMemberData> allianceMemberList;
	private AllianceMemberInfoAdapter adapter;
	/**
	 * Set once a page has been appended; onRefresh only clears the list after that.
	 */
	Boolean loaded = false;
	/**
	 * Next page to fetch, starting at 1. onLoadMore raises it before the request, and a failed
	 * request lowers it again, never below 1.
	 */
	int page = 1;
	
	private int allianceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_alliance);
		inintTtitleMessag();
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on each return to the screen and reads mAllianceData.id, so it relies on the data
		// extra having been read first.
		RequestDo(mApplication.getUserKey(), "18", mAllianceData.id + "",
				this, false);
	}
	@Override
	public void onPause() {
		super.onPause();
		
	}
	private AllianceListData mAllianceData;

	public void inintTtitleMessag() {
		mAllianceData = (AllianceListData) getIntent().getSerializableExtra("data");
		if (mAllianceData != null) {
			setTitle(mAllianceData.getLmName());
		}
	}

	/**
	 * Appends one page of members to allianceMemberList. Status 200 with members adds them and
	 * shows the member section; -6 logs the user out through the main tab; number and JSON errors
	 * are only printed. Both 200 paths and every failure call onLoad to close the list's
	 * indicators.
	 */
	public void findAlianceMemberList(int pg,int allianceId) {
		RequestParams params = new RequestParams();
		params.put("lmId", "" + allianceId);
		params.put("pg", ""+pg);
		params.put("key", mApplication.getUserKey());
		HttpRequest.get("qlm_lm/lms/lm_members.do", params, false,
				new HttpRequest.HttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							switch (Integer
									.valueOf(response.getString("status"))) {
							case 200:
								if(EditTxtUtils.isNull(response.getJSONArray("datas").toString())){
									ll_alliance_member.setVisibility(View.GONE);
									onLoad();
								}else{	
									ll_alliance_member.setVisibility(View.VISIBLE);
									Gson gson = new Gson();
									@SuppressWarnings("serial")
									HttpReceiveDataParam<List<AllianceMemberData>> allianceDataPerse = gson
									.fromJson(
											response.toString(),
											new TypeToken<HttpReceiveDataParam<List<AllianceMemberData>>>() {
											}.getType());
									allianceMemberList.addAll(allianceDataPerse.getDatas());
									adapter.notifyDataSetChanged();
									loaded = true;
									// A page shorter than 20 is treated as the last one: page 3
									// returning 12 members turns off pull-to-load, while 20
									// members leave it on.
									if (allianceDataPerse.getDatas().size() < 20) {
										listView.setPullLoadEnable(false);
									}
									
									onLoad();
								}
								break;
								
							case -6:
								MainTabActivity.instance
										.QuitLogin(AllianceActivity.this);
								break;

							default:
								break;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						// Undoes the increment from onLoadMore so the same page is asked for
						// again: a failed page 4 sets page back to 3, and the next load-more asks
						// for 4.
						if (page > 1) {
							page--;
						}
						onLoad();
					}
				});
	}

	@Override
	protected void initViews() {
		mAllianceData = (AllianceListData) getIntent().getSerializableExtra("data");
		if (mAllianceData != null) {
			setTitle(mAllianceData.getLmName());
		}
		listView = (MyListView) findViewById(R.id.alliance_member_list);
		listView.setXListViewListener(this);
		listView.setDividerHeight(0);
		// The header is inflated without a parent and wrapped in a RelativeLayout with AbsListView
		// layout params, which a list header needs. The false passed to addHeaderView makes the
		// header not selectable.
		View view = LayoutInflater.from(this).inflate(R.layout.alliance_header,
				null);
		rLayout = new RelativeLayout(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		rLayout.setLayoutParams(params);
		rLayout.addView(view);
		listView.addHeaderView(rLayout, null, false);
		
		mTopView.setRightText("加入");
		
		ll_alliance_member = (LinearLayout) view.findViewById(R.id.ll_alliance_member);
		ll_alliance_member.setVisibility(View.GONE);
		TextView name = (TextView) rLayout.findViewById(R.id.alliance_name);
		ImageView aliance_view = (ImageView) rLayout
				.findViewById(R.id.alliance_avatar);
		TextView city = (TextView) rLayout.findViewById(R.id.city);
		TextView share = (TextView) rLayout.findViewById(R.id.share_number);
		ImageView left = (ImageView) rLayout.findViewById(R.id.left_color);
		ImageView arrow = (ImageView) rLayout.findViewById(R.id.arrow);
		TextView message = (TextView) rLayout.findViewById(R.id.tv_alliance_message);
		name.setText(mAllianceData.getLmName());
		// When the area code has no matching location, the city label keeps its laid-out text.
		LocationData location = Utility.getLocation(mAllianceData.getLmArea());
		if(location !=null){
			city.setText(location.getName());
		}
		// A missing head image URL falls back to the bundled placeholder; a present one loads with
		// the shared options defined at the end of the class.
		if (mAllianceData.getLmHeadImage() != null) {
			ImageLoader.getInstance().displayImage(mAllianceData.getLmHeadImage(), aliance_view, options);
		}else {
			aliance_view.setImageResource(R.drawable.girl);
		}
		allianceId = mAllianceData.getId();
		message.setText(mAllianceData.getLmDesc());
		share.setText(mAllianceData.getMemberCount() + "人邀请你参加");
		left.setVisibility(View.GONE);
		arrow.setVisibility(View.GONE);
		// Must run before any member request, since responses append to the list created here.
		getAllianMemberList();
	}

	@Override
	protected void initEvents() {
		// Uses the allianceId set in initViews; without that, it would still be 0.
		findAlianceMemberList(1, allianceId);

	}

	// ListView 刷新加载
	private void getAllianMemberList() {
		// Pull-to-refresh is off and load-more is on; load-more turns off once a short page
		// arrives.
		allianceMemberList = new ArrayList<AllianceMemberData>();
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		adapter = new AllianceMemberInfoAdapter(getApplicationContext(),
				allianceMemberList);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onRightClicked(View view) {
		super.onRightClicked(view);
		MobclickAgent.onEventValue(getApplicationContext(), "jionAlliance", null, 2147483634); 
		RequestDo(mApplication.getUserKey(), "19", mAllianceData.getId() + "",
				this, false);
		Intent intent = new Intent(this, NotDevelop.class);
		startActivity(intent);

	}

	/**
	 * Asks whether to spend points on joining. Confirm calls joinAlliance; the other button opens
	 * EarnScoreActivity.
	 */
	private void showDialog() {
		DialogManager.showConfirmDialog(this, "", "加联盟需要300点积分，是否使用积分加入？",
				"确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 加入联盟
						joinAlliance();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent2 = new Intent(
								AllianceActivity.this.getApplicationContext(),
								EarnScoreActivity.class);
						startActivity(intent2);
					}
				}, null);
	}

	/**
	 * Posts the join with the user key and the alliance id. Status -24 and -26 show a notice and
	 * -6 logs out. Status 200 sets FindAllianceFragment.post to the alliance id and sets its
	 * isNeBoolean flag, then opens GroupChatActivity with the alliance wrapped as a group-chat
	 * FriendData and closes this screen.
	 */
	private void joinAlliance() {
		RequestParams params = new RequestParams();
		params.put("key", PartyAllianceApplication.getInstance_2()
				.getUserKey());
		params.put("lmId", mAllianceData.id + "");
		HttpRequest.get("qlm_lm/lms/add_lm.do", params, true,
				new HttpRequest.HttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							int status = Integer.valueOf(response.getString("status"));
							// The score is only parsed; a missing or malformed value is ignored
							response.optInt("jifen");
							switch (status) {
							case -24:
								showInfoCrouton("积分不足");
								break;
								
							case -6:
								MainTabActivity.instance
										.QuitLogin(AllianceActivity.this);
								break;
								
							case -26:
								showInfoCrouton("已是该联盟成员");
								break;
								
							case 200:
								FriendData friendData = new FriendData();
								FindAllianceFragment.post = mAllianceData.id + "";
								FindAllianceFragment.isNeBoolean = true;
								// The chat partner id is the alliance's groupId, not its id, and
								// the FriendData is marked as a group chat.
								friendData.memberId = mAllianceData.groupId + "";
								friendData.headImage = mAllianceData.lmHeadImage;
								friendData.areaId = String
										.valueOf(mAllianceData.lmArea);
								friendData.isGroupChat = true;
								friendData.memberName = mAllianceData.lmName;
								Bundle bundle = new Bundle();
								bundle.putString(
										"friend",
										new Gson().toJson(friendData,
												FriendData.class));
								bundle.putSerializable("alliance", mAllianceData);
								startActivity(GroupChatActivity.class, bundle);
								finish();
								
								break;

							default:
								break;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						onLoad();
					}
				});
	}

	/**
	 * Shown when points are short. Confirm opens EarnScoreActivity with the release extra and the
	 * alliance id; cancel only dismisses.
	 */
	private void showSSDialog() {
		DialogManager.showConfirmDialog(this, "",
				"加联盟需要300点积分,您当前积分不足，请发布一条项目信息！", "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								AllianceActivity.this.getApplicationContext(),
								EarnScoreActivity.class);
						intent.putExtra("release", "jifen");
						intent.putExtra("id", allianceId + "");
						startActivity(intent);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, null);
	}

	@Override
	public void onRefresh() {
		// Clearing before reloading keeps page 1 from being appended after the old rows.
		if (loaded) {
			allianceMemberList.clear();
		}
		page = 1;
		findAlianceMemberList(page,allianceId);
	}

	/**
	 * Stops both the pull-to-refresh and load-more spinners and stamps the refresh time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; a failure lowers it back in onFailure.
		page++;
		findAlianceMemberList(page,allianceId);
	}

	public static DisplayImageOptions options;

	static {
		// Shared image options for the alliance image: the placeholder shows while loading, for an
		// empty URI and on failure. Images are cached in memory and on disc, stretched to the
		// view, and decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.girl)
				.showImageForEmptyUri(R.drawable.girl)
				.showImageOnFail(R.drawable.girl).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();
	}

	
}
