/*
 * Covers the member's own project lists: the published, under-review and rejected pages of the
 * release screen, the seven-day extension of an ending project, and the favourites screen with and
 * without favourites. listed is the shared step: it finds the page fragment on its host, waits
 * until rows beyond headers and footers arrive, and reads each row's ProjectData name, so a test
 * compares whole lists in order.
 */
package cn.melvono.partyalliance.tab.find_projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.ProjectData;
import cn.melvono.partyalliance.tab.mine.MyFavoriteActivity;
import cn.melvono.partyalliance.tab.mine.MyReleaseActivity;
import partyalliance.server.ReplacementServer;

public class MyProjectsDetailTest extends DetailTestBase {

	/** The project names a list page of this host shows once its answer came. */
	private static List<String> listed(FragmentActivity host, Class<? extends BaseListFragment> type) throws Exception {
		final ListView list = page(host, type).getListView();
		waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		List<String> names = new ArrayList<String>();
		// The loop stops before the footers, so a load-more footer is never cast to ProjectData.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			names.add(((ProjectData) list.getItemAtPosition(i)).getName());
		}
		return names;
	}

	/** My published, under-review and rejected projects each show on their own page. */
	@Test
	public void myProjectsAreListedByTheirReviewState() throws Exception {
		ReplacementServer.Member owner = member("冯一", 0, 1);
		helpProject(owner, "找幕墙分包队伍");
		// controlResult decides the page: unset stays published, 1 is expected under review and 3
		// among the rejected, as the three assertions check.
		helpProject(owner, "找设计院").put("controlResult", 1);
		helpProject(owner, "找监理").put("controlResult", 3);
		// Another member's project checks that each page holds only the logged-in member's
		// projects.
		helpProject(member("陈二", 0, 1), "别人的项目");
		login(owner);

		MyReleaseActivity release = start(MyReleaseActivity.class, new Intent());
		assertEquals(Arrays.asList("找幕墙分包队伍"), listed(release, MyReleaseFragment.class));
		// Each radio button switches the release screen to its page; listed then waits on that
		// page's own list.
		release.findViewById(R.id.radiobutton_verify).performClick();
		assertEquals(Arrays.asList("找设计院"), listed(release, MyAuditingFragment.class));
		release.findViewById(R.id.radiobutton_notongguo).performClick();
		assertEquals(Arrays.asList("找监理"), listed(release, MyNoThroughFragment.class));
	}

	/** A project with less than seven days left is shown for seven more days. */
	@Test
	public void anEndingProjectIsExtendedBySevenDays() throws Exception {
		ReplacementServer.Member owner = member("冯一", 0, 1);
		Map<String, Object> project = helpProject(owner, "找幕墙分包队伍");
		// The start is moved 27 days back in epoch seconds, after which the row is expected to
		// show 3天 left.
		project.put("controlTime", System.currentTimeMillis() / 1000 - 27 * 86400);
		login(owner);
		MyReleaseActivity release = start(MyReleaseActivity.class, new Intent());
		// Called only to wait for the list to fill; the names are not needed here.
		listed(release, MyReleaseFragment.class);
		ListView list = page(release, MyReleaseFragment.class).getListView();
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertTrue(showsIn(row, "3天"));

		row.findViewById(R.id.delay).performClick();
		waitFor(() -> toastShown("项目开始展示，有效期7天"));
		// The row is built again from the adapter to read the data after the extension.
		row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertTrue(showsIn(row, "7天"));
		// project is the server's row, so this reads the period the extension stored.
		assertEquals(7, project.get("periodDays"));
	}

	/** My favourite help projects are listed; without any, the prompt to find projects shows. */
	@Test
	public void favouritesAreListedAndWithoutAnyThePromptShows() throws Exception {
		ReplacementServer.Member owner = member("冯一", 0, 1);
		Map<String, Object> project = helpProject(owner, "找幕墙分包队伍");
		ReplacementServer.Member fan = member("陈二", 0, 1);
		Map<String, Object> favorite = new LinkedHashMap<String, Object>();
		favorite.put("memberId", fan.userId);
		favorite.put("projectId", project.get("id"));
		// The favourite row links the fan's userId to the project's id in the favorites table.
		server.table("favorites").add(favorite);
		login(fan);
		MyFavoriteActivity favorites = start(MyFavoriteActivity.class, new Intent());
		assertEquals(Arrays.asList("找幕墙分包队伍"), listed(favorites, MyFavoriteFragment.class));

		// A new member has no favourites, so the empty prompt must show instead of rows.
		login(member("褚三", 0, 1));
		final MyFavoriteActivity none = start(MyFavoriteActivity.class, new Intent());
		waitFor(() -> shows(none, "您还没有关注过互助项目！"));
	}
}
