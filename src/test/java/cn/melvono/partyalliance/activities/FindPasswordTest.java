/*
 * Tests password recovery reached from the login screen's forget-password link, using members from
 * `member` and codes read back with `smsCode`. `findPassword` opens the screen, enters the phone
 * and waits for the code-sent toast, so callers can read the code right after it returns. One test
 * sets a new password and confirms with direct server calls that the new password works and the
 * old one no longer does. The other shows that a short password or a wrong code leaves the stored
 * password unchanged.
 */
package cn.melvono.partyalliance.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import android.content.Intent;

import org.junit.Test;

import cn.melvono.partyalliance.AccountTestBase;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import partyalliance.server.ReplacementServer;

public class FindPasswordTest extends AccountTestBase {

	private static FindPasswordActivity findPassword(String phone) throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.forget_password).performClick();
		FindPasswordActivity find = follow(FindPasswordActivity.class, nextStarted(login));
		type(find, R.id.userNameEditText, phone);
		find.findViewById(R.id.send_verify_code).performClick();
		waitFor(() -> toastShown("验证码已发送, 请注意查收短信"));
		return find;
	}

	@Test
	public void aNewPasswordSetWithTheCodeLogsInAndTheOldOneStopsWorking() throws Exception {
		ReplacementServer.Member member = member("old123");
		// The list is taken before the flow starts, so the reset request can be checked for the
		// new password in its query.
		List<String> resets = queriesTo("member_web/login/reset_password");
		final FindPasswordActivity find = findPassword(member.userName);
		type(find, R.id.userVerifyCodeEditText, smsCode(member.userName));
		type(find, R.id.password, "new456");
		find.findViewById(R.id.next).performClick();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(find)) != null);
		follow(MainTabActivity.class, next[0]);
		assertEquals(member.key, PartyAllianceApplication.getInstance().getUserKey());
		assertFalse(resets.get(0).contains("new456"));

		// Direct calls to the login endpoint confirm the change on the server: the old password
		// gets status 100 and the new one 200.
		assertStatus(100, call("member_web/login/fast", "userName", member.userName, "password", "old123"));
		assertStatus(200, call("member_web/login/fast", "userName", member.userName, "password", "new456"));
	}

	@Test
	public void aWrongCodeOrAShortPasswordLeavesThePasswordAsItWas() throws Exception {
		ReplacementServer.Member member = member("old123");
		final FindPasswordActivity find = findPassword(member.userName);
		String code = smsCode(member.userName);
		type(find, R.id.userVerifyCodeEditText, code);
		type(find, R.id.password, "n45");
		find.findViewById(R.id.next).performClick();
		// The length check runs before any request, so the toast is read at once without waiting.
		assertEquals("密码长度应大于5小于17", lastToast());

		// This always yields a wrong code: 111111, unless that is the real code, in which case
		// 222222.
		type(find, R.id.userVerifyCodeEditText, code.equals("111111") ? "222222" : "111111");
		type(find, R.id.password, "new456");
		find.findViewById(R.id.next).performClick();
		waitFor(() -> shows(find, "验证码错误"));
		// After both refusals the member still holds the original password.
		assertEquals("old123", member.password);
	}
}
