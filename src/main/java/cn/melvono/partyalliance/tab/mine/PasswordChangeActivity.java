/*
 * Lets a logged-in user change their password by entering the old one and the new one twice. A
 * text watcher on each field re-reads all three values after every edit. It then either disables
 * the submit view or attaches a click handler that validates the values and posts them to the
 * server. onResponseSuccess handles the reply, and on success it logs the user out and opens the
 * login screen. Page start and end are reported to the analytics agent in onResume and onPause.
 */
package cn.melvono.partyalliance.tab.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.pattern.util.Utility;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.LoginActivity;

import com.taldelor.api.TaldelorAPI;
import com.loopj.android.http.RequestParams;
import com.eltarix.handler.PassModifyHandler;
import com.eltarix.myview.DialogManager;
import com.welrovik.http.AsyncHttpRequestConnect;
import com.welrovik.tools.EditTxtUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 主要功能描述:修改密码
 * 
 */
public class PasswordChangeActivity extends BasePartyAllianceActivity {

	private TextView passModyBtn;

	private EditText newPassEt;
	private EditText oldPassEt;
	private EditText rePassEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addContentView(R.layout.activity_password_change);
		setTitle("修改密码");
		initViews();
		initEvents();

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initViews() {

		oldPassEt = (EditText) findViewById(R.id.et_old_pass);
		newPassEt = (EditText) findViewById(R.id.et_new_pass);
		rePassEt = (EditText) findViewById(R.id.et_repass);
		EditTxtUtils.ShowKeyboard(oldPassEt);
		// Passes 16 as the length for each field, matching the upper bound that the submit check
		// uses.
		ChangeMessageActivity.setLength(oldPassEt, 16);
		ChangeMessageActivity.setLength(newPassEt, 16);
		ChangeMessageActivity.setLength(rePassEt, 16);
		// The same watcher type goes on all three fields, so editing any one of them re-evaluates
		// the button state from all three values.
		rePassEt.addTextChangedListener(new EdittextListenter(rePassEt,
				newPassEt, oldPassEt));
		newPassEt.addTextChangedListener(new EdittextListenter(rePassEt,
				newPassEt, oldPassEt));
		oldPassEt.addTextChangedListener(new EdittextListenter(rePassEt,
				newPassEt, oldPassEt));
		passModyBtn = (TextView) findViewById(R.id.btn_pass_modify);
		super.initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PasswordChangeActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PasswordChangeActivity");
	}

	class EdittextListenter implements TextWatcher {

		private EditText rePassEt;
		private EditText newPassEt;
		private EditText oldPassEt;

		public EdittextListenter(EditText rePassEt, EditText newPassEt,
				EditText oldPassEt) {
			this.rePassEt = rePassEt;
			this.newPassEt = newPassEt;
			this.oldPassEt = oldPassEt;
		}

		/**
		 * The click listener is rebuilt on every edit and captures the texts as they are at that
		 * moment, so a click always validates the latest values. Example: old 'abc123', new
		 * 'abcd12' and repeat 'abcd1' give the length message, because the repeat has only five
		 * characters.
		 */
		@Override
		public void afterTextChanged(Editable arg0) {

			final String rePassText = rePassEt.getText().toString();
			final String newPassText = newPassEt.getText().toString();
			final String oldPassText = oldPassEt.getText().toString();

			// While any field is empty the button colour changes and the click listener is removed.
			if ("".equals(rePassText) || "".equals(newPassText)
					|| "".equals(oldPassText)) {
				passModyBtn.setTextColor(0xff53b6ff);
				passModyBtn.setOnClickListener(null);
			} else {
				passModyBtn.setTextColor(0xffffffff);
				passModyBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checks run in this order: every field must be 6 to 16 characters long,
						// then the new password and the repeat must be equal, then
						// Utility.isPassword must accept the repeat. Only the first failing check
						// shows its message, and the request is sent only if all of them pass.
						if (rePassText.length() <= 5
								|| rePassText.length() > 16
								|| newPassText.length() <= 5
								|| newPassText.length() > 16
								|| oldPassText.length() <= 5
								|| oldPassText.length() > 16) {
							DialogManager.showTipMessage(
									PasswordChangeActivity.this, "密码长度应为6—16位");
						} else if (!rePassText.equals(newPassText)) {
							DialogManager.showTipMessage(
									PasswordChangeActivity.this, "两次密码输入不一致");
						} else if (!Utility.isPassword(rePassText)) {
							DialogManager.showTipMessage(
									PasswordChangeActivity.this,
									"密码为6-16位数字字母组合");
						} else {
							sendPasswordChang(newPassText, oldPassText);
						}
					}
				});
			}

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
	}

	/**
	 * Posts the user key with the old and new passwords; the PassModifyHandler receives this
	 * activity and a progress text.
	 */
	private void sendPasswordChang(String newPwd, String oldPwd) {
		RequestParams params = new RequestParams();
		params.put("key", PartyAllianceApplication.getInstance().getUserKey());
		params.put("oldPwd", oldPwd);
		params.put("newPwd", newPwd);

		AsyncHttpRequestConnect connect = new AsyncHttpRequestConnect(
				"qlm_lm/memberinfo/change_password.do",
				new PassModifyHandler(PasswordChangeActivity.this, "修改中"),
				params);
		connect.sendPostRequest();
	}

	// 退出登录
	public void layout(Activity mActivity) {
		TaldelorAPI.getInstance().logout();
		SharedPreferences share = mActivity.getSharedPreferences(
				"shared_preferences_login", Activity.MODE_PRIVATE);
		share.edit().putString("key_login_password", "").commit();
		PartyAllianceApplication.getInstance().setUser(null);
		Intent intent = new Intent();
		intent.setClass(mActivity, LoginActivity.class);
		startActivity(intent);
		mActivity.finish();
	}

	// 请求回调
	public void onResponseSuccess(int statusCode, String responseString) {

		// Status 200 shows a success tip and then logs out, so the user signs in again with the
		// new password. -6 goes to QuitLogin, and codes not listed here show nothing.
		switch (statusCode) {
		case 200:// 修改成功
			DialogManager.showTipMessage(this, "修改成功，请重新登录");
			layout(this);
			break;
		case -999:// 失败，服务器端出错
			DialogManager.showTipMessage(this, "失败，服务器端出错");
			break;
		case -8:
			DialogManager.showTipMessage(this, "原始密码不正确");
			break;
		case -2:
			DialogManager.showTipMessage(this, "参数为空");
			break;
		case -6:
			QuitLogin(this);
			break;
		}

	}

}
