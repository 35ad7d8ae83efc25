/*
 * Exercises the group project screen. One test seeds two help projects with the same groupId and
 * one without it, checks that exactly the two are listed with dates rather than raw seconds, and
 * follows a tap into the project detail. The other opens a group with no projects and checks that
 * the prompt's button starts publishing with that group's id.
 */
package cn.melvono.partyalliance.tab.find_projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.mine.EarnScoreActivity;
import partyalliance.server.ReplacementServer;

public class GroupShareTest extends DetailTestBase {

	/** A help project published into a group is listed on the group's project screen and opens its detail. */
	@Test
	public void aGroupsProjectIsListedAndOpens() throws Exception {
		ReplacementServer.Member owner = member("冯一", 0, 1);
		Map<String, Object> project = helpProject(owner, "找幕墙分包队伍");
		String groupId = String.valueOf(server.nextId());
		// Only projects whose groupId matches the screen's extra are expected in the list; the
		// third project has none and must stay out.
		project.put("groupId", groupId);
		Map<String, Object> older = helpProject(owner, "钢结构加固");
		older.put("groupId", groupId);
		// controlTime is in epoch seconds; this one lies in the past, while the first project
		// keeps the time it was created with, which the test expects to fall on today.
		older.put("controlTime", 1780000000L);
		helpProject(owner, "别的项目");
		login(member("陈二", 0, 1));

		final GroupShareActivity group = start(GroupShareActivity.class, new Intent().putExtra("groupId", groupId));
		final ListView list = (ListView) group.findViewById(R.id.list_share);
		waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Exactly two data rows once headers and footers are taken away.
		assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		View row = null;
		// The two rows may come in either order, so each is told apart by its title before its
		// date is checked.
		for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + 2; i++) {
			View each = list.getAdapter().getView(i, null, list);
			// the time is shown as a date (yyyy-MM-dd the older one, 今天 HH:mm today's), not as epoch seconds
			String date = ((TextView) each.findViewById(R.id.date)).getText().toString();
			if (showsIn(each, "找幕墙分包队伍")) {
				row = each;
				assertTrue(date, date.startsWith("今天 "));
			} else {
				// The expected date multiplies the seconds by 1000 and formats them in the JVM's
				// default time zone.
				assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(1780000000000L)), date);
			}
		}

		row.findViewById(R.id.project_info_root_view).performClick();
		Intent opened = nextStarted(group);
		// The tapped row passes the project's id as a long projectid extra; -1 would show it
		// missing.
		assertEquals(((Number) project.get("id")).longValue(), opened.getLongExtra("projectid", -1));
		final PrivateMessageActivity detail = follow(PrivateMessageActivity.class, opened);
		waitFor(() -> shows(detail, "找幕墙分包队伍"));
	}

	/** A group without projects shows the prompt, whose button opens publishing for that group. */
	@Test
	public void aGroupWithoutProjectsOffersToPublishOne() throws Exception {
		login(member("陈二", 0, 1));
		String groupId = String.valueOf(server.nextId());
		final GroupShareActivity group = start(GroupShareActivity.class, new Intent().putExtra("groupId", groupId));
		// The empty prompt appears only after the group's answer arrives, so the test waits for it
		// before clicking.
		waitFor(() -> group.findViewById(R.id.no_share_project).getVisibility() == View.VISIBLE);
		group.findViewById(R.id.littte_helper_go_complete_projectt_zjc).performClick();
		Intent publish = nextStarted(group);
		assertEquals(EarnScoreActivity.class.getName(), publish.getComponent().getClassName());
		// The group id must reach the publishing screen unchanged as a string extra.
		assertEquals(groupId, publish.getStringExtra("groupId"));
	}
}
