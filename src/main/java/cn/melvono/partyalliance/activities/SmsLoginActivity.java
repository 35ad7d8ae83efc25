/*
 * Runs the phone-number plus SMS-code login screen. The "obtain" view sends the number to the
 * identify_code endpoint. A 200 reply starts a 60-second countdown in the handler, which blocks
 * new requests until it ends. The login path checks the form, fills the shared daDto that
 * initViews pre-loaded with device details, and sends it to sms_login. A successful reply is
 * turned into a User and passed to LoginActivity's static helpers together with the static
 * instance.
 */
package cn.melvono.partyalliance.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.pattern.BaseActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.MembersSmsLoginDto;
import cn.melvono.partyalliance.data.User;
import cn.melvono.partyalliance.tab.mine.MineFragment;
import cn.melvono.partyalliance.utility.LoginPreferences;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eltarix.myview.ClearEditText;
import com.eltarix.myview.DialogLoading;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.ScreenManager;
import com.welrovik.tools.StaticUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsLoginActivity extends BasePartyAllianceActivity implements
		android.view.View.OnClickListener {
	private ClearEditText mTrueNameEditText, codeEditText;
	private CheckBox checkBox;
	private TextView obtain;
	private DialogLoading dialogloading;// 动画
	/**
	 * Read from the "show" intent extra. When true the top-bar back button is shown and enabled;
	 * it is also passed inverted to LoginActivity from go_login.
	 */
	private boolean isLoaderWelcome; // 判断是首次登陆还是注册后登陆
	/**
	 * Filled with device fields in initViews; the user name and code are added on each login
	 * attempt, so a later attempt overwrites earlier values.
	 */
	private MembersSmsLoginDto daDto;//实体类
	boolean flag = false;
	/**
	 * Seconds left in the resend countdown. The handler decrements it and sets it back to 60 once
	 * it drops below zero.
	 */
	private int CurrentPosition = 60;
	/**
	 * Set in onCreate and cleared in onDestroy; the login success callback hands it to
	 * LoginActivity.loginSuccess and setgetui.
	 */
	public static SmsLoginActivity instance;
	// 头部
	Button layout_chanle;
	TextView layout_choose, layout_photo, tv_tittle;
	
	PopupWindow my_dialog;//dialag
	
	LinearLayout mRootView;
	public String filePath = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		instance = this;
		addContentView(R.layout.activity_sms_login);
		setTitle("手机快速登录");

		initViews();
		initEvents();
		findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MineFragment.callPhone(SmsLoginActivity.this, mViewContent);
			}
		});
		// Registered with ScreenManager here and removed in onDestroy, so the two calls stay
		// paired.
		ScreenManager.getScreenManager().pushActivity(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops queued countdown messages so handleMessage cannot touch this activity's views
		// after it is destroyed.
		handler.removeCallbacksAndMessages(null);
		ScreenManager.getScreenManager().popActivity(this);
		instance = null;
	}

	@Override
	protected void initViews() {
		// Defaults to false when the extra is absent, which hides and disables the back button.
		isLoaderWelcome = getIntent().getBooleanExtra("show", false);
		if(isLoaderWelcome){
			mTopView.mLeftView.setVisibility(View.VISIBLE);
			mTopView.setLeftEnabled(true);
		}else{
			mTopView.mLeftView.setVisibility(View.GONE);
			mTopView.setLeftEnabled(false);
		}
		mTrueNameEditText = (ClearEditText) findViewById(R.id.username);
		codeEditText = (ClearEditText) findViewById(R.id.verlvid_code);
		obtain = (TextView) findViewById(R.id.obtain);
		findViewById(R.id.member_agreement).setOnClickListener(this);
		findViewById(R.id.go_login).setOnClickListener(this);
		obtain.setOnClickListener(this);
		
		checkBox = (CheckBox) findViewById(R.id.agree);
		checkBox.setButtonDrawable(R.drawable.agree_partyalliance_check);
		mRootView = (LinearLayout) findViewById(R.id.root_view);
		daDto = new MembersSmsLoginDto();//实体类

		// The manufacturer is sent to the server as the "os" parameter.
		daDto.setOs(Build.MANUFACTURER);// 手机厂商
		daDto.setPhoneToken(StaticUtil.phoneDeviceId);
		daDto.setPhoneType(Build.MODEL);// 手机型号
		daDto.setLastLoginPhoneType(2);// 上次登陆手机类型  
		// The channel comes from the manifest meta-data entry UMENG_CHANNEL through
		// getAppMetaData.
		daDto.setRegisterType(getAppMetaData(this,"UMENG_CHANNEL"));
	}

	@Override
	protected void initEvents() {
		
	}

	// 点击事件
	public void onViewClicked(View v) {
		// Runs checks in order: network, phone number, code, then the agreement checkbox. The
		// first check that fails shows a message and breaks out, so SmsLogin runs only when all
		// four pass.
		switch (v.getId()) {
		// 登陆
		case R.id.login:
			try {
				if (!hasNetwork()) {
					showAlertCrouton("当前网络异常，请检查网络连接");
					break;
				}
				String usernameString = mTrueNameEditText.getText().toString()
						.trim();
				if (EditTxtUtils.isNull(usernameString)) {
					showAlertCrouton("请输入正确手机号码!");
					break;
				} else {
					daDto.setUserName(usernameString);
				}
				String yzm = codeEditText.getText().toString().trim();
				if (EditTxtUtils.isNull(yzm)) {
					showAlertCrouton("请输入正确验证码!");
					break;
				} else {
					daDto.setCode(yzm);
				}
				if (checkBox.isChecked() == false) {
					showAlertCrouton("请同意服务协议");
					break;
				}
				// Any exception thrown while building or sending the request is caught below and
				// produces no message.
				SmsLogin(daDto);
			} catch (Exception e) {
			}
		}
	}

	// 验证码
	public void sendVerifyCode(final BaseActivity activity, String mobile) {
		// Network checks and messages go through the passed activity, but the progress dialog and
		// the countdown handler belong to this activity.
		if (activity.hasNetwork()) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("shouji", mobile);
			
			showProDialog("正在加载...");
			httpUtils.send(HttpRequest.HttpMethod.GET, PartyAllianceApplication.BASE_URL + "member_web/login/identify_code",
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							hideProDialog();
							activity.showAlertCrouton("网络请求失败");

						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								hideProDialog();
								// arg0。result为json数据
								JSONObject obj = new JSONObject(arg0.result);
								// The status arrives as a string; text that is not a number throws
								// NumberFormatException, which is caught below.
								int status = Integer.valueOf(obj
										.getString("status"));
								switch (status) {
								case 200:
									// Message 0 starts the countdown; a status not listed in this
									// switch shows nothing and starts no countdown.
									handler.sendEmptyMessage(0);
									activity.showCustomToast("验证码已发送, 请注意查收短信");
									break;
								case -2:
									// 失败
									activity.showAlertCrouton("发送验证码失败");
									break;
								case -4:
									// 手机号验证失败
									activity.showAlertCrouton("请输入正确手机号");
									break;
								case 100:
									activity.showAlertCrouton("获取验证码次数过于频繁，请稍后再来");
									break;
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
								return;
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							} finally {
								// Runs on every exit, including the parse-error returns, so the
								// dialog is always hidden.
								hideProDialog();
							}
						}
					});

		} else {
			activity.showAlertCrouton("当前网络异常，请检查网络连接");
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取
		case R.id.obtain:
			String usernameString = mTrueNameEditText.getText().toString()
					.trim();
			// Only checks that a number was entered; the server's -4 reply handles a malformed
			// number.
			if (EditTxtUtils.isNull(usernameString)) {
				showAlertCrouton("请输入手机号码!");
				break;
			}else{
				sendVerifyCode(this, usernameString);
			}
			break;
		//会员协议
		case R.id.member_agreement:
			Intent intent = new Intent(this,MianzeActivity.class);
			startActivity(intent);
			break;
		//去登录
		case R.id.go_login:
			// If a LoginActivity is already alive, finishing returns to the screen below;
			// otherwise a new one is started.
			if (LoginActivity.instance != null) {
				finish();
			} else {
				Intent intents = new Intent(this, LoginActivity.class);
				ScreenManager.getScreenManager().popActivity(
						LoginActivity.instance);
				// Passes the opposite of this screen's own "show" flag.
				intents.putExtra("show", isLoaderWelcome?false:true);
				startActivity(intents);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Countdown loop: each message 0 re-posts itself after 1000 ms. Starting from 60, the label
	 * shows 59, 58 … 0. The next tick reaches -1, which restores the label, color and listener and
	 * resets the counter to 60.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CurrentPosition--;
				if (CurrentPosition >= 0) {
					// The listener is removed while counting, so taps on "obtain" cannot request
					// another code.
					obtain.setOnClickListener(null);
					obtain.setText("重新获取(" + CurrentPosition + ")");
					obtain.setTextColor(getResources().getColor(R.color.nine));
					handler.sendEmptyMessageDelayed(0, 1000);

				} else {
					obtain.setText("获取验证码");
					obtain.setTextColor(getResources().getColorStateList(R.drawable.passwordtextview_change_selector));
					// Restoring this activity as the listener re-enables the R.id.obtain case in
					// onClick.
					obtain.setOnClickListener(SmsLoginActivity.this);
					CurrentPosition = 60;
				}
				break;
			default:
				break;
			}
		};
	};

	// 手机快速登陆
	private void SmsLogin(MembersSmsLoginDto daDto) {
		if (hasNetwork()) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("os", daDto.getOs());//手机厂商
			params.addQueryStringParameter("userName", daDto.getUserName());//手机号码 
			params.addQueryStringParameter("code", daDto.getCode());//验证码
			
			PackageInfo m = getInfo(this);
			// Sent as the literal "2", the same value initViews stores in daDto.
			params.addQueryStringParameter("lastLoginPhoneType", "2");
			// The version is added only when getInfo returns package info.
			if (m != null) { // 版本
				params.addQueryStringParameter("version", m.versionName);
			}
			
			params.addQueryStringParameter("phoneToken", daDto.getPhoneToken());//手机唯一标识
			params.addQueryStringParameter("phoneType", daDto.getPhoneType());//手机型号
			params.addQueryStringParameter("registerType",daDto.getRegisterType());

			showProDialog("加载中…");
			httpUtils.send(HttpRequest.HttpMethod.GET, PartyAllianceApplication.BASE_URL + "member_web/login/sms_login",
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							showAlertCrouton("当前网络异常，请检查网络连接");
							hideProDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							hideProDialog();
							try {
								JSONObject json = new JSONObject(arg0.result);
								int status = Integer.valueOf(json.getString("status"));
								switch (status) {
								case 200:
									Gson gson = new Gson();
									// The whole response object is mapped onto User, so User's
									// fields must match the JSON keys.
									User user = gson.fromJson(json.toString(),User.class);
									LoginActivity.saveShare(user);
									user.setIsloginsusess(true);
									NewActivity.islogin = true;
									PartyAllianceApplication.getInstance_2().setUser(user);
									// The salt is stored in a preferences file named "SMSLOGIN"
									// plus the user name, under the key "smslogin".
									LoginPreferences preferences = LoginPreferences.getInstance(getApplicationContext(), "SMSLOGIN" + user.getUserName());
									preferences.putString("smslogin",user.getSalt());
									// Passes the number from daDto, an empty second argument, the
									// project id and the raw JSON.
									LoginActivity.loginSuccess(instance,
											daDto.getUserName(), "", NewActivity.projectid, json.toString(),
											true);
									LoginActivity.setgetui(SmsLoginActivity.instance, user.getUserId());
									break;
								// These three codes share the generic failure toast; unlisted
								// codes show nothing.
								case -1:
								case -999:
								case 100:
									showCustomToast("登录失败");
									break;
								case -2:
									showCustomToast("验证码失效，请重新获取");
									break;
								case -3:
									showCustomToast("验证码错误");
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			showAlertCrouton("当前网络异常，请检查网络连接");
		}
	}

	/*
	 * 获取应用信息
	 */
	public static String getAppMetaData(Context ctx, String key) {
		// A null context or an empty key returns an empty string without querying the
		// PackageManager.
		if (ctx == null || TextUtils.isEmpty(key)) {
			return "";
		}
		String resultData = "";
		try {
			PackageManager packageManager = ctx.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager
						.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					if (applicationInfo.metaData != null) {
						// Appending to an empty string turns a non-string value, such as a number,
						// into its text form.
						resultData += applicationInfo.metaData.get(key);
					}
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return resultData;
	}
	
}
