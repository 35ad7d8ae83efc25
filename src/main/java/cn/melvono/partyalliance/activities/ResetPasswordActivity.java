/*
 * Password recovery screen with two password fields. Pressing next passes both values, untrimmed,
 * to the inherited isValidPassword and returns when the pair fails.
 */
package cn.melvono.partyalliance.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

public class ResetPasswordActivity extends BasePartyAllianceActivity {

	private EditText mPasswordEditText; // 密码
	private EditText mPasswordAgainEditText; // 密码（再次输入）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_reset_password);
		setTitle("找回密码");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mPasswordEditText = (EditText) findViewById(R.id.userPasswordEditText);
		mPasswordAgainEditText = (EditText) findViewById(R.id.userPasswordEditText_again);
	}

	@Override
	protected void initEvents() {

	}

	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.next:
			String pwd = mPasswordEditText.getEditableText().toString();
			String pwdAgain = mPasswordAgainEditText.getEditableText()
					.toString();
			// isValidPassword receives both raw strings; when it fails, the method returns before
			// the break.
			if (!isValidPassword(pwd, pwdAgain)) {
				return;
			}
			break;
		}
	}

}
