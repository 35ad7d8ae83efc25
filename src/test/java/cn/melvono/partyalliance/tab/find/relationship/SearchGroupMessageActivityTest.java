/*
 * Drives the group search screen. The test opens it from the search box in the groups list header,
 * types a keyword into et_searchText and checks the result list against its tv_noNum empty view.
 */
package cn.melvono.partyalliance.tab.find.relationship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;

public class SearchGroupMessageActivityTest extends GroupsTestBase {

	/** Opens the search from the groups tab's search box. */
	private SearchGroupMessageActivity search() throws Exception {
		MainTabActivity main = login(member("李四"));
		ListView groups = groupsTab(main);
		nextStarted(main);
		// 搜索框在列表的头里
		View box = null;
		// Walks adapter positions from 0 and stops at the first drawn row that holds the search
		// box. The box is the one that lives in the list header.
		for (int i = 0; box == null; i++) {
			box = groups.getAdapter().getView(i, null, groups).findViewById(R.id.filter_edits_accc);
		}
		box.performClick();
		return follow(SearchGroupMessageActivity.class, nextStarted(main));
	}

	@Test
	public void aNameFindsThatGroup() throws Exception {
		// The unique prefix appears only in this group's name, so the result must be exactly that
		// one name and not the other group.
		String word = unique("搜");
		group(member("王五"), word + "建材群");
		group(member("赵六"), unique("别的群"));
		SearchGroupMessageActivity search = search();

		type(search, R.id.et_searchText, word);
		ListView list = (ListView) search.findViewById(R.id.search_message_list);
		waitFor(() -> groups(list).size() > 0);
		assertEquals(Arrays.asList(word + "建材群"), names(list));
		assertTrue(list.isShown());
	}

	@Test
	public void aKeywordWithoutMatchShowsTheEmptyViewAfterEarlierResults() throws Exception {
		String word = unique("搜");
		group(member("王五"), word + "群");
		SearchGroupMessageActivity search = search();
		ListView list = (ListView) search.findViewById(R.id.search_message_list);
		type(search, R.id.et_searchText, word);
		// Waits until the first keyword shows exactly one result, so the next step really checks
		// that earlier results get cleared.
		waitFor(() -> groups(list).size() == 1);

		// A longer keyword that matches nothing must empty the adapter, hide the list and show
		// tv_noNum in its place.
		type(search, R.id.et_searchText, word + "没有这个群");
		View empty = search.findViewById(R.id.tv_noNum);
		waitFor(() -> empty.isShown());
		assertEquals(0, groups(list).size());
		assertTrue(!list.isShown());
	}
}
