/*
 * Tests SMS-code login reached from the login screen's fast-login link: sending a code, logging in
 * with it, the automatic login at the next start, and the refusals. Tests call the helpers in
 * order: `smsScreen` opens the screen, `askCode` enters the phone and waits for the code-sent
 * toast, and `logIn` types the code, ticks the agreement box and taps login. Codes are read back
 * from the server with `smsCode`. The refusal test edits the server's `smsCodes` table directly to
 * age a code until it counts as expired.
 */
package cn.melvono.partyalliance.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.melvono.partyalliance.AccountTestBase;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import partyalliance.server.ReplacementServer;

public class SmsLoginTest extends AccountTestBase {

	private static SmsLoginActivity smsScreen() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.go_fast_login).performClick();
		return follow(SmsLoginActivity.class, nextStarted(login));
	}

	private static void askCode(final SmsLoginActivity sms, String phone) throws Exception {
		type(sms, R.id.username, phone);
		sms.findViewById(R.id.obtain).performClick();
		waitFor(() -> toastShown("验证码已发送, 请注意查收短信"));
	}

	private static void logIn(SmsLoginActivity sms, String code) {
		type(sms, R.id.verlvid_code, code);
		((CheckBox) sms.findViewById(R.id.agree)).setChecked(true);
		sms.findViewById(R.id.login).performClick();
	}

	@Test
	public void theCodeTheServerSentLogsInToTheMainTabs() throws Exception {
		ReplacementServer.Member member = member("abc123");
		final SmsLoginActivity sms = smsScreen();
		askCode(sms, member.userName);
		TextView obtain = (TextView) sms.findViewById(R.id.obtain);
		// Right after sending, the button counts down from 59; idling 61 s lets the count run out
		// and restores its label.
		assertEquals("重新获取(59)", obtain.getText().toString());
		idleFor(61000);
		assertEquals("获取验证码", obtain.getText().toString());

		logIn(sms, smsCode(member.userName));
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(sms)) != null);
		follow(MainTabActivity.class, next[0]);
		assertEquals(member.key, PartyAllianceApplication.getInstance().getUserKey());
		// A successful login uses up the code, so the server no longer holds one for the phone.
		assertNull("the code is used up", smsCode(member.userName));
	}

	@Test
	public void aLaterStartAfterAnSmsLoginSignsInWithTheStoredSalt() throws Exception {
		ReplacementServer.Member member = member("abc123");
		final SmsLoginActivity sms = smsScreen();
		askCode(sms, member.userName);
		logIn(sms, smsCode(member.userName));
		waitFor(() -> nextStarted(sms) != null);
		// The key from the SMS login is kept, so the later wait can see the splash start's login
		// replace it.
		String smsKey = member.key;

		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putBoolean("isLoaderWelcome", true).commit();
		final NewActivity splash = start(NewActivity.class, new Intent());
		final Intent[] next = new Intent[1];
		waitFor(() -> {
			idleFor(100);
			return (next[0] = nextStarted(splash)) != null;
		});
		follow(MainTabActivity.class, next[0]);
		// The stored login signs in again with a new key, and the app must then hold that same new
		// key.
		waitFor(() -> !smsKey.equals(member.key));
		waitFor(() -> member.key.equals(PartyAllianceApplication.getInstance().getUserKey()));
	}

	@Test
	public void aWrongOrExpiredCodeIsRefusedAndCodesAreNotSentTooOften() throws Exception {
		ReplacementServer.Member member = member("abc123");
		final SmsLoginActivity sms = smsScreen();
		// A four-digit number fails the local phone check before any code is sent.
		type(sms, R.id.username, "1234");
		sms.findViewById(R.id.obtain).performClick();
		waitFor(() -> shows(sms, "请输入正确手机号"));

		askCode(sms, member.userName);
		String code = smsCode(member.userName);
		// The typed code is always wrong: 111111, unless that is the real code, in which case
		// 222222.
		logIn(sms, code.equals("111111") ? "222222" : "111111");
		waitFor(() -> toastShown("验证码错误"));

		// the screen opened again asks for a second code within the minute
		final SmsLoginActivity again = smsScreen();
		type(again, R.id.username, member.userName);
		again.findViewById(R.id.obtain).performClick();
		waitFor(() -> shows(again, "获取验证码次数过于频繁，请稍后再来"));
		// The refused second request leaves the first code in place, so it can still be tried
		// below.
		assertEquals(code, smsCode(member.userName));

		for (Map<String, Object> row : server.table("smsCodes")) {
			if (member.userName.equals(row.get("phone"))) {
				// Moving the send time 11 minutes back makes the server treat the code as expired.
				row.put("time", System.currentTimeMillis() - 11 * 60 * 1000L);
			}
		}
		// The first screen is still open, so the login is tried there with the right but aged
		// code.
		logIn(sms, code);
		waitFor(() -> toastShown("验证码失效，请重新获取"));
		assertNull(nextStarted(sms));
		// No login happened, so the member still has no key.
		assertEquals(null, member.key);
	}
}
