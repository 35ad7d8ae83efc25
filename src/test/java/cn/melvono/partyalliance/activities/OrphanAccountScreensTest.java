/*
 * Drives `CompleteRegistActivity` and `ResetPasswordActivity` from hand-built intents and checks
 * their validation. `completeRegist` passes code 246810 along with a password, trade and name, so
 * typing that code registers the number and lands on the main tabs. Any other code is refused, and
 * no member is created. `ResetPasswordActivity` is checked only for its two local messages: a
 * matching six-character pair raises neither, while a mismatch or a three-character pair raises
 * the corresponding one.
 */
package cn.melvono.partyalliance.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.melvono.partyalliance.AppTestBase;
import cn.melvono.partyalliance.R;

/** CompleteRegistActivity and ResetPasswordActivity: nothing in the app starts them; opened with the extras they read. */
public class OrphanAccountScreensTest extends AppTestBase {

	private static CompleteRegistActivity completeRegist(String phone) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteRegistActivity.class);
		intent.putExtra("code", "246810");
		intent.putExtra("mobile", phone);
		intent.putExtra("pwd", "abc123");
		intent.putExtra("hangye", "建筑工程");
		intent.putExtra("true_name", "赵六");
		return start(CompleteRegistActivity.class, intent);
	}

	@Test
	public void completeRegistrationRegistersWithTheCodeItWasGivenAndResetPasswordTakesAMatchingPair() throws Exception {
		String phone = newPhone();
		java.util.List<String> registrations = queriesTo("members/register.do");
		final CompleteRegistActivity complete = completeRegist(phone);
		// The notice appends the phone to its fixed text, and the resend button shows `60s` as
		// soon as the screen opens.
		assertEquals("验证码短信已经发送到         " + phone,
				((TextView) complete.findViewById(R.id.notice)).getText().toString());
		assertEquals("60s", ((TextView) complete.findViewById(R.id.send_verify_code)).getText().toString());
		type(complete, R.id.verify_code, "246810");
		complete.findViewById(R.id.next).performClick();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(complete)) != null);
		follow(MainTabActivity.class, next[0]);
		assertEquals("赵六", server.members.get(phone).trueName);
		// Registering from this screen also keeps the password out of the query string.
		assertFalse(registrations.get(0).contains("password"));

		ResetPasswordActivity reset = start(ResetPasswordActivity.class, new Intent());
		assertTrue(shows(reset, "找回密码"));
		type(reset, R.id.userPasswordEditText, "abc123");
		type(reset, R.id.userPasswordEditText_again, "abc123");
		reset.findViewById(R.id.next).performClick();
		idleFor(100);
		assertFalse(shows(reset, "两次输入的密码不一致"));
		assertFalse(shows(reset, "密码为6-16位数字字母组合"));
	}

	@Test
	public void aWrongCodeOrMismatchedPasswordsAreRefused() {
		String phone = newPhone();
		CompleteRegistActivity complete = completeRegist(phone);
		type(complete, R.id.verify_code, "135790");
		complete.findViewById(R.id.next).performClick();
		assertTrue(shows(complete, "请输入正确验证码!"));
		// The idle gives any request time to reach the server, and still no member may exist for
		// the phone.
		idleFor(500);
		assertNull(server.members.get(phone));

		ResetPasswordActivity reset = start(ResetPasswordActivity.class, new Intent());
		type(reset, R.id.userPasswordEditText, "abc123");
		type(reset, R.id.userPasswordEditText_again, "abc124");
		reset.findViewById(R.id.next).performClick();
		assertTrue(shows(reset, "两次输入的密码不一致"));
		// The confirmation is set first, so both fields end as `abc`, which passes the match check
		// and reaches the length check.
		type(reset, R.id.userPasswordEditText_again, "abc");
		type(reset, R.id.userPasswordEditText, "abc");
		reset.findViewById(R.id.next).performClick();
		assertTrue(shows(reset, "密码为6-16位数字字母组合"));
	}
}
