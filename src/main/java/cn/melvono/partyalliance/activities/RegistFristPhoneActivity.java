/*
 * First registration screen, also reused as an industry request form when the "hangye" extra is
 * true. In registration mode, "next" checks the number with Utility.matchPhone and queries
 * members/validateMobile.do. A 200 opens RegistActivity with the number, and RegistActivity sends
 * the code. In industry mode, "next" does no network call. It passes the trimmed text as
 * "hangyeOther" to ChangeCircleActivity when the "help" extra was true, otherwise to
 * MyMessageActivity.
 */
package cn.melvono.partyalliance.activities;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.BaseActivity;
import android.pattern.util.HttpRequest;
import android.pattern.util.Utility;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.message.ChangeCircleActivity;
import cn.melvono.partyalliance.tab.mine.MineFragment;
import cn.melvono.partyalliance.tab.mine.MyMessageActivity;

import com.loopj.android.http.RequestParams;
import com.eltarix.myview.ClearEditText;
import com.eltarix.myview.DialogLoading;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 手机号验证码注册
 */
public class RegistFristPhoneActivity extends BasePartyAllianceActivity
		implements View.OnClickListener {

	private Button next_oncliks;
	private TextView mianze;
	private ClearEditText editText;
	/**
	 * Read once in onCreate; it selects both the layout setup and what the next button does.
	 */
	private boolean hangye;
	/**
	 * Read only in industry mode; it stays false otherwise.
	 */
	private boolean help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.registfristphone);
		hangye = getIntent().getBooleanExtra("hangye", false);
		mianze = (TextView) findViewById(R.id.mianze); // 免责声明
		next_oncliks = (Button) findViewById(R.id.next_oncliks); // 下一步
		editText = (ClearEditText) findViewById(R.id.filter_edits_phone);
		next_oncliks.setOnClickListener(this);
		mianze.setOnClickListener(this);

		// Industry mode hides the alternate group and switches the field from phone input to free
		// text limited to 14 ems.
		if (hangye) {
			setTitle("申请增加我的行业");
			findViewById(R.id.alternate_view_group).setVisibility(View.GONE);
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.setHint("请输入行业");
			editText.setMaxEms(14);
			next_oncliks.setText("提交");
			help = getIntent().getBooleanExtra("help", false);
		} else {
			setTitle("注册");
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		
		findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MineFragment.callPhone(RegistFristPhoneActivity.this,
						mViewContent);
			}
		});
	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_oncliks:
			if (hangye) {
				Intent intents;
				if (help) {
					intents = new Intent(RegistFristPhoneActivity.this,
							ChangeCircleActivity.class);
				} else {
					intents = new Intent(RegistFristPhoneActivity.this,
							MyMessageActivity.class);
				}
				intents.putExtra("hangyeOther", editText.getText().toString()
						.trim());
				startActivity(intents);
			} else {

				// The raw, untrimmed text is matched, so surrounding spaces go to
				// Utility.matchPhone as typed.
				if (Utility.matchPhone(editText.getEditableText().toString())) {

					if (editText.getEditableText().toString() != null) {
						RegisterAction("8", this, editText.getEditableText()
								.toString());
						sendVerifyCode(this, editText.getEditableText()
								.toString());
					}
				} else {
					showAlertCrouton("请输入正确手机号！");

				}
			}

			break;
		case R.id.mianze:// 免责声明
			Intent intent = new Intent(RegistFristPhoneActivity.this,
					MianzeActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Opens the same phone call as the listener set on R.id.call in onCreate.
	 */
	public void call(View v) {
		MineFragment.callPhone(this, mViewContent);
	}

	// 发送验证码
	public void sendVerifyCode(final BaseActivity activity, final String mobile) {

		if (activity.hasNetwork()) {
			showProgressDialog("正在加载...");
			RequestParams params = new RequestParams();
			params.put("shouji", mobile);
			HttpRequest.get("members/validateMobile.do", params, false,
					new HttpRequest.HttpResponseHandler(activity) {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							System.out.println(response);
							try {
								int status = Integer.valueOf(response
										.getString("status"));
								// Only 200 and 100 are handled; any other status just closes the
								// dialog.
								switch (status) {
								case 200:
									Intent intents = new Intent(
											RegistFristPhoneActivity.this,
											RegistActivity.class);
									intents.putExtra("mobilphone", mobile);
									startActivity(intents);
									break;
								case 100:
									activity.showAlertCrouton("手机号已存在，无法注册");
									break;
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// Runs after every parse outcome, so the loading dialog never
								// stays open after a response.
								hideProgressDialog();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							hideProgressDialog();
							activity.showAlertCrouton("网络请求失败");
						}
					});
		} else {
			activity.showAlertCrouton("无网络，请设置网络");
		}
	}

	public void showProgressDialog(String waitMsg) {
		dialogloading = new DialogLoading();
		dialogloading.createLoadingDialog(this, waitMsg);// 创建loading
	}

	public void hideProgressDialog() {
		if (dialogloading != null) {
			dialogloading.disMiss(); // 隐藏loading
		}
	}
}
