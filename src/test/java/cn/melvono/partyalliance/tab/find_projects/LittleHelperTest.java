/*
 * Checks the helper screen's two pager pages. The first lists other members' help requests but not
 * the logged-in member's own; the second lists engineering projects matching the member's area
 * subscription, or shows its no-data view when there is no subscription. A tap on a help row must
 * start the project detail with fromhelp set.
 */
package cn.melvono.partyalliance.tab.find_projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.message.LittlehelperActivity;
import partyalliance.server.ReplacementServer;

public class LittleHelperTest extends ProjectsTestBase {

	@Test
	public void theHelperListsOthersHelpRequestsAndTheSubscribedEngineeringProjects() throws Exception {
		ReplacementServer.Member other = member("蒋七");
		ReplacementServer.Member me = member("沈八");
		help(other, "求南京施工", 16, 5);
		help(me, "我自己的求助", 16, 5);
		engineering("苏州地铁五号线", 5, "江苏", 4);
		engineering("北京机场高速", 1, "北京", 4);
		login(me);
		// The area-5 subscription is saved through the API before the screen opens, so the
		// engineering page should keep the area-5 project and drop the area-1 one.
		call("POST", "project_web/member/subscription?key=" + me.key + "&areaId=5");

		LittlehelperActivity helper = start(LittlehelperActivity.class, new Intent());
		ViewPager pager = (ViewPager) helper.findViewById(R.id.mypager);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		// Page 0 of the pager's adapter is the help list.
		final ListView help = ((ListFragment) pages.getItem(0)).getListView();
		waitFor(() -> names(help).contains("求南京施工"));
		assertFalse(names(help).contains("我自己的求助"));

		// The engineering page is selected before its list is read.
		pager.setCurrentItem(1);
		final ListView engineering = ((ListFragment) pages.getItem(1)).getListView();
		waitFor(() -> titles(engineering).contains("苏州地铁五号线"));
		assertFalse(titles(engineering).contains("北京机场高速"));

		// The first data row is the one help request left, the other member's.
		View row = help.getAdapter().getView(help.getHeaderViewsCount(), null, help);
		row.findViewById(R.id.project_info_root_view).performClick();
		Intent open = nextStarted(helper);
		assertEquals(PrivateMessageActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("fromhelp", false));
	}

	@Test
	public void withoutASubscriptionTheEngineeringHelperShowsItsEmptyView() throws Exception {
		engineering("无锡污水厂", 5, "江苏", 4);
		login(member("韩九"));
		LittlehelperActivity helper = start(LittlehelperActivity.class, new Intent());
		ViewPager pager = (ViewPager) helper.findViewById(R.id.mypager);
		pager.setCurrentItem(1);
		final ListFragment engineering = (ListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
		// The fragment's view is null until it has been created, so the check guards it before
		// looking for ll_nodata.
		waitFor(() -> engineering.getView() != null
				&& engineering.getView().findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
		assertTrue(items(engineering.getListView()).isEmpty());
	}
}
