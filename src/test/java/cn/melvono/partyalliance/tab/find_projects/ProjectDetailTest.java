/*
 * Opens a project's detail screen as a logged-in member and checks what it shows and what its
 * buttons change on the server. Following writes an attention row. Unlocking the contacts spends
 * points or a membership view. A member short of both is sent to the purchase screen. Each test
 * seeds its member and project, logs in, drives clicks and waits for the screen or the server's
 * tables to catch up before asserting.
 */
package cn.melvono.partyalliance.tab.find_projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import cn.melvono.partyalliance.GongdanActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.mine.BuyingServiceActivity;
import partyalliance.server.ReplacementServer;

public class ProjectDetailTest extends DetailTestBase {

	@Test
	public void theDetailShowsTheProjectAndFollowsIt() throws Exception {
		ReplacementServer.Member member = member("王五", 0, 1);
		login(member);
		Map<String, Object> project = engineeringProject("城南污水处理厂");
		final ProjectDetalActivity detail = openDetail(project);
		assertTrue(shows(detail, "城南污水处理厂"));
		assertTrue(shows(detail, "市政工程"));

		detail.findViewById(R.id.btn_top_bar_right).performClick();
		waitFor(() -> toastShown("已关注"));
		// Exactly one attention row must join this member to this project, so a follow stored
		// twice fails just as a follow that was never stored does.
		assertEquals(1, server.table("attentions").stream()
				.filter(r -> member.userId.equals(r.get("memberId")) && project.get("projectId").equals(r.get("projectId"))).count());
	}

	/** Locked contacts show masked numbers; a member with the points confirms and sees them, the points are spent. */
	@Test
	public void aMemberWithThePointsUnlocksTheContacts() throws Exception {
		ReplacementServer.Member member = member("王五", 150, 1);
		login(member);
		final ProjectDetalActivity detail = openDetail(engineeringProject("城北水厂"));
		detail.findViewById(R.id.radiobutton_detal_connect).performClick();
		waitFor(() -> shows(detail, "139********"));
		assertFalse(shows(detail, "13912345678"));
		// Before unlocking, the bottom bar offers only this one label; after the purchase it is
		// hidden.
		assertEquals(java.util.Arrays.asList("查看联系方式"), labels(detail.findViewById(R.id.rl_bottom_bar_container)));

		detail.findViewById(R.id.rl_bottom_bar_container).performClick();
		waitFor(() -> popup() != null);
		assertEquals("查看本项目联系方式需要扣除100积分，确定查看吗？",
				((android.widget.TextView) popup().findViewById(R.id.tv_dialog_content)).getText().toString());
		pastTheCache();
		popup().findViewById(R.id.btn_dialog_confirm_submit).performClick();
		waitFor(() -> shows(detail, "13912345678"));
		// The member is built with 150 and must end with 50 in jifen, so exactly the 100 points
		// the dialog named are spent.
		assertEquals(50, member.fields.get("jifen"));
		assertEquals(View.GONE, detail.findViewById(R.id.rl_bottom_bar_container).getVisibility());

		// the details page counts the member among those who contacted the key person; the count opens the work order
		detail.findViewById(R.id.radiobutton_detal_info).performClick();
		// The project is new, so this member's unlock is the only contact counted and the text
		// reads 1.
		waitFor(() -> shows(detail, "已有1人与项目关键人联系"));
		detail.findViewById(R.id.rl_gongdan_detal).performClick();
		final GongdanActivity order = follow(GongdanActivity.class, nextStarted(detail));
		waitFor(() -> shows(order, "已有1人与项目关键人联系"));
	}

	/** A membership with views left unlocks without points; without either the app's buy prompt opens the purchase screen. */
	@Test
	public void theLevelUnlocksAndWithoutPointsOrLevelTheBuyPromptOpens() throws Exception {
		ReplacementServer.Member vip = member("孙七", 0, 2);
		// With views left and no points to spend, the unlock has to go through the membership, and
		// privCount falls by one, from 25 to 24.
		vip.fields.put("privCount", 25);
		vip.fields.put("vipProvinceId", "5");
		login(vip);
		final ProjectDetalActivity member = openDetail(engineeringProject("东湖大桥"));
		member.findViewById(R.id.rl_bottom_bar_container).performClick();
		waitFor(() -> popup() != null);
		pastTheCache();
		popup().findViewById(R.id.btn_dialog_confirm_submit).performClick();
		waitFor(() -> shows(member, "13912345678"));
		assertEquals(24, vip.fields.get("privCount"));

		// 99 points is one short of the 100 the unlock costs, so the dialog offers a purchase
		// instead of a charge.
		ReplacementServer.Member poor = member("周八", 99, 1);
		login(poor);
		final ProjectDetalActivity detail = openDetail(engineeringProject("西湖隧道"));
		detail.findViewById(R.id.rl_bottom_bar_container).performClick();
		waitFor(() -> popup() != null);
		assertEquals("您的积分不足100，开通会员或购买积分后可查看联系方式",
				((android.widget.TextView) popup().findViewById(R.id.tv_dialog_content)).getText().toString());
		popup().findViewById(R.id.btn_dialog_confirm_submit).performClick();
		Intent buy = nextStarted(detail);
		assertEquals(BuyingServiceActivity.class.getName(), buy.getComponent().getClassName());
		// Leaving the prompt for the purchase screen charges nothing and leaves the number masked.
		assertEquals(99, poor.fields.get("jifen"));
		assertTrue(shows(detail, "139********"));
	}
}
