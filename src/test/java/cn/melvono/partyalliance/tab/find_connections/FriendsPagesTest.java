/*
 * Tests friend-side pages reached from the connections tab, and sharing a project to a friend or a
 * group. It builds on MessageTestBase's helpers for users, friendships, groups, inboxes and chat
 * intents. A sharing test goes from project detail to the share board, then to a friend or group
 * picker and into the chat. It waits until the recipient's inbox holds one message, then logs in
 * as the recipient and finds the share text in the chat list. The empty-state tests follow each
 * empty entry back to the main tabs and check which tab ends up selected.
 */
package cn.melvono.partyalliance.tab.find_connections;

import static cn.melvono.partyalliance.tab.find_connections.ConnectionsTest.connectionsTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.taldelor.api.TaldelorAPI;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.SubscripProject;
import cn.melvono.partyalliance.tab.find_projects.PrivateMessageActivity;
import cn.melvono.partyalliance.tab.find_projects.ProjectDetalActivity;
import cn.melvono.partyalliance.tab.message.ChatActivity;
import cn.melvono.partyalliance.tab.message.GroupChatActivity;
import cn.melvono.partyalliance.tab.message.MessageTestBase;
import partyalliance.server.ReplacementServer;

public class FriendsPagesTest extends MessageTestBase {

	/** The share board (or confirm dialog) shown last. */
	private static View popup() {
		// Returns the content of the latest popup window the app shows; later windows replace
		// earlier ones as the result.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void forwardingAProjectSendsItToTheChosenFriendsChat() throws Exception {
		ReplacementServer.Member me = user("陈一");
		final ReplacementServer.Member friend = user("褚二");
		friends(me, friend);
		login(me);
		// The server row uses projectId, title and a pushTime in seconds. The SubscripProject
		// below carries the same id and title, as the project lists pass it in the project extra.
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("projectId", server.nextId());
		row.put("title", "转发的项目");
		row.put("pushTime", System.currentTimeMillis() / 1000);
		server.table("projects").add(row);
		// as the project lists open an engineering project
		SubscripProject project = new SubscripProject();
		project.setProjectId((Integer) row.get("projectId"));
		project.setTitle("转发的项目");
		Bundle bundle = new Bundle();
		bundle.putSerializable("project", project);
		ProjectDetalActivity detail = start(ProjectDetalActivity.class, new Intent().putExtras(bundle));
		detail.findViewById(R.id.tv_forward).performClick();
		// On this board the group entry leads to the friend picker, DirectorFriendsActivity. The
		// next test taps the same id from a help project's board and reaches ShowGroupActivity.
		popup().findViewById(R.id.group).performClick();
		final DirectorFriendsActivity director = follow(DirectorFriendsActivity.class, nextStarted(detail));
		waitFor(() -> ConnectionsTest.row(director, R.id.friends_list, "褚二") != null);
		ConnectionsTest.row(director, R.id.friends_list, "褚二").performClick();
		Intent chat = nextStarted(director);
		// Choosing a friend opens ChatActivity with the friend as JSON in the friend extra and
		// finishes the picker. The shared message must then reach exactly one message in the
		// friend's inbox.
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(friend.userId, new Gson().fromJson(chat.getStringExtra("friend"), FriendData.class).getMemberId());
		assertTrue(director.isFinishing());
		waitFor(() -> inbox(friend).size() == 1);

		login(friend);
		// Waits until the chat API lists a session for the new login before it opens the chat, so
		// the shared message can be loaded into mListView.
		waitFor(() -> !TaldelorAPI.getInstance().getSessionList().isEmpty());
		final ListView messages = (ListView) start(ChatActivity.class, chatWith(me, true)).findViewById(R.id.mListView);
		waitFor(() -> position(messages, R.id.taldelor_item_msg_text, "分享了一个项目：转发的项目") >= 0);
	}

	@Test
	public void sharingAProjectToAGroupPostsItInTheGroupChat() throws Exception {
		ReplacementServer.Member me = user("韩五");
		final ReplacementServer.Member other = user("杨六");
		int group = group(me, "幕墙交流群", other);
		Map<String, Object> project = helpProject(other, "园区幕墙改造");
		login(me);
		final PrivateMessageActivity detail = start(PrivateMessageActivity.class,
				new Intent().putExtra("projectid", (Long) project.get("id")));
		waitFor(() -> shows(detail, "园区幕墙改造"));
		detail.findViewById(R.id.btn_top_bar_right).performClick();
		popup().findViewById(R.id.group).performClick();
		final ShowGroupActivity groups = follow(ShowGroupActivity.class, nextStarted(detail));
		waitFor(() -> shows(groups, "幕墙交流群"));
		((ListView) groups.findViewById(R.id.mlistview)).performItemClick(null, 1, 1);
		popup().findViewById(R.id.btn_dialog_confirm_submit).performClick();
		follow(GroupChatActivity.class, nextStarted(groups));
		waitFor(() -> inbox(other).size() == 1);

		login(other);
		waitFor(() -> !TaldelorAPI.getInstance().getSessionList().isEmpty());
		final ListView messages = (ListView) start(GroupChatActivity.class, groupChat(group, "幕墙交流群"))
				.findViewById(R.id.mListView);
		waitFor(() -> position(messages, R.id.taldelor_item_msg_text, "分享了一个项目：园区幕墙改造") >= 0);
	}

	@Test
	public void withoutFriendsTheEmptyEntryLeadsToTheProjectsTab() throws Exception {
		// A member with no friends sees the empty text. Its entry opens FriendsNoDataActivity, and
		// that screen's button returns to the main tabs with tab 0 selected.
		final MainTabActivity main = connectionsTab(ConnectionsTest.member("卫三", "丙公司", "{}"), R.id.friends);
		waitFor(() -> shows(main, "还没有好友，去找人脉"));
		main.findViewById(R.id.llt_group_friends).performClick();
		FriendsNoDataActivity empty = follow(FriendsNoDataActivity.class, nextStarted(main));
		empty.findViewById(R.id.btns_findProjects).performClick();
		assertEquals(MainTabActivity.class.getName(), nextStarted(empty).getComponent().getClassName());
		assertTrue(MainTabActivity.mTabs[0].isSelected());
	}

	@Test
	public void myGroupsListsTheGroupsIAmInAndWithoutGroupsLeadsToTheGroupsTab() throws Exception {
		ReplacementServer.Member me = ConnectionsTest.member("蒋四", "丁公司", "{}");
		MainTabActivity main = connectionsTab(me, R.id.friends);
		main.findViewById(R.id.llt_show_groups).performClick();
		final ShowGroupActivity none = follow(ShowGroupActivity.class, nextStarted(main));
		// Before any group exists, ShowGroupActivity shows its empty text, and llt_notdata returns
		// to the main tabs with tab 1 selected.
		waitFor(() -> shows(none, "你还没有加入群"));
		none.findViewById(R.id.llt_notdata).performClick();
		assertEquals(MainTabActivity.class.getName(), nextStarted(none).getComponent().getClassName());
		assertTrue(MainTabActivity.mTabs[1].isSelected());

		int groupId = group(me, "沈阳工程群");
		main.findViewById(R.id.llt_show_groups).performClick();
		final ShowGroupActivity mine = follow(ShowGroupActivity.class, nextStarted(main));
		waitFor(() -> shows(mine, "沈阳工程群"));
		ListView list = (ListView) mine.findViewById(R.id.mlistview);
		// Once the member is in a group, position 0 opens GroupChatActivity. Its friend JSON
		// carries the group id as a string in memberId.
		list.performItemClick(null, 0, 0);
		Intent chat = nextStarted(mine);
		assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(String.valueOf(groupId), new Gson().fromJson(chat.getStringExtra("friend"), FriendData.class).getMemberId());
	}
}
