/*
 * Opens the project helper from the header row of the message tab and checks its two-page pager.
 * The pager must start on the help fragment and switch to the engineering fragment when its radio
 * button is tapped.
 */
package cn.melvono.partyalliance.tab.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.tab.find_projects.LitthelpAnfationProjectFragment;
import cn.melvono.partyalliance.tab.find_projects.LittleHelpProjectFragment;

public class LittlehelperTest extends MessageTestBase {

	@Test
	public void theProjectHelperShowsTheHelpAndEngineeringPages() throws Exception {
		MainTabActivity main = login(user("欧一"));
		ListView sessions = messageTab(main);
		row(sessions, 0).findViewById(R.id.rl_project_helper).performClick();
		LittlehelperActivity helper = follow(LittlehelperActivity.class, nextStarted(main));
		ViewPager pager = (ViewPager) helper.findViewById(R.id.mypager);
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(helper.getSupportFragmentManager().getFragments().get(0) instanceof LittleHelpProjectFragment);
		helper.findViewById(R.id.radiobutton_gongcheng).performClick();
		// The idle lets the pager settle on page 1 after the click, before its current item is
		// read.
		idleFor(500);
		assertEquals(1, pager.getCurrentItem());
		boolean engineering = false;
		// The flag ends true if any fragment in the manager is an attached engineering fragment,
		// whatever its index in the list.
		for (android.support.v4.app.Fragment fragment : helper.getSupportFragmentManager().getFragments()) {
			engineering |= fragment instanceof LitthelpAnfationProjectFragment && fragment.isAdded();
		}
		assertTrue(engineering);
	}
}
