/*
 * Checks that a project followed through the server's attention route is listed on the followed
 * page of the mine tab's favourites screen. An unfollowed project of the same area and category
 * must not be listed.
 */
package cn.melvono.partyalliance.tab.find_projects;

import static org.junit.Assert.assertFalse;

import java.util.Map;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.tab.mine.MyFavoriteActivity;
import partyalliance.server.ReplacementServer;

public class ProjectFragmentTest extends ProjectsTestBase {

	@Test
	public void theFollowedPageOfTheMineTabListsTheFollowedEngineeringProjects() throws Exception {
		Map<String, Object> followed = engineering("深圳湾大桥", 3, "广东", 3);
		// This project has the same area and category as the followed one, so only the follow
		// tells the two apart in the list.
		engineering("广州南站", 3, "广东", 3);
		ReplacementServer.Member member = member("朱一");
		MainTabActivity main = login(member);
		// what the project detail's follow button sends
		call("POST", "project_web/project/attention?key=" + member.key + "&projectId=" + followed.get("projectId"));

		MainTabActivity.mTabs[4].performClick();
		idleFor(100);
		main.findViewById(R.id.ll_guanzhu).performClick();
		MyFavoriteActivity favorites = follow(MyFavoriteActivity.class, nextStarted(main));
		ViewPager pager = (ViewPager) favorites.findViewById(R.id.mypager);
		// Page 1 of the favourites pager holds the engineering projects; its list is read from the
		// adapter's item for that page.
		pager.setCurrentItem(1);
		final ListView list = ((ListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1)).getListView();
		waitFor(() -> titles(list).contains("深圳湾大桥"));
		assertFalse(titles(list).contains("广州南站"));

	}
}
