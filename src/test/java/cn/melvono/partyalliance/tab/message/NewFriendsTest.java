/*
 * Tests the new-friends screen. Friend requests are made straight against the server for a member
 * who is not yet logged in; that member then logs in and handles them. One test follows a request
 * from its message-tab row to acceptance and checks both friend lists at the server. The other
 * loads a second page and checks that the reload after accepting lists no name twice.
 */
package cn.melvono.partyalliance.tab.message;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import partyalliance.server.ReplacementServer;

public class NewFriendsTest extends MessageTestBase {

	@Test
	public void aRequestShowsInTheMessageTabAndAcceptingMakesBothFriends() throws Exception {
		ReplacementServer.Member a = user("褚五");
		ReplacementServer.Member b = user("卫六");
		// The requester gets a key so the server call can identify it without an app login.
		a.key = "key-" + a.userId;
		// a asks from a group's member list on another phone
		assertStatus(200, call("group_web/members/friend/" + b.userId, "key", a.key, "groupId", "3"));
		MainTabActivity main = login(b);
		final ListView list = messageTab(main);
		waitFor(() -> position(list, R.id.message, "褚五请求添加您为好友") > 0);
		int row = position(list, R.id.message, "褚五请求添加您为好友");
		click(list, row);
		final NewFriendsActivity requests = follow(NewFriendsActivity.class, nextStarted(main));
		final ListView rows = (ListView) requests.findViewById(R.id.newfriends_list);
		waitFor(() -> position(rows, R.id.tv_press, "同意") >= 0);
		View request = row(rows, position(rows, R.id.tv_press, "同意"));
		request.findViewById(R.id.tv_press).performClick();
		waitFor(() -> position(rows, R.id.tv_press, "已添加") >= 0);
		// friendList returns space-separated ids, so each contains check tests one side of the
		// friendship.
		assertTrue(friendList(b).contains(a.userId));
		assertTrue(friendList(a).contains(b.userId));
	}

	@Test
	public void acceptingARequestAfterLoadingMoreListsEachRequestOnce() throws Exception {
		ReplacementServer.Member b = user("孔七");
		// 21 requests fill one page of 20 and leave 1 for the next, which the waits count: 20
		// rows, then 21 after load more.
		for (int i = 0; i < 21; i++) {
			ReplacementServer.Member a = user("申请人" + i);
			a.key = "key-" + a.userId;
			assertStatus(200, call("group_web/members/friend/" + b.userId, "key", a.key, "groupId", "3"));
		}
		login(b);
		final NewFriendsActivity requests = start(NewFriendsActivity.class, new Intent());
		final ListView rows = (ListView) requests.findViewById(R.id.newfriends_list);
		// Header and footer views are subtracted so that only request rows are counted.
		waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 20);
		// the "load more" footer
		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
		waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 21);
		row(rows, position(rows, R.id.tv_press, "同意")).findViewById(R.id.tv_press).performClick();
		waitFor(() -> toastShown("添加成功"));
		// the list reloads its first page
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		Set<String> names = new HashSet<String>();
		// getView builds each row fresh, so rows that are off-screen are checked too; a repeated
		// name makes Set.add return false.
		for (int i = rows.getHeaderViewsCount(); i < rows.getCount() - rows.getFooterViewsCount(); i++) {
			View request = rows.getAdapter().getView(i, null, rows);
			String name = ((TextView) request.findViewById(R.id.newfrends_name)).getText().toString();
			assertTrue(name + " listed twice", names.add(name));
		}
	}
}
