package cn.melvono.partyalliance.tab.find_connections;

import static cn.melvono.partyalliance.tab.find_connections.ConnectionsTest.befriend;
import static cn.melvono.partyalliance.tab.find_connections.ConnectionsTest.connectionsTab;
import static cn.melvono.partyalliance.tab.find_connections.ConnectionsTest.member;
import static cn.melvono.partyalliance.tab.find_connections.ConnectionsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorDelegate;
import com.taldelor.api.TaldelorUser;

import cn.melvono.partyalliance.AppTestBase;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.ShareProject;
import cn.melvono.partyalliance.tab.message.ChatActivity;
import cn.melvono.partyalliance.tab.message.GroupChatActivity;
import common.exhibition.im.taldelor.TaldelorService;
import partyalliance.server.ReplacementServer;

public class FriendsPagesTest extends AppTestBase {

	@Test
	public void forwardingAProjectSendsItToTheChosenFriendAndOpensTheChat() throws Exception {
		ReplacementServer.Member me = member("陈一", "甲公司", "{}");
		ReplacementServer.Member friend = member("褚二", "乙公司", "{}");
		befriend(me, friend);
		final boolean[] online = new boolean[1];
		TaldelorAPI.getInstance().addListener(new TaldelorDelegate() {
			@Override
			public void onLogin(int code, TaldelorUser user) {
				online[0] |= code == 0;
			}
		});
		ConnectionsTest.login(me);
		// the host's part: run the IM service that the login starts
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (service.getComponent().getClassName().equals(TaldelorService.class.getName())) {
				Robolectric.buildService(TaldelorService.class, service).create().startCommand(0, 1);
			}
		}
		waitFor(() -> online[0]);
		ShareProject project = new ShareProject();
		project.setId(7L);
		project.setMemberId(Long.parseLong(me.userId));
		project.setName("转发的项目");
		project.setInfo("项目介绍");
		String key = new Gson().toJson(project, ShareProject.class);
		final DirectorFriendsActivity director = start(DirectorFriendsActivity.class, new Intent().putExtra("key", key));
		waitFor(() -> row(director, R.id.friends_list, "褚二") != null);
		row(director, R.id.friends_list, "褚二").performClick();
		Intent chat = nextStarted(director);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(friend.userId, new Gson().fromJson(chat.getStringExtra("friend"), FriendData.class).getMemberId());
		assertTrue(director.isFinishing());
		final String sent = java.util.Base64.getEncoder().encodeToString(key.getBytes());
		waitFor(() -> {
			for (Map<String, Object> item : server.table("imInbox")) {
				if (friend.userId.equals(item.get("to")) && String.valueOf(item.get("message")).contains(sent)) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void withoutFriendsTheEmptyEntryLeadsToTheProjectsTab() throws Exception {
		final MainTabActivity main = connectionsTab(member("卫三", "丙公司", "{}"), R.id.friends);
		waitFor(() -> shows(main, "还没有好友，去找人脉"));
		main.findViewById(R.id.llt_group_friends).performClick();
		FriendsNoDataActivity empty = follow(FriendsNoDataActivity.class, nextStarted(main));
		empty.findViewById(R.id.btns_findProjects).performClick();
		assertEquals(MainTabActivity.class.getName(), nextStarted(empty).getComponent().getClassName());
		assertTrue(MainTabActivity.mTabs[0].isSelected());
	}

	@Test
	public void myGroupsListsTheGroupsIAmInAndWithoutGroupsLeadsToTheGroupsTab() throws Exception {
		ReplacementServer.Member me = member("蒋四", "丁公司", "{}");
		MainTabActivity main = connectionsTab(me, R.id.friends);
		main.findViewById(R.id.llt_show_groups).performClick();
		final ShowGroupActivity none = follow(ShowGroupActivity.class, nextStarted(main));
		waitFor(() -> shows(none, "你还没有加入群"));
		none.findViewById(R.id.llt_notdata).performClick();
		assertEquals(MainTabActivity.class.getName(), nextStarted(none).getComponent().getClassName());
		assertTrue(MainTabActivity.mTabs[1].isSelected());

		int groupId = server.nextId();
		Map<String, Object> group = new LinkedHashMap<String, Object>();
		group.put("groupId", groupId);
		group.put("name", "沈阳工程群");
		group.put("level", 1);
		group.put("num", 50);
		group.put("info", "工程交流");
		group.put("ownerId", me.userId);
		server.table("groups").add(group);
		Map<String, Object> membership = new LinkedHashMap<String, Object>();
		membership.put("groupId", groupId);
		membership.put("memberId", me.userId);
		membership.put("managerLevel", 1);
		server.table("groupMembers").add(membership);
		final ShowGroupActivity mine = start(ShowGroupActivity.class, new Intent());
		waitFor(() -> shows(mine, "沈阳工程群"));
		android.widget.ListView list = (android.widget.ListView) mine.findViewById(R.id.mlistview);
		list.performItemClick(null, 0, 0);
		Intent chat = nextStarted(mine);
		assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(String.valueOf(groupId), new Gson().fromJson(chat.getStringExtra("friend"), FriendData.class).getMemberId());
	}
}
