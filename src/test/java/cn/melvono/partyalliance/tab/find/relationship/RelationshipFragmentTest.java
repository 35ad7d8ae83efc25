/*
 * Checks the groups tab of the main screen against the replacement server: each test seeds groups
 * through the base class helpers, logs a member in, reads the rendered list and asserts on order,
 * paging and the join button. Every group name goes through unique, so rows that other tests left
 * in the shared server tables never match the names asserted on.
 */
package cn.melvono.partyalliance.tab.find.relationship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import partyalliance.server.ReplacementServer;

public class RelationshipFragmentTest extends GroupsTestBase {

	@Test
	public void myGroupsComeFirstThenTheRecommendedOnes() throws Exception {
		// One other member creates two groups in order, first and then second. The assertion below
		// expects second to come before first in the list.
		ReplacementServer.Member other = member("王五");
		String first = unique("甲群");
		String second = unique("乙群");
		group(other, first);
		group(other, second);
		ReplacementServer.Member me = member("李四");
		String mine = unique("我的群");
		group(me, mine);

		MainTabActivity main = login(me);
		ListView list = groupsTab(main);

		List<SearchGroupBean> groups = groups(list);
		// The member's own group leads the list with type 0. Recommended groups follow with type
		// 1, and only the first recommended row shows the top_show section header, so that header
		// is hidden on first's row.
		assertEquals(mine, groups.get(0).getName());
		assertEquals(0, groups.get(0).getType());
		assertEquals(Arrays.asList(second, first), names(list).subList(1, 3));
		assertEquals(1, groups.get(1).getType());
		View own = row(list, mine);
		assertEquals("我的圈子", text(own, R.id.reminder_size_tv));
		assertEquals("(1个)", text(own, R.id.reminder_size));
		View recommended = row(list, second);
		assertTrue(recommended.findViewById(R.id.top_show).getVisibility() == View.VISIBLE);
		assertEquals("推荐的圈子", text(recommended, R.id.reminder_size_tv));
		assertEquals("当前1个人,可容纳50人", text(recommended, R.id.describe_detail));
		assertTrue(row(list, first).findViewById(R.id.top_show).getVisibility() != View.VISIBLE);
	}

	@Test
	public void loadMoreAppendsTheNextPage() throws Exception {
		// Each of the 25 groups has its own owner. The first page holds 20 rows with the
		// last-created name on top, so names[24] comes first. After loadMore all 25 show in
		// reverse order of creation, e.g. shown.get(0) is names[24] and shown.get(24) is names[0].
		String[] names = new String[25];
		for (int i = 0; i < names.length; i++) {
			names[i] = unique("页" + i + "群");
			// 每人最多建两个群
			group(member("群主" + i), names[i]);
		}
		ListView list = groupsTab(login(member("李四")));
		assertEquals(20, groups(list).size());
		assertEquals(names[24], names(list).get(0));

		loadMore(list);
		waitFor(() -> groups(list).size() > 20);
		List<String> shown = names(list);
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[names.length - 1 - i], shown.get(i));
		}
	}

	@Test
	public void aFullGroupIsRefusedBeforeAnyRequest() throws Exception {
		String name = unique("满员群");
		// The describe text reads "当前1个人,可容纳50人" for a default group, so num is the capacity.
		// Setting it to 1 makes the owner alone fill the group.
		group(member("王五"), name).put("num", 1);
		MainTabActivity main = login(member("李四"));
		ListView list = groupsTab(main);
		// Takes the intent already started during login, so the later assertNull sees only what
		// the join tap would start.
		nextStarted(main);

		row(list, name).findViewById(R.id.tv_join).performClick();
		idleFor(100);
		assertEquals("群满了，换个群吧！", lastToast());
		assertNull(nextStarted(main));
	}
}
