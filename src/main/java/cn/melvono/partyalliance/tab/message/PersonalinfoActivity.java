/*
 * Shows another member's profile. initViews reads the member id, an origin tag ("from") and an
 * optional ConnectionData or ProjectData from the launching Intent. initEvents then sends two
 * independent GET requests: one for the member's details and project count, one for their latest
 * shared-project thumbnails. The details response replaces `data` and `isfriends` and drives
 * intMemberMesage, which fills the texts, the blurred header and the chat button label. Chat-row
 * clicks branch on `from`, `isproject` and `isfriends` to open ChatActivity, send or accept a
 * friend request, or reload the profile.
 */
package cn.melvono.partyalliance.tab.message;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.pattern.provider.DatabaseHelper;
import android.pattern.provider.ImMessage;
import android.pattern.util.HttpRequest;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.ConnectionData;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.ImageUrl;
import cn.melvono.partyalliance.data.ProjectData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.tab.find_alliance.AllianceProjectActivity;
import cn.melvono.partyalliance.tab.find_connections.FriendsFragment;
import cn.melvono.partyalliance.tab.find_projects.PrivateMessageActivity;
import cn.melvono.partyalliance.tab.mine.MyTraceActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.eltarix.myview.RoundImageView;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.BitmapUtil;
import com.welrovik.tools.CallUtils;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.ScreenManager;
import com.welrovik.tools.onViewClick;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalinfoActivity extends BasePartyAllianceActivity implements View.OnClickListener {
	private TextView area, hangye, tv_true_name, tv_job, tv_number, del_friend;
	private RoundImageView iv_photo;
	/**
	 * Row that showImage fills with one inflated thumbnail item per ImageUrl.
	 */
	private LinearLayout iv_zongji;
	/**
	 * Origin tag from the Intent; onClick compares it with "group", "chat", "share",
	 * "ShareProjectNoteActivity", "PrivateMessageActivity" and "NewFriends".
	 */
	private String from;
	private ProjectData mProjectData;
	private ConnectionData data;
	private TextView tv_chat, tv_factory, tv_hanye, tv_address;
	private RelativeLayout chat, rl_road;
	private LinearLayout linearLayout;
	/**
	 * Set from the "groupId" long extra only when `from` is "group"; addGroupFriend sends nothing
	 * while it is null. A missing extra gives "0", not null.
	 */
	private String groudId;
	private int pg = 1;
	private ImageView vip;
	/**
	 * Read only when `from` is "NewFriends"; sendRquest uses it to accept that friend notice.
	 */
	private String noticeId;
	/**
	 * Member being shown. initViews replaces it with the "detail" extra, or with the passed
	 * ConnectionData's member id, and both requests send it as memberId.
	 */
	String id = "";
	private TextView tv_project;
	private Boolean isproject;
	/**
	 * Null until initViews takes the ConnectionData fallback or the details response arrives. The
	 * share-row click checks it for null before reading it.
	 */
	private Boolean isfriends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.layout_personal_information);
		hideActionBar();
		// Must run before initEvents, because both requests read `id` and their callbacks write
		// into the views bound here.
		initViews();
		initEvents();

	}

	@Override
	protected void initEvents() {
		// The two requests are not ordered against each other; each callback updates only its own
		// part of the screen.
		inProjectList();
		getImages(id);
	}

	@Override
	protected void onResume() {
		// Paired with onPageEnd in onPause under the same page name, so the analytics start and
		// end calls match.
		MobclickAgent.onPageStart("PersonalActivity");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("PersonalActivity");
		super.onPause();
	}

	/**
	 * 
	 * 描述：展示个人信息
	 */
	private void inProjectList() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Details endpoint; the user key and member id go as query parameters.
		final String RequestUrl = HttpRequest.BASE_URL + "member/membersinfo.do";
		params.addQueryStringParameter("key", mApplication.getUserKey());
		params.addQueryStringParameter("memberId", id);

		httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, RequestUrl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String arg1) {
				showCustomToast("当前网络异常,请检查网络连接");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject response = new JSONObject(arg0.result);
					// The status is sent as a string and parsed. Non-numeric text throws
					// NumberFormatException, which the catch below only prints.
					final int status = Integer.valueOf(response.getString("status"));

					switch (status) {
					case 200:
						// Skips the update when the "member" object's text is empty; a missing
						// "member" key throws JSONException into the catch instead.
						if (!EditTxtUtils.isNull(response.getJSONObject("member").toString())) {
							Gson gson = new Gson();
							data = gson.fromJson(response.getJSONObject("member").toString(), ConnectionData.class);
							// Server's friend flag overrides the true that initViews assumed for
							// an Intent-supplied ConnectionData.
							isfriends = data.isFriend();
							intMemberMesage(data);
							// Read after intMemberMesage has run, so a missing "count" key still
							// leaves the profile filled; only the count label stays unset.
							// Example: "3" shows "3条".
							String legth = response.getString("count");

							tv_number.setText(legth + "条");
						}
						break;
					// Statuses -3 and 101 show croutons; any other status leaves the screen
					// unchanged.
					case -3:
						showAlertCrouton("项目不存在");
						break;
					case 101:
						showAlertCrouton("未知异常，操作不成功");
						break;

					}

				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

		});

	}

	/**
	 * 
	 * 描述：这个是显示个人的信息
	 * 
	 * @param data
	 */
	private void intMemberMesage(final ConnectionData data) {
		// Section stays hidden until the first successful details response.
		findViewById(R.id.personal_message).setVisibility(View.VISIBLE);
		if (!EditTxtUtils.isNull(from)) {
			// Any non-empty origin clears the project flag; onClick then routes through the `from`
			// branches.
			isproject = false;
			// From a group chat with a non-friend, the chat button becomes an add-friend button. A
			// later click in onClick calls addGroupFriend with this groudId.
			if (from.equals("group") && !isfriends) {
				groudId = getIntent().getLongExtra("groupId", 0) + "";
				tv_chat.setText("加为好友");
				tv_chat.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.add_friends1), null, null, null);
			} else if (from.equals("group") && isfriends) {
				groudId = getIntent().getLongExtra("groupId", 0) + "";
			} else if (from.equals("NewFriends")) {
				if (!isfriends) {
					tv_chat.setText("加为好友");
					tv_chat.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.add_friends1), null, null, null);
				}
				noticeId = getIntent().getStringExtra("noticeId");
			}

		}
		if (data.getAreaId() != null) {
			if (area != null) {
				// An areaId that is not numeric text shows 全国.
				try {
					// Converts a numeric areaId to a place name. Example: areaId "abc" fails
					// parseInt and shows 全国.
					area.setText(Utility.getLocationName(Integer.parseInt(data.getAreaId())));
				} catch (NumberFormatException e) {
					area.setText("全国");
				}
			} else {
				area.setText("全国");
			}
		}

		// The industry appears in the header (hidden when empty) and in the detail row ("未填写" when
		// empty).
		if (!EditTxtUtils.isNull(data.getMemberIndustryStr())) {
			hangye.setVisibility(View.VISIBLE);
			hangye.setText(data.getMemberIndustryStr());

			tv_hanye.setText(data.getMemberIndustryStr());
		} else {
			hangye.setVisibility(View.GONE);
			tv_hanye.setText("未填写");
		}
		com.android.photopicker.util.Utility.getMemberVip(data.getVipLevel(), vip, 72);
		if (!EditTxtUtils.isNull(data.getMemberName())) {
			tv_true_name.setText(data.getMemberName());

		} else {
			tv_true_name.setText("未填写");

		}
		if (!EditTxtUtils.isNull(data.getMemberOffice())) {
			tv_job.setText(data.getMemberOffice());
		} else {
			tv_job.setText("未填写");
		}
		if (data.getHeadImage() != null) {
			try {
				// The head image is first loaded as a bitmap to build the blurred background, then
				// displayed in the round view from the same callback. If loading fails,
				// SimpleImageLoadingListener does nothing, so both views keep their previous look.
				ImageLoader.getInstance().loadImage(data.getHeadImage(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						Drawable bd = BitmapUtil.BoxBlurFilter(loadedImage);
						if (bd != null) {
							linearLayout.setBackground(bd);
						}
						ImageLoader.getInstance().displayImage(data.getHeadImage(), iv_photo);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				linearLayout.setBackgroundResource(R.drawable.bg_data1);
				iv_photo.setImageResource(R.drawable.girl);
			}
		}
		if (!EditTxtUtils.isNull(data.getMemberCompany())) {
			tv_factory.setText(data.getMemberCompany());
		} else {
			tv_factory.setText("未填写");
		}
		if (!EditTxtUtils.isNull(data.getAreas())) {
			// Both branches null-check tv_address, so a layout without that view is tolerated.
			if (tv_address != null) {
				tv_address.setText(data.getAreas());
			}
		} else {
			if (tv_address != null) {
				tv_address.setText("未填写");
			}
		}
	}

	/**
	 * 
	 * 描述：检查此人的消息
	 * 
	 * @param memberid
	 * @param member
	 * @return
	 */
	private Boolean checkChatInit(String memberid, String member) {
		// Returns true when the chat may open directly and false when an earlier chat with this
		// member belongs to a different project. It returns true when no user is logged in.
		if (mApplication.getUserId_2() != null) {
			DatabaseHelper mDb = new DatabaseHelper(this, "MessageProvider.db");
			if (mDb == null) {
				return false;
			}
			Cursor cursor = null;
			try {
				// Queries stored messages for this member, with "fromUserAccount" naming the
				// column to match.
				cursor = mDb.getChatInit(memberid, member);
				if (cursor != null && !cursor.isClosed()) {
					int count = cursor.getCount();
					// No stored messages means no conflicting project, so the chat may open.
					if (count < 1) {
						cursor.close();
						return true;
					}

					if (cursor.moveToNext()) {
						ImMessage msg = new ImMessage();
						msg.restore(cursor);
						// 如果还是在一个项目聊天
						if (msg.mProId.equals(String.valueOf(mProjectData.getId()))) {
							cursor.close();
							return true;
						}
						cursor.close();
						return false;
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				// Closes the cursor on the SQLException path, which the early returns did not
				// reach.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		// Also reached when the cursor is null or closed, or when moveToNext finds no row.
		return true;
	}

	/**
	 * 
	 * 描述：这里是初始化空间组件的地方
	 */
	@Override
	protected void initViews() {
		tv_factory = (TextView) findViewById(R.id.tv_personal_factory_name);
		findViewById(R.id.detail_top_bar_back).setOnClickListener(this);
		findViewById(R.id.rl_share_project).setOnClickListener(this);
		rl_road = (RelativeLayout) findViewById(R.id.rl_project_road);
		tv_hanye = (TextView) findViewById(R.id.tv_hangye);

		hangye = (TextView) findViewById(R.id.tv_personal_hangye);
		area = (TextView) findViewById(R.id.tv_personal_address);
		tv_true_name = (TextView) findViewById(R.id.tv_personal_name);
		tv_address = (TextView) findViewById(R.id.tv_address);

		linearLayout = (LinearLayout) findViewById(R.id.linearLayout_bg);
		vip = (ImageView) findViewById(R.id.vip);
		tv_job = (TextView) findViewById(R.id.tv_personal_job);
		iv_zongji = (LinearLayout) findViewById(R.id.ll_road_images);
		iv_photo = (RoundImageView) findViewById(R.id.iv_personal_photo);
		tv_number = (TextView) findViewById(R.id.tv_project_number);
		tv_project = (TextView) findViewById(R.id.tv_project);
		chat = (RelativeLayout) findViewById(R.id.rl_chat);
		chat.setOnClickListener(this);
		del_friend = (TextView) findViewById(R.id.delete_friend);
		del_friend.setOnClickListener(this);
		tv_chat = (TextView) findViewById(R.id.write_private_msg_txt);
		// All Intent extras are read here, before initEvents sends requests that depend on `id`.
		id = getIntent().getStringExtra("detail");
		from = getIntent().getStringExtra("from");
		data = (ConnectionData) getIntent().getSerializableExtra("personal");
		mProjectData = (ProjectData) getIntent().getSerializableExtra("personals");
		if (mProjectData != null) {
			isproject = true;
		} else {
			isproject = false;
		}

		// Without a "detail" extra, the passed ConnectionData supplies the id and is assumed to be
		// a friend until the server answers.
		if (EditTxtUtils.isNull(id)) {
			if (data != null) {
				id = data.getMemberId();
				isfriends = true;
				isproject = false;
			}
		}
		// 从我的主页进入
		if (id != null && id.equals(mApplication.getUserId_2()) || from != null && from.equals("notify")) {
			chat.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 
	 * 描述：用于直接跳转到项目聊天
	 * 
	 * @param mProject project对象
	 */
	private void writetoMemberPrivateMsg(ProjectData mProject) {
		// 如果联系人里面有他的名字，需要设置为好友
		if (isfriends != null) {
			// Friend status is rechecked against MainTabActivity.mFriends only if it was already
			// known; otherwise it is treated as not a friend.
			isfriends = MainTabActivity.mFriends.contains(String.valueOf(mProject.membersId));
			if (isfriends == null) {
				isfriends = false;
			}
		} else {
			isfriends = false;
		}

		// 存储当前的项目id
		PartyAllianceApplication.getUserProjectPreferences().putString(
				PartyAllianceApplication.getInstance_2().getUserId_2() + "-" + mProject.membersId, mProject.id + "");

		// The preference written just above stores the project id under "<userId>-<membersId>"
		// (e.g. user 7, member 12 → key "7-12" → "305"). The FriendData built here is serialized
		// to JSON for ChatActivity, with proId naming that project.
		FriendData friend = new FriendData();
		// 发送消息的对象
		friend.memberId = mProject.membersId + "";
		// 图像url
		friend.headImage = mProject.membersHeadImage;
		friend.areaId = mProject.projectArea + "";
		friend.isGroupChat = false;
		friend.mobile = mProject.getMemberMobile();
		friend.memberName = mProject.memberName;
		friend.isMyproject = false;
		friend.proId = mProject.id + "";
		friend.isFriends = isfriends;

		// A non-friend whose stored chat belongs to another project goes to
		// PrivateMessageActivity.getJifen instead of the chat screen. Friends and matching or
		// empty histories open the chat.
		if (!isfriends && !checkChatInit(friend.memberId, "fromUserAccount")) {
			PrivateMessageActivity.getJifen(PersonalinfoActivity.this, friend.memberId, friend);
		} else {// 正常进入
			Bundle bundle = new Bundle();
			// Writes true only when the read already returned true (stored true or absent), so a
			// stored false is left unchanged.
			if (PartyAllianceApplication.getUserProjectPreferences().getBoolean(
					"isfirstChat" + PartyAllianceApplication.getInstance_2().getUserId_2() + "-" + friend.memberId, true)) {
				PartyAllianceApplication.getUserProjectPreferences().putBoolean(
						"isfirstChat" + PartyAllianceApplication.getInstance_2().getUserId_2() + "-" + friend.memberId, true);
			}

			bundle.putString("friend", new Gson().toJson(friend, FriendData.class));

			bundle.putBoolean("isfrormPrivateMessage", true);
			bundle.putSerializable("prijectMeasage", mProject);
			// This local shadows the field and always comes from mFriends, whatever the field
			// held.
			boolean isfriends = MainTabActivity.mFriends.contains(String.valueOf(mProject.membersId));
			bundle.putBoolean("fromfriends", isfriends);
			bundle.putString("friendsmemberId", friend.memberId);
			PersonalinfoActivity.this.startActivity(ChatActivity.class, bundle);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.detail_top_bar_back:
			finish();
			break;
		// Routes the chat row. With no origin, it opens a plain chat (ConnectionData, no project)
		// or a project chat (ProjectData). With an origin, it takes the matching `from` branch
		// below.
		case R.id.rl_chat: {
			if (isproject != null)
				try {
					// Pops any open group chat screen before another chat screen is started.
					if (GroupChatActivity.instance != null) {
						ScreenManager.getScreenManager().popActivity(GroupChatActivity.instance);// 销毁群聊界面
					}
					if (data != null && !isproject && EditTxtUtils.isNull(from)) {
						FriendData friend = new FriendData();
						// 发送消息的对象
						friend.memberId = data.getMemberId() + "";
						// 图像url
						friend.headImage = data.getHeadImage();

						friend.areaId = data.getAreaId() + "";
						friend.isGroupChat = false;
						friend.isFriends = data.isFriend();
						friend.setMobile(data.getPhone());
						friend.memberName = data.getMemberName();
						Bundle bundle = new Bundle();
						bundle.putString("friend", new Gson().toJson(friend, FriendData.class));
						PersonalinfoActivity.this.startActivity(ChatActivity.class, bundle);

					} else if (mProjectData != null && isproject && EditTxtUtils.isNull(from)) {
						// 用于直接跳转到项目聊天
						writetoMemberPrivateMsg(mProjectData);

					} else if (!EditTxtUtils.isNull(from)) {
						// A group-origin non-friend gets a friend request instead of a chat.
						if (from.equals("group") && !isfriends) {
							tv_chat.setText("加为好友");
							tv_chat.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.add_friends1), null, null, null);
							// 如果是群聊，那么发送好友请求
							addGroupFriend();
						} else if (from.equals("chat")) {
							finish();
						} else if (from.equals("group") && isfriends && data != null) {
							// Any existing ChatActivity is popped first, then a chat is started
							// and marked with "fromfriends".
							ScreenManager.getScreenManager().popActivity(ChatActivity.instance);// 销毁聊天界面
							FriendData friend = new FriendData();
							// 发送消息的对象
							friend.memberId = data.getMemberId() + "";
							// 图像url
							friend.headImage = data.getHeadImage();
							friend.isGroupChat = false;
							friend.isFriends = true;
							friend.setMobile(data.getPhone());
							friend.memberName = data.getMemberName();
							Bundle bundle = new Bundle();
							bundle.putString("friend", new Gson().toJson(friend, FriendData.class));
							bundle.putBoolean("fromfriends", true);
							PersonalinfoActivity.this.startActivity(ChatActivity.class, bundle);
						} else if (from.equals("share") && data != null) {
							// The share-style origins each make a RequestDo call with their own
							// code, then open the chat tagged with an origin string that goConChat
							// passes on under "fromProject".
							RequestDo(mApplication.getUserKey(), "49", "", this, false);
							goChat(data, "fromProject");
						} else if (from.equals("ShareProjectNoteActivity") && data != null) {
							RequestDo(mApplication.getUserKey(), "48", "", this, false);
							goChat(data, "fromProjectShare");
						} else if (from.equals("PrivateMessageActivity") && data != null) {
							RequestDo(mApplication.getUserKey(), "54", "", this, false);
							goChat(data, "fromProject");
						} else if (!EditTxtUtils.isNull(noticeId) && from.equals("NewFriends")) {
							if (isfriends) {
								goChat(data, null);
							} else {
								sendRquest(noticeId);
							}

						} else {

							// An unmatched origin just re-requests the profile.
							inProjectList();
						}
					}

				} catch (Exception e) {
					// Any exception inside the chat branch also falls back to re-requesting the
					// profile.
					inProjectList();
				}

			break;
		}
		case R.id.rl_share_project:
			// Needs the count label filled, the friend flag known and member data present;
			// otherwise it re-sends both requests. Friends open their project list, the user's own
			// profile does nothing and others get a toast.
			if (tv_number != null && !EditTxtUtils.isNull(tv_number.getText().toString()) && isfriends != null && data != null) {
				if (isfriends) {
					if (!EditTxtUtils.isNull(id) && !EditTxtUtils.isNull(data.getMemberName())) {
						Intent intent = new Intent(PersonalinfoActivity.this, AllianceProjectActivity.class);
						intent.putExtra("mFriend_memberId", id);
						intent.putExtra("mFriend_memebrname", data.getMemberName());
						PersonalinfoActivity.this.startActivity(intent);
					}
				} else {
					if (id != null && id.equals(mApplication.getUserId_2())) {

					} else {
						showCustomToast("不是好友无法查看动态哦，快去聊天成为好友吧！");
					}
				}
			} else {
				initEvents();
			}
			break;
		case R.id.rl_project_road:
			// Listener is registered only in getImages, after thumbnails arrive.
			if (data != null) {
				Intent intent = new Intent(PersonalinfoActivity.this, MyTraceActivity.class);
				intent.putExtra("name", data.getMemberName());
				intent.putExtra("id", data.getMemberId());
				PersonalinfoActivity.this.startActivity(intent);
			}
			break;
		case R.id.delete_friend:

			try {
				CallUtils calld = new CallUtils();
				// Confirmation dialog; only the confirm-button id triggers the delete. Exceptions
				// while showing it are swallowed.
				calld.showLoacationDialog(getApplicationContext(), mScreenWidth, mViewContent, "确定将联系人" + data.getMemberName() + "删除么？",
						new onViewClick() {

							@Override
							public void OnClick(int id) {
								switch (id) {
								case R.id.btn_dialog_confirm_submit:
									delAddressFriend();
								}
							}
						}, null);
			} catch (Exception e) {
			}

			break;
		default:
			break;
		}

	}

	public void sendRquest(final String noticeIdUrl) {
		showProDialog("加载中……");
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("key", PartyAllianceApplication.getInstance_2().getUserKey());
		// The PATCH is tunnelled through a POST by the "_method" field; result "1" accepts the
		// notice named in the path.
		params.put("_method", "PATCH");
		params.put("result", "1");
		AsyncHttpRequestUtil.post2("group/singlenotice/" + noticeIdUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					hideProDialog();
					if ("200".equals(response.getString("status"))) {
						if (NewFriendsActivity.instance != null) {
							// Reloads page 1 of the friend-request list if that screen is alive.
							NewFriendsActivity.instance.sendRquest(1);
						}
						if (data != null && tv_chat != null) {
							data.setFriend(true);
							isfriends = true;
							tv_chat.setText("开始聊天");
							tv_chat.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.chat), null, null, null);
							if (from != null) {
								// Marking the member as a friend and switching `from` to "group"
								// sends the next chat click to the group-and-friend branch, which
								// opens the chat.
								from = "group";
							}
						}
						showCustomToast("添加成功");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			@Deprecated
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// On failure only the dialog is hidden; the button and flags keep their state.
				hideProDialog();
			}

		});
	}

	/**
	 * 
	 * 描述：删除通讯录里面的好友
	 */
	private void delAddressFriend() {
		showProDialog("正在加载...");

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The DELETE is tunnelled through a POST by the "_method" parameter.
		params.addQueryStringParameter("_method", "DELETE");
		params.addQueryStringParameter("key", mApplication.getUserKey());
		String path = PartyAllianceApplication.BASE_URL + "member_web/member/friend/" + data.getMemberId();
		httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("sss");
				hideProDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				String result = arg0.result;
				hideProDialog();
				try {
					JSONObject response = new JSONObject(result);
					final int status = Integer.valueOf(response.getString("status"));
					switch (status) {
					// -999 shows a failure toast. Statuses other than -999 and 200 only hide the
					// dialog.
					case -999:// 失败
						showCustomToast("删除失败");
						break;

					case 200:// 成功

						hideProDialog();
						showCustomToast("删除成功");
						// After one second, the friends list is flagged to refresh and this screen
						// closes, leaving the success toast visible.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (PersonalinfoActivity.this != null) {
									FriendsFragment.sNeedRefresh = true;
									PersonalinfoActivity.this.finish();
								}
							}
						}, 1000);

						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void goChat(ConnectionData connectionData, String string) {
		// The chat payload is built from the `data` field, not from the parameter. The origin
		// string travels under "fromProject".
		ScreenManager.getScreenManager().popActivity(ChatActivity.instance);// 销毁聊天界面
		FriendData friend = new FriendData();
		// 发送消息的对象
		friend.memberId = data.getMemberId() + "";
		// 图像url
		friend.headImage = data.getHeadImage();
		friend.isGroupChat = false;
		friend.isFriends = data.isFriend();
		friend.setMobile(data.getPhone());
		friend.memberName = data.getMemberName();
		Bundle bundle = new Bundle();
		bundle.putString("friend", new Gson().toJson(friend, FriendData.class));
		bundle.putString("fromProject", string);
		PersonalinfoActivity.this.startActivity(ChatActivity.class, bundle);
	}

	private void addGroupFriend() {
		// Sends only when the group id was set in intMemberMesage and a user key exists.
		if (groudId != null && !mApplication.getUserKey().equals("")) {
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("key", mApplication.getUserKey());
			params.put("groupId", groudId);

			AsyncHttpRequestUtil.post2("members/friend/" + id, params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error) {
					// Only timeouts and I/O failures show the network toast; other errors are
					// passed on silently.
					if (error instanceof SocketTimeoutException || error instanceof IOException) {
						showCustomToast("当前网络异常,请检查网络连接");
					}
					super.onFailure(error);
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					try {

						final int status = Integer.valueOf(response.getString("status"));

						if (status == 200) {
							showCustomToast("请求好友成功，等待对方验证");
						} else if (status == -999) {// 失败
							if (response.getString("msg") != null) {
								showAlertCrouton(response.getString("msg"));
							}
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();

					} catch (JSONException e) {
						e.printStackTrace();

					}
				}
			});
		}
	}

	/**
	 * 
	 * 描述：展示项目占集图
	 * 
	 * @param item 占集图的list集合
	 */
	private void showImage(List<ImageUrl> item) {
		// Clears old thumbnails first, so a repeated getImages call does not duplicate them.
		iv_zongji.removeAllViews();
		for (int j = 0; j < item.size(); j++) {
			// Each thumbnail wraps its width and fills the row height.
			LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT); // 系统定义的布局参数
			View view = LayoutInflater.from(PersonalinfoActivity.this).inflate(R.layout.project_zongji_item, null);
			ImageView images = (ImageView) view.findViewById(R.id.contactitem_touxiang);
			if (!EditTxtUtils.isNull(item.get(j).getThumbUrlPath())) {
				getImage(images, item.get(j).getThumbUrlPath());
			} else {
				// Items without a thumbnail URL show the default image.
				images.setImageDrawable(getResources().getDrawable(R.drawable.girl));
			}
			iv_zongji.addView(view, menuLinerLayoutParames);
		}
	}

	/**
	 * 
	 * 描述：接口获取占集图
	 * 
	 * @param projectId
	 */
	private void getImages(String projectId) {
		if (hasNetwork()) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();

			// The query uses the `id` field as the member; the projectId argument is not read.
			params.addQueryStringParameter("memberId", id);

			params.addQueryStringParameter("key", mApplication.getUserKey());

			httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, PartyAllianceApplication.BASE_URL + "project_web/project/share/member/last", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							showCustomToast("网络请求失败，请稍后重试");
						}

						@Override
						public void onSuccess(ResponseInfo<String> response1) {
							try {
								JSONObject response = new JSONObject(response1.result);
								final int status = Integer.valueOf(response.getString("status"));
								switch (status) {
								case 200:
									// A non-empty "datas" array reveals the trace row and enables
									// its click. Other statuses leave it hidden.
									if (!EditTxtUtils.isNull(response.getJSONArray("datas").toString())) {
										if (rl_road != null) {
											rl_road.setVisibility(View.VISIBLE);
											rl_road.setOnClickListener(PersonalinfoActivity.this);
										}
										Gson gson = new Gson();
										// This local list shadows the `data` field; the profile
										// data is not touched.
										List<ImageUrl> data = gson.fromJson(response.getString("datas").toString(), new TypeToken<List<ImageUrl>>() {
										}.getType());
										if (data != null) {
											showImage(data);
										}
									}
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

					});
		}

	}

	/**
	 * 
	 * 描述：通过id从网络获取图片
	 * 
	 * @param view
	 * @param touxiang
	 */
	private void getImage(final ImageView view, String touxiang) {
		ImageLoader.getInstance().loadImage(touxiang, AllianceActivity.options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				// Shows the placeholder while loading and again on failure; a cancelled load
				// leaves whatever is already showing.
				view.setImageDrawable(getResources().getDrawable(R.drawable.girl));
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				view.setImageDrawable(getResources().getDrawable(R.drawable.girl));
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				view.setImageBitmap(arg2);
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
	}

}
