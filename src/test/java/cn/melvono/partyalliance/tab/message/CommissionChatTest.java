/*
 * Tests the commission-project chat from both sides. commission builds a project owned by a
 * member. ask logs a member in and sends one text through CommissionChatActivity, opened without
 * an item. open starts that chat with the project, and for the publisher also the member being
 * answered, each as Gson JSON. The publisher then opens either the chat with one member or the
 * project's member list. That list must name each writer once, in order of first message.
 */
package cn.melvono.partyalliance.tab.message;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.MyReleaseMember;
import cn.melvono.partyalliance.data.ProjectCommData;
import cn.melvono.partyalliance.tab.find_projects.CommissonPrivateMessageActivity;
import partyalliance.server.ReplacementServer;

public class CommissionChatTest extends MessageTestBase {

	private static ListView open(ProjectCommData project, MyReleaseMember member) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommissionChatActivity.class);
		// friend always carries the project; item, the member to answer, is added only on the
		// publisher's side.
		intent.putExtra("friend", new Gson().toJson(project, ProjectCommData.class));
		if (member != null) {
			intent.putExtra("item", new Gson().toJson(member, MyReleaseMember.class));
		}
		CommissionChatActivity chat = start(CommissionChatActivity.class, intent);
		return (ListView) chat.findViewById(R.id.mListView);
	}

	private static ProjectCommData commission(ReplacementServer.Member owner) {
		ProjectCommData project = new ProjectCommData();
		// nextId gives each call its own project id.
		project.setId(server.nextId());
		project.setName("商业综合体佣金项目");
		project.setMembersId(Long.parseLong(owner.userId));
		project.setMemberName(owner.trueName);
		project.setMoneyAnonymous("2");
		project.setTime("2026-12-01");
		return project;
	}

	/** The member asks in the chat that the commission project page opens with its publisher. */
	private static void ask(ReplacementServer.Member member, ProjectCommData project, String text) throws Exception {
		login(member);
		final ListView list = open(project, null);
		// The activity is read through its static instance field because open returns only the
		// list.
		CommissionChatActivity chat = CommissionChatActivity.instance;
		// On the member's side the chat is titled with the publisher's name.
		assertEquals(project.getMemberName(), chat.getTitle().toString());
		type(chat, R.id.edit_user_comment, text);
		chat.findViewById(R.id.btn_chat_send).performClick();
		// The text must show in the member's own list before the next login switches members.
		waitFor(() -> position(list, R.id.taldelor_item_msg_text, text) >= 0);
	}

	@Test
	public void aMemberAsksThePublisherAboutACommissionProject() throws Exception {
		ReplacementServer.Member owner = user("伍一");
		ReplacementServer.Member b = user("余二");
		ProjectCommData project = commission(owner);
		ask(b, project, "佣金怎么算");

		login(owner);
		// as the publisher's list of members who wrote opens it
		project.setIsmine(true);
		MyReleaseMember member = new MyReleaseMember();
		member.setId(Integer.parseInt(b.userId));
		member.setTrueName(b.trueName);
		final ListView ownerList = open(project, member);
		waitFor(() -> position(ownerList, R.id.taldelor_item_msg_text, "佣金怎么算") >= 0);
	}

	/** Two members ask in the commission chat; the publisher's page of his project lists each of them once. */
	@Test
	public void thePublisherSeesTheMembersWhoWroteInTheChat() throws Exception {
		ReplacementServer.Member owner = user("伍一");
		ReplacementServer.Member b = user("余二");
		ProjectCommData project = commission(owner);
		ask(b, project, "佣金怎么算");
		ask(user("柳三"), project, "什么时候结算");
		// b writes a second time, which must not list b twice: the expected names are b then the
		// second member, once each.
		ask(b, project, "可以先付一半吗");

		login(owner);
		// as CommissonAbout opens the publisher's own project
		CommissonPrivateMessageActivity mine = start(CommissonPrivateMessageActivity.class, new Intent()
				.putExtra("project", new Gson().toJson(project, ProjectCommData.class)).putExtra("is_my_project", true));
		final ListView list = (ListView) mine.findViewById(R.id.person_list);
		waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		List<String> names = new ArrayList<String>();
		// Only the rows between header and footer views are read, each built from the adapter
		// directly rather than taken from laid-out children.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
		}
		assertEquals(Arrays.asList("余二", "柳三"), names);
	}
}
