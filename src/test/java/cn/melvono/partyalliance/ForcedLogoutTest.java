/*
 * Checks the app's forced-logout handling: a member logs in through the login screen, the same
 * account then logs in again through a direct server call, and the main tabs opened afterwards
 * meet the stale key and show a warning dialog. The two tests share that setup from kickedOut and
 * then take one dialog button each, re-login or cancel.
 */
package cn.melvono.partyalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.melvono.partyalliance.activities.LoginActivity;
import cn.melvono.partyalliance.activities.MainTabActivity;
import partyalliance.server.ReplacementServer;

/** The home tab's request answers -6 once the same account has logged in on another phone. */
public class ForcedLogoutTest extends AccountTestBase {

	private static AlertDialog kickedOut(final ReplacementServer.Member member) throws Exception {
		final LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.userNameEditTexts, member.userName);
		type(login, R.id.userPasswordEditTexts, member.password);
		login.findViewById(R.id.login).performClick();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(login)) != null);
		// member.key is the key the server holds for the member; the second login below must
		// replace it, or the main tabs' request would still succeed and no dialog would appear.
		String firstKey = member.key;
		// the same account logs in on another phone: the first key is no longer valid
		assertStatus(200, call("member_web/login/fast", "userName", member.userName, "password", member.password));
		assertNotEquals(firstKey, member.key);

		// The main tabs start only now, after the key has changed, so their first request carries
		// the first key.
		follow(MainTabActivity.class, next[0]);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shows(dialog.getWindow().getDecorView(),
				"您的账号已在其他设备上登录，如非本人操作，则密码可能已泄漏，建议立刻修改密码"));
		return dialog;
	}

	/**
	 * Unlike the base class's search, this one ignores visibility and finds the text in any
	 * TextView of the dialog's tree, depth first.
	 */
	private static boolean shows(View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
			return true;
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				if (shows(((android.view.ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void reLoginFromTheDialogGetsANewKeyAndReturnsToTheMainTabs() throws Exception {
		ReplacementServer.Member member = member("abc123");
		AlertDialog dialog = kickedOut(member);
		// Taken before the click, because the screen started next is read from this instance.
		final MainTabActivity main = MainTabActivity.instance;
		dialog.findViewById(R.id.btn_dialog_confirm_submits).performClick();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(main)) != null);
		follow(MainTabActivity.class, next[0]);
		// The dialog's re-login changed the server's key once more, and the app must now hold that
		// newest key.
		assertEquals(member.key, PartyAllianceApplication.getInstance().getUserKey());
	}

	@Test
	public void cancellingTheDialogLeavesForTheLoginScreen() throws Exception {
		ReplacementServer.Member member = member("abc123");
		AlertDialog dialog = kickedOut(member);
		MainTabActivity main = MainTabActivity.instance;
		dialog.findViewById(R.id.btn_dialog_confirm_cancel).performClick();
		follow(LoginActivity.class, nextStarted(main));
		assertTrue(main.isFinishing());
	}
}
