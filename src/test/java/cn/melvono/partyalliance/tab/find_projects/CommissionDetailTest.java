/*
 * Drives the private-message and commission screens end to end against the replacement server.
 * Each test seeds members and projects, logs in as a sender and sends through the write helper,
 * then logs in as the receiver or reads server tables to see where the message landed. write
 * starts the write screen with the receiver's name, the project id and the receiver's id, types
 * the text and presses send. Callers then wait either for the screen to finish (accepted) or for a
 * refusal text. firstRow waits until the member list holds a real row before building it, because
 * rows arrive asynchronously.
 */
package cn.melvono.partyalliance.tab.find_projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import com.google.gson.Gson;

import cn.melvono.partyalliance.R;
import partyalliance.server.ReplacementServer;

public class CommissionDetailTest extends DetailTestBase {

	/**
	 * Returns as soon as send is pressed, so a caller must waitFor either isFinishing or the
	 * refusal text shown on the returned screen.
	 */
	private static WritePrivateMessageActivity write(Object proId, ReplacementServer.Member to, String text) {
		// proId is passed through String.valueOf, so a numeric id such as 17 travels as the string
		// "17"; toMemberId is the receiver's userId string.
		WritePrivateMessageActivity write = start(WritePrivateMessageActivity.class, new Intent()
				.putExtra("name", to.trueName).putExtra("proId", String.valueOf(proId)).putExtra("toMemberId", to.userId));
		type(write, R.id.write_msg, text);
		write.findViewById(R.id.btn_top_bar_right).performClick();
		return write;
	}

	/** The first member row of a project detail's list, once there is one. */
	private static View firstRow(Activity activity) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.person_list);
		// Counting only rows beyond headers and footers keeps a list that holds just a header or a
		// footer from passing the wait.
		waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// A null convertView makes the adapter build a fresh row for the first data position,
		// which showsIn can then search.
		return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	/** A member reads a help project and writes to its publisher, who finds him under his own project. */
	@Test
	public void aMessageAboutAHelpProjectReachesItsPublisher() throws Exception {
		ReplacementServer.Member owner = member("冯一", 0, 1);
		Map<String, Object> project = helpProject(owner, "找幕墙分包队伍");
		ReplacementServer.Member writer = member("陈二", 0, 1);
		login(writer);
		// Only projectid is passed here, which the test uses for the non-owner's view of the
		// project.
		final PrivateMessageActivity detail = start(PrivateMessageActivity.class,
				new Intent().putExtra("projectid", ((Number) project.get("id")).longValue()));
		waitFor(() -> shows(detail, "找幕墙分包队伍"));
		final WritePrivateMessageActivity write = write(project.get("id"), owner, "我们有幕墙队伍，可以聊聊");
		// The screen finishing is the sign the send was accepted; the result code then confirms
		// it.
		waitFor(write::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

		login(owner);
		// Adding is_my_project opens the same screen as the owner's view, whose list names the
		// members who wrote about the project.
		final PrivateMessageActivity mine = start(PrivateMessageActivity.class, new Intent()
				.putExtra("projectid", ((Number) project.get("id")).longValue()).putExtra("is_my_project", true));
		View row = firstRow(mine);
		assertTrue(showsIn(row, "陈二"));
		// The notification view on the writer's row must be visible once his message has arrived.
		assertEquals(View.VISIBLE, row.findViewById(R.id.notification).getVisibility());
		// project is the row the server keeps, so this reads the view count it recorded: 1,
		// although the detail was opened twice, once by each member.
		assertEquals(1, ((Number) project.get("projectView")).intValue());
	}

	/** The server refuses a message over 80 characters, and one between two members of whom neither owns the project. */
	@Test
	public void tooLongAndUnrelatedMessagesAreRefused() throws Exception {
		ReplacementServer.Member owner = member("冯一", 0, 1);
		Map<String, Object> project = helpProject(owner, "找钢结构厂家");
		ReplacementServer.Member other = member("褚三", 0, 1);
		login(member("陈二", 0, 1));
		// Builds 81 characters, one past the 80 that the refusal text names.
		StringBuilder text = new StringBuilder();
		while (text.length() < 81) {
			text.append("长");
		}
		final WritePrivateMessageActivity tooLong = write(project.get("id"), owner, text.toString());
		waitFor(() -> shows(tooLong, "消息内容长度大于80"));
		// The logged-in sender and the receiver other are both non-owners, which the server
		// refuses with the second text.
		final WritePrivateMessageActivity unrelated = write(project.get("id"), other, "你好");
		waitFor(() -> shows(unrelated, "在一个项目中，接受人和发送人都不是项目所有人"));
		// Neither refusal may leave a privateMessages row for this project; proId is compared as
		// the string the write helper sent.
		assertTrue(server.table("privateMessages").stream().noneMatch(m -> m.get("proId").equals(String.valueOf(project.get("id")))));
	}

	/** The commission screens that nothing in the app starts open with the extras their code reads. */
	@Test
	public void theCommissionScreensOpenWithTheirExtras() throws Exception {
		ReplacementServer.Member owner = member("冯一", 0, 1);
		// The commission is built by hand as a row of the server's commissions table;
		// relationStatusMoney "2000" is what later returns as the price 2000.0.
		Map<String, Object> commission = new LinkedHashMap<String, Object>();
		commission.put("id", (long) server.nextId());
		commission.put("membersId", Long.parseLong(owner.userId));
		commission.put("memberName", owner.trueName);
		commission.put("name", "委托找医院项目");
		commission.put("moneyAnonymous", "2");
		commission.put("moneyRole", "1");
		commission.put("relationStatusMoney", "2000");
		server.table("commissions").add(commission);
		ReplacementServer.Member writer = member("陈二", 0, 1);
		login(writer);
		final WritePrivateMessageActivity write = write(commission.get("id"), owner, "这个项目我能帮忙");
		waitFor(write::isFinishing);

		login(owner);
		// CommissonAbout is one of RelativeMeActivity's fragment pages, found with page among its
		// fragments.
		final RelativeMeActivity about = start(RelativeMeActivity.class, new Intent());
		final ListView list = (ListView) page(about, CommissonAbout.class).getListView();
		waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertTrue(showsIn(row, "委托找医院项目"));
		// Tapping the row's root view starts the commission detail; nextStarted captures that
		// intent and follow starts it, so the detail's extras come from the list row, not from the
		// test.
		row.findViewById(R.id.root_view).performClick();
		final CommissonPrivateMessageActivity detail = follow(CommissonPrivateMessageActivity.class, nextStarted(about));
		assertTrue(shows(detail, "委托找医院项目"));
		assertTrue(showsIn(firstRow(detail), "陈二"));

		// The pay screen gets the commission serialised by Gson under "detail" and the mode under
		// "flag".
		CommssionPayMessageActivity pay = start(CommssionPayMessageActivity.class, new Intent()
				.putExtra("detail", new Gson().toJson(commission)).putExtra("flag", "pay"));
		pay.findViewById(R.id.recharge).performClick();
		// Pressing recharge finishes with result code 100 and the amount as a double "price"
		// extra, turning the string "2000" into 2000.0.
		assertEquals(100, shadowOf(pay).getResultCode());
		assertEquals(2000.0, shadowOf(pay).getResultIntent().getDoubleExtra("price", 0), 0);
	}
}
