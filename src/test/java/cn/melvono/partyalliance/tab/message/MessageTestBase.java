package cn.melvono.partyalliance.tab.message;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.google.gson.Gson;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorDelegate;
import com.taldelor.api.TaldelorUser;

import cn.melvono.partyalliance.AccountTestBase;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.FriendData;
import common.exhibition.im.taldelor.TaldelorService;
import partyalliance.server.ReplacementServer;

/**
 * Logins that also log into IM, friendships, and the chat screens the message area opens. The phone is tall
 * enough for the message tab's header and its rows.
 */
@Config(qualifiers = "w360dp-h900dp")
public abstract class MessageTestBase extends AccountTestBase {

	protected static ReplacementServer.Member user(String name) {
		ReplacementServer.Member member = member("abc123");
		member.trueName = name;
		return member;
	}

	protected static void friends(ReplacementServer.Member a, ReplacementServer.Member b) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("memberId", a.userId);
		row.put("friendId", b.userId);
		server.table("friends").add(row);
	}

	/** The app's login; the IM service it starts runs (the host's part) until the server has the IM login. */
	protected static MainTabActivity login(final ReplacementServer.Member member) throws Exception {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens opened before this login are done with
		}
		MainTabActivity main = login(member.userName, member.password);
		final boolean[] loggedIn = new boolean[1];
		TaldelorAPI.getInstance().addListener(new TaldelorDelegate() {
			@Override
			public void onLogin(int code, TaldelorUser user) {
				loggedIn[0] |= code == 0 && user.getName().equals(member.userId);
			}
		});
		runImService();
		waitFor(() -> loggedIn[0]);
		idleFor(100);
		return main;
	}

	/** Runs the IM services the app started (the host's part). */
	protected static void runImService() {
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (service.getComponent().getClassName().equals(TaldelorService.class.getName())) {
				Robolectric.buildService(TaldelorService.class, service).create().startCommand(0, 1);
			}
		}
	}

	/** The member's current IM login at the server, or null. */
	protected static String imClient(ReplacementServer.Member member) {
		for (Map<String, Object> row : server.table("imClients")) {
			if (member.userId.equals(row.get("user"))) {
				return String.valueOf(row.get("client"));
			}
		}
		return null;
	}

	/**
	 * The member's other phone logs into IM (taking the account's IM login away from this device, if it had it)
	 * and sends a text, as the IM client does over the server.
	 */
	protected static void sendFromOtherPhone(ReplacementServer.Member from, ReplacementServer.Member to, String text)
			throws Exception {
		sendFromOtherPhone(from, to.userId, false, text);
	}

	/** The same into a group. */
	protected static void sendFromOtherPhone(ReplacementServer.Member from, int group, String text) throws Exception {
		sendFromOtherPhone(from, group + "", true, text);
	}

	private static void sendFromOtherPhone(ReplacementServer.Member from, String to, boolean group, String text)
			throws Exception {
		String client = "other-phone-" + from.userId;
		assertStatus(200, call("PartyLM_V2/im/login", "user", from.userId, "client", client));
		JSONObject message = new JSONObject();
		message.put("id", System.nanoTime());
		message.put("type", "TaldelorMessageTypeText");
		message.put("fromNick", from.trueName);
		message.put("group", group);
		message.put("to", to);
		message.put("text", text);
		message.put("date", System.currentTimeMillis() / 1000);
		assertStatus(200, call("PartyLM_V2/im/send", "user", from.userId, "client", client, "message", message.toString()));
	}

	/** The friend extra that the message tab and the profile page give the chat. */
	protected static Intent chatWith(ReplacementServer.Member peer, boolean friends) {
		FriendData friend = new FriendData();
		friend.setMemberId(peer.userId);
		friend.setMemberName(peer.trueName);
		friend.setFriends(friends);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("friend", new Gson().toJson(friend, FriendData.class));
		return intent;
	}

	/** Opens the message tab; returns its session list. */
	protected static ListView messageTab(MainTabActivity main) throws Exception {
		main.findViewById(cn.melvono.partyalliance.R.id.tab_4).performClick();
		idleFor(100);
		return (ListView) main.findViewById(cn.melvono.partyalliance.R.id.message_list);
	}

	/** The position of the row the list shows (laid out, header views count) whose text view has the text, or -1. */
	protected static int position(ListView list, int textId, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View label = list.getChildAt(i).findViewById(textId);
			if (label instanceof TextView && label.isShown() && text.equals(((TextView) label).getText().toString())) {
				return list.getFirstVisiblePosition() + i;
			}
		}
		return -1;
	}

	/** The row the list shows at the position (header views count). */
	protected static View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A tap on the row at the position. */
	protected static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** What the server keeps for the member to fetch. */
	protected static List<Map<String, Object>> inbox(ReplacementServer.Member member) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : server.table("imInbox")) {
			if (member.userId.equals(item.get("to"))) {
				items.add(item);
			}
		}
		return items;
	}

	/** A group as the create-group wizard leaves it (GroupRoutes' rows): the owner is its first member. */
	protected static int group(ReplacementServer.Member owner, String name, ReplacementServer.Member... members) {
		int id = server.nextId();
		Map<String, Object> group = new LinkedHashMap<String, Object>();
		group.put("groupId", id);
		group.put("name", name);
		group.put("headImg", "");
		group.put("info", "做工程的朋友一起交流项目");
		group.put("notice", "请写明公司和主营业务");
		group.put("area", java.util.Arrays.asList(1));
		group.put("industry", java.util.Arrays.asList(16));
		group.put("num", 50);
		group.put("level", 1);
		group.put("ownerId", owner.userId);
		group.put("createTime", System.currentTimeMillis() / 1000);
		group.put("status", 1);
		server.table("groups").add(group);
		member(id, owner, 1);
		for (ReplacementServer.Member member : members) {
			member(id, member, 0);
		}
		return id;
	}

	private static void member(int groupId, ReplacementServer.Member member, int managerLevel) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("groupId", groupId);
		row.put("memberId", member.userId);
		row.put("managerLevel", managerLevel);
		row.put("joinTime", System.currentTimeMillis() / 1000);
		server.table("groupMembers").add(row);
	}

	/** Whether the member is in the group at the server. */
	protected static boolean inGroup(int groupId, ReplacementServer.Member member) {
		for (Map<String, Object> row : server.table("groupMembers")) {
			if (String.valueOf(groupId).equals(String.valueOf(row.get("groupId"))) && member.userId.equals(row.get("memberId"))) {
				return true;
			}
		}
		return false;
	}

	/** The friend extra with which the group profile and the message tab open a group chat. */
	protected static Intent groupChat(int groupId, String name) {
		FriendData friend = new FriendData();
		friend.setMemberId(groupId + "");
		friend.setMemberName(name);
		friend.setGroupChat(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class);
		intent.putExtra("friend", new Gson().toJson(friend, FriendData.class));
		return intent;
	}

	/** The member ids in the member's friend list as the app loads it. */
	protected static String friendList(ReplacementServer.Member member) throws Exception {
		JSONArray rows = call("ServiceLM_V2/qlm_lm/friend/all_friends.do", "key", member.key, "pg", "1").getJSONArray("datas");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < rows.length(); i++) {
			ids.append(rows.getJSONObject(i).getString("memberId")).append(' ');
		}
		return ids.toString();
	}

}
