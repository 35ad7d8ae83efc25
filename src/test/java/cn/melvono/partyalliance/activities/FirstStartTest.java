/*
 * Checks the first-start path and the one after it. The splash screen hands over to a three-page
 * guide, and the button on the last page opens login and sets `isLoaderWelcome` in the config
 * preferences. A second splash start then goes straight to login. The 2500 ms idles let the splash
 * screen's timed hand-off come due before the started intent is read.
 */
package cn.melvono.partyalliance.activities;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.melvono.partyalliance.AppTestBase;
import cn.melvono.partyalliance.R;

public class FirstStartTest extends AppTestBase {

	@Test
	public void firstStartShowsGuidePagesThenLoginAndSecondStartSkipsThem() {
		NewActivity splash = start(NewActivity.class, new Intent());
		idleFor(2500);
		WelcomeActivity guide = follow(WelcomeActivity.class, nextStarted(splash));

		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_welcome);
		assertTrue(pager.getAdapter().getCount() == 3);
		// The enter button is on the third page, so the pager is moved there before the tap.
		pager.setCurrentItem(2);
		idleFor(100);
		guide.findViewById(R.id.btn_welocme3_enter_main).performClick();
		follow(LoginActivity.class, nextStarted(guide));
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.getBoolean("isLoaderWelcome", false));

		NewActivity again = start(NewActivity.class, new Intent());
		idleFor(2500);
		follow(LoginActivity.class, nextStarted(again));
	}
}
