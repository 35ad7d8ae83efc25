package cn.melvono.partyalliance.tab.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.melvono.partyalliance.AppTestBase;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.LoginActivity;
import cn.melvono.partyalliance.activities.MainTabActivity;
import partyalliance.server.ReplacementServer;

/** A member stored on the server, logged in through the login screen, with the mine tab open. */
public abstract class MineLogin extends AppTestBase {

	protected ReplacementServer.Member member;

	protected ReplacementServer.Member newMember(String password) {
		ReplacementServer.Member m = new ReplacementServer.Member();
		m.userId = String.valueOf(server.nextId() + 500000);
		m.userName = newPhone();
		m.password = password;
		m.trueName = "李四";
		m.salt = "123456";
		m.fields.put("vipLevel", 1);
		m.fields.put("jifen", 0);
		server.members.put(m.userName, m);
		return m;
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window == null ? null : window.getContentView();
	}

	/** True when a visible text view under view shows exactly this text. */
	protected static boolean shows(View view, String text) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Waits until the screen shows the text; lets frames pass so that lists lay out new rows. */
	protected static void waitShown(final Activity activity, final String text) throws Exception {
		waitFor(() -> {
			idleFor(50);
			return shows(activity, text);
		});
	}

	/** Clicks a view of the popup window shown last (confirm dialogs, pickers). */
	protected static void clickInPopup(int id) {
		popup().findViewById(id).performClick();
		idleFor(100);
	}

	/** Clicks a view and follows to the screen it opens. */
	protected static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return follow(type, nextStarted(from));
	}

	/** Hands the result a screen finished with to the screen that started it for a result. */
	protected static void returnResult(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idleFor(100);
	}

	/** Delivers an intent to a screen already running (launch mode singleTask), as Android does. */
	protected static void newIntent(Activity target, Intent intent) {
		new Instrumentation().callActivityOnNewIntent(target, intent);
		idleFor(100);
	}

	/** Taps a row of a list (header rows count). */
	protected static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		idleFor(100);
	}

	/** Logs a new member in and opens the mine tab. */
	protected MainTabActivity mineTab() throws Exception {
		member = newMember("abc123");
		MainTabActivity main = login(member.userName, "abc123");
		main.findViewById(R.id.tab_5).performClick();
		idleFor(100);
		return main;
	}
}
