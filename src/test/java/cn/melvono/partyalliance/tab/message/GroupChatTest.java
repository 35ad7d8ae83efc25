/*
 * Tests group chat. A text from the owner must reach every other member and open from a receiver's
 * message tab. A project shared into the group is posted as a user-data message and shown above
 * the chat. A group dismissed on the server closes an open chat and makes later sends fail. group
 * creates a group with its owner and members and returns its id.
 */
package cn.melvono.partyalliance.tab.message;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import com.google.gson.Gson;
import com.taldelor.api.TaldelorAPI;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.ShareProject;
import cn.melvono.partyalliance.tab.mine.EarnScoreActivity;
import cn.melvono.partyalliance.tab.find_projects.PrivateMessageActivity;
import partyalliance.server.ReplacementServer;

public class GroupChatTest extends MessageTestBase {

	@Test
	public void aGroupTextReachesTheOtherMembers() throws Exception {
		ReplacementServer.Member a = user("孔一");
		ReplacementServer.Member b = user("曹二");
		ReplacementServer.Member c = user("严三");
		int group = group(a, "钢结构群", b, c);
		login(a);
		GroupChatActivity chat = start(GroupChatActivity.class, groupChat(group, "钢结构群"));
		type(chat, R.id.edit_user_comment, "周五聚餐");
		chat.findViewById(R.id.btn_chat_send).performClick();
		// Both other members get the message, one each.
		waitFor(() -> inbox(b).size() == 1 && inbox(c).size() == 1);

		MainTabActivity main = login(b);
		waitFor(() -> !TaldelorAPI.getInstance().getSessionList().isEmpty());
		final ListView list = messageTab(main);
		// The check is > 0 because row 0 of the session list is the exchange-notice row.
		waitFor(() -> position(list, R.id.name, "钢结构群") > 0);
		int row = position(list, R.id.name, "钢结构群");
		click(list, row);
		GroupChatActivity peer = follow(GroupChatActivity.class, nextStarted(main));
		final ListView messages = (ListView) peer.findViewById(R.id.mListView);
		waitFor(() -> position(messages, R.id.taldelor_item_msg_text, "周五聚餐") >= 0);
		// the sender's name replaces the member id once the lookup has answered
		waitFor(() -> ((TextView) row(messages, position(messages, R.id.taldelor_item_msg_text, "周五聚餐"))
				.findViewById(R.id.taldelor_time_tip)).getText().toString().startsWith("孔一  "));
	}

	@Test
	public void aSharedProjectIsPostedAndShownAboveTheChat() throws Exception {
		ReplacementServer.Member a = user("华四");
		ReplacementServer.Member b = user("金五");
		int group = group(a, "幕墙群", b);
		// The project is put straight into the server's projects table so the share points at a
		// real project; controlTime is in seconds.
		Map<String, Object> project = new LinkedHashMap<String, Object>();
		project.put("id", (long) server.nextId());
		project.put("membersId", Long.parseLong(b.userId));
		project.put("name", "园区幕墙改造");
		project.put("controlTime", System.currentTimeMillis() / 1000);
		server.table("projects").add(project);
		login(b);
		// as the my-groups picker opens the chat with a project to share
		ShareProject share = new ShareProject();
		share.setId((Long) project.get("id"));
		share.setMemberId(Long.parseLong(b.userId));
		share.setName("园区幕墙改造");
		// The share extra alone makes the chat post the project on opening; no send button is
		// pressed.
		Intent intent = groupChat(group, "幕墙群").putExtra("share", new Gson().toJson(share, ShareProject.class));
		start(GroupChatActivity.class, intent);
		waitFor(() -> inbox(a).size() == 1);
		JSONObject message = new JSONObject(inbox(a).get(0).get("message").toString());
		// A shared project goes out as TaldelorMessageTypeUserData rather than as text.
		assertEquals("TaldelorMessageTypeUserData", message.getString("type"));

		// A second chat, without the share extra, shows what the group displays after the post.
		final GroupChatActivity chat = start(GroupChatActivity.class, groupChat(group, "幕墙群"));
		idleFor(600);
		waitFor(() -> shows(chat, "园区幕墙改造"));
		chat.findViewById(R.id.ll_project_shares).performClick();
		Intent detail = nextStarted(chat);
		assertEquals(PrivateMessageActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the project id as a long under projectid, with 0 as the default
		// when it is absent.
		assertEquals(project.get("id"), detail.getLongExtra("projectid", 0));
		chat.findViewById(R.id.my_iv_group).performClick();
		Intent publish = nextStarted(chat);
		assertEquals(EarnScoreActivity.class.getName(), publish.getComponent().getClassName());
		// The publish screen gets the group id as a string, hence group + "".
		assertEquals(group + "", publish.getStringExtra("groupId"));
	}

	@Test
	public void aDismissedGroupClosesItsOpenChatAndRefusesMessages() throws Exception {
		ReplacementServer.Member a = user("殷六");
		ReplacementServer.Member b = user("罗七");
		int group = group(a, "给排水群", b);
		// The owner's key lets the dismissal go straight to the server as a DELETE, sent through
		// the _method field.
		a.key = "key-" + a.userId;
		login(b);
		final GroupChatActivity open = start(GroupChatActivity.class, groupChat(group, "给排水群"));
		// the owner dismisses it on another phone
		assertStatus(200, call("group_web/group/" + group, "key", a.key, "_method", "DELETE"));
		// The open chat must finish on its own and show the dismissal toast, with no action taken
		// in the app.
		waitFor(() -> open.isFinishing() && "本群已被解散".equals(lastToast()));

		final GroupChatActivity again = start(GroupChatActivity.class, groupChat(group, "给排水群"));
		type(again, R.id.edit_user_comment, "还在吗");
		again.findViewById(R.id.btn_chat_send).performClick();
		// A chat opened after the dismissal still opens, but its send is refused.
		waitFor(() -> shows(again, "发送失败"));
	}
}
