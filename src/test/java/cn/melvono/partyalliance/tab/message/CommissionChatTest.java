package cn.melvono.partyalliance.tab.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.MyReleaseMember;
import cn.melvono.partyalliance.data.ProjectCommData;
import partyalliance.server.ReplacementServer;

public class CommissionChatTest extends MessageTestBase {

	private static ListView open(ProjectCommData project, MyReleaseMember member) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommissionChatActivity.class);
		intent.putExtra("friend", new Gson().toJson(project, ProjectCommData.class));
		if (member != null) {
			intent.putExtra("item", new Gson().toJson(member, MyReleaseMember.class));
		}
		CommissionChatActivity chat = start(CommissionChatActivity.class, intent);
		return (ListView) chat.findViewById(R.id.mListView);
	}

	@Test
	public void aMemberAsksThePublisherAboutACommissionProject() throws Exception {
		ReplacementServer.Member owner = user("伍一");
		ReplacementServer.Member b = user("余二");
		ProjectCommData project = new ProjectCommData();
		project.setId(server.nextId());
		project.setName("商业综合体佣金项目");
		project.setMembersId(Long.parseLong(owner.userId));
		project.setMemberName(owner.trueName);
		project.setMoneyAnonymous("2");
		project.setTime("2026-12-01");
		login(b);
		// as the commission project page opens the chat with its publisher
		final ListView list = open(project, null);
		CommissionChatActivity chat = CommissionChatActivity.instance;
		assertEquals(owner.trueName, chat.getTitle().toString());
		type(chat, R.id.edit_user_comment, "佣金怎么算");
		chat.findViewById(R.id.btn_chat_send).performClick();
		waitFor(() -> position(list, R.id.taldelor_item_msg_text, "佣金怎么算") >= 0);

		login(owner);
		// as the publisher's list of members who wrote opens it
		project.setIsmine(true);
		MyReleaseMember member = new MyReleaseMember();
		member.setId(Integer.parseInt(b.userId));
		member.setTrueName(b.trueName);
		final ListView ownerList = open(project, member);
		waitFor(() -> position(ownerList, R.id.taldelor_item_msg_text, "佣金怎么算") >= 0);
	}
}
