/*
 * Drives the account screens end to end through the UI against the in-process `server`. It covers
 * registration from the login screen, password login, a wrong or empty password, and what the
 * splash screen does on later starts. The private `register` helper walks the login screen, the
 * phone step and the registration form, reading the SMS code the server stored for the phone, and
 * returns the main tabs it lands on. Most tests call `register` first to get an account, each with
 * a fresh number from `newPhone` so accounts never share a phone. The ad test adds a row to the
 * server's ads table and removes it in `finally`, so later tests start without an ad.
 */
package cn.melvono.partyalliance.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.melvono.partyalliance.AppTestBase;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.find_projects.ImgLeadActivity;
import partyalliance.server.ReplacementServer;

public class AccountTest extends AppTestBase {

	/** Registers through the app's own screens, from the login screen's register button. */
	private MainTabActivity register(String phone, String password) throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.regist).performClick();
		// The intent the login screen started is handed to `follow`, so the register button must
		// lead to the phone step.
		final RegistFristPhoneActivity first = follow(RegistFristPhoneActivity.class, nextStarted(login));
		type(first, R.id.filter_edits_phone, phone);
		first.findViewById(R.id.next_oncliks).performClick();
		// A one-element array lets the lambda given to `waitFor` store the started intent, since a
		// lambda may only capture effectively final locals.
		final Intent[] next = new Intent[1];
		// The phone is checked with the server, so the next screen starts only after its answer;
		// `waitFor` polls until the phone step has started something.
		waitFor(() -> (next[0] = nextStarted(first)) != null);
		final RegistActivity regist = follow(RegistActivity.class, next[0]);
		// The code is read from `server.regCodes` only after the code-sent toast appears, so the
		// server is sure to hold one for this phone.
		waitFor(() -> toastShown("验证码已发送, 请注意查收短信"));
		type(regist, R.id.userTrueNameEditText_yzm, server.regCodes.get(phone));
		type(regist, R.id.userPasswordEditText_again, password);
		type(regist, R.id.userTrueNameEditText, "张三");
		regist.findViewById(R.id.next).performClick();
		waitFor(() -> (next[0] = nextStarted(regist)) != null);
		return follow(MainTabActivity.class, next[0]);
	}

	@Test
	public void registrationCreatesTheAccountAndLogsIn() throws Exception {
		String phone = newPhone();
		// Both lists are taken before `register` runs, so the requests it sends can be inspected
		// afterwards.
		List<String> registrations = queriesTo("members/register.do");
		List<String> logins = queriesTo("member_web/login/fast");
		MainTabActivity main = register(phone, "abc123");
		// the password goes in the request body, not in an address that servers and proxies log
		assertEquals(1, registrations.size());
		// Exactly one registration request is sent, and the password must not appear in its query
		// string.
		assertFalse(registrations.get(0).contains("password"));
		// `register` ends on the main tabs through a fast login, so the first login query comes
		// from that step and must not carry the password either.
		assertFalse(logins.get(0).contains("password"));
		ReplacementServer.Member member = server.members.get(phone);
		assertEquals("张三", member.trueName);
		// The key the server issued to the new member must be the one the app keeps, which shows
		// the login after registration succeeded.
		assertEquals(member.key, PartyAllianceApplication.getInstance().getUserKey());
		assertTrue(MainTabActivity.isREgister);
		assertNotNull(main.findViewById(R.id.fragment_container));
	}

	@Test
	public void aUsedNumberIsRefused() throws Exception {
		String phone = newPhone();
		// The number is registered first, so the second attempt hits the server's duplicate check.
		register(phone, "abc123");
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.regist).performClick();
		final RegistFristPhoneActivity first = follow(RegistFristPhoneActivity.class, nextStarted(login));
		type(first, R.id.filter_edits_phone, phone);
		first.findViewById(R.id.next_oncliks).performClick();
		waitFor(() -> shows(first, "手机号已存在，无法注册"));
		// A refused number must not move on to the registration form.
		assertNull(nextStarted(first));
	}

	@Test
	public void passwordLoginReachesTheMainTabs() throws Exception {
		String phone = newPhone();
		register(phone, "abc123");
		final LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.userNameEditTexts, phone);
		type(login, R.id.userPasswordEditTexts, "abc123");
		login.findViewById(R.id.login).performClick();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(login)) != null);
		follow(MainTabActivity.class, next[0]);
	}

	@Test
	public void aWrongPasswordShowsTheFailureText() throws Exception {
		String phone = newPhone();
		register(phone, "abc123");
		final LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.userNameEditTexts, phone);
		type(login, R.id.userPasswordEditTexts, "wrong99");
		login.findViewById(R.id.login).performClick();
		waitFor(() -> toastShown("用户名或密码错误"));
		// After the failed login the next started intent is `LoginActivity` itself, not the main
		// tabs.
		assertEquals(LoginActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void anEmptyFieldIsRefusedBeforeAnyRequest() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.userNameEditTexts, "13900000000");
		type(login, R.id.userPasswordEditTexts, "");
		login.findViewById(R.id.login).performClick();
		// No request is expected, so a fixed idle replaces `waitFor` and the empty-password toast
		// must already be the last one.
		idleFor(500);
		assertEquals("请输入密码", lastToast());
		assertNull(nextStarted(login));
	}

	@Test
	public void aLaterStartWithTheStoredLoginGoesToTheMainTabs() throws Exception {
		String phone = newPhone();
		register(phone, "abc123");
		// the guide was seen at the first start
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putBoolean("isLoaderWelcome", true).commit();
		// With the guide flag set and the login stored by `register`, the splash screen moves on
		// by itself.
		final NewActivity splash = start(NewActivity.class, new Intent());
		final Intent[] next = new Intent[1];
		waitFor(() -> {
			// Each poll idles 100 ms, so the splash screen's timed hand-off can come due.
			idleFor(100);
			return (next[0] = nextStarted(splash)) != null;
		});
		follow(MainTabActivity.class, next[0]);
	}

	@Test
	public void aStoredAdShowsAtTheNextStartAndATapOpensIt() throws Exception {
		String phone = newPhone();
		register(phone, "abc123");
		final SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config",
				Context.MODE_PRIVATE);
		config.edit().putBoolean("isLoaderWelcome", true).commit();
		Map<String, Object> ad = new HashMap<String, Object>();
		ad.put("showType", "1");
		ad.put("title", "项目推介会");
		ad.put("url", "http://example.com/ad");
		// a picture the device has (the server serves none)
		ad.put("image", "drawable://" + R.drawable.welcome);
		ad.put("time", "5000");
		server.table("ads").add(ad);
		// The ads table is shared, so `finally` removes the row even when an assertion fails; a
		// leftover ad would change every later splash start.
		try {
			// the app keeps the answer and shows it at the next start
			final NewActivity first = start(NewActivity.class, new Intent());
			waitFor(() -> {
				idleFor(100);
				// The first start only fetches and stores the ad under `iamgeLoad`; waiting for
				// both the key and a started screen makes sure the store is done before the second
				// start.
				return config.contains("iamgeLoad") && nextStarted(first) != null;
			});
			final NewActivity splash = start(NewActivity.class, new Intent());
			// The countdown view shows once the stored ad is on screen, and the login flag is
			// awaited too, so the tap below happens with a logged-in user.
			waitFor(() -> splash.findViewById(R.id.ll_daoshu).getVisibility() == View.VISIBLE
					&& PartyAllianceApplication.getInstance().getUser_2().isIsloginsusess());
			// A tap on the ad picture opens `ImgLeadActivity`, which must show the ad's title and
			// load its url in the `WebView`.
			splash.findViewById(R.id.first_welcome).performClick();
			ImgLeadActivity lead = follow(ImgLeadActivity.class, nextStarted(splash));
			assertTrue(shows(lead, "项目推介会"));
			assertEquals("http://example.com/ad",
					Shadows.shadowOf((WebView) lead.findViewById(R.id.web)).getLastLoadedUrl());
		} finally {
			server.table("ads").remove(ad);
		}
	}
}
