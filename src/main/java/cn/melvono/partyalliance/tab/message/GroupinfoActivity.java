/*
 * Shows a chat group's details screen. onCreate resolves the group from the intent, either as a
 * serialized object or as a numeric id, fetches its detail through the shared TaldelorAPI instance
 * and checks whether the user owns it. initViews then binds the widgets and requests the member
 * list, and initEvents sends an HTTP request whose JSON "datas" payload fills the header, the
 * notice and the member grid. A TaldelorDelegate registered in onCreate and removed in onDestroy
 * keeps the members list in step with join, leave, kick and member-list events. The bottom
 * button's label decides whether a click joins the group or opens group chat.
 */
package cn.melvono.partyalliance.tab.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.GroupInfo;
import cn.melvono.partyalliance.data.Members;
import cn.melvono.partyalliance.tab.find.relationship.WantJoinGropActivity;
import cn.melvono.partyalliance.tab.find_alliance.AllianceManagerActivity;
import cn.melvono.partyalliance.utility.DateUtil;

import com.android.photopicker.util.Utility;
import com.google.gson.Gson;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorDelegate;
import com.taldelor.api.TaldelorGroup;
import com.taldelor.api.TaldelorMedia;
import com.taldelor.api.TaldelorNotify;
import com.taldelor.api.TaldelorUser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.eltarix.myview.RoundImageView;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.BitmapUtil;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.UserUtils;

import common.exhibition.im.taldelor.GroupMemberAdapter;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupinfoActivity extends BasePartyAllianceActivity
		implements View.OnClickListener {
	/**
	 * Replaced by the result of getGroupDetail in onCreate, and again by onGetGroupDetail when the
	 * ids match; this is the object passed in the intents to the child screens.
	 */
	private TaldelorGroup group;
	private RelativeLayout rl_level_up, chat;
	private RelativeLayout rl_group_members, rl_Invitation_members,
			groupNoticeLayout;
	private TextView tv_group_level, tv_memberNum, tv_group_name, qunNotice,
			tv_group_number, tv_groupKenow, tv_groupDate, tv_groupMessage,
			write_private_msg_txt, tv_group_address, tv_top_bar_right;
	/**
	 * Both are read from the intent. A fromNotify of 4 or 7 makes the join button accept the
	 * invitation whose notice id is notifyid, instead of opening the join-request screen.
	 */
	private int fromNotify, notifyid;
	private RoundImageView iv_photo;
	private LinearLayout linearLayout;
	private GridView memberView;
	private GroupMemberAdapter adapter;
	/**
	 * Filled by the delegate callbacks, and onRight and the invite row turn it into lists of
	 * names. It is a different list from showmembers, which is the one handed to the adapter.
	 */
	private List<TaldelorUser> members;
	private List<Members> showmembers;
	/**
	 * Group id as a string, set in onCreate. It goes into the path and the groupId parameter of
	 * the HTTP requests, and it is the preference key removed on status 602.
	 */
	String id = "";
	/**
	 * Null until the first status-200 response with a payload; while it is null, onRight reloads
	 * instead of opening settings.
	 */
	private GroupInfo data;
	public TaldelorAPI api = TaldelorAPI.getInstance();
	private ImageView groupImg;
	/**
	 * Set true when the login name equals the owner account, or when the server reports manager
	 * level 1; nothing here sets it back to false.
	 */
	private boolean groupOwner = false;
	/**
	 * When true, onResume re-requests only the member list and then clears the flag; when false,
	 * onResume reloads the whole group record.
	 */
	public static boolean isChage = false;
	private String currentLoginName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.layout_group_information);
		hideActionBar();

		api.addListener(mDelegate);
		group = (TaldelorGroup) getIntent().getSerializableExtra("group");
		if (group == null) {
			// Fallback when no serialized group is passed. A groupId of 0, which is also the
			// default when the extra is absent, closes the screen before any view is bound.
			int id = getIntent().getIntExtra("groupId", 0);
			if (id == 0) {
				finish();
				return;
			}
			group = new TaldelorGroup(id);
		}

		// The returned object replaces the local one, so the owner check below uses the fetched
		// owner account.
		group = api.getGroupDetail(group, true);
		id = group.getGroupID()+"";
		// 判断当前用户是否是群主
		currentLoginName = api.getLoginUser().getName();
		// Owner status is decided by comparing login names; a null owner account leaves groupOwner
		// false.
		if (currentLoginName.equals(group.getOwnerAccount())) {
			// 群主
			groupOwner = true;
		}
		// Order matters here. initViews reads groupOwner to decide on the notice editor, and it
		// creates the adapter and widgets that the response handler in initEvents writes to.
		initViews();
		initEvents();
	}

	@Override
	protected void initEvents() {
		// Reloads the group record. It runs from onCreate, from every onResume without isChage,
		// and from onRight when no record is loaded.
		inProjectList();
	}

	private void inProjectList() {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("groupId", id);
		params.put("key", mApplication.getUserKey());
		AsyncHttpRequestUtil.get2("groups/" + id + "?", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Throwable e,
							JSONObject errorResponse) {
						super.onFailure(statusCode, e, errorResponse);
						// Only timeouts and other I/O failures show the network toast; any other
						// failure is silent.
						if (e instanceof SocketTimeoutException
								|| e instanceof IOException) {
							showCustomToast("当前网络异常,请检查网络连接");
						}
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						int status;
						try {
							// status arrives as a string. A non-numeric value throws
							// NumberFormatException, which is caught and printed, and the screen
							// stays unchanged.
							status = Integer.valueOf(response
									.getString("status"));
							switch (status) {
							case -999:
								showAlertCrouton("群组不存在");
								break;
							case 200:// 获取群组数据
								// If "datas" is not a JSON object, getJSONObject throws
								// JSONException, and the catch below skips the whole update.
								if (!EditTxtUtils.isNull(response.getJSONObject(
										"datas").toString())) {
									Gson gson = new Gson();
									data = gson.fromJson(response.getJSONObject(
											"datas").toString(),
											GroupInfo.class);
									// Members from the payload go to the adapter; a null member
									// list leaves the grid as it was.
									if (data.getMembers() != null) {
										adapter.update(data.getMembers());
									}
									intMemberMesage(data);
								} else {
									showCustomToast("暂无数据");
								}
								break;
							// Status 602 shows the server's message, clears the top-right label,
							// removes this group id from IM preference store 1 and closes the
							// screen.
							case 602:
								String msg = response.getString("msg");
								if (msg != null) {
									showAlertCrouton(msg);
								}
								if (tv_top_bar_right != null)
									tv_top_bar_right.setText("");
								PartyAllianceApplication.getImUserPreferences(
										1).remove(id);
								finish();
								break;
							// Status 603 only clears the top-right label, which makes the next
							// onRight reload rather than open settings.
							case 603:
								if (tv_top_bar_right != null)
									tv_top_bar_right.setText("");
								break;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Binds a loaded record to the screen. The chat and member-row click listeners are attached
	 * only here, so those rows do nothing until a status-200 response arrives.
	 */
	private void intMemberMesage(GroupInfo data) {
		chat.setOnClickListener(this);
		rl_group_members.setOnClickListener(this);
		rl_Invitation_members.setOnClickListener(this);
		tv_group_address.setText(data.getArea());
		// The notice arrow is hidden by default and shown only for manager level 1. Level -1 hides
		// the invite row and relabels the bottom button with the join text that onClick tests for.
		groupImg.setVisibility(View.GONE);
		if (data.getManagerLevel() == 1) {
			groupOwner = true;
			groupImg.setVisibility(View.VISIBLE);
		} else if (data.getManagerLevel() == -1) {
			rl_Invitation_members.setVisibility(View.GONE);
			write_private_msg_txt.setText("加入群组");
			tv_top_bar_right.setText("");
			write_private_msg_txt.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.add_friends1), null,
					null, null);
		}

		// Any exception while filling the fields is swallowed, so a failure partway through leaves
		// the remaining fields unset.
		try {
			// 设置vip
			Utility.getVipImage(data.getLevel(), tv_group_name, this);
			if (!EditTxtUtils.isNull(data.getLevelName())) {
				tv_group_level.setText(data.getLevelName());
			}
			if (data.getCurrNum() != 0) {
				tv_memberNum.setText(data.getCurrNum() + "人");
			}

			// When the image loads, the bitmap is box-blurred into the header background and the
			// same URL is displayed in the round avatar.
			ImageLoader.getInstance().loadImage(data.getHeadImg(),
					new SimpleImageLoadingListener() {
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							linearLayout.setBackground(BitmapUtil
									.BoxBlurFilter(loadedImage));
							ImageLoader.getInstance().displayImage(
									data.getHeadImg(), iv_photo);
						}

					});
			
			// Without a head-image URL, fixed drawables are used for both the background and the
			// avatar.
			if (EditTxtUtils.isNull(data.getHeadImg())) {
				linearLayout.setBackgroundResource(R.drawable.bg_commondata_max);
				iv_photo.setImageResource(R.drawable.avatar_commonss);
			} else {
				ImageLoader.getInstance().loadImage(data.getHeadImg(),
						new SimpleImageLoadingListener() {
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								linearLayout.setBackground(BitmapUtil
										.BoxBlurFilter(loadedImage));
								ImageLoader.getInstance().displayImage(
										data.getHeadImg(), iv_photo);
							}
						});
			}
			tv_group_name.setText(data.getName());// 群组名
			tv_group_number.setText("群组号：" + data.getGroupId());// 群组号
			// createTime is in seconds. Multiplying by 1000L is done in long arithmetic, so
			// 1500000000 becomes 1500000000000 milliseconds without int overflow.
			tv_groupDate.setText(DateUtil.getDateTimeByMillisecond(data
					.getCreateTime() * 1000L));// 创建时间
			qunNotice.setText(data.getNotice());// 公告
			tv_groupMessage.setText(data.getInfo());// 群组信息

		} catch (Exception e) {

		}

	}

	@Override
	protected void initViews() {
		tv_group_address = (TextView) findViewById(R.id.tv_groupArea);
		tv_top_bar_right = (TextView) findViewById(R.id.tv_top_bar_right);
		findViewById(R.id.detail_top_bar_back).setOnClickListener(this);
		tv_group_level = (TextView) findViewById(R.id.tv_groupLev);
		findViewById(R.id.rl_Invitation_members).setOnClickListener(this);
		tv_memberNum = (TextView) findViewById(R.id.member_num);
		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		tv_group_number = (TextView) findViewById(R.id.tv_groupid);// id
		tv_groupDate = (TextView) findViewById(R.id.tv_groupDate);// 创建时间
		tv_groupKenow = (TextView) findViewById(R.id.tv_group_kenown);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout_bg);
		tv_groupMessage = (TextView) findViewById(R.id.tv_groupMsg);// 群信息
		write_private_msg_txt = (TextView) findViewById(R.id.write_private_msg_txt);// 底部按钮
		iv_photo = (RoundImageView) findViewById(R.id.iv_group_photo);
		chat = (RelativeLayout) findViewById(R.id.bottom_bar_container);// 底部按钮
		// Both extras default to 1 when absent. 1 matches neither 4 nor 7, so the join button
		// falls back to the join-request screen.
		fromNotify = getIntent().getIntExtra("fromNotify", 1);
		notifyid = getIntent().getIntExtra("notify", 1);
		rl_level_up = (RelativeLayout) findViewById(R.id.rl_level_up);
		rl_group_members = (RelativeLayout) findViewById(R.id.rl_group_members);
		rl_Invitation_members = (RelativeLayout) findViewById(R.id.rl_Invitation_members);
		groupNoticeLayout = (RelativeLayout) findViewById(R.id.rl_qun_notice);
		groupImg = (ImageView) findViewById(R.id.notice_right);
		qunNotice = (TextView) findViewById(R.id.notice_content);
		memberView = (GridView) findViewById(R.id.gv_group_members);
		memberView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Any touch release on the grid opens the member manager. Returning false still lets the
		// grid handle the touch itself. Head image and count are passed only once data is loaded.
		memberView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intents = new Intent(GroupinfoActivity.this,
							AllianceManagerActivity.class);
					intents.putExtra("group", group);
					if(data!=null){
						intents.putExtra("headImage",data.getHeadImg());
						intents.putExtra("num",data.getCurrNum());
					}
					intents.putExtra("groupowner", groupOwner);
					intents.putExtra("showgroupowner", true);
					startActivity(intents);
				}

				return false;
			}
		});

		if (members == null) {
			members = new ArrayList<TaldelorUser>();
		}
		if (showmembers == null) {
			showmembers = new ArrayList<Members>();
		}
		// The adapter is built once, around showmembers; the members list that the delegate fills
		// is not given to it.
		if (adapter == null) {
			adapter = new GroupMemberAdapter(this, group, showmembers);
		}
		memberView.setAdapter(adapter);
		// Requests page 0 of the members; the result comes back through onGetGroupMemberList in
		// mDelegate.
		api.reqGroupMemberList(group, 0);
		// At this point groupOwner reflects only the owner-name check from onCreate, because the
		// server's manager level arrives later. The notice editor is wired only when that check
		// passed.
		if (groupOwner) {
			groupNoticeLayout.setVisibility(View.VISIBLE);
			groupNoticeLayout.setClickable(true);
			groupNoticeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent inten = new Intent(GroupinfoActivity.this,
							ChangeGroupNoticeActivity.class);
					inten.putExtra("groupId", group.getId() + "");
					inten.putExtra("content", qunNotice.getText());
					startActivity(inten);
				}
			});
		} else {
			groupNoticeLayout.setClickable(false);
		}
	}

	/**
	 * Sends a GET with the user key and group id, with a 5-second cache expiry (1000 * 5 ms).
	 * Neither a status-200 reply nor a failure triggers any action.
	 */
	private void autoLoad() {
		HttpUtils https = new HttpUtils();
		https.configCurrentHttpCacheExpiry(1000 * 5);
		com.lidroid.xutils.http.RequestParams pars = new com.lidroid.xutils.http.RequestParams();
		String url = HttpRequest.BASE_URL
				+ "qlm_lm/projectinfo/group_member_newest_projects.do";
		pars.addQueryStringParameter("key", PartyAllianceApplication
				.getInstance_2().getUserKey());
		pars.addQueryStringParameter("groupId", id);
		https.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, url, pars,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String content = arg0.result;
						int status;
						try {
							status = Integer.valueOf(new JSONObject(content)
									.getString("status"));
							switch (status) {
							case 200:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}

	/**
	 * An empty top-right label or no loaded record triggers a reload. Otherwise it opens settings
	 * with the group, its level, the manager level, the owner flag, the head image and the member
	 * names.
	 */
	public void onRight(View view) {
		if (tv_top_bar_right.getText().equals("") || data == null) {
			inProjectList();
			return;
		}
		ArrayList<String> memberList = new ArrayList<String>();
		for (int i = 0; i < members.size(); i++) {
			memberList.add(members.get(i).getName());
		}

		Intent intent = new Intent(GroupinfoActivity.this,
				GroupinSettingActivity.class);
		intent.putExtra("group", group);
		intent.putExtra("level", data.getLevel());
		intent.putExtra("managerLevel", data.getManagerLevel());
		intent.putExtra("groupowner", groupOwner);
		if (data != null) {
			intent.putExtra("headImage",data.getHeadImg());
		}
		intent.putStringArrayListExtra("membersList", memberList);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bottom_bar_container:
			// The label text selects the action. RequestGroupDo with type "1" is sent before the
			// checks below, so it runs on every tap of the join label.
			if (write_private_msg_txt.getText().equals("加入群组")) {
				RequestGroupDo("group/log", mApplication.getUserKey(), "1",
						group.getGroupID() + "", this);
				if (group != null) {
					// Joining requires completeNum to be exactly 6; any other value shows a toast
					// and stops.
					if (UserUtils.completeNum() != 6) {
						showCustomToast("完善资料,才能加入哦");
						return;
					} else {
						// fromNotify 4 or 7 accepts the pending notice notifyid with result "1";
						// other values open the join-request screen for this group.
						if (fromNotify == 4 || fromNotify == 7) {
							// 同意群邀请或者 从聊天界面进入时
							agreeNoticeList(String.valueOf(notifyid), "1",
									fromNotify);

						} else {
							Intent intent = new Intent(GroupinfoActivity.this,
									WantJoinGropActivity.class);
							intent.putExtra("GroupId", group.getGroupID() + "");
							intent.putExtra("typePage", "Add_GROUP");
							startActivity(intent);
						}
					}
				}

			} else if (write_private_msg_txt.getText().equals("进入群聊")) {
				// 进入群聊的时候
				FriendData friendData = new FriendData();
				friendData.setMemberId(group.getGroupID() + "");
				friendData.setMemberName(group.getName());
				friendData.setGroupChat(true);
				friendData.setHeadImage("");
				Bundle bundle = new Bundle();
				bundle.putString("friend",
						new Gson().toJson(friendData, FriendData.class));
				startActivity(GroupChatActivity.class, bundle);
			}
			break;
		case R.id.rl_group_members:
			Intent intents = new Intent(GroupinfoActivity.this,
					AllianceManagerActivity.class);
			intents.putExtra("group", group);
			intents.putExtra("groupowner", groupOwner);
			intents.putExtra("showgroupowner", true);
			startActivity(intents);
			break;
		case R.id.rl_Invitation_members:
			// The invite screen gets the current member names, taken from members rather than from
			// the adapter's list.
			ArrayList<String> memberList = new ArrayList<String>();
			for (int i = 0; i < members.size(); i++) {
				memberList.add(members.get(i).getName());
			}
			Intent intent = new Intent(GroupinfoActivity.this,
					InvitationActivity.class);
			intent.putStringArrayListExtra("membersList", memberList);
			intent.putExtra("group", group);
			if(data!=null){
				intent.putExtra("headImage",data.getHeadImg());
			}
			startActivity(intent);
			break;
		case R.id.rl_level_up:
			startActivity(GroupUpgradeActivity.class);
			break;
		case R.id.detail_top_bar_back:
			finish();
			break;

		}

	}

	// 同意群邀请
	private void agreeNoticeList(String noticeId, String result, final int type) {

		// Returns silently when there is no logged-in user or no network. The notice is updated by
		// a POST carrying _method PATCH and the result.
		if (mApplication.getUser_2() == null) {
			return;
		}
		if (!hasNetwork()) {
			return;
		}
		showProDialog("加载中");
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("key", mApplication.getUserKey());
		params.put("_method", "PATCH");
		params.put("result", result);
		AsyncHttpRequestUtil.post2("group/notice/" + noticeId, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Throwable e,
							JSONObject errorResponse) {
						// The dialog is hidden before the error is inspected, so it closes on
						// every failure.
						hideProDialog();
						if (e instanceof SocketTimeoutException
								|| e instanceof IOException) {
							showAlertCrouton("当前网络异常,请检查网络连接");
						}
						super.onFailure(statusCode, e, errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						hideProDialog();
						int status;
						try {
							status = Integer.valueOf(response
									.getString("status"));
							switch (status) {
							case 200:
								if (group != null) {
									// Type 4 opens group chat and closes this screen. Any other
									// type, here 7, only shows the waiting toast.
									if (type == 4) {

										FriendData friendData = new FriendData();
										friendData.setMemberId(group
												.getGroupID() + "");
										friendData
												.setMemberName(group.getName());
										friendData.setGroupChat(true);
										friendData.setHeadImage("");

										Bundle bundle = new Bundle();
										bundle.putString(
												"friend",
												new Gson().toJson(friendData,
														FriendData.class));
										startActivity(GroupChatActivity.class,
												bundle);
										finish();

									} else {
										showCustomToast("已向群主发出邀请，等待回应");
									}
								}

								break;
							}

						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	@Override
	protected void onDestroy() {
		// Removing the delegate here balances the addListener in onCreate, so callbacks stop
		// reaching this activity after it is destroyed.
		api.removeListener(mDelegate);
		super.onDestroy();
	}

	private TaldelorDelegate mDelegate = new TaldelorDelegate() {
		@Override
		public void onLeaveGroup(int code, TaldelorGroup group) {
			if (code == 0)
				GroupinfoActivity.this.finish();
			else
				Toast.makeText(getBaseContext(), "离开群失败 code=" + code,
						Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onJoinGroup(int code, TaldelorGroup group) {
			// On a successful join, the login user is appended only if contains finds it absent.
			// setGroupMember then receives the same list object and returns without changes.
			if (code == 0) {
				if (members == null) {
					members = new ArrayList<TaldelorUser>();
				}

				if (!members.contains(api.getLoginUser()))
					members.add(api.getLoginUser());
				setGroupMember(members);
			}
		}

		@Override
		public void onGetUserDetail(int reqId, TaldelorUser user) {
			// Only the owner's detail is handled: the owner is moved or inserted at index 0, so
			// the owner comes first in members.
			if (user.getName().equals(group.getOwnerAccount())) {
				if (members == null) {
					return;
				}
				if (members.contains(user)) {
					members.remove(user);
					members.add(0, user);
				} else {
					members.add(0, user);
				}

				setGroupMember(members);
			}
		}

		@Override
		public void onModifyGroupInfo(int reqId, TaldelorGroup group) {
		}

		@Override
		public void onGetGroupMemberList(int reqId, TaldelorGroup group,
				int pagerIndex, List<TaldelorUser> allList,
				List<TaldelorUser> currentPageList) {
			// allList replaces the contents of members through setGroupMember.
			setGroupMember(allList);
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < currentPageList.size(); i++) {
				list.add(currentPageList.get(i).getName());
			}
		}

		@Override
		public void onGetGroupDetail(int reqId, TaldelorGroup group) {
			// Only a detail with the same id replaces the field; details for other groups are
			// ignored.
			if (GroupinfoActivity.this.group.getId() == group.getId()) {
				GroupinfoActivity.this.group = group;
			}
		}

		@Override
		public void onDownloadMedia(int reqId, TaldelorMedia media) {
		}

		@Override
		public void onSendNotify(int reqId, TaldelorNotify notify) {
		}

		@Override
		public void onDismissGroup(int code, TaldelorGroup group) {
			if (code == 0)
				GroupinfoActivity.this.finish();
			else
				Toast.makeText(getBaseContext(), "解散群失败 code=" + code,
						Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onKickoutGroupMember(int code, TaldelorGroup group,
				TaldelorUser member) {
			if (code == 0) {
				// After a successful kick, members is cleared and page 0 is re-requested. Delete
				// mode is turned off, and a placeholder user with an empty name is appended.
				// setGroupMember receives the same list here and changes nothing.
				GroupinfoActivity.this.members.clear();
				GroupinfoActivity.this.api.reqGroupMemberList(group, 0);
				adapter.setDeleteFlag(false);
				setGroupMember(members);
				TaldelorUser uuser = new TaldelorUser();
				uuser.setName("");
				GroupinfoActivity.this.members.add(uuser);
			}
		}

		@Override
		public void onUserJoinGroup(TaldelorGroup group, TaldelorUser member) {
			// Events for other groups are ignored; a join or leave in this group re-requests page
			// 0 of the members.
			if (group.getGroupID() == GroupinfoActivity.this.group.getGroupID()) {
				GroupinfoActivity.this.api.reqGroupMemberList(group, 0);
			}
		}

		@Override
		public void onUserLeaveGroup(TaldelorGroup group, TaldelorUser member) {
			if (group.getGroupID() == GroupinfoActivity.this.group.getGroupID()) {
				GroupinfoActivity.this.api.reqGroupMemberList(group, 0);
			}
		}

		@Override
		public void onUserDismissGroup(TaldelorGroup group, TaldelorUser user) {
		}

	};

	/**
	 * Copies the given list into this.members in place, so any holder of that list sees the new
	 * contents. A null list or the same object is skipped, since clearing first would also empty
	 * the source, leaving nothing to copy.
	 */
	private void setGroupMember(List<TaldelorUser> members) {
		if (members != null && members != this.members) {
			this.members.clear();
			this.members.addAll(0, members);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With isChage set, only the members are refreshed and the label is cleared, so the next
		// onRight reloads. Otherwise the full record is fetched, including on the first resume
		// right after onCreate's own fetch.
		if (isChage) {
			api.reqGroupMemberList(group, 0);
			isChage = false;
			tv_top_bar_right.setText("");
		} else {
			initEvents();
		}

	}
}
