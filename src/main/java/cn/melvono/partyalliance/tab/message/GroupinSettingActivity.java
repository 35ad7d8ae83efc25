/*
 * Shows a group's settings screen and lets the user invite members, open member management, or
 * dissolve or leave the group. onCreate reads the group, the owner flag, the manager level and the
 * head image from the launching Intent. Only when a group is present does it send a "group/log"
 * request and wire the four option views. The manager level decides the label of the dismiss
 * option and whether the edit option is visible. A dismiss click opens a confirmation dialog, and
 * confirming sends a delete request whose target depends on groupOwner.
 */
package cn.melvono.partyalliance.tab.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.find_alliance.AllianceManagerActivity;

import com.taldelor.api.TaldelorGroup;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.CallUtils;
import com.welrovik.tools.onViewClick;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupinSettingActivity extends BasePartyAllianceActivity implements
		View.OnClickListener {

	private TextView add, upgrade, dismiss, edit;
	private TaldelorGroup group;
	private boolean groupOwner;
	private ArrayList<String> memberList=new ArrayList<String>();
	private String head;
	private short level;
	/**
	 * Stays -1 when the Intent has no "managerLevel" extra; initViews treats 0 as an ordinary
	 * member, and 1 and 2 as manager levels.
	 */
	private int mangerLever;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_groupset_layout);
		setTitle("群设置");
		group = (TaldelorGroup) getIntent().getSerializableExtra("group");
		groupOwner = getIntent().getBooleanExtra("groupowner", false);
		mangerLever=getIntent().getIntExtra("managerLevel", -1);

		// Without a group nothing is initialised, so the option views keep their layout defaults
		// and have no click listeners.
		if (group != null) {
			head = getIntent().getStringExtra("headImage");
			RequestGroupDo("group/log", mApplication.getUserKey(), "5",
					group.getGroupID() + "", this);
			initViews();
			initEvents();
		}
	}

	@Override
	protected void initEvents() {
	}

	// 解散群或者退出群组
	private void disMisGroup() {

		RequestParams params = new RequestParams();

		// post2 sends a POST, so the intended verb travels in the _method field instead.
		params.put("_method", "DELETE");
		params.put("key", mApplication.getUserKey());
		String urlString;
		// An owner targets the whole group, while anyone else targets only their own membership
		// entry under that group.
		if (groupOwner) {
			urlString = "group/" + group.getGroupID();
		} else {
			urlString = "group/" + group.getGroupID() + "/member/"
					+ mApplication.getUserId_2();
		}
		AsyncHttpRequestUtil.post2(urlString, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Throwable arg0, JSONObject arg1) {
						super.onFailure(statusCode, arg0, arg1);
						// Only I/O failures, timeouts included, produce a toast; other failures
						// give the user no feedback.
						if (arg0 instanceof SocketTimeoutException
								|| arg0 instanceof IOException) {
							showCustomToast("当前网络异常,请检查网络连接");
						}
					}

					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						try {
							// The status arrives as a string. A non-numeric value ends in the
							// NumberFormatException handler, which only prints the stack trace.
							int status = Integer.valueOf(arg0
									.getString("status"));
							switch (status) {
							case 200:
								// Sets a static flag on GroupinfoActivity before this screen
								// finishes.
								GroupinfoActivity.isChage = true;
								if (groupOwner)
									showCustomToast("您已经成功解散本群");
								else
									showCustomToast("您已经成功退出本群");
								finish();
								break;
							// Statuses -999 and 405 both show the server's "msg" text; any other
							// status is ignored.
							case -999:
								String msg1 = arg0.getString("msg");
								if (msg1 != null) {
									showAlertCrouton(msg1);
								}
								break;
							case 405:
								String msg2 = arg0.getString("msg");
								if (msg2 != null) {
									showAlertCrouton(msg2);
								}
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
	protected void initViews() {
		add = (TextView) findViewById(R.id.add_member);
		// Replaces the field's initial empty list, and is null when the Intent carries no
		// "membersList" extra.
		memberList=getIntent().getStringArrayListExtra("membersList");

		edit = (TextView) findViewById(R.id.edit_member);
		upgrade = (TextView) findViewById(R.id.upgrade_group);
		dismiss = (TextView) findViewById(R.id.dismiss_group);
		add.setOnClickListener(this);
		edit.setOnClickListener(this);
		upgrade.setOnClickListener(this);
		dismiss.setOnClickListener(this);
		level = getIntent().getShortExtra("level", (short) 1);
	//普通用户
		if (groupOwner == false && mangerLever == 0) {
			dismiss.setText("退出群组");
			edit.setVisibility(View.GONE);
		} else {
			if (mangerLever == 1) {
				edit.setVisibility(View.VISIBLE);
				dismiss.setText("解散群组");
			} else if (mangerLever == 2) {
				edit.setVisibility(View.VISIBLE);
				dismiss.setText("退出群组");
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_member:
			Intent intents = new Intent(GroupinSettingActivity.this,
					AllianceManagerActivity.class);
			intents.putExtra("group", group);
			intents.putExtra("groupowner", groupOwner);
			intents.putExtra("managerLevel", mangerLever);

			if (head != null) {
				intents.putExtra("headImage", head);
			}
			startActivity(intents);
			break;
		case R.id.add_member:
			Intent intent = new Intent(this, InvitationActivity.class);
			intent.putExtra("groupowner", groupOwner);
			intent.putExtra("group", group);
			if (head != null) {
				intent.putExtra("headImage", head);
			}
			// Forwards the list straight from this activity's own Intent, not from the memberList
			// field.
			intent.putStringArrayListExtra("membersList",getIntent().getStringArrayListExtra("membersList"));
			startActivity(intent);
			break;
		case R.id.dismiss_group:
			// The confirmation text and the URL in disMisGroup both depend on groupOwner alone.
			if (groupOwner == true) {
				logout("确定要解散该群组吗？");

			} else {
				logout("确定要退出该群组吗？");

			}
			break;

		}
	}

	/**
	 * Builds the confirmation dialog with the given message and no second callback.
	 */
	private void logout(String message) {
		CallUtils calldialog = new CallUtils();
		calldialog.showLoacationDialog(GroupinSettingActivity.this,
				mScreenWidth, mViewContent, message, new onViewClick() {
					@Override
					public void OnClick(int whichBtn) {
						disMisGroup();
					}
				}, null);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
