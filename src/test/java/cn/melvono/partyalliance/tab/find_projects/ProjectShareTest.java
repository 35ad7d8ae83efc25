/*
 * Covers sharing a project's footprint: from the detail to the footprints screen, on to the share
 * form, and back. The footprints screen is built with an ActivityController so the test can stop
 * it and later restart it. On restart it asks the server again once its cached list is older than
 * five seconds. The second test checks the two refusals: an empty share, and a second share of one
 * project on the same day.
 */
package cn.melvono.partyalliance.tab.find_projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.melvono.partyalliance.R;

public class ProjectShareTest extends DetailTestBase {

	/** From the detail's footprints (none yet) a footprint is shared; back on the footprints it is listed. */
	@Test
	public void aFootprintIsSharedAndListed() throws Exception {
		login(member("吴九", 0, 1));
		ProjectDetalActivity detail = openDetail(engineeringProject("滨江商务楼"));
		detail.findViewById(R.id.rl_share_detal).performClick();
		Intent opened = nextStarted(detail);
		assertEquals(ShareProjectNoteActivity.class.getName(), opened.getComponent().getClassName());
		ActivityController<ShareProjectNoteActivity> controller = Robolectric.buildActivity(ShareProjectNoteActivity.class, opened).setup();
		final ShareProjectNoteActivity footprints = controller.get();
		waitFor(() -> shows(footprints, "共发布了0条项目踪迹"));
		// This marks the start of the five-second window, taken when the footprints first loaded.
		long loaded = System.currentTimeMillis();

		footprints.findViewById(R.id.bottom_bar_look).performClick();
		final ProjectShareActivity share = follow(ProjectShareActivity.class, nextStarted(footprints));
		controller.pause().stop();
		assertTrue(shows(share, "滨江商务楼"));
		type(share, R.id.et_share, "今天去看了现场");
		((ViewGroup) share.findViewById(R.id.rl_text)).getChildAt(3).performClick();
		// Besides the typed text, child 3 of rl_text was picked; the footprint row below must show
		// both the text and 项目不错正在跟进中.
		share.findViewById(R.id.bottom_bar_look).performClick();
		waitFor(share::isFinishing);
		assertEquals("分享成功", lastToast());

		// the footprints are asked for again once the client's five-second cache of them is out of date
		Thread.sleep(Math.max(0, loaded + 5100 - System.currentTimeMillis()));
		// The sleep above ends 5100 ms after loading, 100 ms past the cache's age. If 2000 ms have
		// already passed it sleeps 3100, and it never sleeps a negative time. Restarting then
		// brings the fresh request.
		controller.restart().resume();
		waitFor(() -> shows(footprints, "共发布了1条项目踪迹"));
		ListView list = (ListView) footprints.findViewById(R.id.share_list);
		ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertTrue(showsIn(row, "今天去看了现场"));
		assertTrue(showsIn(row, "项目不错正在跟进中"));
		assertTrue(showsIn(row, "吴九"));

		footprints.findViewById(R.id.tv_chakan).performClick();
		follow(ProjectDetalActivity.class, nextStarted(footprints));
	}

	/** Nothing to share is refused on the screen; once shared, the same day's second share is refused. */
	@Test
	public void anEmptyShareAndASecondShareTheSameDayAreRefused() throws Exception {
		login(member("郑十", 0, 1));
		Map<String, Object> project = engineeringProject("港口三期");
		ProjectDetalActivity detail = openDetail(project);
		detail.findViewById(R.id.tv_share).performClick();
		final ProjectShareActivity share = follow(ProjectShareActivity.class, nextStarted(detail));
		share.findViewById(R.id.bottom_bar_look).performClick();
		assertEquals("请选择分享标签或者填写分享内容", lastToast());
		((ViewGroup) share.findViewById(R.id.rl_text)).getChildAt(0).performClick();
		// Picking child 0 of rl_text alone is enough content for the share to go through.
		share.findViewById(R.id.bottom_bar_look).performClick();
		waitFor(share::isFinishing);

		pastTheCache();
		final ProjectDetalActivity again = openDetail(project);
		// The reopened detail counts the one footprint just left, and the same-day refusal keeps
		// any screen from opening.
		waitFor(() -> shows(again, "本项目有1人留下了踪迹，项目线索在召唤你"));
		again.findViewById(R.id.tv_share).performClick();
		assertEquals("这个项目今天已经分享过啦", lastToast());
		assertNull(nextStarted(again));
	}
}
