/*
 * Serves two screens chosen by the typePage extra: a request to join the group named by the
 * GroupId extra, and editing the user's personal business text. onCreate reads the extras, looks
 * up the views in initEvents and then sets up the layout in showHide. The group path runs from the
 * commit button through onClick to sendPost, which posts the reason with the user key. The
 * business path runs from the title bar's right button through onRightClicked to sendPostBusiness,
 * which hands the saved text back to the caller with result code 555. Both requests share one
 * loading dialog field.
 */
package cn.melvono.partyalliance.tab.find.relationship;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.tab.mine.MyMessageActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltarix.myview.DialogLoading;
import com.eltarix.myview.DialogManager;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.EditTxtUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WantJoinGropActivity extends BasePartyAllianceActivity implements
		View.OnClickListener {
	private String groupid;
	private String mtextidtext;
	private TextView tv_notings;

	private RelativeLayout root_views;
	private TextView tv_want_commit;
	private EditText medittext;
	private Intent intent;
	private String typePage;
	private String tempBuinses;

	DialogLoading dialogloading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.layout_wantjoingroup);
		intent = getIntent();
		 typePage = intent.getStringExtra("typePage");
	
		groupid = intent.getStringExtra("GroupId");
		// initEvents must run before showHide, because showHide hides and fills views that
		// initEvents looks up; in the other order those fields would still be null.
		initEvents();
		showHide(typePage);
	}

	/**
	 * Any typePage other than the two cases closes the screen at once.
	 */
	private void showHide(String tempPage) {
		switch (tempPage) {
		case "Add_GROUP":
			mTopView.setTitle("申请加入群组");
			break;
		// In personal business mode the group reason widgets are hidden, the same EditText holds
		// the business text, and saving moves to the right title button.
		case "Add_PersonalMission":
			findViewById(R.id.bottom).setVisibility(View.VISIBLE);
			tv_notings.setVisibility(View.GONE);
			tv_want_commit.setVisibility(View.GONE);
			medittext.setHint("请描述您的个人业务");
			mTopView.setTitle("添加个人业务");
			mTopView.setRightText("保存");
			tempBuinses = intent.getStringExtra("tempBuinses");
			medittext.setText(tempBuinses);
			// Puts the cursor after the prefilled text; for example, text of length 12 gives
			// cursor position 12.
			medittext.setSelection(medittext.getText().length());
			break;

		default:
			this.finish();
			break;
		}

	}

	@Override
	protected void initEvents() {
		tv_notings = (TextView) findViewById(R.id.tv_notings);
		root_views = (RelativeLayout) findViewById(R.id.root_views);
		tv_want_commit = (TextView) findViewById(R.id.tv_want_commit);
		tv_want_commit.setOnClickListener(this);
		medittext = (EditText) findViewById(R.id.edtv_notings);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_want_commit:
			// No request is sent when GroupId was not passed; the empty-reason check happens in
			// sendPost.
			if (groupid != null&&medittext!=null) {
				mtextidtext = medittext.getText().toString().trim();
				if (mtextidtext != null) {
					sendPost(groupid, mtextidtext);

				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 申请加入群组
	 * 
	 * @param goup
	 * @param text
	 */
	public void sendPost(String goup, String text) {
		// A blank reason stops here with a toast, before any dialog is shown or request is sent.
		if (EditTxtUtils.isNull(text)) {
			showCustomToast("加群理由不能为空！");
		} else {
			showProgressDialog("加载中...");
			RequestParams params = new RequestParams();
			params.put("key", PartyAllianceApplication
					.getInstance_2().getUserKey());
			params.put("groupId", goup);
			params.put("reason", text);

			// Status 601 shows the server's msg. Any other numeric status shows the success dialog
			// and schedules a return to the main tab. Status 200 has no break, so it first shows a
			// toast and then also runs the default branch. If the status or a field can't be
			// parsed, processing ends with no message.
			AsyncHttpRequestUtil.post2("group/apl", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								hideProgressDialog();
								int status = Integer.valueOf(response
										.getString("status"));
								switch (status) {
								case 601:
									String meString = response.getString("msg");
									if (meString != null) {
										showAlertCrouton(meString);
									}
									
									break;

								case 200:
									Toast.makeText(WantJoinGropActivity.this,
											"提交成功", Toast.LENGTH_LONG).show();
								default:
									
									DialogManager.showJoinGroupMessage(root_views,
											WantJoinGropActivity.this,
											"请求发送成功,已通知管理员尽快处理",
											new DialogManager.CalInterface() {
												@Override
												public void onclicksDismiss() {
													Intent intent = new Intent(WantJoinGropActivity.this,MainTabActivity.class);
													startActivity(intent);
													finish();
												}
											});
									// After 2000 ms the timer opens the main tab and closes this
									// screen, whether or not the dialog was dismissed; the timer
									// then cancels itself so its thread ends.
									final Timer timer = new Timer();
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											Intent intent = new Intent(WantJoinGropActivity.this,MainTabActivity.class);
											startActivity(intent);
											finish();
											timer.cancel();
										}
									}, 2000);
									
									break;
								}

							} catch (Exception e) {
							}
						}

						@SuppressWarnings("deprecation")
						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							hideProgressDialog();
							Toast.makeText(WantJoinGropActivity.this,
									"网络繁忙,请稍候再试。", Toast.LENGTH_LONG).show();
						}
					});
		}
	}

	

	/**
	 * 显示正在加载进度条
	 */
	public void showProgressDialog(String waitMsg) {
		// Each call creates a new DialogLoading and replaces the field, so hideProgressDialog only
		// dismisses the latest one.
		dialogloading = new DialogLoading();
		dialogloading.createLoadingDialog(this, waitMsg);
	}

	/**
	 * 隐藏正在加载进度条
	 */
	public void hideProgressDialog() {
		// The null check covers a hide call that comes before any show.
		if (dialogloading != null) {
			dialogloading.disMiss();
		}
	}

	@Override
	public void onRightClicked(View view) {
		super.onRightClicked(view);
		mtextidtext= medittext.getText().toString().trim();
		// Because of trim(), whitespace-only input counts as empty and gets the toast.
		if (mtextidtext != null&&mtextidtext.length()>0) {
			sendPostBusiness();
		}else {
			Toast.makeText(WantJoinGropActivity.this, "个人业务不能为空!", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 保存个人业务
	 */
	public void sendPostBusiness() {
		// Sends the text that onRightClicked trimmed and stored in mtextidtext, as itemValue.
		showProgressDialog("加载中...");
		RequestParams params = new RequestParams();
		params.put("key", PartyAllianceApplication
				.getInstance_2().getUserKey());
		params.put("editItem", "gycp");
		params.put("itemValue", mtextidtext);

		AsyncHttpRequestUtil.post("qlm_lm/memberinfo/edit_info_141.do", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							hideProgressDialog();
							// The status is only parsed; a malformed response skips the result below
							Integer.valueOf(response
									.getString("status"));
								
								// Any numeric status counts as saved: the text goes back under
								// PersoinBusiness with result code 555 for the calling screen to
								// read.
								Intent intent = new Intent(WantJoinGropActivity.this,MyMessageActivity.class);
								intent.putExtra("PersoinBusiness", mtextidtext);
								setResult(555, intent);
								finish();

						} catch (Exception e) {
						}
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						hideProgressDialog();
						Toast.makeText(WantJoinGropActivity.this,
								"网络繁忙,请稍候再试。", Toast.LENGTH_LONG).show();
					}
				});
	}

}
