package cn.melvono.partyalliance.tab.mine;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.melvono.partyalliance.AppTestBase;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.LoginActivity;
import cn.melvono.partyalliance.activities.MainTabActivity;
import partyalliance.server.ReplacementServer;

/** A member stored on the server and logged in through the login screen; helpers for popups and payments. */
public abstract class PayTestBase extends AppTestBase {

	protected ReplacementServer.Member member;

	/** Stores a member with this level and points on the server and logs in through the login screen. */
	protected MainTabActivity loginAs(int vipLevel, int points) throws Exception {
		member = new ReplacementServer.Member();
		member.userId = String.valueOf(700000 + server.nextId());
		member.userName = newPhone();
		member.password = "abc123";
		member.trueName = "王小明";
		member.salt = "654321";
		member.fields.put("vipLevel", vipLevel);
		member.fields.put("jifen", points);
		server.members.put(member.userName, member);
		final LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.userNameEditTexts, member.userName);
		type(login, R.id.userPasswordEditTexts, "abc123");
		login.findViewById(R.id.login).performClick();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(login)) != null);
		return follow(MainTabActivity.class, next[0]);
	}

	/** Starts a screen and keeps its controller (for results that arrive through onNewIntent). */
	protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Waits for the next screen the activity starts. */
	protected static Intent waitStarted(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(from)) != null);
		return next[0];
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", window);
		return window.getContentView();
	}

	/** True when the popup window shown last shows this text. */
	protected static boolean popupShows(String text) {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window != null && window.isShowing() && hasText(window.getContentView(), text);
	}

	/** Clicks row position of the list (id) in the popup shown last. */
	protected static void pickInPopup(int listId, int position) {
		ListView list = (ListView) popup().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * True when a row of a list in this view (or the view itself) shows this text; the rows are built from the
	 * adapters, so rows not laid out count too.
	 */
	protected static boolean listShows(View view, String text) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (hasText(list.getAdapter().getView(i, null, list), text)) {
					return true;
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (listShows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Clicks the row of a list that shows this text. */
	protected static void clickRow(View listView, String text) {
		ListView list = (ListView) listView;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (hasText(row, text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	protected static boolean hasText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected int serverField(String name) {
		Object value = member.fields.get(name);
		return value == null ? 0 : (int) Double.parseDouble(value.toString());
	}

	/** The member's newest payment order on the server. */
	protected Map<String, Object> lastOrder() {
		Map<String, Object> last = null;
		for (Map<String, Object> order : server.table("payOrders")) {
			if (member.userId.equals(order.get("userId"))) {
				last = order;
			}
		}
		return last;
	}

	/** What the payment service does after the user paid: it notifies the back end of the paid order. */
	protected static void notifyPaid(Object tradeNo) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "pay/notify?out_trade_no="
				+ URLEncoder.encode(String.valueOf(tradeNo), "UTF-8")).openConnection();
		http.setRequestMethod("POST");
		InputStream in = http.getInputStream();
		while (in.read() >= 0) {
			// the answer is read to the end
		}
		in.close();
	}
}
