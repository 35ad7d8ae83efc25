/*
 * Runs a one-to-one chat screen on the Taldelor IM SDK for text, voice and image messages, plus a
 * phone-swap flow, a paid friend-add step and a friend rating. onCreate first calls initViews,
 * which parses the friend from the "friend" intent extra, opens the SDK session and binds the
 * views. It then calls initEvents to load history, adds the project header on the private-message
 * path, builds the adapter and calls getShowPhone to ask the backend for the friendship state. SDK
 * events arrive through the TaldelorDataInfa callbacks. The static instance, switchLayout and
 * tv_phone are shared with the async HTTP callbacks, which check them, and onDestroy clears them.
 */
package cn.melvono.partyalliance.tab.message;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.part.weight.VoiceRecorderLauncher;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.provider.DatabaseHelper;
import android.pattern.util.HttpRequest;
import android.pattern.util.Preferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.data.ProjectData;
import cn.melvono.partyalliance.data.ShowPhoneData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceProjectActivity;
import cn.melvono.partyalliance.tab.find_connections.FriendsFragment;
import cn.melvono.partyalliance.tab.find_projects.PrivateMessageActivity;
import cn.melvono.partyalliance.tab.mine.BuyCerditsActivity;
import cn.melvono.partyalliance.tab.mine.MemberServicesActivity;
import cn.melvono.partyalliance.tab.mine.MineFragment;
import cn.melvono.partyalliance.utility.Utility;

import com.google.gson.Gson;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorChatTarget;
import com.taldelor.api.TaldelorGroup;
import com.taldelor.api.TaldelorMedia;
import com.taldelor.api.TaldelorMessage;
import com.taldelor.api.TaldelorMessageType;
import com.taldelor.api.TaldelorUser;
import com.taldelor.api.WhineMode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.eltarix.myview.DialogManager;
import com.eltarix.myview.EvaluateDialog;
import com.eltarix.myview.MyListView;
import com.eltarix.myview.PaypopWindow;
import com.eltarix.myview.SelectHeadTools;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.CommonUtils;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.TaldelorDataInfa;
import com.welrovik.tools.ScreenManager;
import com.welrovik.tools.SendGroupImageMessageTask;
import com.welrovik.tools.StaticUtil;
import com.welrovik.tools.URIUtil;
import com.umeng.analytics.MobclickAgent;

import common.exhibition.im.chat.ChatAdapter;
import common.exhibition.im.taldelor.ChatDetalDataCenter;
import common.exhibition.im.taldelor.TaldelorManager;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-to-one chat screen with phone number swapping and friend rating.
 */
public class ChatActivity extends BasePartyAllianceActivity implements View.OnClickListener,
		BaseListAdapter.OnInternalClickListener, PaypopWindow.OnTextClickListener, View.OnTouchListener, TaldelorDataInfa,
		MyListView.IXListViewListener {

	/**
	 * Request codes that onActivityResult tells apart: 1 is the camera photo read back from a
	 * fixed file, and 2 is a gallery pick read from the returned Uri.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;

	private MyListView mMessageListView;

	private TaldelorAPI mApi;
	private ChatAdapter mAdapter;
	private EditText mMessageEdit;

	private ImageButton mSendBtn;
	private Button mKeyboardBtn;
	private Button mVoiceBtn;
	/**
	 * Becomes true on the first onResume; onGetMessageList shows its "no history" toast only while
	 * this is set.
	 */
	public static boolean isNow = false;
	private TaldelorChatTarget mTarget;
	private TaldelorUser currentLoginUser;
	/**
	 * Registered with the SDK in initViews and removed in onDestroy. Each registration must be
	 * paired with a removal, or the SDK keeps delivering callbacks for a finished screen.
	 */
	private ChatDetalDataCenter mDetalDataCenter;

	/**
	 * Parsed from the "friend" intent extra. Almost every handler dereferences it, and onDestroy
	 * sets it to null.
	 */
	private FriendData mFriend;

	/**
	 * The static handle that HTTP callbacks and dialogs use to reach this screen. onDestroy clears
	 * it only when it still points at this activity, so a newer chat screen keeps its reference.
	 */
	public static ChatActivity instance;
	private VoiceRecorderLauncher mVoiceRecorderLauncherButton;
	private LinearLayout moreTypeLayout;
	private ImageButton btn_chat_add;
	ImageView iv_record;
	private File cameraFile;
	private LinearLayout ll_chatviews;
	/**
	 * These two views are static so code outside this instance can reach them. They are nulled in
	 * onDestroy, which is why the callbacks null-check tv_phone.
	 */
	public static RelativeLayout switchLayout;
	public static TextView tv_phone;
	private ProjectData projectData;
	/**
	 * Set true once the backend reports or accepts a rating. After that, the rating button stays
	 * hidden and the keyboard listener no longer toggles it.
	 */
	private boolean isPraise;
	private EvaluateDialog myDialog;
	private DatabaseHelper helper;
	private ShowPhoneData showPhoneData;
	private PaypopWindow window;
	private ImageView my_iv_evaluate;
	/**
	 * Tracks whether an SDK voice recording is in progress. onStartTalk sets it and onStopTalk
	 * clears it, so a new press can first stop a recording that is still running.
	 */
	private boolean isTalk;
	RelativeLayout addLayout;
	/**
	 * Raw screen Y values from the list's touch stream. onTouch compares them on ACTION_UP to
	 * detect a vertical swipe.
	 */
	private float mFirstY = 0;
	float mLastY = 0;
	/**
	 * The message list that is handed to ChatAdapter. onRefresh and onGetMessageList clear this
	 * list and refill it in place, then pass it back to the adapter.
	 */
	private List<TaldelorMessage> messages = new ArrayList<TaldelorMessage>();

	public int chatType = 0;

	/**
	 * Read from the "isfrormPrivateMessage" extra. It decides whether the project header is built,
	 * which selection offset is used after a voice send, and whether sendMessage reports to the
	 * server.
	 */
	private boolean isFromwriteMessage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is recreated from saved state, the process is killed, so this screen
		// never runs with restored fields.
		if (savedInstanceState != null) {
			Process.killProcess(Process.myPid());
		}
		addContentView(R.layout.activity_chat);
		initViews();
		// Must be read before getShowPhone runs further down, because getShowPhone forwards it as
		// the optional fromProject query parameter.
		fromProject = getIntent().getStringExtra("fromProject");
		// At this point mAdapter is still null, so the adapter branch inside initEvents is
		// skipped. The history that initEvents loads into messages is handed to the adapter
		// constructed below instead.
		initEvents();
		if (isFromwriteMessage) {
			initNotFriendsView();
		}
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText("\u6bba\u622e\u90fd\u5e02\u53ef\u6190\u7684\u8ab0\u5c31\u6253\u778c\u7761\u5927\u795e\u8a18\u5f97\n" +
				"sdkhdhskhdsjhdjshdjsdhjs\n" +
				"\u5475\u5475\u5475\u6253");
		// The adapter gets the message list, the show flag from isShowMessage, and the friend's
		// name and mobile. The friend's mobile may later be replaced by the one semdRequestSwape
		// receives.
		mAdapter = new ChatAdapter(this, messages, isShowMessage(mFriend,this),mFriend.memberName,mFriend.mobile);
		MainTabActivity.sHasNewMessage=false;
		mMessageListView.setAdapter(mAdapter);
		getShowPhone();
		updateChatList(false);
		// showPhoneData is non-null here only if initNotFriendsView parsed it from the intent. The
		// server copy that getShowPhone fetches is appended later, in its own callback.
		if (showPhoneData != null) {
			mAdapter.addMsg(showPhoneData);
		}
		mMessageListView.setSelection(mAdapter.getCount());
		mAdapter.setOnInViewClickListener(R.id.refuse_phone, this);
		mAdapter.setOnInViewClickListener(R.id.agree_phone, this);
		// The ll_noscore row responds to clicks only for users whose VIP level is above 1. The
		// other in-row views are wired for everyone.
		if (PartyAllianceApplication.getInstance_2().getUser_2().getVipLevel() > 1)
			mAdapter.setOnInViewClickListener(R.id.ll_noscore, this);
		mAdapter.setOnInViewClickListener(R.id.show_phone, this);
		mAdapter.setOnInViewClickListener(R.id.tv_score, this);
		mAdapter.setOnInViewClickListener(R.id.tv_vip, this);
		mAdapter.setOnInViewClickListener(R.id.anim, this);
		if (helper != null) {
			helper.close();
		}
		// Hide the rating button while the soft keyboard is open
		ll_chatviews.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						try {
							// A height gap above 400 px between the root view and the chat layout
							// is treated as the soft keyboard being open. For example, a root of
							// 1920 and a layout of 1100 give 820, so the rating button is hidden
							// and the list jumps to its end.
							if (ll_chatviews.getRootView().getHeight() - ll_chatviews.getHeight() > 400) {
								if (mMessageListView != null && mAdapter != null) {
									if(!isPraise){
									if (mFriend.isFriends) {
										my_iv_evaluate.setVisibility(View.GONE);
									}}
									mMessageListView.setSelection(mAdapter.getCount());
								}
							} else {
								if(!isPraise){
								if (mFriend.isFriends) {
									my_iv_evaluate.setVisibility(View.VISIBLE);
								}}
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * Calls the adapter's no-score update only when isShowMessage is false, meaning the peer is
	 * neither a friend nor on one of the user's projects. The flag says whether a message was just
	 * received.
	 */
	private void updateChatList(boolean isrecrive) {
		if (mAdapter != null) {
			if (!isShowMessage(mFriend,this)) {
				mAdapter.updateReceiveNoScore(isrecrive);
			}
		}
	}

	/**
	 * Sends a GET to the getfriend endpoint with the user key, projectId -1, the friend id and the
	 * optional fromProject. Responses are cached for 3000 ms. A failure is silently ignored.
	 */
	private void getShowPhone() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		httpUtils.configDefaultHttpCacheExpiry(3000);
		String RequestUrl = HttpRequest.BASE_URL + "qlm_lm/friendrelation/getfriend.do";
		params.addQueryStringParameter("key", PartyAllianceApplication.getInstance_2().getUserKey());
		params.addQueryStringParameter("projectId", "-1");
		if (!EditTxtUtils.isNull(fromProject))
			params.addQueryStringParameter("fromProject", fromProject);
		params.addQueryStringParameter("friendId", mFriend.memberId);
		httpUtils.send(HttpMethod.GET, RequestUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> mapResponseInfo) {
				hideProDialog();
				String t = mapResponseInfo.result;
				JSONObject response;
				try {
					response = new JSONObject(t);
					switch (Integer.valueOf(response.getString("status"))) {
					case 200:
						// On status 200 the "datas" object is mapped to ShowPhoneData and appended
						// to the chat as its own row.
						if (!EditTxtUtils.isNull(response.getJSONObject("datas").toString())) {
							Gson gson = new Gson();

							showPhoneData = gson.fromJson(response.getJSONObject("datas").toString(),
									ShowPhoneData.class);
							if (showPhoneData != null) {
								mAdapter.addMsg(showPhoneData);
							}
							if (mFriend != null) {
								// An isFriend of 1 turns this screen into friend mode. The friend
								// is recorded in MainTabActivity.mFriends, a GET upEvauate checks
								// for an existing rating, the add row is hidden, messages are
								// shown in full and the phone-swap bar is enabled.
								if (showPhoneData.getIsFriend() == 1) {
									mFriend.isFriends = true;
									MainTabActivity.mFriends.add(mFriend.memberId);
									upEvauate(mFriend.memberId, HttpMethod.GET, 1);
									if (addLayout != null) {
										addLayout.setVisibility(View.GONE);
									}
									mTopView.setRightText("\u9879\u76ee");
									mAdapter.refreshData(messages, true);
									switchLayout.setVisibility(View.VISIBLE);
									switchLayout.setClickable(true);
								} else {
									mFriend.setFriends(false);
								}
							}
						}
						break;
					// A status of -3 shows an alert crouton.
					case -3:
						showAlertCrouton("\u9879\u76ee\u4e0d\u5b58\u5728");
						break;

					default:
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void initViews() {
		// Every field and view below is set up only when the "friend" extra is present and
		// non-empty. Without it, the rest of the screen is left unbound.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("friend"))) {
			mFriend = new Gson().fromJson(getIntent().getStringExtra("friend"), FriendData.class);
			if (mFriend.memberName != null) {
				// Group chat titles longer than 10 characters are cut to their first 10 characters
				// plus a suffix character. A 14-character name therefore shows 10 characters and
				// the suffix.
				if (mFriend.isGroupChat && mFriend.memberName.length() > 10) {
					mFriend.memberName = mFriend.memberName.substring(0, 10) + "\u2026";
				}
				setTitle(mFriend.memberName);
			}
			currentLoginUser = getApi().getLoginUser();
			instance = this;
			mDetalDataCenter = new ChatDetalDataCenter(this);
			getApi().addListener(mDetalDataCenter);
			if (mFriend.isFriends && !mFriend.isGroupChat) {
				mTopView.setRightText("\u9879\u76ee");
			}
			isFromwriteMessage = getIntent().getBooleanExtra("isfrormPrivateMessage", false);
			// Only one-to-one chats get an SDK target here. The session is activated and user
			// details are requested, and onGetUserDetail fills mTarget if it is still null.
			if (!mFriend.isGroupChat) {
				mTarget = new TaldelorUser(mFriend.memberId);
				if (mTarget == null) {
					return;
				}
				if (getApi() != null && mTarget != null) {
					getApi().activeSession(mTarget);
					getApi().getUserDetail((TaldelorUser) mTarget, false);
				}
			}
			switchLayout = (RelativeLayout) findViewById(R.id.rl_switchphone);
			switchLayout.setOnClickListener(this);
			tv_phone = (TextView) findViewById(R.id.switch_phone);
			mMessageEdit = (EditText) findViewById(R.id.edit_user_comment);
			mMessageEdit.setMaxLines(3);
			ll_chatviews = (LinearLayout) findViewById(R.id.ll_chatviews);
			mSendBtn = (ImageButton) findViewById(R.id.btn_chat_send);
			mSendBtn.setOnClickListener(this);

			mVoiceBtn = (Button) findViewById(R.id.btn_chat_voice);
			mVoiceBtn.setOnClickListener(this);

			btn_chat_add = (ImageButton) findViewById(R.id.btn_chat_add);
			btn_chat_add.setOnClickListener(this);
			mKeyboardBtn = (Button) findViewById(R.id.btn_chat_keyboard);
			mKeyboardBtn.setOnClickListener(this);

			mMessageListView = (MyListView) findViewById(R.id.mListView);
			mMessageListView.setPullRefreshEnable(true);
			my_iv_evaluate = (ImageView) findViewById(R.id.my_iv_evaluate);
			mMessageListView.setPullLoadEnable(false);
			mMessageListView.setXListViewListener(this);
			mMessageListView.setOnTouchListener(this);
			moreTypeLayout = (LinearLayout) findViewById(R.id.more_type_layout);
			moreTypeLayout.findViewById(R.id.to_gallery).setOnClickListener(this);
			moreTypeLayout.findViewById(R.id.to_camera).setOnClickListener(this);

			mTopView.mLeftView.setText("     ");

			initVoiceView();
			my_iv_evaluate.setOnClickListener(this);
			// Touching the input box collapses the gallery/camera panel and resets the add
			// button's drawable, so the keyboard and the panel are not open together.
			mMessageEdit.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mMessageEdit.isFocusable() && moreTypeLayout.getVisibility() == View.VISIBLE) {
						moreTypeLayout.setVisibility(View.GONE);
						btn_chat_add.setBackground(getResources().getDrawable(R.drawable.take_more_selector));
					}
					return false;
				}
			});
			// Swaps the add button for the send button as soon as the box holds at least one
			// character, and swaps them back when it is emptied.
			mMessageEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() > 0) {
						btn_chat_add.setVisibility(View.GONE);
						mSendBtn.setVisibility(View.VISIBLE);
					} else {
						btn_chat_add.setVisibility(View.VISIBLE);
						mSendBtn.setVisibility(View.GONE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
	}

	private String fromProject;

	/**
	 * Builds the project header for the private-message path. It first reconciles the phone state
	 * from the "showPhoneData" extra, then inflates the header from the "prijectMeasage"
	 * ProjectData. With no ProjectData it returns without adding anything.
	 */
	private void initNotFriendsView() {
		String type = getIntent().getStringExtra("type");
		try {
			projectData = (ProjectData) getIntent().getSerializableExtra("prijectMeasage");

			if (projectData == null) {
				return;
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("showPhoneData"))) {
				showPhoneData = new Gson().fromJson(getIntent().getStringExtra("showPhoneData"), ShowPhoneData.class);
				if (showPhoneData == null) {
					return;
				} else {
					mFriend.setMobile(showPhoneData.getFriendPhone());
				}
				// If the peer is already a friend, the swap bar is shown and labelled from
				// isSwapTel. If not, a project with showPhone 1 opened with type "show" sends a
				// "success" swap request straight away.
				if (showPhoneData.getIsFriend() == 1) {
					mFriend.setFriends(true);
					if (switchLayout.getVisibility() != View.VISIBLE) {
						switchLayout.setVisibility(View.VISIBLE);
					}
					getshowPhone(showPhoneData);
				} else if (showPhoneData != null && showPhoneData.getIsFriend() == 0) {
					if (projectData != null && projectData.getShowPhone() == 1 && type != null && type.equals("show")) {
						semdRequestSwape(this, "success", mFriend.memberId,
								false);
					}
				}
			}

		} catch (Exception e1) {
		}
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.lauout_message_gote_header, null);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		TextView dateView = (TextView) view.findViewById(R.id.date);
		TextView fromView = (TextView) view.findViewById(R.id.from);
		TextView typeView = (TextView) view.findViewById(R.id.type);
		TextView stageTextView = (TextView) view.findViewById(R.id.stage);
		TextView areaView = (TextView) view.findViewById(R.id.area);
		addLayout = (RelativeLayout) view.findViewById(R.id.rl_addfriends);
		// The add-friend row is hidden when the peer is already a friend or the screen was opened
		// with type "show".
		if (mFriend.isFriends() || (type != null && type.equals("show"))) {
			addLayout.setVisibility(View.GONE);
		}
		titleView.setText(projectData.name);
		dateView.setText(projectData.time);
		fromView.setText("\u53d1\u5e03\u4eba: " + projectData.memberName);
		LocationData area = Utility.getLocation(projectData.projectArea);
		if (area != null) {
			areaView.setText(area.getName());
		} else {
			areaView.setText("\u5168\u56fd");
		}

		typeView.setText("[" + Utility.getProjectType(this, projectData.projectType + "") + "]");
		TextView stageView = (TextView) view.findViewById(R.id.stage);
		// Stages of 7 and above index the stage names at projectStage - 3, so stage 8 reads entry
		// 5. Lower stages index directly, and -1 is first rewritten to 0.
		if (projectData.projectStage >= 7) {
			stageView.setText("[" + StaticUtil.JIEDUAN_ITEM[projectData.projectStage - 3] + "]");
		} else {
			if (projectData.projectStage == -1) {
				projectData.projectStage = 0;
			}
			stageView.setText("[" + StaticUtil.JIEDUAN_ITEM[projectData.projectStage] + "]");
		}
		mMessageListView.addHeaderView(view);
	}

	/**
	 * Maps isSwapTel to the bar's label. Values 0 and 2 show the label that starts a swap, and 1
	 * shows the label that reveals the number. Both leave the bar clickable, and onClick later
	 * branches on the exact label text.
	 */
	private void getshowPhone(ShowPhoneData showPhoneData2) {
		try {
			switch (showPhoneData2.getIsSwapTel()) {
			case 0:
			case 2:
				tv_phone.setText("\u4ea4\u6362\u7535\u8bdd");
				switchLayout.setClickable(true);
				break;
			case 1:
				tv_phone.setText("\u663e\u793a\u7535\u8bdd");
				switchLayout.setClickable(true);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	private void initVoiceView() {
		iv_record = (ImageView) findViewById(R.id.iv_record);
		mVoiceRecorderLauncherButton = (VoiceRecorderLauncher) findViewById(
				 R.id.conversation_voice_recorder_start_button);
		if (mVoiceRecorderLauncherButton != null) {
			mVoiceRecorderLauncherButton.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// On press, a missing network only shows a toast and recording still
							// starts. Any playing audio is stopped and the playing id is reset to
							// -1, and a recording still in progress is stopped before a new one
							// begins.
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								if (!hasNetwork() && instance != null) {
									showCustomToast("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
								}
								if (mAdapter.isPlaying) {
									mAdapter.isPlaying = false;
									TaldelorAPI.getInstance().stopPlay();
									setPlayingId(-1);
								}
								if (getApi() != null) {
									if (isTalk) {
										mApi.stopTalk();
									}
									// Status 2: re-initialize the chat login before retrying
									if (mApi.startTalk(mTarget, WhineMode.DEFAULT, false, 60000) == 2) {
										TaldelorManager.initTaldelorUser(instance, PartyAllianceApplication.getInstance_2()
												.getUserId_2(), "",false);
									}
								}
								break;
							// Release and cancel both end the recording. The SDK then reports
							// through onStopTalk, which sends the voice message.
							case MotionEvent.ACTION_UP:
								Log.d("chat_page", "onTouch action=ACTION_UP" + event.getAction());
								mApi.stopTalk();
								Log.d("chat_page", "after stopTalk action=" + event.getAction());
								break;
							case MotionEvent.ACTION_CANCEL:
								Log.d("chat_page", "onTouch action=ACTION_CANCEL" + event.getAction());
								mApi.stopTalk();
								break;
							default:
								Log.d("chat_page", "onTouch action=default" + event.getAction());
								break;
							}
							// Returns false so the recorder button's own touch handling still
							// runs.
							return false;
						}
					});
		}

	}

	/**
	 * Pull-to-refresh asks the SDK for older messages (flag true). A null result means there is no
	 * more history: a toast is shown and the header is reset.
	 */
	@Override
	public void onRefresh() {
		List<TaldelorMessage> list = getApi().getMessageList(mTarget, true);
		if (list == null && instance != null) {
			showCustomToast("\u6ca1\u6709\u66f4\u591a\u7684\u5386\u53f2\u8bb0\u5f55\u4e86");
			onLoad();
			return;
		} else {
			// Keeps the reading position after older rows are prepended. For example, 20 rows
			// before and 35 after selects position 15, the row that used to be on top. Growth of 1
			// or less leaves the selection alone.
			int selection = mMessageListView.getCount();
			messages.clear();
			messages.addAll(list);
			mAdapter.setList(messages);
			if (messages.size() - selection > 1) {
				mMessageListView.setSelection(messages.size() - selection);
			}
			onLoad();
			try {
				if (!isShowMessage(mFriend,this)) {
					mAdapter.updateReceiveNoScore(false);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void initEvents() {
		afterBecomeMember(null, true);
		if (mTarget != null) {
			// History comes from the SDK only for one-to-one chats. A null result is replaced with
			// an empty list so the adapter never gets null.
			messages = getApi().getMessageList(mTarget, true);
		}
		if (messages == null) {
			messages = new ArrayList<TaldelorMessage>();
		}
		if (this.isFriends(mFriend) && switchLayout != null) {
			switchLayout.setVisibility(View.VISIBLE);
		} else {
			if (!this.isFriends(mFriend) && switchLayout != null) {
				switchLayout.setVisibility(View.GONE);
			}
		}
		// For chats about the user's own project, the project id is stored under a key built from
		// the user id, "project" and the peer id.
		if (mFriend.isMyproject) {
			boolean isfirst = PartyAllianceApplication.getUserProjectPreferences().getBoolean(mFriend.proId + "myproject" + mFriend.memberId, true);
			PartyAllianceApplication.getUserProjectPreferences().putString(PartyAllianceApplication.getInstance_2().getUserId_2() + "project" + mFriend.memberId,mFriend.proId + "");
			if (isfirst) {
				PartyAllianceApplication.getUserProjectPreferences().putBoolean(mFriend.proId + "myproject" + mFriend.memberId, true);
			}

		}
		if (mAdapter != null) {
			mAdapter.refreshData(messages, isShowMessage(mFriend,this));
			updateChatList(false);
			mMessageListView.setSelection(mAdapter.getCount());
		}
	}

	public static Boolean isFriends(FriendData mFriend) {
		if (mFriend.isFriends) {

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Full messages are shown for friends and for chats about the user's own projects. Otherwise
	 * the chat's proId is checked against MainTabActivity.mProject, which is loaded through
	 * MainTabActivity.instance when null. A match also sets isMyproject, so later calls take the
	 * first branch.
	 */
	public static Boolean isShowMessage(FriendData mFriend,BaseActivity activity) {
		Boolean isShow = false;
		if (mFriend.isFriends || mFriend.isMyproject) {
			isShow = true;
		} else {
			if (MainTabActivity.mProject == null) {
				MainTabActivity instance2 = MainTabActivity.instance;
				instance2.getProjectId(activity);
			}
			if (!TextUtils.isEmpty(mFriend.proId)) {
				if (MainTabActivity.mProject.contains(mFriend.proId)) {
					mFriend.setMyproject(true);
					isShow = true;
				} else {
					isShow = false;
				}
			} else {
				isShow = false;
			}
		}
		return isShow;
	}

	@Override
	protected void onResume() {
		// Each resume with network sends a "find" swap request, so the phone bar reflects any
		// change the peer made while this screen was hidden.
		isNow = true;
		if (hasNetwork()) {
			if (this != null) {
				if (mFriend != null) {
					semdRequestSwape(this, "find", mFriend.memberId,false);
				}
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			MobclickAgent.onPageStart("ChatActivity");
		}
		super.onResume();
	}

	@Override
	public void onRightClicked(View view) {
		if (mFriend != null && mFriend.isFriends && !mFriend.isGroupChat) {
			Intent intent = new Intent(this, AllianceProjectActivity.class);
			intent.putExtra("mFriend_memberId", mFriend.memberId);
			intent.putExtra("mFriend_memebrname", mFriend.memberName);
			startActivity(intent);
		}
	}

	private void sendTextMessage(String inputText) {
		if (TextUtils.isEmpty(inputText)) {
			showCustomToast("\u8bf7\u8f93\u5165\u6d88\u606f");
			return;
		}
		if (mFriend == null)
			return;

		if (getApi() == null) {
			showCustomToast("\u60a8\u5df2\u6389\u7ebf\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
			return;
		}

		// Refuses empty input or a missing SDK with a toast. For one-to-one chats, the project id
		// is attached as the message's extra bytes.
		TaldelorMessage message = TaldelorMessage.createTextMessage(mTarget, inputText);

		// Attach the project id to one-to-one messages
		if (!mFriend.isGroupChat) {
			if(EditTxtUtils.isNull(mFriend.proId)){
				// When the friend has no proId, it falls back to the id stored under
				// "<userId>-<memberId>" in the user's project preferences.
				mFriend.proId = PartyAllianceApplication.getUserProjectPreferences().getString(PartyAllianceApplication.getInstance_2().getUserId_2() + "-" + mFriend.getMemberId());
			}
			if(!EditTxtUtils.isNull(mFriend.proId)){
				byte[] data = mFriend.proId.getBytes();
				if (data != null) {
					message.putExtraData(data);
				}
			}
		}
		// A return of 2 from sendMessage re-initializes the SDK user. The message is still
		// appended locally and the input is cleared.
		if (getApi().sendMessage(message) == 2) {
			TaldelorManager.initTaldelorUser(this, PartyAllianceApplication.getInstance_2().getUserId_2(), "",false);
		}

		mAdapter.addMsgToBottom(message);
		mMessageEdit.setText("");
	}

	@Override
	protected void onPause() {
		getApi().stopPlay();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the SDK listener and deactivates the session, then nulls the shared statics
		// so late HTTP callbacks find no views to touch.
		getApi().removeListener(mDetalDataCenter);
		if (mTarget != null) {
			getApi().deactiveSession(mTarget);
		}
		isFromwriteMessage = false;
		mFriend = null;
		mTarget = null;
		showPhoneData = null;
		helper = null;
		switchLayout = null;
		tv_phone = null;
		ScreenManager.getScreenManager().popActivity(this);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Caches the SDK singleton on first use. Code that reads mApi directly, such as the voice
	 * handler and sendMessage, depends on this having run before.
	 */
	public TaldelorAPI getApi() {
		if (mApi == null) {
			mApi = TaldelorAPI.getInstance();
		}
		return mApi;
	}

	@Override
	public void onClick(View v) {
		if (mFriend != null) {
			switch (v.getId()) {
			// The bar's action depends on its current label. The start-swap label sends "wait"
			// plus a fixed chat message, the reveal label sends "success", the pending label only
			// disables clicks, and any other label sends "find".
			case R.id.rl_switchphone:
				if (hasNetwork()) {
					try {
						if (tv_phone.getText().equals("\u4ea4\u6362\u7535\u8bdd")) {
							switchLayout.setClickable(false);
							semdRequestSwape(this, "wait", mFriend.memberId,
									false);
							sendTextMessage("\u5bf9\u65b9\u60f3\u4e0e\u60a8\u7535\u8bdd\u4ea4\u6d41\uff0c\u66f4\u65b0\u7248\u672c\u53ef\u4ee5\u4e00\u952e\u901a\u8bdd\u54e6\uff01");
						} else if (tv_phone.getText().equals("\u663e\u793a\u7535\u8bdd")) {
							semdRequestSwape(this, "success",
									mFriend.memberId, false);
						} else if (tv_phone.getText().equals("\u8bf7\u6c42\u4e2d")) {
							switchLayout.setClickable(false);
						} else {
							semdRequestSwape(this, "find", mFriend.memberId,
									false);
						}
					} catch (NullPointerException e) {
					}
				} else {
					showCustomToast("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
				}
				break;
			// Once the user has rated, a click only shows a toast. Otherwise the rating dialog is
			// created once, event 55 is reported, and the dialog opens only for friends.
			case R.id.my_iv_evaluate:
				if (isPraise) {
					my_iv_evaluate.setVisibility(View.GONE);
					this.showCustomToast("\u60a8\u5df2\u8bc4\u4ef7\u8fc7\u8be5\u7528\u6237");
				} else {
					showDialog(my_iv_evaluate);
					RequestDo(mApplication.getUserKey(), "55", "",instance , false);
					if (mFriend.isFriends && myDialog != null) {
						myDialog.show();
					}
				}
				break;
			case R.id.to_gallery:
				takePic();
				break;
			case R.id.to_camera:
				selectPicFromCamera();
				break;
			// Switches the input row into voice mode by hiding the text box, send button and extra
			// panel, showing the recorder button and hiding the keyboard.
			case R.id.btn_chat_voice:
				mVoiceBtn.setVisibility(View.GONE);
				mKeyboardBtn.setVisibility(View.VISIBLE);
				mSendBtn.setVisibility(View.GONE);
				mVoiceRecorderLauncherButton.setVisibility(View.VISIBLE);
				mMessageEdit.setVisibility(View.GONE);
				moreTypeLayout.setVisibility(View.GONE);
				btn_chat_add.setBackground(getResources().getDrawable(R.drawable.take_more_selector));
				hideKeyboard();
				break;
			// Switches back to typing, collapses the extra panel and toggles the soft keyboard
			// onto the input box.
			case R.id.btn_chat_keyboard:
				mVoiceBtn.setVisibility(View.VISIBLE);
				mKeyboardBtn.setVisibility(View.GONE);
				moreTypeLayout.setVisibility(View.GONE);
				btn_chat_add.setBackground(getResources().getDrawable(R.drawable.take_more_selector));
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				mVoiceRecorderLauncherButton.setVisibility(View.GONE);
				mMessageEdit.setVisibility(View.VISIBLE);
				mMessageEdit.requestFocus();
				break;
			case R.id.btn_chat_send:
				if (hasNetwork()) {
					// Reparses the friend from the intent if it became null. This branch is
					// unreachable here because the outer check already requires mFriend.
					if (mFriend == null) {
						String ssString = getIntent().getStringExtra("friend");
						if (ssString == null) {
							return;
						}
						mFriend = new Gson().fromJson(ssString, FriendData.class);
					}
					try {
						sendTextMessage(mMessageEdit.getText().toString());
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				} else {
					showCustomToast("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
				}
				break;
			// Toggles the gallery/camera panel. Opening it hides the keyboard, and closing it
			// brings the keyboard back to the input box.
			case R.id.btn_chat_add:
				if (moreTypeLayout.getVisibility() == View.VISIBLE) {
					btn_chat_add.setBackground(getResources().getDrawable(R.drawable.take_more_selector));
					InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					mMessageEdit.requestFocus();
					moreTypeLayout.setVisibility(View.GONE);
				} else {
					hideKeyboard();
					btn_chat_add.setBackground(getResources().getDrawable(R.drawable.hide_more_selector));
					moreTypeLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	/**
	 * Creates the rating dialog lazily, once per activity, anchored to the given view. The caller
	 * decides whether it is shown.
	 */
	private void showDialog(View v) {
		if (null == myDialog) {
			myDialog = new EvaluateDialog(instance, R.style.MyDialogStyle, v);
			myDialog.setEvaluteItemClickListener(new EvaHdItemClickListener());
		}
	}

	/** Submits the chosen rating for the current friend. */
	private class EvaHdItemClickListener implements EvaluateDialog.EvaOnClickListener {
		@Override
		public void OnClick(int id) {
			switch (id) {
			case R.id.untrusted:
				upEvauate(mFriend.memberId, HttpMethod.POST ,2);
				break;
			case R.id.trusted:
				upEvauate(mFriend.memberId, HttpMethod.POST ,1);
				break;
			}
		}

	}

	private void takePic() {
		SelectHeadTools.startImageCaptrue(this);
	}

	public void selectPicFromCamera() {
		if (!CommonUtils.isExitsSdcard()) {
			Toast.makeText(getApplicationContext(), "SD\u5361\u4e0d\u5b58\u5728\uff0c\u4e0d\u80fd\u62cd\u7167", Toast.LENGTH_SHORT).show();
			return;
		}
		SelectHeadTools.startCamearPicCut(this, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A gallery result is handled whenever data is present, regardless of resultCode. The
		// camera result requires RESULT_OK and reads yflm.jpg from external storage.
		if (requestCode == REQUEST_GALLERY) {
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					String path = URIUtil.uriToPath(this, selectedImage);
					sendPicture(path);
				}
			}
		} else if ((requestCode == REQUEST_CAMERA) && (resultCode == RESULT_OK)) {
			File temp = new File(Environment.getExternalStorageDirectory() + "/yflm.jpg");
			if (temp != null && temp.exists()) {
				sendPicture(temp.getAbsolutePath());
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Uploads and sends the picture on a background task with the chat target and project id. The
	 * task reports back through callBackSendImageMessage.
	 */
	private void sendPicture(String pickPath) {
		SendGroupImageMessageTask task = new SendGroupImageMessageTask(this, mTarget, mFriend.proId);
		task.execute(pickPath);

	}

	public void callBackSendImageMessage(TaldelorMessage msg) {
		mAdapter.addMsgToBottom(msg);
		mMessageListView.setSelection(mAdapter.getCount());
	}


	/**
	 * Posts a swap-state command of "find", "wait", "success" or "refuse" to swap_mobile.do,
	 * sending type as both the type and version fields. The response's mobile and type drive the
	 * phone bar. With isshow, the call/SMS popup also opens once the number arrives.
	 */
	public void semdRequestSwape(final BaseActivity activity ,final String type, final String memberId,final  Boolean isshow) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("key", MainTabActivity.getKey());
		params.put("type", type);
		params.put("version",type);
		params.put("toMemberId", memberId);
		AsyncHttpRequestUtil.post("qlm_lm/swaptelephone/swap_mobile.do", params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error) {
						// SocketTimeoutException is an IOException, so every I/O failure shows a
						// network toast after 2 seconds, and only if a chat screen still exists.
						if (error instanceof SocketTimeoutException || error instanceof IOException) {
							new Handler().postDelayed(new Runnable() {
										public void run() {
											if (instance != null) {
												activity.showCustomToast("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
											}
										}
									}, 2000);
						}
						super.onFailure(error);
					}

					@Override
					public void onSuccess(JSONObject top) {
						super.onSuccess(top);
						int status;
						try {
							status = Integer.valueOf(top.getString("status"));
							switch (status) {
							// A status of -6 logs the user out.
							case -6:
								QuitLogin(activity);
								break;
							case 200:
								mFriend.mobile = top.getString("mobile");
								mAdapter.phone = mFriend.mobile;
								if (isshow) {
									window = new PaypopWindow(activity, true,
											mFriend.mobile);
									window.initAlertFilterWindow();
									window.showAtLocation(
											mMessageListView, Gravity.CENTER, 0,
											0);
									window.setOnWindowItemClickListener(ChatActivity.this);
								}
								switchLayout.setClickable(true);
								if (tv_phone != null) {
									// The returned type sets the bar. "wait" greys it out and
									// disables it while pending. "success" shows the reveal label.
									// "nothing" and "refuse" both return to the start-swap label.
									if (top.getString("type").equals("wait")) {
										switchLayout.setClickable(false);
										tv_phone.setTextColor(getResources().getColor(R.color.six_gray));
										tv_phone.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.phone1_gray), null, null, null);
										tv_phone.setText("\u8bf7\u6c42\u4e2d");
									}else if (top.getString("type").equals("success")) {
										switchLayout.setClickable(true);
									    tv_phone.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.phone1), null, null, null);
										tv_phone.setText("\u663e\u793a\u7535\u8bdd");
										tv_phone.setTextColor(getResources().getColor(R.color.light_green));
									}else if (top.getString("type").equals("nothing")) {
										switchLayout.setClickable(true);
										tv_phone.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.phone1), null, null, null);
										tv_phone.setText("\u4ea4\u6362\u7535\u8bdd");
										tv_phone.setTextColor(getResources().getColor(R.color.light_green));
									}else if (top.getString("type").equals("refuse")) {
										switchLayout.setClickable(true);
									    tv_phone.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.phone1), null, null, null);
										tv_phone.setText("\u4ea4\u6362\u7535\u8bdd");
										tv_phone.setTextColor(getResources().getColor(R.color.light_green));
									}
									if(mAdapter!=null){
										mAdapter.notifyDataSetChanged();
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
						} catch (Exception e) {
						}
					}

				});

	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mMessageEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void getJifen(View v) {
		getJifen(v, this);
	}

	/**
	 * Disables the view during the points lookup; the finally block re-enables it even on early
	 * return or parse errors. The friend-add confirm opens only when the points cover the cost and
	 * showPhoneData is loaded. For example, 120 points passes and 80 points leads to goEarn.
	 */
	private void getJifen(final View v,final BaseActivity activity) {
		v.setEnabled(false);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("key", mApplication.getUserKey());
		HttpRequest.get("members/get_member_jifen_new.do", params, false, new HttpRequest.HttpResponseHandler(ChatActivity.this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						try {
							switch (Integer.valueOf(response.getString("status"))) {

							case 200:
								v.setEnabled(true);
								int mJifen = Integer.valueOf(response.getString("jifen"));
								if (mFriend == null) {
									return;
								}
								// Adding a friend costs 100 points
								if (mJifen - 100 >= 0 && !activity.isFinishing() && showPhoneData != null) {
									goAdd(instance, showPhoneData.getType()+"");
								} else {
									goEarn(activity);
								}
								break;

							case -6:
								Toast.makeText(getApplicationContext(), "\u9000\u51fa\u767b\u5f55", 500).show();

								QuitLogin(ChatActivity.this);
								break;
							default:
								break;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							v.setEnabled(true);
						}

					}

				});
	}

	/**
	 * Calls add_friend.do with the key, the friend id, the project id only when that project shows
	 * phones, and the type. On success the screen flips into friend mode.
	 */
	private void agreeSwapTelephone(final String type) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("key", mApplication.getUserKey());
			if (mFriend != null&&mFriend.memberId != null) {
				params.put("memberId", mFriend.memberId + "");
			}
			if (projectData != null&&projectData.getShowPhone() == 1) {
				params.put("projectId", "" + projectData.getId());
			}
			params.put("type", type);
		HttpRequest.get("qlm_lm/friend/add_friend.do", params, false, new HttpRequest.HttpResponseHandler(ChatActivity.instance) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						
						try {
							switch (Integer.valueOf(response.getString("status"))) {
							case 200:
								try {
									mFriend.isFriends = true;
									// Sets the static refresh flags so the friends and profile
									// screens reload when shown next.
									FriendsFragment.sNeedRefresh = true;
									MineFragment.isrefreshPhoto = true;
									MainTabActivity.mFriends.add(mFriend.memberId);
									mTopView.setRightText("\u9879\u76ee");
									my_iv_evaluate.setVisibility(View.VISIBLE);
									mAdapter.refreshData(messages, true);
									switchLayout.setVisibility(View.VISIBLE);
									switchLayout.setClickable(true);
									tv_phone.setText("\u663e\u793a\u7535\u8bdd");
									if (addLayout != null) {
										addLayout.setVisibility(View.GONE);
									}
									String msg = response.getString("msg");
									if (!EditTxtUtils.isNull(msg)) {
										showCustomToast(msg);
									}
								} catch (Exception e) {
								}
								PrivateMessageActivity.isShow = true;
								break;
							// -24 opens the points-shortage dialog unless the screen is finishing.
							// -33 marks the peer as a friend and only updates the title. -44 and
							// -999 show alert croutons, and -6 logs out through the main tab
							// activity.
							case -24:
								if (isFinishing()) {
									return;
								}
								goEarn(ChatActivity.this);
								break;
							case -999:
								showAlertCrouton("\u64cd\u4f5c\u4e0d\u6210\u529f\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
								break;
							case -33:
								mFriend.isFriends = true;
								FriendsFragment.sNeedRefresh = true;
								MainTabActivity.mFriends.add(mFriend.memberId);
								mTopView.setRightText("\u9879\u76ee");
								break;
							case -44:
								showAlertCrouton("\u62b1\u6b49\uff0c\u60a8\u7684\u4f1a\u5458\u6743\u9650\u5df2\u5230\u671f");
								break;
							case -6:
								MainTabActivity.instance.QuitLogin(getActivity());
								showAlertCrouton("\u9000\u51fa\u767b\u5f55");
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

	@Override
	public void OnClickListener(View parentV, View v, Integer position, Object values) {
		final TaldelorMessage message = (TaldelorMessage) values;
		switch (v.getId()) {
		// Refusing sends "refuse" plus a fixed text. onReceiveMessage matches that exact text on
		// the other device and resets its bar.
		case R.id.refuse_phone:
			semdRequestSwape(this, "refuse", mFriend.memberId, false);
			sendTextMessage("\u5bf9\u65b9\u60f3\u518d\u6c9f\u901a\u4e00\u4e0b\uff0c\u6682\u65f6\u6ca1\u6709\u540c\u610f\u4e92\u6362\u7535\u8bdd\u54e6\uff01");
			break;
		case R.id.agree_phone:
			try {
				semdRequestSwape(this, "success", mFriend.memberId, false);
				sendTextMessage("\u5bf9\u65b9\u540c\u610f\u4e0e\u60a8\u4ea4\u6362\u7535\u8bdd\uff0c\u66f4\u65b0\u7248\u672c\u53ef\u4ee5\u4e00\u952e\u901a\u8bdd\u54e6\uff01");
			} catch (Exception e) {
			}
			break;
		case R.id.show_phone:

			// The popup is built once and reused. If the friend's number is still unknown, a
			// "find" request with isshow true fetches it and opens the popup in the callback.
			if (window == null) {
				try {

					if (mFriend != null) {
						if (mFriend.mobile != null) {
							window = new PaypopWindow(this, true,
									mFriend.mobile);
							window.initAlertFilterWindow();
							window.showAtLocation(mMessageListView,
									Gravity.CENTER, 0, 0);
							window.setOnWindowItemClickListener(this);
						} else {
							semdRequestSwape(this, "find",
									mFriend.memberId, true);
						}
					}
				} catch (IndexOutOfBoundsException e) {
					
				}
			} else {
				window.initAlertFilterWindow();
				window.showAtLocation(mMessageListView, Gravity.CENTER, 0, 0);
				window.setOnWindowItemClickListener(this);
			}
			break;
		// The no-score, VIP, score and animation rows share one path. It needs network and a user
		// with a non-empty points value, refetches showPhoneData if missing, then branches on its
		// type.
		case R.id.ll_noscore:
		case R.id.tv_vip:
		case R.id.tv_score:
		case R.id.anim:
			if (hasNetwork()) {
				Preferences.getInstance(PartyAllianceApplication.getInstance_2(),"LoadAnimation").putBoolean("LoadAnimation",false);
				if(PartyAllianceApplication.getInstance_2().getUser_2()!=null&&!EditTxtUtils.isNull(PartyAllianceApplication.getInstance_2().getUser_2().getJifen())){
				if(PartyAllianceApplication.getInstance_2().getUser_2() != null){
					RequestDo(mApplication.getUserKey(), "66", "",instance , false);	
					try {
						if(showPhoneData==null){
							getShowPhone();
						}else{
							// Type 1: the score view starts the points check and the VIP view
							// opens member services, and event 44 is reported. Type 2: event 43 is
							// reported and the friend is added directly with type "2".
							switch (showPhoneData.getType()) {
							case 1:
								if (v.getId() == R.id.tv_score) {
									getJifen(v,instance);
								} else if (v.getId() == R.id.tv_vip) {
									Intent intent = new Intent(instance,MemberServicesActivity.class);
									startActivity(intent);
								}
								RequestDo(mApplication.getUserKey(), "44", "",	instance, false);
								break;
							case 2:
								RequestDo(mApplication.getUserKey(), "43", "",instance, false);
								agreeSwapTelephone("2");
								break;
							default:
								break;
							}
						}
					} catch (Exception e) {
					}
				}
				}
			} else {
				Toast.makeText(getApplicationContext(), "\u7f51\u7edc\u65e0\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	private void addMemberListData(String id) {
		if (hasNetwork()) {
			// Sends a fire-and-forget POST for the project id with attackType 1. No callback is
			// passed, so the result is never read.
			String urString = PartyAllianceApplication.server("http://api.service.example:8085/project_web/aidproject/attack/")
					+ id;
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("key", mApplication.getUserKey());
			params.addQueryStringParameter("attackType", "1");
			httpUtils.send(HttpMethod.POST, urString, params, null);
		}
	}

	@Override
	public void onTvClick(int choseType, String tittle) {
		if (mFriend.mobile != null) {
		switch (choseType) {
		case 1:
			
			RequestDo(mApplication.getUserKey(), "83", "",this, false);
			if (projectData != null) {
				addMemberListData(projectData.id + "");
			}
			Intent in = new Intent();
			in.setAction(Intent.ACTION_CALL);
			in.setData(Uri.parse("tel:" + mFriend.mobile));
			startActivity(in);
			break;
		case 2:
			RequestDo(mApplication.getUserKey(), "83", "",this, false);
			sendSMS(mFriend.mobile, "");
			break;
		case 3:
			if (window != null) {
				window.dismiss();
			}
			break;
		default:
			break;
		}}
	}

	public void goEarn(final BaseActivity activity) {
		DialogManager.showAlertDialog(activity, "",
				"\u60a8\u7684\u79ef\u5206\u4e0d\u8db3100\uff0c\u9a6c\u4e0a\u9886\u53d6\u79ef\u5206\uff1f",
				new DialogManager.OnBtnClickListener() {
					@Override
					public void OnClick(View v) {
						Intent intent = new Intent(activity,
								BuyCerditsActivity.class);
						intent.putExtra("ischat", true);
						startActivity(intent);
						activity.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}, "");
	}

	/**
	 * The confirm text comes from a string resource, and type "1" swaps in a fixed points-cost
	 * text instead. Confirming runs agreeSwapTelephone with the same type, and cancelling does
	 * nothing.
	 */
	public void goAdd(final BaseActivity activity,final String type) {
		String message = getResources().getString(
				R.string.action_look_connect);
		if(type.equals("1")){
			message = "\u6d88\u8017100\u79ef\u5206\u548c\u4ed6\u6210\u4e3a\u597d\u53cb\uff0c\u5f00\u59cb\u804a\u5929\uff1f";
		}
		
		DialogManager.showConfirmPop(
			activity,
			activity.mViewContent,
			message,
			"\u786e\u5b9a",
			new DialogManager.OnBtnClickListener() {
				@Override
				public void OnClick(View v) {
					agreeSwapTelephone(type);
				}
			},
			new DialogManager.OnBtnClickListener() {
				@Override
				public void OnClick(View v) {
				}
			});	
	}

	/**
	 * Opens the SMS app addressed to the number. The message argument is not placed in the intent.
	 */
	public void sendSMS(String phoneNumber, String message) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
				+ phoneNumber));
		startActivity(intent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		try {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mFirstY = ev.getRawY();
				mLastY = mFirstY;
				break;
			case MotionEvent.ACTION_MOVE:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				// A vertical drag of more than 100 px either way closes the keyboard and the extra
				// panel. For example, a press at Y 800 and a release at 650 give -150. Returning
				// false leaves scrolling to the list.
				int delite = (int) (mLastY - mFirstY);
				// A vertical swipe over the list hides the keyboard and the extra panel
				if (delite < -100 || delite > 100) {
					if (EditTxtUtils.KeyBoard(mMessageEdit)) {
						EditTxtUtils.HideKeyboard(mMessageEdit);
					}
					if (moreTypeLayout.getVisibility() == View.VISIBLE) {
						btn_chat_add.setBackground(getResources().getDrawable(R.drawable.take_more_selector));
						moreTypeLayout.setVisibility(View.GONE);
					}
				}

				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void onGetGroupList(int code, List<TaldelorGroup> grouplist) {
	}

	@Override
	public void onGetGroupDetail(int code, TaldelorGroup group) {
	}


	/**
	 * A non-zero code or a null message counts as a recording that was too short. Unlike text, the
	 * project id bytes are attached here whether or not the chat is a group chat.
	 */
	private void sendVoiceMessage(int code, TaldelorMessage message) {
		if (code != 0) {
			DialogManager.showToast(this,"\u65f6\u95f4\u592a\u77ed...");
			return;
		}
		TaldelorMessage msg = message;
		if (msg == null) {
			DialogManager.showToast(this,"\u65f6\u95f4\u592a\u77ed...");
			return;
		}
		
		if (EditTxtUtils.isNull(mFriend.proId)) {
			mFriend.proId = PartyAllianceApplication.getUserProjectPreferences().getString(PartyAllianceApplication.getInstance_2().getUserId_2() + "-" + mFriend.getMemberId());
		}
		byte[] data = mFriend.proId.getBytes();
		if (data != null) {
			msg.putExtraData(data);
		}

		getApi().sendMessage(msg);
		mAdapter.addMsgToBottom(msg);
		
		// On the private-message path the selection uses the full count, otherwise count minus
		// one. Only the private-message path adds a project header row in initNotFriendsView.
		if(isFromwriteMessage){
			mMessageListView.setSelection(mAdapter.getCount());
		}else{
			mMessageListView.setSelection(mAdapter.getCount()-1);
		}
	}

	private long playingId;

	/**
	 * Stores the id of the voice message being played, -1 for none, and redraws the rows so the
	 * play indicator follows it.
	 */
	public void setPlayingId(long playingId) {
		this.playingId = playingId;
		mAdapter.notifyDataSetChanged();
	}

	public long getPlayingId() {
		return playingId;
	}

	@Override
	public void onDownloadMediaInMessage(int code, TaldelorMessage message) {
		mAdapter.updateChatMessage(message);
	}

	@Override
	public void onDownloadMedia(int code, TaldelorMedia media) {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void sendMessage(int code, TaldelorMessage message) {

		mMessageListView.setSelection(mAdapter.getCount());
		if (message.getType() == TaldelorMessageType.TaldelorMessageTypeAudio) {
			mApi.decodeAudioMessage(message);
		} else if (message.getType() == TaldelorMessageType.TaldelorMessageTypeImage) {
			getApi().downloadMediaInMessage(message);
		}
		mAdapter.updateMessage(message);
		mMessageListView.setSelection(mAdapter.getCount());
		try {
			if (message.getReceiver() instanceof TaldelorUser) {
				if(isFromwriteMessage){
					RequestDo(PartyAllianceApplication.getInstance_2().getUserKey(), "13", mFriend.proId+","+ mFriend.memberId,instance, false);
				}
				if (!mFriend.isFriends) {
					if (PartyAllianceApplication.getUserProjectPreferences().getBoolean("isfirstChat" + PartyAllianceApplication.getInstance_2().getUserId_2() + "-" + mFriend.memberId, false)) {
						TaldelorManager.addChatUser(PartyAllianceApplication.getUserProjectPreferences().getString(
								PartyAllianceApplication.getInstance_2().getUserId_2() + "-" + mFriend.memberId),
								mFriend.memberId);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * True only for a one-to-one message sent by the current target to the logged-in user, so
	 * other conversations are ignored.
	 */
	private boolean isMyMessage(TaldelorMessage message) {
		return (message.getReceiver() instanceof TaldelorUser) && message.getSender() != null
				&& mTarget.getName().equals(message.getSender().getName())
				&& currentLoginUser.getName().equals(message.getReceiver().getName());
	}

	@Override
	public void onReceiveMessage(TaldelorMessage message) {
		if (mFriend != null) {
			try {
				if (isMyMessage(message)) {
					mAdapter.updateChatMessage(message);
					if (message.getType() == TaldelorMessageType.TaldelorMessageTypeAudio
							|| message.getType() == TaldelorMessageType.TaldelorMessageTypeImage) {
						getApi().downloadMediaInMessage(message);
					}
					// The peer's fixed refusal text resets this side's bar to the start-swap
					// state.
					if (message.getType() == TaldelorMessageType.TaldelorMessageTypeText && message.getText().equals("\u5bf9\u65b9\u60f3\u518d\u6c9f\u901a\u4e00\u4e0b\uff0c\u6682\u65f6\u6ca1\u6709\u540c\u610f\u4e92\u6362\u7535\u8bdd\u54e6\uff01") && tv_phone != null && switchLayout != null) {
						tv_phone.setText("\u4ea4\u6362\u7535\u8bdd");
						switchLayout.setClickable(true);
						tv_phone.setTextColor(getResources().getColor(R.color.light_green));
						tv_phone.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.phone1), null, null, null);
					}
					updateChatList(true);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * GET queries whether the friend has already been rated; POST submits a rating.
	 *
	 * @param friendid
	 *            id of the rated friend
	 * @param method
	 *            GET or POST
	 * @param isPraise
	 *            rating value, sent only with POST
	 */
	private void upEvauate(String friendid, final HttpMethod method, int isPraise) {
		String urString = ""
				+ PartyAllianceApplication.server("http://api.service.example:8085/member_web/member/friend/")
				+ friendid + "/commentary";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("key", mApplication.getUserKey());
		if (method == HttpMethod.POST) {
			params.addQueryStringParameter("isPraise", isPraise + "");
		}
		httpUtils.send(method, urString, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("onFailure\u4f4d");

					}

					@Override
					public void onSuccess(ResponseInfo<String> top) {
						try {
							JSONObject response = new JSONObject(top.result);
							if(instance != null){
							if (method == HttpMethod.POST) {
								instance.isPraise=true;
								my_iv_evaluate.setVisibility(View.GONE);
								showAlertCrouton("\u8bc4\u4ef7\u6210\u529f\uff0c\u8c22\u8c22\u60a8\u7684\u53cd\u9988");
							} else {
								// The GET response's datas.isPraise decides the button: non-zero
								// hides it for good, and zero shows it.
								int isPraise = response.getJSONObject("datas")
										.getInt("isPraise");
								if (isPraise != 0) {
									instance.isPraise=true;
									my_iv_evaluate.setVisibility(View.GONE);
								} else {
									my_iv_evaluate.setVisibility(View.VISIBLE);
								}
							}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}

	@Override
	public void onGetUserDetail(int code, TaldelorUser user) {
		// Sets the target only when it is still null. One-to-one chats already set it in
		// initViews.
		if (mTarget == null) {
			mTarget = user;
		}
	}

	@Override
	public void onGetMessageList(int code, List<TaldelorMessage> list) {
		// The list passed in is not used. The SDK's message list is read again (flag false) and
		// copied into messages, and a null result leaves the current rows as they are.
		List<TaldelorMessage> listmessages = getApi().getMessageList(mTarget, false);
		if (listmessages == null) {
			List<TaldelorMessage> messages = new ArrayList<TaldelorMessage>();
			if (isNow && instance != null) {
				showCustomToast("\u6ca1\u6709\u5386\u53f2\u8bb0\u5f55");
			}
		} else {
			messages.clear();
			messages.addAll(listmessages);
			mAdapter.setList(messages);
		}

	}

	@Override
	public void onPlayStop(int code) {
		// Resets the playing id to -1 when playback ends.
		setPlayingId(-1);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStopTalk(int code, TaldelorMessage message, boolean isrealtime) {
		// Clears the talk flag before sending, so the next press does not stop a recording that is
		// already finished.
		isTalk = false;
		sendVoiceMessage(code, message);
		Log.d("gotyrelog", "onStopTalk");
	}

	@Override
	public void onStartTalk(int code, boolean isrealtime, int targetType, TaldelorChatTarget target) {
		Log.d("gotyrelog", "onStartTalk");
		isTalk = true;
	}

	@Override
	public void onDismissGroup(int code, TaldelorGroup group) {

	}

	@Override
	public void onLeaveGroup(int code, TaldelorGroup group) {

	}

	/**
	 * Ends the pull-to-refresh animation and stamps the refresh time. Both outcomes of onRefresh
	 * call it.
	 */
	private void onLoad() {
		mMessageListView.stopRefresh();
		mMessageListView.setRefreshTime();
	}

	@Override
	public void onLoadMore() {

	}

}
