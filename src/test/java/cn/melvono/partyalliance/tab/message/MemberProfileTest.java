/*
 * Covers the two ways the personal profile screen is opened. From a group's member list, it gets
 * the member id and group id as extras, and the test checks the friend request the server stores.
 * From the connections list, it gets a ConnectionData extra, and the test checks the chat and
 * project intents the profile starts for an existing friend.
 */
package cn.melvono.partyalliance.tab.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.ConnectionData;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceProjectActivity;
import partyalliance.server.ReplacementServer;

public class MemberProfileTest extends MessageTestBase {

	@Test
	public void aGroupMembersProfileShowsTheMemberAndSendsAFriendRequest() throws Exception {
		ReplacementServer.Member a = user("郑一");
		ReplacementServer.Member b = user("王二");
		// b is not a's friend, so the profile must offer the add-friend action.
		login(b);
		// as the group's member list opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalinfoActivity.class);
		intent.putExtra("from", "group");
		intent.putExtra("detail", a.userId);
		intent.putExtra("groupId", 7L);
		final PersonalinfoActivity profile = start(PersonalinfoActivity.class, intent);
		waitFor(() -> shows(profile, "郑一") && shows(profile, "加为好友"));
		// Without a friendship, the rl_chat row sends a friend request instead of opening a chat.
		profile.findViewById(R.id.rl_chat).performClick();
		waitFor(() -> toastShown("请求好友成功，等待对方验证"));
		Map<String, Object> request = server.table("friendRequests").get(server.table("friendRequests").size() - 1);
		assertEquals(a.userId, request.get("toId"));
		// The group id went in as the long 7, yet the stored request holds the string "7".
		assertEquals("7", request.get("groupId"));
	}

	@Test
	public void aFriendsProfileOpensTheChatAndTheirProjects() throws Exception {
		ReplacementServer.Member a = user("冯三");
		ReplacementServer.Member b = user("陈四");
		friends(a, b);
		login(b);
		// as the connections list opens it
		ConnectionData connection = new ConnectionData();
		connection.setMemberId(a.userId);
		connection.setMemberName(a.trueName);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalinfoActivity.class);
		intent.putExtra("personal", connection);
		final PersonalinfoActivity profile = start(PersonalinfoActivity.class, intent);
		// Waiting for the count text lets the profile finish loading before any row is tapped.
		waitFor(() -> shows(profile, "0条"));
		profile.findViewById(R.id.rl_chat).performClick();
		Intent chat = nextStarted(profile);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat receives the friend as JSON, which is parsed back to check the id and that the
		// friends flag is set.
		FriendData friend = new Gson().fromJson(chat.getStringExtra("friend"), FriendData.class);
		assertEquals(a.userId, friend.memberId);
		assertTrue(friend.isFriends);
		profile.findViewById(R.id.rl_share_project).performClick();
		Intent projects = nextStarted(profile);
		assertEquals(AllianceProjectActivity.class.getName(), projects.getComponent().getClassName());
		assertEquals(a.userId, projects.getStringExtra("mFriend_memberId"));
	}
}
