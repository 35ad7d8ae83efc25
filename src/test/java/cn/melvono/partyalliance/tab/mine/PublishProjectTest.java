/*
 * Tests the project publish form (EarnScoreActivity opened as a release): its popup pickers, the
 * two-level subdivision chooser that passes results back by hand, the refusal of incomplete forms,
 * and the prompt screens that start it. A successful publish is checked in the server's "projects"
 * table, in the member's jifen field, in MainTabActivity.mProject, in the public help-information
 * list and on the first page of my releases. form() waits first for the project types and the
 * cached industry tree.
 */
package cn.melvono.partyalliance.tab.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.tab.find_projects.EnginInformationActivity;

public class PublishProjectTest extends PayTestBase {

	/** The publish form as the help-information list's 发布 button opens it, with the catalogues loaded. */
	private EarnScoreActivity form() throws Exception {
		// The pickers are filled from the main tab's static project type list and from the cached
		// industry tree answer, so both must be present before the form opens.
		waitFor(() -> !MainTabActivity.projectTypeList.isEmpty()
				&& PartyAllianceApplication.getUserPreferences().getString("industryTreeProjectDetail/industryTreeProjectDetail.do").length() > 0);
		// These are the extras the help list's 发布 button passes.
		Intent intent = new Intent().putExtra("release", "release").putExtra("Release_project", "Hold_gold");
		return start(EarnScoreActivity.class, intent);
	}

	/** Opens a picker of the form and picks its row. */
	private static void pick(EarnScoreActivity form, int row, int position) {
		form.findViewById(row).performClick();
		// the picker is laid out before the pick, as on a phone
		idleFor(100);
		// above its choices the picker shows its title and no other label
		String title = ((TextView) popup().findViewById(R.id.tv_alert_window_title)).getText().toString();
		assertEquals(Arrays.asList(title), labels(popup()));
		pickInPopup(R.id.lv_chose_filter_item, position);
	}

	private static void submit(Activity activity) {
		// The top-bar right button is the submit button on each screen it is used with here.
		activity.findViewById(android.pattern.R.id.btn_top_bar_right).performClick();
	}

	/** Hands the result a finished screen set back to the screen that started it for a result. */
	private static void returnResult(Activity from, Activity to) {
		// The two screens were built separately, so the result code and intent the finished screen
		// set are passed by hand to the screen that started it for a result.
		ShadowActivity finished = shadowOf(from);
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, finished.getResultCode(),
				finished.getResultIntent());
	}

	@Test
	public void aPublishedProjectIsListed() throws Exception {
		loginAs(1, 0);
		EarnScoreActivity form = form();
		type(form, R.id.et_old_pass, "滨江花园幕墙");
		type(form, R.id.et_provide_service_hy, "幕墙");
		pick(form, R.id.ll_linear_types, 0);
		pick(form, R.id.ll_project_type, 1);
		pick(form, R.id.ll_project, 2);
		pick(form, R.id.ll_relation, 0);
		pick(form, R.id.ll_project_role, 4);
		pick(form, R.id.project_time, 2);
		// The label checked here reflects one of the picks made above.
		assertEquals("找承包方", text(form, R.id.et_new_relation_types));

		// subdivision: a branch, then all of its subdivisions
		form.findViewById(R.id.ll_subdivision).performClick();
		// peek leaves the started intent queued, and returnResult later takes it with
		// getNextStartedActivityForResult; the same holds for the branch screen's intent.
		Intent pickerIntent = shadowOf(form).peekNextStartedActivityForResult().intent;
		CitySeclectActivity branches = start(CitySeclectActivity.class, pickerIntent);
		clickRow(branches.findViewById(R.id.alliance_member_list), "建筑工程");
		CitychildrenActivity subdivisions = start(CitychildrenActivity.class,
				shadowOf(branches).peekNextStartedActivityForResult().intent);
		// Selecting all gives three subdivisions, shown as 已选择3个专业 and stored by the server as
		// {"1":[11,12,13]}.
		subdivisions.findViewById(R.id.btn_select_all).performClick();
		submit(subdivisions);
		returnResult(subdivisions, branches);
		idleFor(100);
		assertTrue(shows(branches, "已选择3个专业"));
		submit(branches);
		returnResult(branches, form);
		assertEquals("建筑工程", text(form, R.id.et_input_subdivision));

		submit(form);
		waitFor(() -> popupShows("提交成功"));
		// The form closes some time after the success popup appears; the sleep covers that delay
		// before the finishing check.
		Thread.sleep(3200);
		assertTrue(form.isFinishing());
		// Result code 100 goes back to whatever started the form.
		assertEquals(100, shadowOf(form).getResultCode());

		Map<String, Object> row = server.table("projects").get(server.table("projects").size() - 1);
		assertEquals("滨江花园幕墙", row.get("name"));
		// The server stores membersId as a Long, parsed from the member's string id.
		assertEquals(Long.parseLong(member.userId), row.get("membersId"));
		assertEquals("{\"1\":[11,12,13]}", row.get("industrysDetail"));
		// mProject holds project ids as strings, so the id is compared through String.valueOf.
		assertTrue(MainTabActivity.mProject.contains(String.valueOf(row.get("id"))));
		assertEquals(10, serverField("jifen"));

		final EnginInformationActivity list = start(EnginInformationActivity.class, new Intent().putExtra("key", "互助信息"));
		waitFor(() -> listShows(list.getWindow().getDecorView(), "滨江花园幕墙"));
		// my releases: the first page of the pager
		MyReleaseActivity mine = start(MyReleaseActivity.class, new Intent());
		// My releases is a pager, and the released list is the ListView of its first fragment.
		final android.view.View released = ((android.support.v4.app.ListFragment) mine.getSupportFragmentManager()
				.getFragments().get(0)).getListView();
		waitFor(() -> listShows(released, "滨江花园幕墙"));
	}

	@Test
	public void anIncompleteFormIsRefused() throws Exception {
		loginAs(1, 0);
		// The size is read before any input, so the last check proves nothing was added.
		int projects = server.table("projects").size();
		EarnScoreActivity form = form();
		type(form, R.id.et_provide_service_hy, "幕墙");
		pick(form, R.id.ll_linear_types, 4);
		pick(form, R.id.ll_project_type, 0);
		pick(form, R.id.ll_project, 0);
		pick(form, R.id.ll_relation, 0);
		pick(form, R.id.ll_project_role, 0);
		pick(form, R.id.project_time, 0);
		// no name
		submit(form);
		assertEquals("请填写完整信息", lastToast());
		// 项目支持 also needs the cooperation needs
		type(form, R.id.et_old_pass, "滨江花园幕墙");
		submit(form);
		assertEquals("请填写完整信息", lastToast());
		// The idle gives any request time to reach the server before the rows are counted.
		idleFor(500);
		assertEquals(projects, server.table("projects").size());
		assertFalse(form.isFinishing());
	}

	@Test
	public void theEarnPointsPromptsLeadToTheirScreens() {
		// Each prompt screen's button is checked only by the class of the screen it starts; those
		// screens are not opened.
		NowReleaseActivity release = start(NowReleaseActivity.class, new Intent());
		assertTrue(shows(release, "赚积分"));
		release.findViewById(R.id.nowrelpse_release).performClick();
		assertEquals(EarnScoreActivity.class.getName(), nextStarted(release).getComponent().getClassName());
		NowReplyActivity reply = start(NowReplyActivity.class, new Intent());
		reply.findViewById(R.id.nowreply_release).performClick();
		assertEquals(EarnScoreActivity.class.getName(), nextStarted(reply).getComponent().getClassName());
		reply.findViewById(R.id.nowreply_reply).performClick();
		assertEquals(MyReleaseActivity.class.getName(), nextStarted(reply).getComponent().getClassName());
		NowPerfectActivity perfect = start(NowPerfectActivity.class, new Intent());
		perfect.findViewById(R.id.perfect_nowb_btn).performClick();
		assertEquals(MyMessageActivity.class.getName(), nextStarted(perfect).getComponent().getClassName());
		XianxiaPayActivity offline = start(XianxiaPayActivity.class, new Intent());
		offline.findViewById(R.id.perfect_nowb_btn).performClick();
		assertEquals(MyMessageActivity.class.getName(), nextStarted(offline).getComponent().getClassName());
		assertTrue(shows(start(ScoreShippingActivity.class, new Intent()), "积分兑换"));
	}
}
