/*
 * Final group-creation step. It receives the head image, name, image id, and industry and area
 * code lists from the previous step as Intent extras, checks the introduction and
 * joining-condition texts, and posts everything to the "group" endpoint. The response status picks
 * a dialog or toast. On 200, dismissing the dialog opens MainTabActivity and finishes this screen
 * and the earlier steps through their static instance references. The loading dialog shown before
 * the request is hidden on early return, success, failure or a parse error.
 */
package cn.melvono.partyalliance.tab.find.relationship;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltarix.myview.DialogLoading;
import com.eltarix.myview.DialogManager;
import com.welrovik.http.AsyncHttpRequestUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * 群信息完善
 *
 */
public class CreateGroupConsummateActivity extends BasePartyAllianceActivity implements
		View.OnClickListener {
	private TextView tv_create_groups;

	private String headUrlId;

	// 正在加载提示框
	private DialogLoading dialogloadingms;

	private String inputname;

	private String headImg;
	private LinearLayout lt_root_create; //最外层

	/**
	 * Both code lists come straight from Intent extras and are null if the previous step did not
	 * supply them.
	 */
	private ArrayList<Integer> input_industryCode;

	private ArrayList<Integer> input_areaCode;
	private EditText edit_inputname;
	private EditText et_jiaru;
	/**
	 * Trimmed text of the introduction and joining-condition fields, filled in by sendData just
	 * before validation.
	 */
	String tv_introduce;
	String tv_condition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_creategroupconsummate);
		mTopView.setTitle("完善群资料(3/3)");

		Intent intent = getIntent();
		headImg = intent.getStringExtra("headImg");
		inputname = intent.getStringExtra("inputname");
		headUrlId = intent.getStringExtra("headUrlId");
		input_industryCode = intent.getIntegerArrayListExtra("input_industryCode");
		input_areaCode = intent.getIntegerArrayListExtra("input_areaCode");
		initEvents();
	}

	@Override
	protected void initEvents() {
		lt_root_create = (LinearLayout) findViewById(R.id.lt_root_crate);
		tv_create_groups = (TextView) findViewById(R.id.tv_commit);
		tv_create_groups.setOnClickListener(this);

		edit_inputname = (EditText) findViewById(R.id.edit_inputname);
		et_jiaru = (EditText) findViewById(R.id.et_jiaru);


	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.tv_commit:
			sendData();
			break;

		default:
			break;
		}

	}

	/**
	 * 发送数据
	 */
	private void sendData() {
		// If a view is missing the field stays null, and the length check below then rejects it.
		if (edit_inputname != null) {
			tv_introduce = edit_inputname.getText().toString().trim();
		}

		if (et_jiaru != null) {
			tv_condition = et_jiaru.getText().toString().trim();
		}
		// Length is counted after trimming, 10 to 300 characters inclusive; e.g. 9 characters
		// shows the toast and 10 passes.
		if (tv_introduce == null || tv_introduce.length() < 10
				|| tv_introduce.length() > 300) {
			Toast.makeText(this,"群介绍为10-300个字",Toast.LENGTH_SHORT).show();
			return;
		}
		if (tv_condition == null || tv_condition.length() < 10
				|| tv_condition.length() > 300) {
			Toast.makeText(this,"加群条件为10-300个字",Toast.LENGTH_SHORT).show();
			return;
		}

		// The dialog is shown before the parameters are built, so any later early return must hide
		// it, as the industry check does.
		showProgressDialog("加载中",this);
		RequestParams params = new RequestParams();
		String key = PartyAllianceApplication.getInstance_2().getUserKey();
		params.add("key", key);
		params.put("headImg", headImg);
		params.put("name", inputname);
		params.put("info", tv_introduce);
		params.put("notice", tv_condition);
		params.put("headImgId", headUrlId);
		// RequestParams.add appends rather than replaces, so each code becomes its own "area"
		// value; e.g. [11, 12] sends area=11 and area=12.
		for (int i = 0; i < input_areaCode.size(); i++) {
			params.add("area", ""+ String.valueOf(input_areaCode.get(i)));
		}
		// The industry check comes after the dialog was shown and the area codes were added, so it
		// hides the dialog before returning.
		if (input_industryCode==null){
			showCustomToast("请选择行业");
			hideProgressDialog();
			return;
		}
		for (int i = 0; i < input_industryCode.size(); i++) {
			params.add("industry", ""+ String.valueOf(input_industryCode.get(i)));
		}

		AsyncHttpRequestUtil.post2("group", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						try {
							hideProgressDialog();
							// status arrives as a string; non-numeric text throws and lands in the
							// catch, and the finally still hides the dialog.
							int code = Integer.valueOf(response
									.getString("status"));
							switch (code) {
							// 提交成功，等待审核
								case 200:
									// The dialog is anchored to the root layout, and the callback
									// runs only when the user dismisses it.
									DialogManager.showDialogsMessage(lt_root_create,CreateGroupConsummateActivity.this,"您创建的群已提交到后台审核,请耐心等待","确定", new DialogManager.CalInterface() {
										@Override
										public void onclicksDismiss() {
											Intent intent = new Intent(CreateGroupConsummateActivity.this, MainTabActivity.class);
											startActivity(intent);
											// Finishes the earlier steps if they are still alive,
											// so Back from the main tab does not return into the
											// creation flow.
											if(CreateGroupActivity.instance!=null) {
												CreateGroupActivity.instance.finish();
											}
											if(CreateGroupNameActivity.instance!=null) {
												CreateGroupNameActivity.instance.finish();
											}
											finish();
										}
									});
									break;
								// 群创建数量已满
								case 401:
									Toast.makeText(CreateGroupConsummateActivity.this,"群创建满了"+code,Toast.LENGTH_SHORT).show();
									break;
								// 项目没有创建,不能创建群;随后也提示资料不完善
								case 402:
									Toast.makeText(CreateGroupConsummateActivity.this,"项目还有创建,不能创建群"+code,Toast.LENGTH_SHORT).show();
								// 资料不完善,无法创建群
								case 403:
									Toast.makeText(CreateGroupConsummateActivity.this,"资料不完善,不能创建群"+code,Toast.LENGTH_SHORT).show();
									break;
								default:
									break;
							}

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Runs after the try's own hide call, so the dialog is dismissed even
							// when getString or parsing throws.
							hideProgressDialog();

						}
					}

					@Override
					public void onFailure(Throwable t) {
						// Every failure type hides the dialog and tells the user.
						hideProgressDialog();
						showCustomToast("提交失败,请稍后重试");
					}
				});

	}
	// 正在加载提示框
	public void showProgressDialog(String waitMsg,Context context) {
		// Each call replaces the reference with a new dialog, so hideProgressDialog dismisses only
		// the most recently shown one.
		dialogloadingms = new DialogLoading();
		dialogloadingms.createLoadingDialog(context,waitMsg);
	}

	// 取消 提示进度条
	public void hideProgressDialog() {
		// The null check covers a hide that runs before any dialog was shown.
		if (dialogloadingms != null) {
			dialogloadingms.disMiss();
		}
	}

}
