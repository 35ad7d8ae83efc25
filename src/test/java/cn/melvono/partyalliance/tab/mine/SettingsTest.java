/*
 * Tests the settings screen: the version label, logout, and a password change with a right, a
 * wrong and a cleared old password. Each case checks the server member's stored password, the
 * toast shown and whether a next screen was started. changePassword opens settings from the mine
 * tab and submits the form with the new password typed twice.
 */
package cn.melvono.partyalliance.tab.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.List;

import android.widget.TextView;

import org.junit.Test;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.LoginActivity;
import cn.melvono.partyalliance.activities.MainTabActivity;

public class SettingsTest extends MineLogin {

	@Test
	public void logoutForgetsTheLoginAndOpensTheLoginScreen() throws Exception {
		MainTabActivity main = mineTab();
		// the tab's points have arrived before the user leaves
		waitForRequests();
		MySetting setting = open(main, R.id.rl_setting, MySetting.class);
		// The version label shows V1.0.
		assertEquals("V1.0", ((TextView) setting.findViewById(R.id.versionMessages)).getText().toString());
		setting.findViewById(R.id.rl_logins).performClick();
		clickInPopup(R.id.btn_dialog_confirm_submit);
		follow(LoginActivity.class, nextStarted(setting));
		// After logout the application holds no user.
		assertNull(PartyAllianceApplication.getInstance().getUser_2());
	}

	/**
	 * Returns the password screen after the submit click, so each caller can check the answer and
	 * the next screen.
	 */
	private PasswordChangeActivity changePassword(String oldPassword, String newPassword) throws Exception {
		MainTabActivity main = mineTab();
		MySetting setting = open(main, R.id.rl_setting, MySetting.class);
		PasswordChangeActivity change = open(setting, R.id.rl_change_passwords, PasswordChangeActivity.class);
		type(change, R.id.et_old_pass, oldPassword);
		type(change, R.id.et_new_pass, newPassword);
		type(change, R.id.et_repass, newPassword);
		change.findViewById(R.id.btn_pass_modify).performClick();
		return change;
	}

	@Test
	public void theNewPasswordWorksForTheNextLogin() throws Exception {
		// The captured list is taken before the change, so get(0) is the change request itself.
		List<String> changes = queriesTo("qlm_lm/memberinfo/change_password.do");
		final PasswordChangeActivity change = changePassword("abc123", "xyz789");
		waitFor(() -> toastShown("修改成功，请重新登录"));
		// The new password does not appear as typed in the request's query text.
		assertFalse(changes.get(0).contains("xyz789"));
		follow(LoginActivity.class, nextStarted(change));
		// The server's member row now holds the new password, and the login below uses it.
		assertEquals("xyz789", member.password);
		login(member.userName, "xyz789");
	}

	@Test
	public void aWrongOldPasswordIsRefused() throws Exception {
		final PasswordChangeActivity change = changePassword("abc999", "xyz789");
		waitFor(() -> toastShown("原始密码不正确"));
		assertEquals("abc123", member.password);
		// A refused change starts no next screen.
		assertNull(nextStarted(change));
	}

	@Test
	public void anOldPasswordClearedAfterFillingTheFormSendsNothing() throws Exception {
		MainTabActivity main = mineTab();
		MySetting setting = open(main, R.id.rl_setting, MySetting.class);
		PasswordChangeActivity change = open(setting, R.id.rl_change_passwords, PasswordChangeActivity.class);
		type(change, R.id.et_old_pass, "abc123");
		type(change, R.id.et_new_pass, "xyz789");
		type(change, R.id.et_repass, "xyz789");
		// The old password is cleared last, so the form must check its fields at submit time and
		// not as each one is typed.
		type(change, R.id.et_old_pass, "");
		change.findViewById(R.id.btn_pass_modify).performClick();
		// After all requests have finished, the password is unchanged and no screen was started.
		waitForRequests();
		assertEquals("abc123", member.password);
		assertNull(nextStarted(change));
	}
}
