/*
 * Password reset screen. The phone field is checked on the device; then the resend control
 * requests an SMS code with a GET, and a 200 reply starts a 60-second countdown. The next button
 * checks that the code is not empty and that the trimmed password is 6 to 16 characters long. It
 * then POSTs the phone and code as query parameters and the password as a body parameter. A 200
 * reply logs in with the new password and closes the screen. Both requests parse a "status" field
 * and map known values to messages.
 */
package cn.melvono.partyalliance.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.pattern.util.Utility;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.mine.MineFragment;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eltarix.myview.DialogLoading;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BasePartyAllianceActivity implements
		View.OnClickListener {

	private String mUserName;
	private EditText mUserNameEditText;
	private TextView mBtnResend;
	private EditText mVerifyCodeEditText;
	private static final int RESEND_TIME = 60;
	private DialogLoading dialogloading;
	private int mReSendTime = RESEND_TIME;
	private CheckBox checkBox;
	private EditText passEditText;
	/**
	 * Same countdown as at registration. The label shows "(60)" down to "(2)" in a fixed colour
	 * while disabled. At 1 the count resets to 60, the control is enabled and the colour-state
	 * selector is restored.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mReSendTime > 1) {
				mBtnResend.setEnabled(false);
				mBtnResend.setText("重新获取(" + mReSendTime + ")");
				mBtnResend.setTextColor(getResources().getColor(R.color.nine));
				handler.sendEmptyMessageDelayed(0, 1000);
				mReSendTime--;
			} else {
				mBtnResend.setText("重新获取");
				mReSendTime = RESEND_TIME;
				mBtnResend.setEnabled(true);
				mBtnResend.setTextColor(getResources().getColorStateList(
						R.drawable.passwordtextview_change_selector));
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addContentView(R.layout.activity_forget_password);
		// initViews runs afterwards and replaces this title with a fixed one.
		setTitle(getIntent().getStringExtra("title"));
		findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MineFragment.callPhone(FindPasswordActivity.this, mViewContent);
			}
		});
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("找回密码");
		mUserNameEditText = (EditText) findViewById(R.id.userNameEditText);
		mVerifyCodeEditText = (EditText) findViewById(R.id.userVerifyCodeEditText);
		mBtnResend = (TextView) findViewById(R.id.send_verify_code);
		mBtnResend.setOnClickListener(this);
		passEditText = (EditText) findViewById(R.id.password);
		checkBox = (CheckBox) findViewById(R.id.look);
		checkBox.setButtonDrawable(R.drawable.look_password_check);
		// When checked, the password is shown as plain text; when unchecked, it is masked.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					passEditText
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					passEditText
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
				// The cursor moves to the trimmed length. This is the end of the text only when
				// the text has no leading or trailing spaces.
				passEditText.setSelection(passEditText.getText().toString()
						.trim().length());
			}
		});
	}

	@Override
	protected void initEvents() {
	}

	/**
	 * The position of the default label does not matter. Each failed check breaks out of the
	 * switch, so only the first problem is reported.
	 */
	public void onViewClicked(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.next:
			String verifyCode = mVerifyCodeEditText.getText().toString();
			// The password is trimmed but the verification code is not.
			String paString = passEditText.getText().toString().trim();
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			if (isValidUserName()) {
				if (verifyCode.isEmpty()) {
					findViewById(R.id.userVerifyCodeEditText).startAnimation(
							shake);
					showCustomToast("请输入验证码");
					break;
				}
				if (TextUtils.isEmpty(paString)) {
					passEditText.startAnimation(shake);
					showCustomToast("请输入密码");
					break;
				}
				// Example: "abc12" (5 characters) and any 17-character input are rejected; lengths
				// from 6 to 16 pass, which matches the toast's "more than 5, fewer than 17".
				if (paString.length() < 6 || paString.length() > 16) {
					showCustomToast("密码长度应大于5小于17");
					break;
				}
				resetPassword(paString, mUserNameEditText.getText().toString(),
						verifyCode);
			}
			break;
		}
	}

	/**
	 * Returns true only when the field is not empty and Utility.matchPhone accepts it. Otherwise
	 * it shakes the field and shows a toast. Both the send-code and next paths call it.
	 */
	private boolean isValidUserName() {
		boolean result = false;
		String userName = mUserNameEditText.getText().toString();
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		if (userName.isEmpty()) {
			findViewById(R.id.userNameEditText).startAnimation(shake);
			showCustomToast("请输入手机号");
		} else if (!Utility.matchPhone(userName)) {
			findViewById(R.id.userNameEditText).startAnimation(shake);
			showCustomToast("请输入正确手机号");
		} else {
			result = true;
		}
		return result;
	}

	public void getResetPwdCode(String mobile) {
		if (hasNetwork()) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("shouji", mobile);
			showProDialog("正在加载...");
			httpUtils.send(HttpRequest.HttpMethod.GET, PartyAllianceApplication.BASE_URL
					+ "member_web/login/identify_code", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							hideProDialog();
							showAlertCrouton("网络请求失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								hideProDialog();
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								int result = Integer.valueOf(jsonObject
										.getString("status"));
								// Only 200 starts the countdown. Statuses not listed show nothing
								// but still hide the dialog.
								switch (result) {
								case 100:
									showAlertCrouton("获取验证码次数过于频繁，请稍后再来");
									break;
								case -2:
									showAlertCrouton("发送验证码失败");
									break;
								case 200:
									handler.sendEmptyMessage(0);
									showCustomToast("验证码已发送, 请注意查收短信");
									break;
								case -4:
									showAlertCrouton("请输入正确手机号");
									break;
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								hideProDialog();
							}
						}
					});
		} else {
			showAlertCrouton("当前网络异常，请检查网络连接");
		}
	}

	private void resetPassword(final String password, final String shouji, String verifyode) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shouji", shouji);
		params.addBodyParameter("password", password);
		params.addQueryStringParameter("code", verifyode);
		showProDialog("正在加载...");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, PartyAllianceApplication.BASE_URL
				+ "member_web/login/reset_password", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						hideProDialog();
						showAlertCrouton("网络请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject;
							jsonObject = new JSONObject(responseInfo.result);
							int result = Integer.valueOf(jsonObject
									.getString("status"));
							switch (result) {
							case 200:
								showAlertCrouton("重置密码成功");
								// Logs in with the phone and password captured by this call, not
								// the current field contents, and then closes the screen.
								LoginActivity.requestLogin(FindPasswordActivity.this,shouji,password,false,null,"",true,getInfo(FindPasswordActivity.this));
								finish();
								break;
							case -5:
								showAlertCrouton("密码格式错误");
								break;

							case -3:
								showAlertCrouton("验证码错误");
								break;
							case -18:
								showAlertCrouton("手机格式错误");
								break;
							case -19:
								showAlertCrouton("用户名不存在");
								break;
							case 101:
								showAlertCrouton("未知异常，操作不成功");
								break;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							hideProDialog();
						}
					}
				});
	}

	public void showProgressDialog(String waitMsg) {
		// Each call replaces the stored dialog, so hideProgressDialog closes only the most recent
		// one.
		dialogloading = new DialogLoading();
		dialogloading.createLoadingDialog(this, waitMsg);
	}

	public void hideProgressDialog() {
		if (dialogloading != null)
			dialogloading.disMiss();
	}

	@Override
	public void onClick(View v) {
		if (isValidUserName()) {
			mUserName = mUserNameEditText.getText().toString();
			getResetPwdCode(mUserName);
		}
	}
}
