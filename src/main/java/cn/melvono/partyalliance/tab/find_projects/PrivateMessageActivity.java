/*
 * Shows one help project, and then either a chat entry to its publisher or, for the user's own
 * project, the members who wrote about it. readIntent works out the project id and the ownership
 * and delete flags. initViews builds the header and member list, and showMode switches between the
 * owner and visitor layouts. initEvents draws any project passed in, then fetches it with
 * getProjectDetail, plus the member list for an owner. showProject switches to owner mode when the
 * fetched publisher is the user, and a chat with a member who is not a friend first passes the
 * points check in getJifen. onNewIntent reuses the screen for another project, resetting the flags
 * the new intent does not carry.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.Config;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.MyReleaseMember;
import cn.melvono.partyalliance.data.ProjectData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.tab.message.ChatActivity;
import cn.melvono.partyalliance.tab.message.PersonalinfoActivity;
import cn.melvono.partyalliance.tab.mine.BuyCerditsActivity;
import cn.melvono.partyalliance.tab.mine.MyReleaseActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.myview.DialogManager;
import com.eltarix.myview.MyListView;
import com.eltarix.myview.ProjectCustomShareBoard;
import com.eltarix.myview.RoundImageView;
import com.welrovik.http.HttpReceiveDataParam;
import com.welrovik.tools.CallUtils;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.StaticUtil;
import com.welrovik.tools.onViewClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互助项目详情
 * <p/>
 * Extras: projectid (Long), or project (ProjectData as JSON); is_my_project (my own project: the
 * members who wrote to me about it are listed instead of the chat entry); myiconDelete ("yes":
 * my project may be deleted); intentflag (1: back from a membership purchase). The top bar's right
 * button deletes a deletable project, otherwise it shares the project (WeChat, QQ or one of my groups).
 */
public class PrivateMessageActivity extends BasePartyAllianceActivity implements View.OnClickListener,
		MyListView.IXListViewListener {

	/**
	 * Raised by the chat screen once the publisher became a friend; the detail reloads on resume.
	 */
	public static boolean isShow = false;

	/** points a chat with a member who is not a friend yet needs */
	private static final int CHAT_SCORE = 100;

	/**
	 * The project shown last. A screen that comes back here without an id (after a purchase)
	 * shows it again.
	 */
	private static Long sLastProjectId;

	/**
	 * A null id means no project is known, and no request is made. It is checked before each
	 * request.
	 */
	private Long mProjectId;
	/**
	 * The project drawn last. It is null until one is passed in or fetched, and getProjectDetail
	 * hands the request whether it is still null.
	 */
	private ProjectData mProject;
	/**
	 * Set from the extra, or switched on by showProject when the publisher turns out to be the
	 * user.
	 */
	private boolean mIsMyProject;
	/**
	 * Can be true only when mIsMyProject was already true and the extra said "yes" at the moment
	 * readIntent ran.
	 */
	private boolean mCanDelete;

	private MyListView mListView;
	/**
	 * The list's own padding, captured once, so visitor mode can restore it after owner mode has
	 * set it to zero.
	 */
	private int[] mListPadding;
	/**
	 * The adapter holds this same list, so it is always refilled in place and never replaced.
	 */
	private List<MyReleaseMember> members;
	private BaseListAdapter<MyReleaseMember> adapter;
	private LinearLayout ll_message;
	private ViewGroup bottomBarContainer;

	private TextView titleView, gold_number, area_number, begin_time, end_time, release_time, relation,
			release_man, tv_moneyRole, introductionView, project_evolve, areaView, typeView, stageView;
	private RoundImageView heaImageView;
	private ImageView tv_to_chat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_private_message);
		// The flags must be read before initViews, which uses them for the title and the right
		// button.
		readIntent(getIntent());
		initViews();
		initEvents();
		showFlag(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Kept so a different project can be told apart from a repeat of the same one.
		Long oldId = mProjectId;
		readIntent(intent);
		// Example: going from project 5 to 8 resets the screen and refetches; a second intent for
		// 5 only reloads the detail.
		if (mProjectId != null && !mProjectId.equals(oldId)) {
			// A project object left from the old id would be the wrong one, so it is dropped
			// unless the new intent brings its own.
			if (EditTxtUtils.isNull(intent.getStringExtra("project"))) {
				mProject = null;
			}
			// readIntent leaves a flag alone when its extra is missing, so the old project's flags
			// are reset here to the visitor defaults.
			if (!intent.hasExtra("is_my_project")) {
				mIsMyProject = false;
			}
			if (!intent.hasExtra("myiconDelete")) {
				mCanDelete = false;
			}
			mTopView.setTitle(mIsMyProject ? "我的项目" : "项目详情");
			mTopView.setRightText(mCanDelete ? "删除" : "分享");
			showMode();
			// Empties the old project's member list before the new one is loaded.
			members.clear();
			adapter.notifyDataSetChanged();
			initEvents();
		} else if (mProjectId != null) {
			getProjectDetail();
		}
		showFlag(intent);
	}

	private void readIntent(Intent intent) {
		String json = intent.getStringExtra("project");
		if (!EditTxtUtils.isNull(json)) {
			try {
				mProject = new Gson().fromJson(json, ProjectData.class);
			} catch (Exception e) {
				mProject = null;
			}
		}
		// The id is chosen in this order: a projectid of 0 or more, then the id of the parsed
		// project, then the current id, and only then sLastProjectId. Example: an intent carrying
		// only project JSON with id 12 gives 12.
		long id = intent.getLongExtra("projectid", -1);
		if (id >= 0) {
			mProjectId = id;
		} else if (mProject != null && mProject.getId() != null) {
			mProjectId = mProject.getId();
		} else if (mProjectId == null) {
			mProjectId = sLastProjectId;
		}
		// Remembered in the static field, so a screen that returns without any id shows this same
		// project.
		if (mProjectId != null) {
			sLastProjectId = mProjectId;
		}
		// Each flag changes only when its extra is present, so an intent without the extras keeps
		// the earlier values.
		if (intent.hasExtra("is_my_project")) {
			mIsMyProject = intent.getBooleanExtra("is_my_project", false);
		}
		if (intent.hasExtra("myiconDelete")) {
			// Deleting also requires ownership; "yes" on a project that is not the user's gives
			// false.
			mCanDelete = mIsMyProject && "yes".equals(intent.getStringExtra("myiconDelete"));
		}
	}

	/** intentflag 1: the membership bought on the way here is active */
	private void showFlag(Intent intent) {
		if (intent.getIntExtra("intentflag", 0) == 1) {
			showCustomToast("会员开通成功");
		}
	}

	@Override
	protected void initViews() {
		mTopView.setTitle(mIsMyProject ? "我的项目" : "项目详情");
		mTopView.setRightText(mCanDelete ? "删除" : "分享");
		mListView = (MyListView) findViewById(R.id.person_list);
		View view = LayoutInflater.from(this).inflate(R.layout.commission_private_message_header, null);
		// The header gets list params of full width and its own height.
		RelativeLayout rLayout = new RelativeLayout(this);
		rLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		rLayout.addView(view);
		// The header is added as a non-selectable item with no data.
		mListView.addHeaderView(rLayout, null, false);
		// A help project has no commission price.
		view.findViewById(R.id.commisson_monery_coounts).setVisibility(View.GONE);
		view.findViewById(R.id.yous).setVisibility(View.GONE);
		titleView = (TextView) view.findViewById(R.id.title);
		gold_number = (TextView) view.findViewById(R.id.gold_number);
		area_number = (TextView) view.findViewById(R.id.area_number);
		begin_time = (TextView) view.findViewById(R.id.begin_time);
		end_time = (TextView) view.findViewById(R.id.finish_time);
		release_time = (TextView) view.findViewById(R.id.date);
		relation = (TextView) view.findViewById(R.id.relation);
		heaImageView = (RoundImageView) view.findViewById(R.id.alliance_avatar_commssionproject);
		release_man = (TextView) view.findViewById(R.id.from);
		tv_to_chat = (ImageView) view.findViewById(R.id.tv_to_chat);
		tv_moneyRole = (TextView) view.findViewById(R.id.moneyRole);
		introductionView = (TextView) view.findViewById(R.id.introduction);
		project_evolve = (TextView) view.findViewById(R.id.private_project_evolve);
		areaView = (TextView) view.findViewById(R.id.area);
		typeView = (TextView) view.findViewById(R.id.type);
		stageView = (TextView) view.findViewById(R.id.stage);
		tv_to_chat.setOnClickListener(this);
		heaImageView.setOnClickListener(this);
		findViewById(R.id.bottom_bar_container).setOnClickListener(this);
		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		bottomBarContainer = (ViewGroup) findViewById(R.id.rl_bottom_bar_container);

		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setDividerHeight(0);
		initMessageList();
		// The padding is captured before showMode runs, because the visitor branch of showMode
		// reads this array.
		mListPadding = new int[] { mListView.getPaddingLeft(), mListView.getPaddingTop(),
				mListView.getPaddingRight(), mListView.getPaddingBottom() };
		showMode();
	}

	/** my own project: no chat entry, the list of members who wrote about it */
	private void showMode() {
		// Owner mode hides the chat icon and both bottom bar containers, and removes the list
		// padding.
		if (mIsMyProject) {
			mTopView.setTitle("我的项目");
			mListView.setPadding(0, 0, 0, 0);
			tv_to_chat.setVisibility(View.GONE);
			bottomBarContainer.setVisibility(View.GONE);
			findViewById(R.id.bottom_bar_container).setVisibility(View.GONE);
		} else {
			mListView.setPadding(mListPadding[0], mListPadding[1], mListPadding[2], mListPadding[3]);
			tv_to_chat.setVisibility(View.VISIBLE);
			bottomBarContainer.setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_bar_container).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initEvents() {
		// A project passed in is drawn at once; the fetch that follows overwrites it.
		if (mProject != null) {
			showProject(mProject);
		}
		// Without an id an alert is shown and no request is made.
		if (mProjectId == null) {
			showAlertCrouton("项目不存在");
			return;
		}
		getProjectDetail();
		if (mIsMyProject) {
			getPrivateMessageList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag works once: it is lowered before the reload, so the next resume does not reload
		// again.
		if (isShow) {
			isShow = false;
			if (mProjectId != null) {
				getProjectDetail();
			}
		}
		// Redraws rows whose unread marker was cleared by a tap, since that tap does not notify
		// the adapter itself.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Loads the project (projectsinfo/get_pro_by_id.do): status 200 with the project in datas.
	 */
	private void getProjectDetail() {
		RequestParams params = new RequestParams();
		params.put("key", mApplication.getUserKey());
		params.put("proId", mProjectId + "");
		HttpRequest.get(Config.API_GET_PROJECT_BY_ID, params, mProject == null,
				new HttpRequest.HttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							switch (Integer.valueOf(response.getString("status"))) {
							case 200:
								ProjectData data = new Gson().fromJson(response.getJSONObject("datas").toString(),
										ProjectData.class);
								// A reply that arrives after the screen started finishing is not
								// drawn.
								if (data != null && !isFinishing()) {
									mProject = data;
									showProject(data);
								}
								break;
							// -3 is shown to the user as the project not existing.
							case -3:
								showAlertCrouton("项目不存在");
								break;
							case -6:
								QuitLogin(PrivateMessageActivity.this);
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

	private void showProject(ProjectData project) {
		// The flag from the list may be missing (push, group share); the publisher decides.
		if (!mIsMyProject && Utility.isPublishedByMe(mApplication, String.valueOf(project.getMembersId()))) {
			mIsMyProject = true;
			showMode();
			getPrivateMessageList();
		}
		// The flag is stored on the project object, which is also handed to the chat screen.
		project.setIsmine(mIsMyProject);
		titleView.setText(project.getName());
		introductionView.setText(project.getProjectDesc());
		// Blank fields keep whatever text the layout already holds.
		if (!EditTxtUtils.isNull(project.getProjectAmount()))
			gold_number.setText(project.getProjectAmount());
		if (!EditTxtUtils.isNull(project.getProjectSquare()))
			area_number.setText(project.getProjectSquare());
		if (!EditTxtUtils.isNull(project.getBeginTime()))
			begin_time.setText(project.getBeginTime());
		if (!EditTxtUtils.isNull(project.getEndTime()))
			end_time.setText(project.getEndTime());
		// The time string wins. Otherwise controlTime is taken as seconds and multiplied by 1000,
		// so 1 becomes 1000 ms.
		if (!EditTxtUtils.isNull(project.getTime())) {
			release_time.setText(project.getTime());
		} else if (project.getControlTime() != null) {
			release_time.setText(Utility.getDateTimeByMillisecond(project.getControlTime() * 1000L));
		}
		if ("1".equals(project.getMoneyAnonymous())) {
			release_man.setText("匿名");
			heaImageView.setImageResource(R.drawable.heads_image1);
		} else {
			release_man.setText(project.getMemberName());
			ImageLoader.getInstance().displayImage(project.getMembersHeadImage(), heaImageView,
					AllianceActivity.options);
		}
		relation.setText(Html.fromHtml(Utility.getPublish(project, true)));
		try {
			if (!EditTxtUtils.isNull(project.getMoneyRole())) {
				// Example: role "1" gives index 0. A non-numeric or out-of-range role throws a
				// RuntimeException, which the catch below absorbs.
				tv_moneyRole.setText(StaticUtil.IS_JIAOSE_ITEM[Integer.parseInt(project.getMoneyRole()) - 1]);
			}
		} catch (RuntimeException e) {
			// an unknown role keeps the layout's text
		}
		project_evolve.setText(project.getStage());
		String area = Utility.getLocationName(project.getProjectArea());
		// A location that cannot be resolved is shown as "全国".
		areaView.setText(area != null ? area : "全国");
		typeView.setText(Utility.getProjectType(this, project.getProjectType() + ""));
		// Stages 7 and up sit three places lower in the list, -1 means the first.
		int stage = project.getProjectStage() >= 7 ? project.getProjectStage() - 3 : Math.max(project.getProjectStage(), 0);
		if (stage < StaticUtil.JIEDUAN_ITEM.length) {
			stageView.setText(StaticUtil.JIEDUAN_ITEM[stage]);
		}
	}

	/**
	 * My project: the members who wrote to me about it (project_web/aidproject/{id}); datas is a
	 * list of members, newmsn "newmsn" marks unread messages.
	 */
	private void getPrivateMessageList() {
		if (mProjectId == null) {
			return;
		}
		// Sent through xUtils HttpUtils, with the project id appended to the path and the key as a
		// query parameter.
		HttpUtils httpUtils = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addQueryStringParameter("key", mApplication.getUserKey());
		httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET,
				PartyAllianceApplication.BASE_URL + Config.API_PROJECT_MEMBER_MESSAGE_LIST + mProjectId, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (!isFinishing()) {
							showCustomToast("网络请求失败，请稍后再试");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject response = new JSONObject(responseInfo.result);
							switch (Integer.valueOf(response.getString("status"))) {
							case 200:
								// An empty datas array keeps the current members, and ll_message
								// stays as it was.
								if (!EditTxtUtils.isNull(response.getJSONArray("datas").toString())) {
									// The whole response is parsed into HttpReceiveDataParam,
									// which wraps the member list under datas.
									HttpReceiveDataParam<List<MyReleaseMember>> data = new Gson().fromJson(
											response.toString(),
											new TypeToken<HttpReceiveDataParam<List<MyReleaseMember>>>() {
											}.getType());
									members.clear();
									members.addAll(data.getDatas());
									ll_message.setVisibility(View.VISIBLE);
									adapter.notifyDataSetChanged();
								}
								break;
							case -6:
								QuitLogin(PrivateMessageActivity.this);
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

	private void initMessageList() {
		members = new ArrayList<MyReleaseMember>();
		adapter = new BaseListAdapter<MyReleaseMember>(this, members) {

			@Override
			public View bindView(int position, View convertView, ViewGroup parent) {
				MyReleaseMember item = getItem(position);
				View view = mInflater.inflate(R.layout.layout_private_message_list_item, parent, false);
				TextView item_message = ViewHolder.get(view, R.id.message);
				TextView item_name = ViewHolder.get(view, R.id.name);
				TextView item_time = ViewHolder.get(view, R.id.time);
				ImageView item_notification = ViewHolder.get(view, R.id.notification);
				ImageView item_left_color = ViewHolder.get(view, R.id.left_color);
				ImageView item_avatar = ViewHolder.get(view, R.id.avatar);
				ViewHolder.get(view, R.id.myself_mess).setVisibility(View.VISIBLE);
				item_notification.setVisibility("newmsn".equals(item.getNewmsn()) ? View.VISIBLE : View.GONE);
				item_time.setVisibility(View.GONE);
				item_left_color.setVisibility(View.GONE);
				item_message.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(item.getHeadImg(), item_avatar, AllianceActivity.options);
				item_name.setText(item.getTrueName());
				if (position == getCount() - 1) {
					view.findViewById(R.id.item_divider).setVisibility(View.GONE);
					view.findViewById(R.id.item_divider2).setVisibility(View.VISIBLE);
				}
				return view;
			}
		};
		mListView.setAdapter(adapter);
		adapter.setOnInViewClickListener(R.id.root_view, new BaseListAdapter.OnInternalClickListener() {
			@Override
			public void OnClickListener(View parentV, View v, Integer position, Object values) {
				MyReleaseMember item = (MyReleaseMember) values;
				// The marker is cleared on the item without notifying the adapter; the redraw
				// comes in onResume.
				item.setNewmsn("nothing");
				FriendData friend = new FriendData();
				friend.memberId = item.getId() + "";
				friend.memberName = item.getTrueName();
				friend.headImage = item.getHeadImg();
				friend.mobile = item.getShouji();
				friend.isGroupChat = false;
				friend.isMyproject = true;
				friend.proId = mProjectId + "";
				// Whether the member is a friend is read from MainTabActivity.mFriends by member
				// id.
				friend.isFriends = MainTabActivity.mFriends.contains(friend.memberId);
				openChat(PrivateMessageActivity.this, friend, mProject);
			}
		});
	}

	/** chat with the publisher about this project */
	private void writetoMemberPrivateMsg() {
		// There is nothing to chat about until a project has been passed in or fetched.
		if (mProject == null) {
			return;
		}
		FriendData friend = new FriendData();
		friend.memberId = mProject.getMembersId() + "";
		friend.headImage = mProject.getMembersHeadImage();
		friend.areaId = mProject.getProjectArea() + "";
		friend.isGroupChat = false;
		friend.mobile = mProject.getMemberMobile();
		friend.memberName = mProject.getMemberName();
		friend.isMyproject = false;
		friend.proId = mProject.getId() + "";
		friend.isFriends = MainTabActivity.mFriends.contains(friend.memberId);
		// the chat reads the project it is about from here
		PartyAllianceApplication.getUserProjectPreferences().putString(
				mApplication.getUserId_2() + "-" + friend.memberId, mProject.getId() + "");
		// A friend's chat opens directly; anyone else goes through the points check first.
		if (friend.isFriends) {
			openChat(this, friend, mProject);
		} else {
			getJifen(this, friend.memberId, friend, mProject);
		}
	}

	/**
	 * Static, so getJifen can open the chat on whatever activity it was given.
	 */
	private static void openChat(BasePartyAllianceActivity activity, FriendData friend, ProjectData project) {
		Bundle bundle = new Bundle();
		bundle.putString("friend", new Gson().toJson(friend, FriendData.class));
		bundle.putBoolean("isfrormPrivateMessage", true);
		if (project != null) {
			bundle.putSerializable("prijectMeasage", project);
		}
		bundle.putBoolean("fromfriends", friend.isFriends);
		bundle.putString("friendsmemberId", friend.memberId);
		activity.startActivity(ChatActivity.class, bundle);
	}

	/**
	 * Opens the chat with a member who is not a friend yet, when the user has the points such a
	 * chat needs (members/get_member_jifen_new.do: status 200 with jifen); otherwise offers to get
	 * points.
	 */
	public static void getJifen(BasePartyAllianceActivity activity, String memberId, FriendData friend) {
		// The public entry point, for callers that have no project to attach.
		getJifen(activity, memberId, friend, null);
	}

	private static void getJifen(final BasePartyAllianceActivity activity, String memberId,
			final FriendData friend, final ProjectData project) {
		// Fills in the member id from the argument only when the friend object has none.
		if (EditTxtUtils.isNull(friend.memberId)) {
			friend.memberId = memberId;
		}
		RequestParams params = new RequestParams();
		params.put("key", PartyAllianceApplication.getInstance_2().getUserKey());
		HttpRequest.get(Config.API_FIND_ALLIANCE_MEMBERJIFEN, params, false,
				new HttpRequest.HttpResponseHandler(activity) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							switch (Integer.valueOf(response.getString("status"))) {
							case 200:
								// If the activity is finishing, the reply is dropped and neither
								// the chat nor the dialog opens.
								if (activity.isFinishing()) {
									return;
								}
								// Example: 100 points open the chat; 99 show the offer to get
								// points.
								if (Integer.valueOf(response.getString("jifen")) >= CHAT_SCORE) {
									openChat(activity, friend, project);
								} else {
									DialogManager.showAlertDialog(activity, "", "您的积分不足100，马上领取积分？",
											new DialogManager.OnBtnClickListener() {
												@Override
												public void OnClick(View v) {
													Intent intent = new Intent(activity, BuyCerditsActivity.class);
													intent.putExtra("ischat", true);
													activity.startActivity(intent);
												}
											}, "");
								}
								break;
							case -6:
								activity.QuitLogin(activity);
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

	/** right button: delete my deletable project, share any other */
	@Override
	public void onRightClicked(View view) {
		// A project that cannot be deleted is shared once it is loaded; before that, the button
		// does nothing.
		if (!mCanDelete) {
			if (mProject != null) {
				new ProjectCustomShareBoard(this, mProject).showAtLocation(getWindow().getDecorView(),
						Gravity.CENTER, 0, 0);
			}
			return;
		}
		// Without an id the tap falls back to the base class handling.
		if (mProjectId == null) {
			super.onRightClicked(view);
			return;
		}
		// The delete request is sent only after the user confirms the dialog.
		new CallUtils().showLoacationDialog(this, mScreenWidth, mViewContent, "确定删除这个项目?", new onViewClick() {
			@Override
			public void OnClick(int id) {
				deleteProject();
			}
		}, null);
	}

	/** qlm_lm/projectinfo/delete_project.do: status 200 = deleted */
	private void deleteProject() {
		RequestParams params = new RequestParams();
		params.put("key", mApplication.getUserKey());
		params.put("proId", mProjectId + "");
		HttpRequest.get("qlm_lm/projectinfo/delete_project.do", params, true,
				new HttpRequest.HttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							switch (Integer.valueOf(response.getString("status"))) {
							case 200:
								showCustomToast("删除成功");
								// These static fields are left for MyReleaseActivity to read.
								MyReleaseActivity.isdelete = true;
								MyReleaseActivity.typefragment = "2";
								// Cleared so a later return without an id does not reopen the
								// deleted project.
								sLastProjectId = null;
								finish();
								break;
							case -6:
								QuitLogin(PrivateMessageActivity.this);
								break;
							default:
								showAlertCrouton("操作不成功，请稍后再试");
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bottom_bar_container:
		case R.id.tv_to_chat:
			writetoMemberPrivateMsg();
			break;
		case R.id.alliance_avatar_commssionproject:
			// The avatar opens a profile only when a project is loaded, its publisher is not
			// anonymous and it is not the user's own project.
			if (mProject != null && !"1".equals(mProject.getMoneyAnonymous()) && !mIsMyProject) {
				Bundle bundle = new Bundle();
				bundle.putString("detail", mProject.getMembersId() + "");
				bundle.putSerializable("personals", mProject);
				startActivity(PersonalinfoActivity.class, bundle);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Both list pulls are disabled in initViews, so these callbacks are left empty.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
}
