/*
 * Second registration step: takes the phone number passed in the "mobilphone" extra, immediately
 * asks members/checkRegCode.do to text a code, and starts a 60-second resend countdown on the
 * obtain view. The server returns the code, which is kept in the static codeyzm field. When the
 * next button is pressed, onViewClicked compares the typed code with that field, then checks the
 * password and the real name, and only then calls regist(). On status 200, regist() posts the
 * number, password, name and manifest channel to members/register.do, then sets
 * MainTabActivity.isREgister and logs in with the same number and password.
 */
package cn.melvono.partyalliance.activities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.pattern.BaseActivity;
import android.pattern.util.HttpRequest;
import android.pattern.util.Utility;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.mine.MineFragment;

import com.loopj.android.http.RequestParams;
import com.eltarix.myview.ClearEditText;
import com.eltarix.myview.DialogLoading;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 注册
 * 手机号码验证码注册的第二个页面密码设置
 */
public class RegistActivity extends BasePartyAllianceActivity implements
		View.OnClickListener {
	private EditText mPhoneEditText; // 手机号码
	private ClearEditText mTrueNameEditText; // 真实姓名
	private EditText mPasswordAgainEditText; // 设置密码（再次输入）
	/**
	 * Set from the password field in onViewClicked just before regist() runs; regist() sends it
	 * and reuses it for the automatic login.
	 */
	private String pwdAgain;
	/**
	 * Set in onViewClicked before regist(), which sends it as the trueName parameter.
	 */
	private String trueName;
	LinearLayout mRootView; // 根布局。
	/*密码可见性的button*/
	private ImageView passwored_show;
	/**
	 * Read once in onCreate; every code request, the register request and the login all use this
	 * number.
	 */
	private String mobilphone;

	Button layout_chanle;
	TextView layout_choose;
	TextView layout_photo;
	PopupWindow my_dialog;
	TextView tv_tittle;

	private ClearEditText userTrueNameEditText_yzm;
	/**
	 * Code from the last 200 response of checkRegCode.do. It is static, so it is shared by every
	 * instance of this screen. While it is null, no typed code can pass the equals check.
	 */
	private static String codeyzm;

	public String filePath = "";
	/**
	 * Starts false. A tap while false masks the password and shows password_on; a tap while true
	 * shows plain text and password_off.
	 */
	boolean flag = false;

	// 获取验证码
	private TextView obtain;
	/**
	 * Seconds left before a resend is allowed. It is decremented before it is shown, so the first
	 * text reads 59s.
	 */
	private int CurrentPosition = 60;
	/**
	 * Message 0 drives the countdown. While the counter is at least 0, each message shows it,
	 * disables clicks on obtain and posts itself again one second later. The message that takes it
	 * from 0 to -1 restores the button and resets the counter. From 60 that is 61 messages, about
	 * 60 seconds after the first.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CurrentPosition--;
				if (CurrentPosition >= 0) {
					// Removing the listener means taps cannot start a second overlapping chain of
					// messages while the count runs.
					obtain.setOnClickListener(null);
					obtain.setText(CurrentPosition + "s" + "后重新获取");
					handler.sendEmptyMessageDelayed(0, 1000);
					obtain.setBackgroundResource(R.drawable.shape_obtain);
					obtain.setTextColor(getResources().getColor(R.color.white));
				} else {
					obtain.setText("重新获取验证码");
					obtain.setBackgroundResource(R.drawable.froget_password);
					obtain.setTextColor(getResources().getColorStateList(R.drawable.passwordtextview_change_selector));
					obtain.setOnClickListener(RegistActivity.this);
					// Reset here so the next tap on obtain starts again from a full 60 seconds.
					CurrentPosition = 60;
				}
				break;

			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "mobilphone" extra is read before the code request below uses it.
		addContentView(R.layout.activity_regist);
		mobilphone = getIntent().getStringExtra("mobilphone");
		setTitle("设置密码");
		// initViews must run before the countdown starts, because handleMessage writes to the
		// obtain view.
		initViews();
		initEvents();	
		 findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MineFragment.callPhone(RegistActivity.this, mViewContent);
			}
		});
		// The countdown starts at once because a code is requested on entering the screen.
		handler.sendEmptyMessage(0);
		
		sendVerifyCode(this, mobilphone, null, null, null);//发送验证码
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown message, so the handler stops touching views once the screen
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		mPhoneEditText = (EditText) findViewById(R.id.userNameEditText);
		mTrueNameEditText = (ClearEditText) findViewById(R.id.userTrueNameEditText);
		userTrueNameEditText_yzm = (ClearEditText) findViewById(R.id.userTrueNameEditText_yzm);
		passwored_show = (ImageView) findViewById(R.id.passwored_show);
		passwored_show.setOnClickListener(this);
		obtain = (TextView) findViewById(R.id.obtain);
		obtain.setOnClickListener(this);
		mPasswordAgainEditText = (EditText) findViewById(R.id.userPasswordEditText_again);
		mRootView = (LinearLayout) findViewById(R.id.root_view);
	  
	}

	@Override
	protected void initEvents() {

	}

	/**
	 * Checks run in this order: code, then password, then name; the first failure shows its
	 * message and stops. An empty code gets the same message as a wrong one.
	 */
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.next:
			String yzm=userTrueNameEditText_yzm.getText().toString().trim();
			if (yzm != null&&yzm.length()>0) {
				if(!yzm.equals(codeyzm)){
					showAlertCrouton("请输入正确验证码!");
				}else{
					pwdAgain = mPasswordAgainEditText.getEditableText().toString()
							.trim();
					// The length must be between 6 and 16 inclusive. For example, "abc12" (5
					// characters) is rejected and a 16-character password is accepted, provided
					// Utility.isPassword also passes.
					if (!TextUtils.isEmpty(pwdAgain) && Utility.isPassword(pwdAgain)&&pwdAgain.length()<=16&&pwdAgain.length()>=6) {
						trueName = mTrueNameEditText.getEditableText().toString();
						// The name is not trimmed and must be longer than one character, so a
						// single character is rejected.
						if (!TextUtils.isEmpty(trueName)&&trueName.length()>1) {
							RegisterAction("9", this, "");
                          regist();//手机注册，直接注册
						} else {
							showAlertCrouton("请输入真实姓名！");
						}
					} else {
						showAlertCrouton("密码为6-16位");
					}

				}
			} else {
				showAlertCrouton("请输入正确验证码!");
			}
			break;
		}
	}
	/* 发送验证码
	 */
	public void sendVerifyCode(final BaseActivity activity, final String mobile,
			String pwd, String trueName, String hangye) {
		// Without a network only a message is shown; no countdown state is changed here.
		if (activity.hasNetwork()) {
			RegisterAction("10", activity, mobilphone);
			showProgressDialog("正在加载...");
			RequestParams params = new RequestParams();
			params.put("shouji", mobile);
			HttpRequest.get("members/checkRegCode.do", params, false,
					new HttpRequest.HttpResponseHandler(activity) {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								// The status arrives as a string. A non-numeric value raises
								// NumberFormatException, which is caught, and the finally block
								// still hides the dialog. Status values not listed below show
								// nothing.
								int status = Integer.valueOf(response
										.getString("status"));
								switch (status) {
								case 200:
									activity.showCustomToast("验证码已发送, 请注意查收短信");
									 // Stored for the comparison in onViewClicked; the code is
									 // checked on the device, not sent back with the registration.
									 codeyzm=response.getString("code");
									break;
								case 100:
									activity.showAlertCrouton("手机号已存在，无法注册");
									break;
								case -4:
									activity.showAlertCrouton("请输入正确手机号");
									break;
								case -2:
									activity.showAlertCrouton("发送验证码失败");
									break;
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Resend: restart the countdown and clear the old code, so until the new response arrives
		// any typed code is rejected.
		case R.id.obtain:
			handler.sendEmptyMessage(0);
			codeyzm=null;		
			sendVerifyCode(this, mobilphone, null, null, null);
			break;
		case R.id.passwored_show:       
			if(flag){
				flag=false;
				mPasswordAgainEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码			
				passwored_show.setImageDrawable(getResources().getDrawable(R.drawable.password_off));
			}else{	
				flag=true;
				mPasswordAgainEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				passwored_show.setImageDrawable(getResources().getDrawable(R.drawable.password_on));
			}			
			// Changing the transformation moves the cursor, so it is put back at the end. The
			// trimmed length never exceeds the text length, so the index stays valid.
			mPasswordAgainEditText.setSelection(mPasswordAgainEditText.getText().toString().trim().length());
			break;
		}
	
	}

	private DialogLoading dialogloading;

	/***
	 * 注册请求
	 */
	public void regist() {
		// Relies on onViewClicked having filled pwdAgain and trueName first.
		if (hasNetwork()) {

			RequestParams params = new RequestParams();
			showProgressDialog("加载中…");
			params.put("shouji", mobilphone);
			params.put("password", pwdAgain);
			params.put("trueName", trueName);
			// The channel comes from the manifest's UMENG_CHANNEL meta-data; see getAppMetaData
			// for what an absent key yields.
			params.put("registerType", getAppMetaData(this, "UMENG_CHANNEL"));
			HttpRequest.post("members/register.do", params, false,
					new HttpRequest.HttpResponseHandler(this) {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								int status = Integer.valueOf(response
										.getString("status"));
								System.out.println(response.toString());
								switch (status) {
								case 200:
									showCustomToast("注册成功");
									RegisterAction("5", RegistActivity.this, mobilphone);
									// Records the CompleteRegistActivity event through Umeng
									// analytics before logging in.
									MobclickAgent.onEventValue(
											getApplicationContext(),
											"CompleteRegistActivity", null,
											Integer.MAX_VALUE - 2);
									MainTabActivity.isREgister=true;
									LoginActivity.requestLogin(RegistActivity.this, mobilphone,
											pwdAgain, true, null, "", true, getInfo(RegistActivity.this));
									break;
								case 100:
									showAlertCrouton("手机号已存在，无法注册");
									break;
								case -2:
									showAlertCrouton("注册失败");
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
								hideProgressDialog();
							}
						}

						@Override
						public void onFailure(int statusCode, JSONObject response) {
							super.onFailure(statusCode, response);
							hideProgressDialog();
							showAlertCrouton("网络请求失败");
						}
					});

		} else {
			showAlertCrouton("无网络，请设置网络");
		}
	}

	/**
	 * 获取meta信息
	 * 
	 * @param ctx
	 *            上下文
	 * @param key
	 *            key值
	 * @return String value值
	 */
	public static String getAppMetaData(Context ctx, String key) {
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
						resultData += applicationInfo.metaData.get(key);
					}
				}

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return resultData;
	}

	
	
	/**
	 * Each call creates a new DialogLoading and replaces the reference, so hideProgressDialog
	 * dismisses only the most recent one.
	 */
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
