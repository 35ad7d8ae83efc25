/*
 * Runs the app the way a new user meets it: splash, each guide page, the login screen,
 * registration by phone number and SMS code, then the main tabs, printing the texts every screen
 * shows. A second launch of the splash must then go straight to the main tabs from the stored
 * login, with no typing. The Intent array carries the screen each wait finds out of its lambda.
 */
package cn.melvono.partyalliance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.melvono.partyalliance.activities.LoginActivity;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.activities.NewActivity;
import cn.melvono.partyalliance.activities.RegistActivity;
import cn.melvono.partyalliance.activities.RegistFristPhoneActivity;
import cn.melvono.partyalliance.activities.WelcomeActivity;

/**
 * The start (README): the launcher under Robolectric against the replacement server, the way a new user
 * meets the app, printing what each screen shows; then a second launch with the stored login.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		NewActivity splash = start(NewActivity.class, new Intent());
		print(splash);
		// Lets the splash's delayed post run, which starts the guide.
		idleFor(2500);
		WelcomeActivity guide = follow(WelcomeActivity.class, nextStarted(splash));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_welcome);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			idleFor(100);
			System.out.println("-- guide page " + (page + 1));
			print(guide);
		}
		guide.findViewById(R.id.btn_welocme3_enter_main).performClick();
		LoginActivity login = follow(LoginActivity.class, nextStarted(guide));
		print(login);

		login.findViewById(R.id.regist).performClick();
		final RegistFristPhoneActivity phone = follow(RegistFristPhoneActivity.class, nextStarted(login));
		print(phone);
		final String number = newPhone();
		type(phone, R.id.filter_edits_phone, number);
		phone.findViewById(R.id.next_oncliks).performClick();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(phone)) != null);
		final RegistActivity regist = follow(RegistActivity.class, next[0]);
		// The toast means the code request was answered, so server.regCodes now holds the code for
		// this number.
		waitFor(() -> toastShown("验证码已发送, 请注意查收短信"));
		type(regist, R.id.userTrueNameEditText_yzm, server.regCodes.get(number));
		type(regist, R.id.userPasswordEditText_again, "abc123");
		type(regist, R.id.userTrueNameEditText, "新用户");
		print(regist);
		regist.findViewById(R.id.next).performClick();
		waitFor(() -> (next[0] = nextStarted(regist)) != null);
		print(follow(MainTabActivity.class, next[0]));

		System.out.println("== second launch with the stored login");
		final NewActivity again = start(NewActivity.class, new Intent());
		// The clock is moved on inside the condition, so the second splash's delayed posts and the
		// replies it waits for get to run between checks.
		waitFor(() -> {
			idleFor(100);
			return (next[0] = nextStarted(again)) != null;
		});
		print(follow(MainTabActivity.class, next[0]));
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "   ");
	}

	/**
	 * Skips invisible views together with their whole subtree and prints only non-empty TextViews;
	 * the indent is the same at every depth.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
