/*
 * Checks the subscription screens: the industry choice, which is saved to the server and reported
 * to the caller, and the area list's select-all box. The industry picker's result is delivered
 * back with receiveResult, taking the code and intent the picker set.
 */
package cn.melvono.partyalliance.tab.find_projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.melvono.partyalliance.R;
import partyalliance.server.ReplacementServer;

public class SubscriptionActivityTest extends ProjectsTestBase {

	@Test
	public void aChangedIndustrySubscriptionIsSavedAndReported() throws Exception {
		ReplacementServer.Member member = member("陈六");
		login(member);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity.class);
		open.putIntegerArrayListExtra("cityId", new ArrayList<Integer>(Arrays.asList(1)));
		open.putIntegerArrayListExtra("categoryId", new ArrayList<Integer>(Arrays.asList(2)));
		final SubscriptionActivity subscription = start(SubscriptionActivity.class, open);
		// The ids passed in are turned into labels: city 1 shows as 北京; and category 2 as 市政工程;,
		// each with a trailing semicolon.
		assertEquals("北京;", ((TextView) subscription.findViewById(R.id.tv_range)).getText().toString());
		assertEquals("市政工程;", ((TextView) subscription.findViewById(R.id.tv_hangye)).getText().toString());

		subscription.findViewById(R.id.rl_my_product).performClick();
		Intent pick = nextStarted(subscription);
		HangyeSubscripActivity industries = follow(HangyeSubscripActivity.class, pick);
		ListView list = (ListView) industries.findViewById(R.id.alliance_member_list);
		// Row 2 after the headers is 交通工程; ticking it adds category 3 to the 2 already chosen.
		int transport = list.getHeaderViewsCount() + 2;
		list.performItemClick(null, transport, transport);
		industries.findViewById(R.id.btn_top_bar_right).performClick();
		shadowOf(subscription).receiveResult(pick, shadowOf(industries).getResultCode(),
				shadowOf(industries).getResultIntent());

		// The test waits for the stored subscription to carry categoryId before checking that it
		// is exactly [2, 3].
		waitFor(() -> subscriptionOf(member) != null && subscriptionOf(member).get("categoryId") != null);
		assertEquals(Arrays.asList(2, 3), subscriptionOf(member).get("categoryId"));
		assertEquals("市政工程;交通工程;", ((TextView) subscription.findViewById(R.id.tv_hangye)).getText().toString());
		subscription.findViewById(R.id.btn_top_bar_back).performClick();
		// Leaving after a change gives result code 2 and change=true.
		assertEquals(2, shadowOf(subscription).getResultCode());
		assertTrue(shadowOf(subscription).getResultIntent().getBooleanExtra("change", false));
	}

	@Test
	public void allAreasTickedAgainAfterClearingThemCanBeSaved() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CitySubscripActivity.class);
		open.putIntegerArrayListExtra("select", new ArrayList<Integer>(Arrays.asList(1)));
		CitySubscripActivity city = start(CitySubscripActivity.class, open);
		android.widget.CheckBox all = (android.widget.CheckBox) city.findViewById(R.id.btn_select_all);
		// Starting from area 1 alone, the three taps select all, clear all and select all again;
		// the saved result must then hold every area, which is six ids.
		all.performClick();
		all.performClick();
		all.performClick();
		city.findViewById(R.id.btn_top_bar_right).performClick();
		assertEquals(1, shadowOf(city).getResultCode());
		assertEquals(6, shadowOf(city).getResultIntent().getIntegerArrayListExtra("cityid").size());
	}
}
