/*
 * Second step of sign-up. The intent supplies the phone number, password, industry, real name and
 * the expected verification code. A 60-second resend countdown starts as soon as the views are
 * built, and an SMS content observer fills the code field. On Complete, the typed code is checked
 * on the device against the code from the intent before the registration request is posted. A 200
 * status records analytics events and logs in with the same credentials. The observer is
 * registered in initViews and unregistered in onDestroy.
 */
package cn.melvono.partyalliance.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.pattern.util.HttpRequest;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

import com.android.photopicker.util.SmsContent;
import com.loopj.android.http.RequestParams;
import com.eltarix.myview.ProgressDialogWindow;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteRegistActivity extends BasePartyAllianceActivity {

	private static final int RESEND_TIME = 60;
	private int mReSendTime = RESEND_TIME;
	private Button mBtnResend;
	private EditText mVerifyCodeEditText;
	private String mVerifyCode;
	private String mUserName;
	private String mPassword;
	private String hangye;
	private String mTrueName;
	private SmsContent autoGetCode;
	private ProgressDialogWindow window;
	/**
	 * Countdown loop: each message shows the current count, posts the next message 1000 ms later
	 * and then decrements. Starting from 60, the button shows 60s down to 2s. When the count
	 * reaches 1, the loop stops, the count resets to 60 and the button is enabled again.
	 */
	@SuppressLint("HandlerLeak") private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mReSendTime > 1) {
				mBtnResend.setEnabled(false);
				mBtnResend.setText(new StringBuilder().append(mReSendTime).append("s").toString());
				handler.sendEmptyMessageDelayed(0, 1000);
				mReSendTime--;
			} else {
				mBtnResend.setText("重新获取");
				mReSendTime = RESEND_TIME;
				mBtnResend.setEnabled(true);
			}
		} 
	}; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_complete_regist);
		initViews();
		initEvents();
	}
	
	
	@Override
	protected void initEvents() { 

	}

	@Override
	protected void initViews() {
		setTitle("注册");
		// Must run first, because the notice text and SmsContent below both read mUserName.
		handleIntent(getIntent());
		TextView noticeView = (TextView) findViewById(R.id.notice);
		noticeView.setText("验证码短信已经发送到         " + mUserName);
		mVerifyCodeEditText = (EditText) findViewById(R.id.verify_code);
		mBtnResend = (Button) findViewById(R.id.send_verify_code);
		// Starts the countdown at once, since the notice tells the user the code has already been
		// sent.
		handler.sendEmptyMessage(0); 
		autoGetCode = new SmsContent(this, new Handler(), mVerifyCodeEditText, mUserName);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, autoGetCode);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only the fields are refreshed; the notice text and the SMS observer keep the earlier
		// phone number.
		handleIntent(intent);
	}
	
	@Override
	protected void onDestroy() {
		// Null only if initViews never ran.
		if(autoGetCode != null){
			getContentResolver().unregisterContentObserver(autoGetCode);
		}
		super.onDestroy();
	}
	
	private void handleIntent(Intent intent) {
		mVerifyCode = intent.getStringExtra("code");
		mUserName = intent.getStringExtra("mobile");
		mPassword = intent.getStringExtra("pwd");
		hangye = intent.getStringExtra("hangye");
		mTrueName = intent.getStringExtra("true_name");
	}
	
	private void regist() {
		if (this.hasNetwork()) {
			RequestParams params = new RequestParams();
			// The progress window is shown before the industry check below, and only the request
			// callbacks dismiss it.
			window = new ProgressDialogWindow(this, "努力加载中…");
			window.showAtLocation(mViewContent, Gravity.CENTER, 0, 0);
			params.put("shouji", mUserName);
			params.put("password", mPassword);
			params.put("trueName", mTrueName);
			// The request is sent only when the intent carried an industry value. The typed
			// verification code is not part of the request.
			if (hangye != null) {
				params.put("hangye", hangye); 
				params.put("registerType", CompleteRegistActivity.getAppMetaData(this,"UMENG_CHANNEL"));
				HttpRequest.post("members/register.do", params, false,
						new HttpRequest.HttpResponseHandler(this) {
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								try {
									int status = Integer.valueOf(response
											.getString("status"));
									System.out.println(response.toString());
									// Statuses not listed here show no message. The finally block
									// still closes the window, including when the status cannot be
									// parsed.
									switch (status) {
									case 100:
										showAlertCrouton("手机号已存在，无法注册");
										break;
									case -2:
										showAlertCrouton("注册失败");
										break;
									case 200:
										showCustomToast("注册成功");
										RegisterAction("5", CompleteRegistActivity.this,mUserName);//注册成功
										MobclickAgent.onEventValue(getApplicationContext(), "CompleteRegistActivity", null,0x7ffffffd);
										MainTabActivity.isREgister=true;
										LoginActivity.requestLogin(CompleteRegistActivity.this,mUserName, mPassword,true,null,"",true,getInfo(CompleteRegistActivity.this));
										break;
									case -4:
										showAlertCrouton("请输入正确手机号");
										break;
									case -5:
										showAlertCrouton("请输入6-16位长度的密码");
										break;
									}

								} catch (NumberFormatException e) {
									e.printStackTrace(); 
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									window.disMis(); 
								}
							}
							@Override
							public void onFailure(int statusCode,
									JSONObject response) {
								super.onFailure(statusCode, response);
								window.disMis();
								showAlertCrouton("网络请求失败");
							}
						});
			}
		} else {
			showAlertCrouton("无网络，请设置网络");
		}
	}

	public void onResendClicked(View view) {
		// Only restarts the countdown and records action "6"; this method itself requests no new
		// code.
		handler.sendEmptyMessage(0);
		RegisterAction("6", CompleteRegistActivity.this,"");
	}

	public void onCompleteClicked(View view) {
		// Exact, case-sensitive match of the whole field text against the code from the intent.
		if (mVerifyCode.equals(mVerifyCodeEditText.getText().toString())) {
			this.regist();
		} else {
			showAlertCrouton("请输入正确验证码!");
		}
	}
	/**
	 * 获得应用配置中的元数据
	 */

	public synchronized static String getAppMetaData(Context ctx, String key) {
		if (ctx == null || TextUtils.isEmpty(key)) {
			return "";
		}
		String resultData = "";
		try {
			PackageManager packageManager = ctx.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					if (applicationInfo.metaData != null) {
						// String concatenation turns a missing key into the text "null". An
						// integer value such as 5 becomes "5".
						resultData = "" + applicationInfo.metaData.get(key);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return resultData;
	}
	

}
