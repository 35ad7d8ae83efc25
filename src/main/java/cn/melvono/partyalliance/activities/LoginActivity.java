/*
 * Implements the account-and-password login screen and a static login routine that other
 * activities reuse for silent re-login. On creation the screen clears the main tab's static lists
 * and prefills the saved username and password from decrypted preferences. The login button
 * handler validates input and calls requestLogin. requestLogin posts to member_web/login/fast,
 * either with a password or with a timestamped signature, and branches on the returned status.
 * State is shared through static fields (instance, dialogloading, num, bindIsSuccessTest), so
 * calls from different activities see the same values.
 */
package cn.melvono.partyalliance.activities;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.pattern.BaseActivity;
import android.pattern.schedule.AlarmExpirationManager;
import android.pattern.util.Encryption;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.User;
import cn.melvono.partyalliance.tab.mine.MineFragment;
import cn.melvono.partyalliance.utility.LoginPreferences;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eltarix.myview.DialogLoading;
import com.welrovik.tools.DataSecurity;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.ScreenManager;
import com.welrovik.tools.StaticUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BasePartyAllianceActivity implements
		View.OnClickListener {
	/**
	 * dialog
	 */
	private DialogFragment mActiveDialog = null;
	/**
	 * dismissAlertDialog dismisses each of these dialogs and sets it back to null.
	 */
	private DialogFragment mLoginDialog = null;
	private DialogFragment mNetFailDialog = null;
	/**
	 * userName
	 */
	private EditText mUserNameEditText;
	/**
	 * password
	 */
	private EditText mPasswordEditText;
	/**
	 * user 从sharedpreference中取出的用户帐号
	 */
	public static final String KEY_LOGIN_USER = "key_login_user_";
	/**
	 * saveSharePreferences writes this key with the encrypted password, and initViews and
	 * getPassword decrypt it.
	 */
	public static final String KEY_LOGIN_PASSWORD = "key_login_password";
	public static final String KEY_LOGIN_USERNAME = "key_login_username";
	/**
	 * KEY_LOGIN_USER is a prefix joined with the encrypted username, so each account keeps its own
	 * user JSON. The username and password keys hold only the latest login.
	 */
	public static final String SHARED_PREFERENCES_LOGIN = "shared_preferences_login";
	/**
	 * sms inbox
	 */
	public static final String SMS_URI_INBOX = "content://sms/inbox";
	/**
	 * The field is static so the static requestLogin and its callbacks can reach it. It holds
	 * whichever loading dialog was created last, whichever activity started it.
	 */
	private static DialogLoading dialogloading;
	private TextView userNameEditText;
	/**
	 * This is set in onCreate and initViews and cleared in onDestroy. The click listeners, getInfo
	 * and callPhone all use it.
	 */
	public static LoginActivity instance;
	private Button mregistButton;
	/**
	 * This counts setgetui attempts whose setTag result was nonzero. Each successful login resets
	 * it to 0, and retries stop once it reaches 3.
	 */
	static int num = 0;
	/**
	 * This holds the result of the latest alias binding. A retry is only scheduled while it is
	 * false.
	 */
	private static boolean bindIsSuccessTest;
	/**
	 * This comes from the "show" extra. When it is true the top bar's left button is enabled, and
	 * the fast-login button may simply finish this screen.
	 */
	boolean isLoaderWelcome;
	/**
	 * This is the project id from the launching intent. It is passed through requestLogin and
	 * reaches MainTabActivity as the "projectId" extra.
	 */
	private String proid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_login);
		instance = this;
		initViews();
		
		// The block clears the main tab's cached friend and project lists and finishes that
		// screen, so no previous session's screen is left running. Any exception here is ignored.
		try {
		
		
		if (MainTabActivity.mFriends != null
				|| MainTabActivity.mProject!= null
				) {
			MainTabActivity.mFriends.clear();
			MainTabActivity.mProject.clear();
		}
		if (MainTabActivity.instance!=null) {
			MainTabActivity.instance.finish();
		}
	
		} catch (Exception e) {
		}
		findViewById(R.id.forget_password).setOnClickListener(this);

		proid = getIntent().getStringExtra("projectid");

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This repeats onCreate's cleanup because a reused instance gets a new intent without
		// onCreate running again.
		try {
			
	
		if (MainTabActivity.mFriends != null
				|| MainTabActivity.mProject!= null
				) {
			MainTabActivity.mFriends.clear();
			MainTabActivity.mProject.clear();
		}
		if (MainTabActivity.instance!=null) {
			MainTabActivity.instance.finish();
		}
		
		} catch (Exception e) {
		}
		
	}

	/**
	 * The username is checked first, then the password, and each empty field shakes with its own
	 * toast. requestLogin runs only when both are filled and a network is present, with the dialog
	 * shown, empty userinfo and intentMain true.
	 */
	public void onLoginClickedsa(View view) {
		// 登录用户帐号的填写
		String mUserName = this.mUserNameEditText.getText().toString();
		// 密码填写
		String mPassword = this.mPasswordEditText.getText().toString();
		// 创建抖动动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.shake);
		if (mUserName.isEmpty()) {
			// 启动抖动动画
			mUserNameEditText.startAnimation(hyperspaceJumpAnimation);
			showCustomToast("请输入账户");
		} else if (mPassword.isEmpty()) {
			// 启动抖动动画
			mPasswordEditText.startAnimation(hyperspaceJumpAnimation);
			showCustomToast("请输入密码");
		} else {

			EditTxtUtils.HideKeyboard(view);

			boolean isNetConnected = this.hasNetwork();
			if (isNetConnected) {
				requestLogin(LoginActivity.this, mUserName, mPassword, true,
						proid, "", true, getInfo(instance));
			} else {
				showCustomToast("当前网络异常,请检查网络连接");
			}
		}
	}

	/**
	 * Any BaseActivity can run the login through this method. isshow controls the loading dialog.
	 * userinfo is a cached user JSON used only when the request cannot be made or fails.
	 * intentMain decides whether MainTabActivity opens on success.
	 */
	public static void requestLogin(
			final BaseActivity activity, 
			String mUserName,
			final String mPassword, final boolean isshow, final String proId,
			final String userinfo, final boolean intentMain, PackageInfo info) {
		if (activity.hasNetwork()) {
			if (isshow) {
				dialogloading = new DialogLoading();
				dialogloading.createLoadingDialog(activity, "正在加载...");
			}
			HttpUtils httpUtils = new HttpUtils();
			final String userName = mUserName;

			// The stored sign value is read from a preferences file named "SMSLOGIN" plus the
			// username. It is empty when that account has nothing saved there.
			String sign = LoginPreferences.getInstance(
					PartyAllianceApplication.getInstance(), "SMSLOGIN"+userName).getString(
					"smslogin", "");
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("os", android.os.Build.MANUFACTURER);
			params.addQueryStringParameter("userName", userName);
			// A typed password goes in the POST body. An empty password switches to signed login,
			// which needs both the stored sign value and a non-null getUser_2().
			if (!TextUtils.isEmpty(mPassword)) {
				params.addBodyParameter("password", mPassword);
			} else {
				// If either is missing, the login screen opens and the method returns at once. Of
				// the callers, only a NewActivity is finished.
				if (TextUtils.isEmpty(sign)||PartyAllianceApplication.getInstance().getUser_2()==null) {
					activity.startActivity(LoginActivity.class);
					activity.showCustomToast("请输入账户密码");
					if (activity != null & !activity.isDestroyed()) {
						if (activity instanceof NewActivity) {
							activity.finish();
						}					
					}
					return;
				}
				// The same timestamp value is sent as a parameter and fed into getUserSign along
				// with userId, userName and the stored value. signType "1" marks this branch.
				long timestamp = System.currentTimeMillis();
				params.addQueryStringParameter("timestamp", timestamp + "");

				String userSign = DataSecurity.getUserSign(PartyAllianceApplication
						.getInstance().getUser_2().getUserId(), userName, timestamp,
						sign);
				params.addQueryStringParameter("sign", userSign);
				params.addQueryStringParameter("signType", "1");
			}

			params.addQueryStringParameter("lastLoginPhoneType", "2");
			if (info != null) {
				params.addQueryStringParameter("version", info.versionName);
			}
			// This value is the device id that initViews stores from getPhoneInfo, or an empty
			// string when none is available.
			params.addQueryStringParameter("phoneToken",
					StaticUtil.phoneDeviceId);

			String mtype = Build.MODEL; // 获取手机型号 型号
			params.addQueryStringParameter("phoneType", mtype);

			httpUtils.send(HttpRequest.HttpMethod.POST, PartyAllianceApplication.BASE_URL
					+ "member_web/login/fast", params,
					new RequestCallBack<String>() {

						// When userinfo holds cached JSON, loginFailue enters the main screen with
						// an unauthenticated user. Otherwise the login screen opens, and the
						// caller is finished unless it is the login screen itself; only the login
						// screen also gets the network toast.
						public void onFailure(HttpException arg0, String arg1) {
							if (isshow) {
								dialogloading.disMiss();
							}

							if (activity != null) {
								if (activity instanceof LoginActivity) {
									activity.showCustomToast("当前网络异常,请检查网络连接");
									if (!EditTxtUtils.isNull(userinfo)) {
										loginFailue(activity, userName,
												mPassword, proId, userinfo);
									} else {

										activity.startActivity(LoginActivity.class);
									}
								} else {

									if (!EditTxtUtils.isNull(userinfo)) {
										loginFailue(activity, userName,
												mPassword, proId, userinfo);
									} else {
										activity.startActivity(LoginActivity.class);
										activity.finish();
									}
								}
							}
						}

						public void onSuccess(ResponseInfo<String> arg0) {

							String tempJson = arg0.result;
							if (isshow) {
								dialogloading.disMiss();
							}
							try {
								JSONObject object = new JSONObject(tempJson);
								// 登录状态
								int status = Integer.valueOf(object
										.getString("status"));

								switch (status) {
								// -999, -2 and -1 share one generic failure. Every failure case
								// clears NewActivity.islogin and reopens the login screen.
								case -999:
								case -2:
								case -1:
									// 登录失败
									activity.showCustomToast("登录失败");
									NewActivity.islogin = false;
									activity.startActivity(LoginActivity.class);
									break;
								case -4:
									// 手机号格式错误
									activity.startActivity(LoginActivity.class);
									activity.showCustomToast("手机号格式错误");
									NewActivity.islogin = false;
									break;
								case -3:
									// 用户名不存在
									activity.startActivity(LoginActivity.class);
									activity.showCustomToast("用户名不存在");
									NewActivity.islogin = false;
									break;
								case 100:
									// 用户名或密码错误
									activity.startActivity(LoginActivity.class);
									activity.showCustomToast("用户名或密码错误");
									NewActivity.islogin = false;
									break;
								case 200:

									object.toString();

									Gson gson = new Gson();
									// Gson maps the whole top-level response object onto User, so
									// User's fields must match the top-level JSON keys.
									User user = gson.fromJson(object.toString(),
											User.class);
									saveShare(user);

									user.setIsloginsusess(true);

									NewActivity.islogin = true;
									// The user is marked logged in and installed as the
									// application user before loginSuccess is called.
									PartyAllianceApplication.getInstance().setUser(
											user);

									loginSuccess(activity, userName,
											mPassword, proId,
											object.toString(), intentMain);

									// num is reset so setgetui gets its full run of retries for
									// this login.
									num = 0;
									setgetui(activity, user.getUserId());
									
									String userkey = PartyAllianceApplication.getInstance().getUserKey();
									RequestDo(userkey,
											"1", "",
											activity,
											false);

									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
								// JSON, number or Gson errors land here. On the login screen they
								// only produce a toast; any other caller is sent to the login
								// screen.
								if (activity instanceof LoginActivity) {
									activity.showCustomToast("当前网络异常,请检查网络连接");
								} else {
									activity.showCustomToast("登录失败");
									activity.startActivity(LoginActivity.class);
								}
							} finally {
								if (isshow) {
									dialogloading.disMiss();
								}
							}
						}
					});
		} else {

			// Without a network, no request is made and this branch follows the same fallback
			// rules as onFailure.
			if (activity instanceof LoginActivity) {
				activity.showCustomToast("当前网络异常,请检查网络连接");
				if (!EditTxtUtils.isNull(userinfo)) {
					loginFailue(activity, mUserName, mPassword, proId, userinfo);
				} else {

					activity.startActivity(LoginActivity.class);
				}
			} else {

				if (!EditTxtUtils.isNull(userinfo)) {
					loginFailue(activity, mUserName, mPassword, proId, userinfo);
				} else {
					activity.startActivity(LoginActivity.class);
					activity.finish();
				}
			}
		}
	}




	/**
	 * Sets the two share flags by substring checks on the share string. For example, "QQ,WECHAT"
	 * sets qq_Zone and wechat_circle to true, while "QQ" sets qq_Zone true and wechat_circle
	 * false. A share value that isNull reports as empty leaves both earlier flags unchanged.
	 */
	public static void saveShare(User user) {
		if (!EditTxtUtils.isNull(user.getShare())) {
			// QQ / WECHAT /
			if (user.getShare().contains("QQ")) {
				PartyAllianceApplication.getUserPreferences().putBoolean(
						"qq_Zone", true);

			} else {
				PartyAllianceApplication.getUserPreferences().putBoolean(
						"qq_Zone", false);
			}
			if (user.getShare().contains("WECHAT")) {
				PartyAllianceApplication.getUserPreferences().putBoolean(
						"wechat_circle", true);

			} else {
				PartyAllianceApplication.getUserPreferences().putBoolean(
						"wechat_circle", false);
			}
		}
	}

	/**
	 * 登录失败
	 */
	public void loginFailure(String info) {
		// Closes any tracked dialogs, shows the message as an alert crouton, and shakes the view
		// with id userPasswordEditText.
		dismissAlertDialog();
		mCrouton.showAlertCrouton(info);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.shake);
		findViewById(R.id.userPasswordEditText).startAnimation(
				hyperspaceJumpAnimation);
	}

	public void loginFailure() {
		// Same as the overload above but without the shake, using the log_in_failure string
		// resource.
		dismissAlertDialog();
		mCrouton.showAlertCrouton(getResources().getString(R.string.log_in_failure));
	}

	/**
	 * 成功
	 */
	public static void loginSuccess(final BaseActivity activity, String userName,
			String mPassword, String proId, String user, boolean flag) {

		// The toast shows at once. The push service start and the preference commits run on a new
		// thread, while MainTabActivity is started on the calling thread.
		Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				/**
				 * 开启统一的推送
				 */
				AlarmExpirationManager.startAutoPushService(activity
						.getApplicationContext());

				saveSharePreferences(activity, userName, mPassword, user);
				PartyAllianceApplication.getUserPreferences().putString(
						"userId", PartyAllianceApplication.getInstance()
								.getUser_2().getUserId());	
				PartyAllianceApplication.getUserPreferences().putString(
						"currentPosotion", "10");	

			}
		}).start();

		// When flag is false, a silent re-login leaves the caller where it is.
		if (flag) {
			Intent intent = new Intent(activity, MainTabActivity.class);
			intent.putExtra("projectId", proId);
			activity.startActivity(intent);
		}
	}

	private static void loginFailue(BaseActivity activity, String userName,
			String mPassword, String proId, String user) {
		// The cached user JSON is rebuilt and marked not logged in. The push service still starts,
		// MainTabActivity slides in, and the caller is finished.
		Gson gson = new Gson();
		User mUser = gson.fromJson(user, User.class);
		mUser.setIsloginsusess(false);
		PartyAllianceApplication.getInstance().setUser(mUser);
		Intent intent = new Intent(activity, MainTabActivity.class);
		intent.putExtra("projectId", proId);
		/**
		 * 开启统一的推送
		 */
		AlarmExpirationManager.startAutoPushService(activity
				.getApplicationContext());

		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		activity.finish();
	}

	public static void saveSharePreferences(BaseActivity activity,
			String userName, String mPassword, String user) {
		// 设置用户登录成功的属性
		SharedPreferences mSharedPreferences = activity.getSharedPreferences(
				SHARED_PREFERENCES_LOGIN, 0);

		// The username and password are stored encrypted. The user JSON key ends with the
		// encrypted name, so any lookup must encrypt the username the same way.
		String mUserName = Encryption.encrypt(userName);
		String crypted = Encryption.encrypt(mPassword);

		if (!EditTxtUtils.isNull(user)) {
			mSharedPreferences.edit()
					.putString(KEY_LOGIN_USER + mUserName, user).commit();
		}
		mSharedPreferences.edit().putString(KEY_LOGIN_USERNAME, mUserName)
				.commit();
		// The saved password is replaced only when the encrypted value isn't empty by isNull, so a
		// login with nothing to store keeps the earlier entry.
		if (!EditTxtUtils.isNull(crypted)) {
			mSharedPreferences.edit()
					.putString(KEY_LOGIN_PASSWORD, crypted)
					.commit();
		}
	}

	@Override
	public void dismissAlertDialog() {
		if (mActiveDialog != null) {
			mActiveDialog.dismiss();
			mActiveDialog = null;
		}
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
		if (mNetFailDialog != null) {
			mNetFailDialog.dismiss();
			mNetFailDialog = null;
		}
		// mNoNetDialog is not declared in this class, so it is inherited, and it is cleared the
		// same way.
		if (mNoNetDialog != null) {
			mNoNetDialog.dismiss();
			mNoNetDialog = null;
		}
	}


	@Override
	protected void onDestroy() {

		super.onDestroy();
		// This undoes the pushActivity call from initViews and drops the static reference.
		ScreenManager.getScreenManager().popActivity(this);
		instance = null;

	}

	@Override
	protected void initViews() {

		instance = this;

		setTitle("账号登录");

		isLoaderWelcome = getIntent().getBooleanExtra("show",
				false);
		if (isLoaderWelcome) {
			// The left top-bar view is shown and enabled only when the screen was opened with
			// show=true.
			mTopView.mLeftView.setVisibility(View.VISIBLE);
			mTopView.setLeftEnabled(true);
		} else {
			mTopView.mLeftView.setVisibility(View.GONE);
			mTopView.setLeftEnabled(false);
		}
		ScreenManager.getScreenManager().pushActivity(this);
		// The device id is stored in a static field so that the static requestLogin can send it as
		// phoneToken.
		StaticUtil.phoneDeviceId = getPhoneInfo();
		this.mUserNameEditText = (EditText) this
				.findViewById(R.id.userNameEditTexts);
		this.mUserNameEditText.setOnClickListener(instance);
		this.mPasswordEditText = (EditText) this
				.findViewById(R.id.userPasswordEditTexts);
		this.mPasswordEditText.setOnClickListener(instance);
		this.userNameEditText = (TextView) findViewById(R.id.userNameEditText);

		this.mregistButton = (Button) findViewById(R.id.regist);
		mregistButton.setOnClickListener(instance);

		findViewById(R.id.go_fast_login).setOnClickListener(this);

		SharedPreferences mSharedPreferences = getSharedPreferences(
				SHARED_PREFERENCES_LOGIN, 0);

		// Saved values are decrypted only when they are non-empty.
		String userName = mSharedPreferences.getString(KEY_LOGIN_USERNAME, "");
		if (!userName.equals("")) {

			userName = Encryption.decrypt(userName);
		}
		String password = mSharedPreferences.getString(KEY_LOGIN_PASSWORD, "");
		if (!password.equals("")) {

			password = Encryption.decrypt(password);
		}
		// Only whether a password exists is logged, never its value.
		Log.d(TAG, "userName=" + userName + " hasPassword=" + !TextUtils.isEmpty(password));
		if (!TextUtils.isEmpty(userName)) {
			mUserNameEditText.setText(userName);
		}
		if (!TextUtils.isEmpty(password)) {
			mPasswordEditText.setText(password);
		} else if (!TextUtils.isEmpty(userName)) {
			mPasswordEditText.requestFocus();
		}
		Log.d("login", "hasPassword:" + !TextUtils.isEmpty(password));

		findViewById(R.id.call).setOnClickListener(this);
	}

	/**
	 * 为个推和小米推送绑定用户别名与标签
	 */
	public static void setgetui(final  Context context, final  String userId ) {
		
			// Binds the alias "android"+userId and a single "android" tag. A nonzero setTag result
			// with a failed alias bind schedules a retry 2 seconds later. The MiPush alias is set
			// on every attempt, and all exceptions are ignored.
			bindIsSuccessTest = false;
			
			try {
				Tag[] tagParam = new Tag[1];
				Tag t1 = new Tag();
				t1.setName("android");
				tagParam[0] = t1;

				// bindIsSuccess用于判断绑定是否成功
				bindIsSuccessTest = PushManager
						.getInstance()
						.bindAlias(context, "android" + userId);
				int result = PushManager.getInstance()
						.setTag(context, tagParam);

				switch (result) {
				case 0:

					break;
				default:
					num++;
					// Worked count: first failure num 0→1 retries, second 1→2 retries, third 2→3
					// stops.
					if (num < 3 && !bindIsSuccessTest) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// 延迟执行的代码
								setgetui(PartyAllianceApplication
										.getInstance(), userId);
								System.out.println("执行一次");
							}
						}, 2000);

					}
					break;
				}
				//小米推送
				MiPushClient.setAlias(context, "android"+userId, null);
			} catch (Exception e) {
			}
	
	}

	public String getPhoneInfo() {
		// getDeviceId needs the phone-state permission. A null result becomes an empty string.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String phoneInfo = tm.getDeviceId();
		return phoneInfo != null ? phoneInfo : "";
	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onRightClicked(View v) {

		super.onRightClicked(v);
	}

	/**
	 * 得到密码
	 * 
	 * @param context
	 * @return
	 */
	public static String getPassword(Context context) {
		// Uses the same decryption as initViews and returns an empty string when nothing is saved.
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				SHARED_PREFERENCES_LOGIN, 0);
		String password = mSharedPreferences.getString(KEY_LOGIN_PASSWORD, "");
		if (!password.equals("")) {
			password = Encryption.decrypt(password);
		}
		return password;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.call:
			MineFragment.callPhone(instance, mViewContent);
			break;
		case R.id.go_fast_login:

			// On a welcome-launched screen where SmsLoginActivity already exists, finishing
			// returns to it. Otherwise any existing SMS screen is popped from ScreenManager and a
			// new one starts with the inverted show flag.
			if (SmsLoginActivity.instance != null && isLoaderWelcome) {
				finish();
			} else {

				intent.setClass(this, SmsLoginActivity.class);
				intent.putExtra("show",!isLoaderWelcome);
				ScreenManager.getScreenManager().popActivity(SmsLoginActivity.instance);
				startActivity(intent);
			}

			break;
		case R.id.forget_password:
			intent.setClass(this, FindPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.regist:
			intent.setClass(this, RegistFristPhoneActivity.class);
			startActivity(intent);
			break;

		}
	}

	public void onResponseSuccess(User login) {
		// The status string must be numeric, or parseInt throws.
		int state = Integer.parseInt(login.getStatus());
		switch (state) {
		case 200:

			break;
		case 100008:
			break;
		default:
		}
	}

	public void hideProgressDialog() {
		// The static dialog may have been created by a requestLogin call from any activity.
		if (dialogloading != null) {
			dialogloading.disMiss();
		}
	}

}
