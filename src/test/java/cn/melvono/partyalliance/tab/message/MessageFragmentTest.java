/*
 * Exercises the message tab's session list and the app's notifications as IM texts arrive through
 * the server from a simulated second phone. notifications() counts what Robolectric's
 * NotificationManager shadow has recorded, so each test can tell whether a text raised one. The
 * tests cover a new session row, a tap on the header's text, no notification while a chat is open,
 * and deleting a session from its swipe menu.
 */
package cn.melvono.partyalliance.tab.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.taldelor.api.TaldelorAPI;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import partyalliance.server.ReplacementServer;

public class MessageFragmentTest extends MessageTestBase {

	private static int notifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications().size();
	}

	@Test
	public void aMessageWhileOnTheTabShowsItsSessionAndANotification() throws Exception {
		ReplacementServer.Member a = user("钱七");
		ReplacementServer.Member b = user("孙八");
		MainTabActivity main = login(b);
		final ListView list = messageTab(main);
		sendFromOtherPhone(a, b, "在吗");
		// The wait asks for a position above 0 because row 0 is the header, and header views count
		// in position().
		waitFor(() -> position(list, R.id.name, "钱七") > 0);
		assertEquals(1, notifications());
		assertTrue(MainTabActivity.sHasNewMessage);
	}

	@Test
	public void aTapOnTheHeadersTextOpensNothing() throws Exception {
		MainTabActivity main = login(user("郑二"));
		ListView list = messageTab(main);
		idleFor(100);
		View line = list.findViewById(R.id.alliance_helper);
		// The line's top is relative to its parent, so the parent's top is added to get the line's
		// vertical middle in the list's coordinates.
		float y = ((View) line.getParent()).getTop() + line.getTop() + line.getHeight() / 2f;
		// A down and an up 20 ms apart at the same point make a tap.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, y, 0));
		idleFor(500);
		assertNull(nextStarted(main));
	}

	@Test
	public void noNotificationWhileAChatIsOpenAndAgainAfterItCloses() throws Exception {
		ReplacementServer.Member a = user("周九");
		ReplacementServer.Member b = user("吴十");
		friends(a, b);
		login(b);
		// setup() takes the chat through create, start and resume, so it is in the foreground when
		// the first text arrives.
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, chatWith(a, true)).setup();
		final ListView messages = (ListView) chat.get().findViewById(R.id.mListView);
		sendFromOtherPhone(a, b, "第一条");
		waitFor(() -> position(messages, R.id.taldelor_item_msg_text, "第一条") >= 0);
		assertEquals(0, notifications());
		// After pause, stop and destroy no chat is open, so the second text must raise exactly one
		// notification.
		chat.pause().stop().destroy();
		sendFromOtherPhone(a, b, "第二条");
		waitFor(() -> notifications() == 1);
	}

	@Test
	public void aSessionSwipedLeftIsDeletedFromItsMenu() throws Exception {
		ReplacementServer.Member a = user("金十");
		ReplacementServer.Member b = user("魏一");
		MainTabActivity main = login(b);
		final ListView list = messageTab(main);
		sendFromOtherPhone(a, b, "方案改好了");
		waitFor(() -> position(list, R.id.name, "金十") > 0);
		idleFor(100);
		ViewGroup row = (ViewGroup) list.getChildAt(position(list, R.id.name, "金十") - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		// Down at x 250, a move to 150, then up at 50: a leftward drag of 200 pixels across the
		// row's middle.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, y, 0));
		idleFor(100);
		// The row is looked up again because the swipe may have laid the list out anew.
		row = (ViewGroup) list.getChildAt(position(list, R.id.name, "金十") - list.getFirstVisiblePosition());
		// The row's second child is the menu, and its first child is the delete action.
		View menu = row.getChildAt(1);
		assertEquals(View.VISIBLE, menu.getVisibility());
		((ViewGroup) menu).getChildAt(0).performClick();
		waitFor(() -> position(list, R.id.name, "金十") == -1);
		assertTrue(TaldelorAPI.getInstance().getSessionList().isEmpty());
	}
}
