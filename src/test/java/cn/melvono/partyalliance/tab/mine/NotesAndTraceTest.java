/*
 * Checks the notes and trace lists of the mine tab by seeding rows straight into the replacement
 * server's notes and shares tables and then driving MyTraceActivity. The same activity opens from
 * R.id.note, from R.id.trace and, with the extras id and name, for another member. Rows are
 * reached by adapter position through list, longPress and clickRow.
 */
package cn.melvono.partyalliance.tab.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.tab.find_projects.ShareProjectNoteActivity;
import partyalliance.server.ReplacementServer;

public class NotesAndTraceTest extends MineLogin {

	/**
	 * Adds a note for the logged-in member to the server table; an empty timing means no alarm,
	 * and a millisecond time means one alarm. It reads member.userId, so call it after mineTab.
	 */
	private Map<String, Object> note(String info, String timing) {
		Map<String, Object> note = new LinkedHashMap<String, Object>();
		note.put("noteId", server.nextId());
		note.put("projectId", "990001");
		note.put("memberId", member.userId);
		note.put("noteInfo", info);
		note.put("timing", timing);
		note.put("createTime", "2016-01-05 10:00");
		note.put("list", new ArrayList<Object>());
		server.table("notes").add(note);
		return note;
	}

	private Map<String, Object> share(ReplacementServer.Member of, String title) {
		Map<String, Object> share = new LinkedHashMap<String, Object>();
		share.put("shareId", server.nextId());
		share.put("projectId", 990002);
		share.put("projectTitle", title);
		share.put("memberId", of.userId);
		share.put("trueName", of.trueName);
		share.put("tag", "进展顺利");
		share.put("remark", "今天去了工地");
		share.put("createTime", "2016-01-06 09:30");
		share.put("shareImgs", new ArrayList<Object>());
		server.table("shares").add(share);
		return share;
	}

	private static ListView list(MyTraceActivity trace) {
		return (ListView) trace.findViewById(R.id.container).findViewById(android.R.id.list);
	}

	/**
	 * Calls the long-click listener directly with a row built from the adapter, so the row need
	 * not be laid out.
	 */
	private static void longPress(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list),
				position, list.getAdapter().getItemId(position));
		idleFor(100);
	}

	@Test
	public void notesAreListedAndTheirAlarmCancelledOrTheyDeleted() throws Exception {
		MainTabActivity main = mineTab();
		// 86400000 ms is one day, so this note's alarm lies in the future.
		final Map<String, Object> alarmed = note("联系王总", String.valueOf(System.currentTimeMillis() + 86400000L));
		final Map<String, Object> plain = note("准备投标资料", "");
		final MyTraceActivity notes = open(main, R.id.note, MyTraceActivity.class);
		waitShown(notes, "准备投标资料");
		// With these two notes the adapter counts 4 rows, so the positions below are adapter
		// positions, not note indexes.
		assertEquals(4, list(notes).getAdapter().getCount());
		// newest first: row 1 is the plain note, row 2 the one with an alarm
		longPress(list(notes), 2);
		assertTrue(shows(popup(), "取消闹钟"));
		// In this menu layout_photo is the 取消闹钟 item; the server then clears the note's timing to
		// an empty string.
		clickInPopup(R.id.layout_photo);
		waitFor(() -> "".equals(alarmed.get("timing")));
		longPress(list(notes), 1);
		assertTrue(shows(popup(), "删除笔记"));
		// layout_choose deletes the note; the wait idles so the list can lay out again without the
		// row.
		clickInPopup(R.id.layout_choose);
		waitFor(() -> {
			idleFor(50);
			return !shows(notes, "准备投标资料");
		});
		assertFalse(server.table("notes").contains(plain));
		assertTrue(shows(notes, "联系王总"));
	}

	@Test
	public void myTraceListsMySharesAndOpensTheProjectsFootprints() throws Exception {
		MainTabActivity main = mineTab();
		share(member, "地铁五号线");
		final MyTraceActivity trace = open(main, R.id.trace, MyTraceActivity.class);
		waitShown(trace, "地铁五号线");
		assertTrue(shows(trace, "我的踪迹"));
		clickRow(list(trace), 1);
		Intent project = nextStarted(trace);
		assertEquals(ShareProjectNoteActivity.class.getName(), project.getComponent().getClassName());
		// The project id is stored as a number but passed on as the string extra id.
		assertEquals("990002", project.getStringExtra("id"));
	}

	@Test
	public void anotherMembersTraceListsOnlyTheirShares() throws Exception {
		mineTab();
		ReplacementServer.Member other = newMember("abc123");
		other.trueName = "王五";
		share(other, "滨江大桥");
		share(member, "地铁五号线");
		Intent intent = new Intent().putExtra("id", other.userId).putExtra("name", "王五");
		final MyTraceActivity trace = start(MyTraceActivity.class, intent);
		waitShown(trace, "滨江大桥");
		// The title names the other member, and only that member's shares are listed.
		assertTrue(shows(trace, "王五的项目踪迹"));
		assertFalse(shows(trace, "地铁五号线"));
	}
}
