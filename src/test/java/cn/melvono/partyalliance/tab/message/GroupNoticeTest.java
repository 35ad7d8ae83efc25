/*
 * Tests group invitations and join requests as they reach the group-notice list. Requests are sent
 * straight to the server with a hand-set key. The receiver logs in, notices opens the group-notice
 * session from the message tab, and tap presses agree or refuse on the row with the given title.
 * Results are checked on the server with inGroup and in the row's operation label.
 */
package cn.melvono.partyalliance.tab.message;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import partyalliance.server.ReplacementServer;

public class GroupNoticeTest extends MessageTestBase {

	/** Taps the button of the notice row that shows the title. */
	private static void tap(ListView list, String title, int button) {
		// tap does not wait, so the row must already be listed.
		int row = position(list, R.id.notify_item_msg_text, title);
		row(list, row).findViewById(button).performClick();
	}

	private static ListView notices(MainTabActivity main) throws Exception {
		final ListView sessions = messageTab(main);
		// The check is > 0 because row 0 of the session list is the exchange-notice row.
		waitFor(() -> position(sessions, R.id.name, "群组通知") > 0);
		int row = position(sessions, R.id.name, "群组通知");
		click(sessions, row);
		TaldelorGroupNoticeActivity notices = follow(TaldelorGroupNoticeActivity.class, nextStarted(main));
		return (ListView) notices.findViewById(R.id.lv_group_notice);
	}

	@Test
	public void anInvitedFriendAcceptsAndGetsTheGroupsMessages() throws Exception {
		ReplacementServer.Member a = user("鲁一");
		ReplacementServer.Member b = user("韦二");
		final int group = group(a, "机电群");
		a.key = "key-" + a.userId;
		// a invites b from the group's invite screen
		assertStatus(200, call("group_web/group/invit", "key", a.key, "groupId", group + "", "receiveId", b.userId));
		MainTabActivity main = login(b);
		final ListView list = notices(main);
		final String title = "鲁一邀请您加入群【机电群】";
		waitFor(() -> position(list, R.id.notify_item_msg_text, title) >= 0);
		tap(list, title, R.id.btn_notify_agree);
		waitFor(() -> inGroup(group, b) && position(list, R.id.btn_notify_operation, "已同意") >= 0);

		// A later message from a must bring the group into b's sessions, which shows that
		// accepting made b a receiver.
		sendFromOtherPhone(a, group, "欢迎韦二");
		final ListView sessions = messageTab(main);
		waitFor(() -> position(sessions, R.id.name, "机电群") > 0);
	}

	@Test
	public void theOwnerAcceptsOneJoinRequestAndRefusesAnother() throws Exception {
		ReplacementServer.Member a = user("昌三");
		ReplacementServer.Member b = user("马四");
		ReplacementServer.Member c = user("苗五");
		final int group = group(a, "暖通群");
		b.key = "key-" + b.userId;
		c.key = "key-" + c.userId;
		// b and c ask to join from the group's join form
		assertStatus(200, call("group_web/group/apl", "key", b.key, "groupId", group + "", "reason", "做暖通安装"));
		assertStatus(200, call("group_web/group/apl", "key", c.key, "groupId", group + "", "reason", "想了解一下"));
		final ListView list = notices(login(a));
		waitFor(() -> position(list, R.id.notify_item_msg_text, "马四申请加入【暖通群】") >= 0);
		tap(list, "马四申请加入【暖通群】", R.id.btn_notify_agree);
		// The refusal is tapped right after the agreement; the following wait covers both.
		tap(list, "苗五申请加入【暖通群】", R.id.btn_notify_refuse);
		waitFor(() -> inGroup(group, b) && position(list, R.id.btn_notify_operation, "已拒绝") >= 0);
		// Refusing must leave c outside the group.
		assertTrue(!inGroup(group, c));
	}
}
