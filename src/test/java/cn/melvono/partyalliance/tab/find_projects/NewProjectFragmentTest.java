/*
 * Tests the home tab's project feed on MainTabActivity against the replacement server:
 * recommendations without a subscription, area and industry subscriptions saved through picker
 * screens, banners that open a page and log taps, banner rotation when the banner answer is slow,
 * paging in blocks of twenty, and the alert after the same account logs in again elsewhere.
 * Pickers are driven by capturing the intent the main screen starts, running that screen with
 * follow and handing its result back with receiveResult.
 */
package cn.melvono.partyalliance.tab.find_projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.tab.message.SignedActivity;
import partyalliance.server.ReplacementServer;

public class NewProjectFragmentTest extends ProjectsTestBase {

	@Test
	public void withoutASubscriptionTheHomeTabRecommendsTheLatestProjects() throws Exception {
		ReplacementServer.Member publisher = member("李四");
		engineering("北京地铁站", 1, "北京", 2);
		help(publisher, "求上海装修队", 12, 2);
		final MainTabActivity main = login(member("王五"));
		// Without a saved subscription both the engineering project and the help request must show
		// on the home tab.
		waitFor(() -> textView(main.getWindow().getDecorView(), "北京地铁站") != null);
		assertNotNull(textView(main.getWindow().getDecorView(), "求上海装修队"));
	}

	@Test
	public void aSavedAreaSubscriptionListsOnlyThatAreasProjects() throws Exception {
		engineering("北京西站改造", 1, "北京", 1);
		engineering("上海港扩建", 2, "上海", 1);
		ReplacementServer.Member member = member("赵六");
		final MainTabActivity main = login(member);
		main.findViewById(R.id.rl_business_range).performClick();
		Intent pick = nextStarted(main);
		CitySubscripActivity city = follow(CitySubscripActivity.class, pick);
		ListView areas = (ListView) city.findViewById(R.id.alliance_member_list);
		// One row past the headers is the entry for area 1, as the saved areaId and the range
		// label then confirm.
		int beijing = areas.getHeaderViewsCount() + 1;
		areas.performItemClick(null, beijing, beijing);
		city.findViewById(R.id.btn_top_bar_right).performClick();
		// Robolectric does not pass results between activities by itself, so the picker's result
		// code and intent are delivered to the main screen by hand.
		shadowOf(main).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		final ListView list = (ListView) main.findViewById(android.R.id.list);
		waitFor(() -> !items(list).isEmpty());
		assertTrue(titles(list).contains("北京西站改造"));
		assertFalse(titles(list).contains("上海港扩建"));
		// The saved subscription holds areaId as a list, here only 1.
		assertEquals(Arrays.asList(1), subscriptionOf(member).get("areaId"));
		assertEquals("北京", ((TextView) main.findViewById(R.id.tv_range)).getText().toString());
	}

	@Test
	public void aBannerOpensItsPageAndTheTapIsLogged() throws Exception {
		Map<String, Object> banner = new ConcurrentHashMap<String, Object>();
		banner.put("id", server.nextId());
		banner.put("image", "");
		banner.put("showType", 1);
		// The url points at the replacement server and must come back unchanged as the opened
		// page's "banner" extra.
		banner.put("url", server.url() + "activity.html");
		banner.put("title", "招商活动");
		banner.put("content", "");
		server.table("banners").add(banner);
		final MainTabActivity main = login(member("钱七"));
		final ViewPager pager = (ViewPager) main.findViewById(R.id.list_pager);
		// The pager needs an adapter and at least one child view before its current page can be
		// clicked.
		waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		pager.getChildAt(pager.getCurrentItem()).performClick();
		Intent page = nextStarted(main);
		assertEquals(SignedActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(banner.get("url"), page.getStringExtra("banner"));
		assertEquals("招商活动", page.getStringExtra("title"));
		// The tap is logged after the page opens, so the test waits until the server's banner row
		// counts exactly one click.
		waitFor(() -> Integer.valueOf(1).equals(banner.get("clicks")));
	}

	@Test
	public void twoBannersThatArriveLateStillTakeTurns() throws Exception {
		List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
		for (String title : Arrays.asList("春季招商", "年终促销")) {
			Map<String, Object> banner = new ConcurrentHashMap<String, Object>();
			banner.put("id", server.nextId());
			banner.put("image", "");
			banner.put("showType", 1);
			banner.put("url", server.url() + "promotion.html");
			banner.put("title", title);
			banner.put("content", "");
			banners.add(banner);
		}
		server.table("banners").addAll(banners);
		// a slow network: the banners arrive after the first turn (every two seconds) is due
		final AtomicBoolean slow = new AtomicBoolean(true);
		// Only the first banner request sleeps three seconds: getAndSet returns true once and
		// leaves false for every later call.
		server.route("banner/show.do", call -> {
			try {
				Thread.sleep(slow.getAndSet(false) ? 3000 : 0);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the interruption is not lost.
				Thread.currentThread().interrupt();
			}
			return null;
		});
		try {
			final MainTabActivity main = login(member("周一"));
			final ViewPager pager = (ViewPager) main.findViewById(R.id.list_pager);
			// Waits for at least two banners so that there is a page to rotate to.
			waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
			assertEquals(0, pager.getCurrentItem());
			// Rotation must reach the second banner and wrap back to the first even though its
			// first turn fell before the banners arrived.
			waitFor(() -> pager.getCurrentItem() == 1);
			waitFor(() -> pager.getCurrentItem() == 0);
		} finally {
			// Removing the banners in finally keeps them out of later tests, whether or not the
			// assertions passed.
			server.table("banners").removeAll(banners);
		}
	}

	@Test
	public void aSubscriptionThatMatchesNothingSaysSo() throws Exception {
		final MainTabActivity main = login(member("孙八"));
		main.findViewById(R.id.rl_my_product).performClick();
		Intent pick = nextStarted(main);
		HangyeSubscripActivity industries = follow(HangyeSubscripActivity.class, pick);
		// nothing is chosen: the picker refuses to save
		industries.findViewById(R.id.btn_top_bar_right).performClick();
		// With nothing chosen the picker stays open.
		assertFalse(industries.isFinishing());
		ListView list = (ListView) industries.findViewById(R.id.alliance_member_list);
		// The row five past the headers is the industry the tab is then expected to show, and the
		// feed for it must come back empty.
		int last = list.getHeaderViewsCount() + 5;
		list.performItemClick(null, last, last);
		industries.findViewById(R.id.btn_top_bar_right).performClick();
		shadowOf(main).receiveResult(pick, shadowOf(industries).getResultCode(), shadowOf(industries).getResultIntent());
		waitFor(() -> toastShown("没有数据了，修改订阅条件查看更多"));
		assertEquals("装饰装修", ((TextView) main.findViewById(R.id.tv_hangye)).getText().toString());
	}

	@Test
	public void aFullPageOfTwentyLetsTheNextPageLoad() throws Exception {
		ReplacementServer.Member member = member("褚九");
		// 21 projects, one more than a page of twenty.
		for (int i = 0; i < 21; i++) {
			engineering("变电站" + i, 1, "北京", 5);
		}
		// the subscription the member saved earlier (电力工程)
		call("POST", "member_web/login/fast?userName=" + member.userName + "&password=" + member.password);
		// The API login comes first because this subscription call needs the member's key.
		call("POST", "project_web/member/subscription?key=" + member.key + "&categoryId=5");
		MainTabActivity main = login(member);
		final ListView list = (ListView) main.findViewById(android.R.id.list);
		// The first page must hold exactly twenty; the load-more footer is the adapter's last
		// position.
		waitFor(() -> items(list).size() == 20);
		// the "load more" footer
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> items(list).size() == 21);
		// After the second page, the first-created project is the one at position 20.
		assertEquals("变电站0", titles(list).get(20));
	}

	@Test
	public void aLoginOnAnotherDeviceEndsTheSessionAtTheNextRefresh() throws Exception {
		ReplacementServer.Member member = member("卫十");
		MainTabActivity main = login(member);
		// Lets the first feed load finish before the session is replaced.
		idleFor(500);
		// A second login with the same credentials, as from another device, replaces the session
		// the app holds.
		call("POST", "member_web/login/fast?userName=" + member.userName + "&password=" + member.password);
		((NewProjectFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onRefresh();
		// The alert comes from the refresh's answer, so the test waits until it is showing before
		// reading its text.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNotNull(textView(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(),
				"您的账号已在其他设备上登录，如非本人操作，则密码可能已泄漏，建议立刻修改密码"));
	}
}
