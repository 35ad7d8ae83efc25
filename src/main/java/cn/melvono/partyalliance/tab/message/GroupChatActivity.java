/*
 * Runs a chat screen for either a group or a single user, chosen by the JSON "friend" extra that
 * initViews parses into the static mFriend. initViews builds the chat target, activates its
 * session and registers mDetalDataCenter with the TaldelorAPI singleton; initEvents must follow it
 * because it loads the cached messages for that target into the list the adapter then wraps. Text,
 * share, picture and voice messages are built here, sent through the API and appended to
 * GroupChatAdapter at once; the TaldelorDataInfa callbacks later replace or refresh those rows.
 * For groups, a "share" extra first posts a share record and then sends the share JSON, and a
 * delayed request fills the top banner with the group announcement or newest shared project.
 * onDestroy undoes the listener and session and clears the static friend and target.
 */
package cn.melvono.partyalliance.tab.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.part.weight.VoiceRecorderLauncher;
import android.pattern.BaseActivity;
import android.pattern.provider.ImMessage;
import android.pattern.util.HttpRequest;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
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
import cn.melvono.partyalliance.data.AnnouncementData;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.ShareProject;
import cn.melvono.partyalliance.data.ShareProjectData;
import cn.melvono.partyalliance.tab.find_projects.GroupShareActivity;
import cn.melvono.partyalliance.tab.find_projects.PrivateMessageActivity;
import cn.melvono.partyalliance.tab.mine.EarnScoreActivity;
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
import com.eltarix.myview.DialogManager;
import com.eltarix.myview.MyListView;
import com.eltarix.myview.MyListView.IXListViewListener;
import com.eltarix.myview.SelectHeadTools;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.http.HttpRequest.HttpResponseHandler;
import com.welrovik.tools.CommonUtils;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.TaldelorDataInfa;
import com.welrovik.tools.SendGroupImageMessageTask;
import com.welrovik.tools.URIUtil;

import common.exhibition.im.chat.GroupChatAdapter;
import common.exhibition.im.taldelor.ChatDetalDataCenter;
import common.exhibition.im.taldelor.TaldelorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks and list touches, the IM data callbacks and the pull-to-refresh
 * events of MyListView.
 */
public class GroupChatActivity extends BasePartyAllianceActivity implements OnClickListener,
		OnTouchListener, TaldelorDataInfa, IXListViewListener {

	/**
	 * Assigned in initViews only when a "friend" extra exists; used as the context for the share
	 * request, for banner intents and for re-login calls.
	 */
	public static GroupChatActivity instance;

	private ImageButton btn_chat_add;
	private LinearLayout ll_chatviews;
	private TaldelorAPI mApi;
	/**
	 * Registered as an API listener in initViews and removed in onDestroy, so the two must stay
	 * paired.
	 */
	private ChatDetalDataCenter mDetalDataCenter;

	private GroupChatAdapter mAdapter;
	private ImageButton mSendBtn;
	private Button mKeyboardBtn;
	private Button mVoiceBtn;
	private EditText mMessageEdit;
	private ImageView rightTextView;
	private RelativeLayout rl_share;
	private ImageView my_iv_group;
	private LinearLayout moreTypeLayout;
	/**
	 * Raw screen Y of the last ACTION_DOWN; onTouch compares it with mLastY on ACTION_UP to detect
	 * a vertical swipe.
	 */
	private float mFirstY = 0;
	float mLastY = 0;
	private MyListView mMessageListView;

	/**
	 * Shared with mAdapter: initEvents may swap in the API's own list before the adapter is built,
	 * and later reloads clear and refill this same object.
	 */
	private List<TaldelorMessage> messages = new ArrayList<TaldelorMessage>();

	/**
	 * Read only in onGetMessageList, to decide whether an empty history shows a toast.
	 */
	public static boolean isNow = false;

	/**
	 * Static, so it outlives a single instance; onDestroy sets it to null and most handlers check
	 * for null before using it.
	 */
	public static FriendData mFriend;

	public int chatType = 0;

	/**
	 * Id of the message whose audio is playing; -1 means nothing plays, which is set on stop and
	 * before recording.
	 */
	private long playingId;
	/**
	 * A TaldelorGroup or TaldelorUser built from mFriend.memberId; the detail callbacks fill it
	 * only if it is still null.
	 */
	private TaldelorChatTarget mTarget;
	private static TextView tv_share_time;
	private static TextView tv_share_tittle;
	private AnnouncementData data;
	private ShareProject shareProject;
	/**
	 * The keyboard-closed branch of the layout listener re-shows the share banner only when this
	 * differs from 30.
	 */
	private int CurrentPosition = 30;
	boolean isload = true;
	ImageView iv_record;
	private VoiceRecorderLauncher mVoiceRecorderLauncherButton;
	/**
	 * True between onStartTalk and onStopTalk; a new press on the record button stops a running
	 * talk before starting another.
	 */
	private boolean isTalk;
	private ImageView noticeImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated from a saved state: kill the process instead of restoring
		if (savedInstanceState != null) {
			Process.killProcess(Process.myPid());
		}
		addContentView(R.layout.activity_chat);
		// Read before initViews so a share can be posted once mFriend and the views exist.
		String message = getIntent().getStringExtra("share");
		// Order matters: initViews sets mTarget, initEvents uses it to load the messages, and only
		// then is the adapter created over that list.
		initViews();
		initEvents();
		mAdapter = new GroupChatAdapter(this, messages);
		// Clears the main tab's unread flag because the user is now looking at a chat.
		MainTabActivity.sHasNewMessage = false;
		mMessageListView.setAdapter(mAdapter);
		// Selecting the row count scrolls to the newest message at the bottom.
		mMessageListView.setSelection(mAdapter.getCount());
		// Watches layout changes to tell whether the soft keyboard is open, by how much shorter
		// the chat layout is than the root view.
		ll_chatviews.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						try {
							// Example: root 1920 px, chat layout 1200 px gives 720 > 400, taken as
							// keyboard open, so the list scrolls to the bottom and, in groups, the
							// group icon and banner hide; a diff of 400 or less restores the icon.
							// A null mFriend throws inside the try and is swallowed.
							int heightDiff = ll_chatviews.getRootView()
									.getHeight() - ll_chatviews.getHeight();
							if (heightDiff > 400) {
								if (mMessageListView != null
										&& mAdapter != null) {
									mMessageListView.setSelection(mAdapter
											.getCount());
									if (mFriend.isGroupChat) {
										my_iv_group.setVisibility(View.INVISIBLE);
										if (rl_share.getVisibility() == View.VISIBLE) {
											rl_share.setVisibility(View.GONE);
										}
									}
								}
							} else {
								if (mFriend.isGroupChat) {
									my_iv_group.setVisibility(View.VISIBLE);
									if (CurrentPosition != 30) {
										rl_share.setVisibility(View.VISIBLE);
									}
								}
							}
						} catch (Exception e) {
						}

					}
				});

		if (!TextUtils.isEmpty(message)) {
			try {
				// The share extra is a ShareProject JSON; addShare records it on the server and
				// sends the same JSON as a message only on status 200. Parse errors are swallowed
				// and nothing is sent.
				shareProject = new Gson().fromJson(message, ShareProject.class);
				addShare(instance, shareProject.getId(), message);
			} catch (Exception e) {
			}
		}
		// Waits 500 ms, then loads the banner only for groups that did not arrive with a share.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mFriend != null && mFriend.isGroupChat
						&& shareProject == null) {
					getNewShareProject(mFriend.memberId);
				}
			}
		}, 500);

	}

	@Override
	protected void initViews() {
		// All view binding, target creation and session setup happen only when the "friend" extra
		// is present.
		if ((!TextUtils.isEmpty(getIntent().getStringExtra("friend")))) {
			mFriend = new Gson().fromJson(
					getIntent().getStringExtra("friend"),
					FriendData.class);
			if (mFriend.memberName != null) {
				if (mFriend.isGroupChat) {
					// Group names longer than 10 characters are cut to 10 plus an ellipsis, e.g. a
					// 14-character name shows its first 10. This rewrites the static mFriend's
					// name.
					if (mFriend.memberName.length() > 10) {
						mFriend.memberName = mFriend.memberName.substring(0, 10)
								+ "…";
					}
				}
				setTitle(mFriend.memberName);
			}
			instance = this;
			mDetalDataCenter = new ChatDetalDataCenter(this);
			tv_share_time = (TextView) findViewById(R.id.project_share_time);
			findViewById(R.id.rl_switchphone).setVisibility(View.GONE);
			tv_share_tittle = (TextView) findViewById(R.id.project_share_tittle);
			rl_share = (RelativeLayout) findViewById(R.id.ll_project_shares);
			noticeImg = (ImageView) findViewById(R.id.notice_img);
			// The listener is added before the session is activated and detail requests go out, so
			// their callbacks reach mDetalDataCenter.
			getApi().addListener(mDetalDataCenter);

			// Groups get a group-info background on the top-right view and a second button that
			// opens GroupShareActivity through onClick.
			if (mFriend.isGroupChat) {
				mTopView.setRightBackground(R.drawable.groupchat_data);
				rightTextView = (ImageView) findViewById(R.id.btn_top_bar_right2);
				rightTextView.setBackground(this.getResources().getDrawable(
						R.drawable.groupchat_projectlist));
				rightTextView.setVisibility(View.VISIBLE);
				rightTextView.setOnClickListener(this);
			}
			if (mFriend.isGroupChat) {

				// A group id must parse as a long; a non-numeric memberId throws
				// NumberFormatException here.
				mTarget = new TaldelorGroup(Long.valueOf(mFriend.memberId));
				if (getApi() != null) {
					// The detail result arrives asynchronously in onGetGroupDetail, which also
					// closes the screen on code 403.
					getApi().getGroupDetail(mTarget, false);
				}
			}
			if (!mFriend.isGroupChat) {
				mTarget = new TaldelorUser(mFriend.memberId);
				if (getApi() != null) {
					// The user detail result arrives in onGetUserDetail.
					getApi().getUserDetail((TaldelorUser) mTarget, false);
				}
			}
			// Paired with deactiveSession in onDestroy.
			getApi().activeSession(mTarget);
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
			// Pull-down loads history through onRefresh; pull-up loading is off, which is why
			// onLoadMore does nothing.
			mMessageListView.setPullRefreshEnable(true);
			my_iv_group = (ImageView) findViewById(R.id.my_iv_group);
			mMessageListView.setPullLoadEnable(false);
			mMessageListView.setXListViewListener(this);
			// The list's touches go to onTouch, where a vertical swipe closes the keyboard and the
			// more panel.
			mMessageListView.setOnTouchListener(this);
			moreTypeLayout = (LinearLayout) findViewById(R.id.more_type_layout);
			// The gold-earning icon exists only in group chats; private chats hide it and drop its
			// listener.
			if (mFriend.isGroupChat) {
				my_iv_group.setVisibility(View.VISIBLE);
				my_iv_group.setOnClickListener(this);
			} else {
				my_iv_group.setVisibility(View.GONE);
				my_iv_group.setOnClickListener(null);
			}
			moreTypeLayout.findViewById(R.id.to_gallery).setOnClickListener(
					this);
			moreTypeLayout.findViewById(R.id.to_camera).setOnClickListener(
					this);
			mTopView.mLeftView.setText("     ");
			initVoiceView();
			// Touching the edit box closes the attachment panel and restores the add icon;
			// returning false lets the edit box still take focus and place the cursor.
			mMessageEdit.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent arg1) {
					if (mMessageEdit.isFocusable()
							&& moreTypeLayout.getVisibility() == View.VISIBLE) {
						moreTypeLayout.setVisibility(View.GONE);
						btn_chat_add.setBackground(getResources().getDrawable(
								R.drawable.take_more_selector));
					}
					return false;
				}
			});
			// Non-empty text swaps the add button for the send button, and clearing the text swaps
			// them back, so only one of the two shows.
			mMessageEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (s.length() > 0) {
						btn_chat_add.setVisibility(View.GONE);
						mSendBtn.setVisibility(View.VISIBLE);
					} else {
						btn_chat_add.setVisibility(View.VISIBLE);
						mSendBtn.setVisibility(View.GONE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}
	}

	/**
	 * Press-and-hold recording: ACTION_DOWN starts a talk, ACTION_UP or ACTION_CANCEL stops it,
	 * and the recorded message comes back in onStopTalk, which sends it.
	 */
	private void initVoiceView() {
		iv_record = (ImageView) findViewById(R.id.iv_record);
		mVoiceRecorderLauncherButton = (VoiceRecorderLauncher) findViewById(R.id.conversation_voice_recorder_start_button);
		if (mVoiceRecorderLauncherButton != null) {
			mVoiceRecorderLauncherButton.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// No network only shows a toast; recording is still attempted.
						if (!hasNetwork()) {
							showCustomToast("当前网络异常,请检查网络连接");
						}
						// Stops any audio being played so it does not overlap the recording, and
						// clears the playing id so rows redraw.
						if (mAdapter.isPlaying) {
							mAdapter.isPlaying = false;
							TaldelorAPI.getInstance().stopPlay();
							setPlayingId(-1);
						}
						if (getApi() != null) {
							if (isTalk) {
								mApi.stopTalk();
							}
							// Recording is capped at 60 * 1000 = 60000 ms. A return code of 2
							// re-initializes the IM user with the current user id, the same
							// handling the send paths use.
							int code = mApi.startTalk(mTarget,
									WhineMode.DEFAULT, false, 60 * 1000);
							if (code == 2) {
								TaldelorManager
										.initTaldelorUser(
												GroupChatActivity.instance,
												PartyAllianceApplication
														.getInstance()
														.getUserId_2(), "",
												false);
							}

						}
						break;
					case MotionEvent.ACTION_UP:
						Log.d("chat_page", "onTouch " + "action=ACTION_UP"
								+ event.getAction());
						mApi.stopTalk();
						Log.d("chat_page", "after stopTalk " + "action="
								+ event.getAction());
						break;
					case MotionEvent.ACTION_CANCEL:
						Log.d("chat_page", "onTouch " + "action=ACTION_CANCEL"
								+ event.getAction());
						mApi.stopTalk();
						break;
					default:
						Log.d("chat_page",
								"onTouch " + "action=default"
										+ event.getAction());
						break;
					}
					// Returning false leaves the event to the launcher view's own touch handling.
					return false;
				}
			});
		}

	}


	@Override
	public void onRefresh() {
		if (isload) {
			List<TaldelorMessage> message = getApi().getMessageList(mTarget, true);
			if (message != null
					&& mAdapter.getCount() == message.size()
					&& mFriend.isGroupChat) {
				mAdapter.notifyDataSetChanged();
				showCustomToast("没有更多的历史记录了");
				onLoad();
				return;
			}
			// Keeps the reading position: with 20 rows before and 35 after, setSelection(15) puts
			// the previously first row back near the top; a growth of 0 or 1 leaves the position
			// alone.
			int selection = mMessageListView.getCount();
			messages.clear();
			if (message != null) {
				messages.addAll(message);
				mAdapter.setList(messages);
				if (messages.size() - selection > 1) {
					mMessageListView.setSelection(messages.size() - selection);
				}
			} else {
				showCustomToast("没有更多的历史记录了");
			}

		} else {
			showCustomToast("没有更多的历史记录了");
		}
		// Every path ends the refresh animation; the early return above calls onLoad itself.
		onLoad();
	}


	@Override
	protected void initEvents() {
		if (mTarget != null) {
			messages = getApi().getMessageList(mTarget, true);
		}
		if (messages == null) {
			messages = new ArrayList<TaldelorMessage>();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();


	}

	@Override
	public void onRightClicked(View v) {
		if (mFriend != null) {
			if (mFriend.isGroupChat) {
				Intent info = new Intent(getApplication(),
						GroupinfoActivity.class);
				info.putExtra("isjoin", true);
				info.putExtra("group", mTarget);
				startActivity(info);
			}
		}
	}


	/**
	 * Sends the share JSON as a user-data message, only in group chats. The bytes use the platform
	 * default charset.
	 */
	private void sendShareMessage(String message) {
		if (!TextUtils.isEmpty(message)) {
			if (mFriend != null && mFriend.isGroupChat) {
				if (mTarget != null) {
					if (getApi() == null) {
						showCustomToast("您已掉线，请重新登录");
					} else {
						if (mFriend.isGroupChat) {
							byte[] data = message.getBytes();
							TaldelorMessage msg = TaldelorMessage
									.createUserDataMessage(mTarget, data,
											data.length);
							int code = getApi().sendMessage(msg);
							// Code 2 triggers re-initialization of the IM user, but the message is
							// still added to the list below; the final send result arrives in
							// sendMessage.
							if (code == 2) {
								TaldelorManager
										.initTaldelorUser(
												GroupChatActivity.this,
												PartyAllianceApplication
														.getInstance().getUserId_2(),
												"", false);
							}
							mAdapter.addMsgToBottom(msg);
							mMessageListView.setSelection(mAdapter.getCount());
							mAdapter.notifyDataSetChanged();
						}
					}
				}


			}
		}
	}

	/**
	 * Empty input only shows a toast. Private chats attach a project id as extra data; group text
	 * messages carry none.
	 */
	private void sendTextMessage(String message) {
		if (TextUtils.isEmpty(message)) {
			showCustomToast("请输入消息");
		} else {
			if (mFriend != null) {
				if (getApi() == null) {
					showCustomToast("您已掉线，请重新登录");
				} else {
					TaldelorMessage msg = TaldelorMessage
							.createTextMessage(mTarget, message);
					if (!mFriend.isGroupChat) {
						// A missing proId falls back to the preference keyed "userId-memberId",
						// e.g. user 7 chatting with member 42 reads key "7-42", and the result is
						// kept on mFriend.
						if(EditTxtUtils.isNull(mFriend.proId)){
							mFriend.proId = PartyAllianceApplication
									.getUserProjectPreferences().getString(
											PartyAllianceApplication
													.getInstance().getUserId_2()
													+ "-" + mFriend.getMemberId());
						}
					}
					if (!mFriend.isGroupChat && !EditTxtUtils.isNull(mFriend.proId)) {
						byte[] data = mFriend.proId.getBytes();
						if (data != null) {
							msg.putExtraData(data);
						}
					}
					
					int code = getApi().sendMessage(msg);
					if (code == 2) {
						TaldelorManager
								.initTaldelorUser(
										GroupChatActivity.this,
										PartyAllianceApplication.getInstance()
												.getUserId_2(), "", false);
					}
					// The message is added and the edit box cleared at once, whatever the send
					// code; the sendMessage callback later updates the row.
					mAdapter.addMsgToBottom(msg);
					mMessageEdit.setText("");
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// Stops audio playback whenever the screen leaves the foreground.
		getApi().stopPlay();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Undoes initViews: removes the listener, deactivates the session, then clears the static
		// friend and target so late callbacks see null.
		getApi().removeListener(mDetalDataCenter);
		if (mTarget != null) {
			getApi().deactiveSession(mTarget);
		}
		mFriend = null;
		mTarget = null;
		super.onDestroy();
	}


	/**
	 * Caches the TaldelorAPI singleton on first call; several handlers use mApi directly and rely
	 * on an earlier getApi call.
	 */
	public TaldelorAPI getApi() {
		if (mApi == null) {
			mApi = TaldelorAPI.getInstance();
		}
		return mApi;
	}

	@Override
	public void onClick(View v) {
		// All clicks are ignored once mFriend is null, e.g. after onDestroy.
		if (mFriend != null) {
			switch (v.getId()) {
			case R.id.my_iv_group:
				Intent intent = new Intent(this, EarnScoreActivity.class);
				// Logs the action to "group/log" with the group id and the fixed value "13" before
				// opening EarnScoreActivity for this group.
				RequestGroupDo("group/log", mApplication.getUserKey(), "13",
						mTarget.getId() + "", instance);
				intent.putExtra("Release_project", "Hold_gold");
				intent.putExtra("release", "release");
				intent.putExtra("groupId", mFriend.memberId);
				startActivity(intent);
				break;
			case R.id.to_gallery:
				takePic();
				break;
			case R.id.to_camera:
				selectPicFromCamera();
				break;

			case R.id.btn_chat_voice:
				// Voice mode: shows the record button and keyboard toggle, hides the edit box,
				// send button and panel, then hides the keyboard.
				mVoiceBtn.setVisibility(View.GONE);
				mKeyboardBtn.setVisibility(View.VISIBLE);
				mSendBtn.setVisibility(View.GONE);
				mVoiceRecorderLauncherButton.setVisibility(View.VISIBLE);
				mMessageEdit.setVisibility(View.GONE);
				moreTypeLayout.setVisibility(View.GONE);
				btn_chat_add.setBackground(getResources().getDrawable(
						R.drawable.take_more_selector));
				hideKeyboard();
				break;
			case R.id.btn_chat_keyboard:
				// Text mode: toggleSoftInput flips the keyboard, showing it when coming from voice
				// mode, and the edit box takes focus.
				mVoiceBtn.setVisibility(View.VISIBLE);
				mKeyboardBtn.setVisibility(View.GONE);
				moreTypeLayout.setVisibility(View.GONE);
				btn_chat_add.setBackground(getResources().getDrawable(
						R.drawable.take_more_selector));
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				mVoiceRecorderLauncherButton.setVisibility(View.GONE);
				mMessageEdit.setVisibility(View.VISIBLE);
				mMessageEdit.requestFocus();
				break;

			case R.id.btn_chat_send:
				if (hasNetwork()) {
					if (mFriend == null) {
						String ssString = getIntent().getStringExtra(
								"friend");
						if (ssString == null) {
							break;
						}
						mFriend = new Gson().fromJson(ssString, FriendData.class);
					}
					// A NullPointerException during sending is printed and dropped, leaving the
					// typed text in place.
					try {
						sendTextMessage(mMessageEdit.getText().toString());
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				} else {
					showCustomToast("当前网络异常,请检查网络连接");
				}
				break;
			case R.id.btn_chat_add:
				// Toggles the attachment panel; closing it toggles the keyboard back and focuses
				// the edit box, while opening it hides the keyboard first so the two do not stack.
				if (moreTypeLayout.getVisibility() == View.VISIBLE) {
					btn_chat_add.setBackground(getResources().getDrawable(
							R.drawable.take_more_selector));
					InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm1.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					mMessageEdit.requestFocus();
					moreTypeLayout.setVisibility(View.GONE);
				} else {
					hideKeyboard();
					btn_chat_add.setBackground(getResources().getDrawable(
							R.drawable.hide_more_selector));
					moreTypeLayout.setVisibility(View.VISIBLE);
				}

				break;
			case R.id.btn_top_bar_right2:
				if (mFriend.isGroupChat) {
					Intent intent1 = new Intent(instance,GroupShareActivity.class);
					intent1.putExtra("groupId", mFriend.memberId);
					startActivity(intent1);
				} else {
					// In a private chat this button only drops its own listener.
					rightTextView.setOnClickListener(null);
				}
				break;
			default:
				break;
			}
		}
	}

	private void takePic() {
		// Starts image selection through SelectHeadTools; the result returns in onActivityResult.
		SelectHeadTools.startImageCaptrue(this);
	}

	public void selectPicFromCamera() {
		// Taking a photo needs external storage; without it a toast shows and the camera is not
		// opened.
		if (!CommonUtils.isExitsSdcard()) {
			Toast.makeText(getApplicationContext(),
					"SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();

			return;
		}
		SelectHeadTools.startCamearPicCut(this, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A gallery pick takes an image URI from the result data. A camera shot needs RESULT_OK and
		// reads the fixed file yflm.jpg at the external storage root, sending it only if it exists.
		if (requestCode == SelectHeadTools.REQUEST_GALLERY) {
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					// The content URI is turned into a file path because sendPicture takes a path.
					String path = URIUtil.uriToPath(this, selectedImage);
					sendPicture(path);
				}
			}
		} else if (requestCode == SelectHeadTools.REQUEST_CAMERA) {
			if (resultCode == Activity.RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/yflm.jpg");
				if (temp != null && temp.exists()) {
					sendPicture(temp.getAbsolutePath());
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Appends an image message that was already built and scrolls to the bottom so it is visible.
	 */
	public void callBackSendImageMessage(TaldelorMessage msg) {
		mAdapter.addMsgToBottom(msg);
		mMessageListView.setSelection(mAdapter.getCount());
	}

	private void sendPicture(String path) {
		// The task gets the target and the friend's project id and runs with the file path; image
		// messages reach this class through this path, not through sendMessage directly.
		SendGroupImageMessageTask task = new SendGroupImageMessageTask(this,
				mTarget, mFriend.proId);
		task.execute(path);
	}

	private void getNewShareProject(final String groupId) {
		// GET request with the user key and group id; xUtils caches responses for 5000 ms.
		// Failures are ignored and the banner stays hidden.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(5000);
		RequestParams params = new RequestParams();
		String RequestUrl = HttpRequest.BASE_URL + "qlm_lm/projectinfo/group_member_newest_projects.do";
		params.addQueryStringParameter("key", PartyAllianceApplication.getInstance().getUserKey());
		params.addQueryStringParameter("groupId", groupId);
		http.send(HttpMethod.GET, RequestUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String tempJson = arg0.result;
				try {
					JSONObject response = new JSONObject(tempJson);
					// status arrives as a string; a non-numeric value throws
					// NumberFormatException, caught below, so no banner is shown.
					int status = Integer.valueOf(response.getString("status"));
					// Status 200 prefers the group announcement. The break inside this branch
					// leaves the switch, so "datas" is read only when no announcement could be
					// shown, which includes the case where "announcement" is missing.
					switch (status) {
					case 200:
						// Show the group announcement if there is one, otherwise the newest shared project
						JSONObject object = response.optJSONObject("announcement");
						if (object != null
								&& !EditTxtUtils.isNull(object.toString())) {
							Gson gson = new Gson();
							data = gson.fromJson((response
									.getJSONObject("announcement").toString()),
									AnnouncementData.class);
							if (data != null) {
								if (tv_share_time != null
										&& tv_share_tittle != null) {
									tv_share_tittle.setText(data.getTitle());
									tv_share_time.setText(data.getTime());
									noticeImg.setBackground(getResources()
											.getDrawable(
													R.drawable.groupchat_noticeshow));
									rl_share.setVisibility(View.VISIBLE);
									rl_share.setClickable(true);
									rl_share.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													GroupChatActivity.this,
													GroupinfoActivity.class);
											// The group id is parsed with Integer.valueOf here, so
											// ids beyond int range throw when the banner is
											// tapped.
											intent.putExtra("groupId",
													Integer.valueOf(groupId));
											startActivity(intent);

										}
									});
									break;
								}
							}
						}
						// getJSONObject throws JSONException when "datas" is missing; it is caught
						// below and nothing is shown.
						if (!EditTxtUtils.isNull((response
								.getJSONObject("datas").toString()))) {
							Gson gson = new Gson();
							// This local data shadows the announcement field and holds the newest
							// shared project.
							final ShareProjectData data = gson.fromJson((response
									.getJSONObject("datas").toString()),
									ShareProjectData.class);
							if (data != null) {
								if (tv_share_time != null
										&& tv_share_tittle != null) {
									tv_share_tittle.setText(data
											.getProjectName());
									// Subtitle combines the publisher name, a fixed label and the
									// control time.
									tv_share_time.setText(data
											.getMemberName()
											+ " 发表于"
											+ data.getControlTime());
									rl_share.setVisibility(View.VISIBLE);
									rl_share.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											if (data != null) {
												Intent intent = new Intent();
												intent.putExtra("groupid",
														groupId);
												// The project id goes through string concatenation
												// and Long.valueOf, so the extra is a long whatever
												// type getProjectId returns.
												intent.putExtra("projectid",
														Long.valueOf(data.getProjectId()+""));
												// Marks the project as the user's own when its
												// member id matches, so PrivateMessageActivity can
												// treat it as such.
												if (Utility
														.isPublishedByMe(
																mApplication,
																String.valueOf(data
																		.getMemberId()))) {
													intent.putExtra(
															"is_my_project",
															true);
												}
												intent.setClass(instance,
														PrivateMessageActivity.class);
												startActivity(intent);
											}
										}
									});
								}
							}
						}
						break;
					case 101:
						showAlertCrouton("未知异常，操作不成功");
						break;
					case -6:
						// Status -6 logs the user out.
						QuitLogin(instance);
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

			private void send() {

			}
		});
	}

	public void hideKeyboard() {
		// Hides the keyboard bound to the edit box's window; HIDE_NOT_ALWAYS leaves it open if the
		// user opened it explicitly.
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mMessageEdit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void addShare(BaseActivity activity, long id,
			final String message) {
		// POSTs a share record for this group and project; only a status of "200" sends the share
		// message, other statuses and failures show a retry toast.
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("key", mApplication.getUserKey());
		params.put("groupId", mFriend.memberId);
		params.put("projectId", id + "");
		AsyncHttpRequestUtil.post(
				"qlm_lm/projectinfo/save_group_projects_share_record.do",
				params,
				new HttpResponseHandler(activity) {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							if (response.getString("status").equals("200")) {
								sendShareMessage(message);
							} else {
								showAlertCrouton("分享失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The base handler's onSuccess runs after the status check, including when
						// a JSONException was printed.
						super.onSuccess(response);
					}

					@Override
					public void onFailure(JSONObject response) {
						super.onFailure(response);
						showAlertCrouton("分享失败，请重试");
					}

				});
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
				// Example: down at 800 and up at 650 gives -150, a swipe, so the keyboard and the
				// attachment panel close; 800 to 750 gives -50 and nothing happens.
				int delite = (int) (mLastY - mFirstY);
				if (delite < -100 || delite > 100) {
					if (EditTxtUtils.KeyBoard(mMessageEdit)) {
						EditTxtUtils.HideKeyboard(mMessageEdit);
					}
					if (moreTypeLayout.getVisibility() == View.VISIBLE) {
						btn_chat_add.setBackground(getResources().getDrawable(
								R.drawable.take_more_selector));
						moreTypeLayout.setVisibility(View.GONE);
					}
				}
				break;
			}
		} catch (Exception e) {
		}
		// Returning false lets the list keep scrolling and receive clicks.
		return false;

	}

	private void sendVoiceMessage(int code, TaldelorMessage message) {
		// A non-zero code or a null message is treated as a too-short recording and only shows a
		// toast.
		if (code != 0) {
			DialogManager.showToast(this, "时间太短...");
		}  else if (message == null) {
			DialogManager.showToast(this, "时间太短...");
		}  else {
			// Unlike text messages, voice messages carry the project id in group and private chats
			// alike, with the same preference fallback as sendTextMessage.
			if (EditTxtUtils.isNull(mFriend.proId)) {
				mFriend.proId = PartyAllianceApplication
						.getUserProjectPreferences().getString(
								PartyAllianceApplication
										.getInstance().getUserId_2()
										+ "-" + mFriend.getMemberId());
			}
			byte[] data = mFriend.proId.getBytes();
			if (data != null) {
				message.putExtraData(data);
			}
			// The send code is not checked here; the row is added at once and updated later by
			// sendMessage.
			getApi().sendMessage(message);
			mAdapter.addMsgToBottom(message);
			mMessageListView.setSelection(mAdapter.getCount());
		}
	}

	public void setPlayingId(long playingId) {
		// Notifying the adapter lets rows redraw their play state against the new id.
		this.playingId = playingId;
		mAdapter.notifyDataSetChanged();
	}

	public long getPlayingId() {
		return playingId;
	}

	@Override
	public void onDownloadMediaInMessage(int code, TaldelorMessage message) {
		// A finished media download refreshes the row holding that message.
		mAdapter.updateChatMessage(message);

	}

	@Override
	public void onDownloadMedia(int code, TaldelorMedia media) {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void sendMessage(int code, TaldelorMessage message) {
		// A non-zero code shows a failure alert, but the row is still updated below so its state
		// matches the API.
		if (code != 0) {
			showAlertCrouton("发送失败");
		}
		mMessageListView.setSelection(mAdapter.getCount());
		// Sent audio is decoded and sent images have their media downloaded so the bubbles can
		// render them.
		if (message.getType() == TaldelorMessageType.TaldelorMessageTypeAudio) {
			mApi.decodeAudioMessage(message);
		}else if(message.getType() == TaldelorMessageType.TaldelorMessageTypeImage){
			getApi().downloadMediaInMessage(message);
		}
		// Replaces the row added optimistically when the message was sent.
		mAdapter.updateMessage(message);
		mMessageListView.setSelection(mAdapter.getCount());
	}

	@Override
	public void onReceiveMessage(TaldelorMessage message) {
		if (mFriend != null) {
			// Only messages whose receiver is not a TaldelorUser are handled. Image and audio media
			// start downloading first. The message is added only if it belongs to the current
			// group; a null mTarget after destroy lands in the swallowed exception.
			if(!(message.getReceiver() instanceof TaldelorUser)){
				if(message.getType() == TaldelorMessageType.TaldelorMessageTypeImage 
						|| message.getType() == TaldelorMessageType.TaldelorMessageTypeAudio){
					getApi().downloadMediaInMessage(message);
				}
				try {
					if(mFriend.isGroupChat){
						if(message.getReceiver().getId() == mTarget.getId()){
							mAdapter.updateChatMessage(message);
						}
					}
				} catch (Exception e) {
				}
				
			}
		}
	}

	@Override
	public void onGetUserDetail(int code, TaldelorUser user) {
		// Fills the target only if initViews did not, so an existing target is never replaced.
		if (mTarget == null) {
			mTarget = user;
		}

	}

	@Override
	public void onGetMessageList(int code, List<TaldelorMessage> list) {
		List<TaldelorMessage> listmessages = getApi().getMessageList(mTarget,
				false);
		if (listmessages == null) {
			listmessages = new ArrayList<TaldelorMessage>();
			if (isNow) {
				showCustomToast("没有历史记录");
			}

		} else {
			messages.clear();
			messages.addAll(listmessages);
			mAdapter.setList(messages);
		}
	}

	@Override
	public void onPlayStop(int code) {
		// Resetting to -1 clears the playing state on every row.
		setPlayingId(-1);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStopTalk(int code, TaldelorMessage message, boolean isrealtime) {
		// Clears the talk flag before sending, so a new press does not stop a talk that already
		// ended.
		isTalk = false;
		sendVoiceMessage(code, message);
		Log.d("gotyrelog", "onStopTalk");
	}

	@Override
	public void onStartTalk(int code, boolean isrealtime, int targetType,
			TaldelorChatTarget target) {
		Log.d("gotyrelog", "onStartTalk");
		isTalk = true;
	}

	private void onLoad() {
		// Ends the pull-down animation and updates its "last refreshed" time.
		mMessageListView.stopRefresh();
		mMessageListView.setRefreshTime();
	}

	@Override
	public void onGetGroupList(int code, List<TaldelorGroup> grouplist) {
	}

	@Override
	public void onGetGroupDetail(int code, TaldelorGroup group) {
		if (mTarget == null) {
			mTarget = group;
		}
		// Code 403 drops the group from the IM preferences at index 1, shows a toast and closes
		// the screen.
		if (code == 403) {
			if (mFriend != null) {
				PartyAllianceApplication.getImUserPreferences(1).remove(
						mFriend.memberId);
				showCustomToast("该群已被解散");
				finish();
			}

		}

	}

	@Override
	public void onLeaveGroup(int code, TaldelorGroup group) {
		// Only success removes the group id from the IM preferences and closes the screen;
		// failures are ignored.
		if(code == 0){
			PartyAllianceApplication.getImUserPreferences(1).remove(group.getGroupID()+ "");
			showCustomToast("您已离开此群");
			finish();
		}
		
	}

	@Override
	public void onDismissGroup(int code, TaldelorGroup group) {
		// Same handling as onLeaveGroup, with a different toast.
		if (code == 0) {
			PartyAllianceApplication.getImUserPreferences(1).remove(group.getGroupID()+ "");
			showCustomToast("本群已被解散");
			finish();
		}
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Orders ImMessage by the decimal string form of mDate, compared character by character, e.g.
	 * "123" sorts before "45".
	 */
	public class MDateComparator implements Comparator<ImMessage> {
		@Override
		public int compare(ImMessage msg1, ImMessage msg2) {
			return String.valueOf(msg1.mDate).compareTo(
					String.valueOf(msg2.mDate));
		}
	}


}
