/*
 * Checks that the circle screen hands the industry and area choices to their picker activities and
 * stores each picked value on the server. The pickers are not run. For each one the test reads the
 * intent started for a result, checks its target class, feeds back a result, and then expects both
 * the shown label and the member's server field to follow.
 */
package cn.melvono.partyalliance.tab.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.mine.CitySeclectActivity;
import cn.melvono.partyalliance.tab.mine.HangyeSeclectActivity;
import partyalliance.server.ReplacementServer;

public class ChangeCircleTest extends MessageTestBase {

	@Test
	public void theIndustryAndTheAreaCirclesAreChangedThroughTheirPickers() throws Exception {
		ReplacementServer.Member a = user("阮一");
		login(a);
		final ChangeCircleActivity circle = start(ChangeCircleActivity.class, new Intent());
		circle.findViewById(R.id.rl_my_product).performClick();
		ShadowActivity.IntentForResult industry = shadowOf(circle).getNextStartedActivityForResult();
		assertEquals(HangyeSeclectActivity.class.getName(), industry.intent.getComponent().getClassName());
		// The industry picker returns a code rather than a name; code 13 must come back as 园林绿化 on
		// screen and in the hangye field.
		shadowOf(circle).receiveResult(industry.intent, Activity.RESULT_OK, new Intent().putExtra("itemValue", "13"));
		waitFor(() -> shows(circle, "园林绿化"));
		assertEquals("园林绿化", a.fields.get("hangye"));

		circle.findViewById(R.id.rl_business_range).performClick();
		ShadowActivity.IntentForResult area = shadowOf(circle).getNextStartedActivityForResult();
		assertEquals(CitySeclectActivity.class.getName(), area.intent.getComponent().getClassName());
		// The area picker returns a JSON object of id lists; the JSON is stored unchanged in
		// areasSelected, while the screen shows a name followed by a semicolon.
		shadowOf(circle).receiveResult(area.intent, Activity.RESULT_OK,
				new Intent().putExtra("itemValue", "{\"1\":[101]}"));
		waitFor(() -> shows(circle, "北京;"));
		assertEquals("{\"1\":[101]}", a.fields.get("areasSelected"));
	}
}
