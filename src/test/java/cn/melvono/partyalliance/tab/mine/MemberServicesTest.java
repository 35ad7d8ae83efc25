/*
 * Buys and exchanges memberships through the app's screens against the replacement server. loginAs
 * stores a member with a level and points and logs in, and memberServices waits for the prices.
 * Each test then follows the screens the app starts and checks the member's server fields, the
 * app's cached user and the texts shown. Tests that expect a raised level call notifyPaid before
 * the payment answer reaches WXPayEntryActivity.
 */
package cn.melvono.partyalliance.tab.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import com.partalliabce.alipay.pay.AlipayUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.wxapi.WXPayEntryActivity;

public class MemberServicesTest extends PayTestBase {

	/** The membership screen as the mine tab opens it, with the prices loaded. */
	private MemberServicesActivity memberServices() throws Exception {
		final MemberServicesActivity services = start(MemberServicesActivity.class, new Intent());
		// Waits for both loaded prices, 49 and 199, so the clicks below act on a loaded screen.
		waitFor(() -> "49".equals(text(services, R.id.zj_price)) && "199".equals(text(services, R.id.cj_price)));
		return services;
	}

	@Test
	public void buyingMonthlyWithThePaymentsAsTheyAreLeavesTheLevel() throws Exception {
		loginAs(1, 0);
		MemberServicesActivity services = memberServices();
		assertTrue(shows(services, "免费用户"));
		services.findViewById(R.id.btn_gmzj).performClick();
		final ProjectInfoBuyingNowActivity pay = follow(ProjectInfoBuyingNowActivity.class, waitStarted(services));
		assertEquals("49", text(pay, R.id.chuji_price));

		// Alipay ends in the 取消支付 toast, but the order is recorded first, with gradeId "5" for the
		// monthly plan bought from btn_gmzj.
		pay.findViewById(R.id.pay_ali).performClick();
		waitFor(() -> toastShown("取消支付"));
		assertEquals("5", lastOrder().get("gradeId"));
		pay.findViewById(R.id.pay_weixin).performClick();
		// With no paid answer primed through WXAPIFactory, the WeChat path ends in a toast;
		// idleFor(3000) lets delayed work run before the checks below show that nothing changed.
		waitFor(() -> toastShown("请安装微信，或者更换其他方式支付"));
		idleFor(3000);

		assertEquals(1, serverField("vipLevel"));
		assertFalse((Boolean) lastOrder().get("paid"));
		assertEquals(1, PartyAllianceApplication.getInstance_2().getUser_2().getVipLevel());
		pay.findViewById(R.id.pay_xianxia).performClick();
		assertTrue(shows(follow(LinePaymentActivity.class, nextStarted(pay)), "线下客服充值"));
	}

	@Test
	public void aPaidJuniorMembershipRaisesTheLevel() throws Exception {
		loginAs(1, 0);
		MemberServicesActivity services = memberServices();
		services.findViewById(R.id.btn_gmcj).performClick();
		Intent buyIntent = waitStarted(services);
		// The controller is kept because the province picker answers through onNewIntent, which
		// buying.newIntent delivers below; 未选择 shows until then.
		ActivityController<BuyingServiceActivity> buying = open(BuyingServiceActivity.class, buyIntent);
		BuyingServiceActivity buy = buying.get();
		assertTrue(shows(buy, "未选择"));
		buy.findViewById(R.id.city_selecte).performClick();
		ProjectCitySeclectActivity provinces = follow(ProjectCitySeclectActivity.class, nextStarted(buy));
		clickRow(provinces.findViewById(R.id.alliance_member_list), "广东");
		buying.newIntent(nextStarted(provinces));
		assertTrue(shows(buy, "广东"));
		buy.findViewById(R.id.btn_buy_now).performClick();
		final ProjectInfoBuyingNowActivity pay = follow(ProjectInfoBuyingNowActivity.class, nextStarted(buy));

		// Primes the WeChat stub to answer the next payment as paid; the intent the app then
		// starts is delivered to WXPayEntryActivity below.
		WXAPIFactory.answerNextPaymentPaid();
		pay.findViewById(R.id.pay_weixin).performClick();
		Intent answer = waitStarted(pay);
		assertEquals("3", lastOrder().get("provinceId"));
		// Notifying first means the server already holds the raised level when WXPayEntryActivity
		// reports success.
		notifyPaid(lastOrder().get("out_trade_no"));
		start(WXPayEntryActivity.class, answer);
		assertEquals("支付成功", lastToast());
		// After the success toast the pay screen starts MemberServicesActivity by itself, after a
		// delay that idleFor(2000) covers.
		idleFor(2000);
		MemberServicesActivity after = follow(MemberServicesActivity.class, waitStarted(pay));

		// Level 2 is junior, and its message reaches both the server record and the app's cached
		// user.
		assertEquals(2, serverField("vipLevel"));
		assertEquals("剩余权限200次/365天", member.fields.get("msg"));
		assertTrue(shows(after, "初级会员"));
		assertEquals("剩余权限200次/365天", PartyAllianceApplication.getInstance_2().getUser_2().getMsg());
	}

	@Test
	public void exchangingPointsForJuniorNeedsFiveThousandPoints() throws Exception {
		// 4999 is one point short of the 5000 the exchange costs.
		loginAs(1, 4999);
		MemberServicesActivity services = memberServices();
		services.findViewById(R.id.btn_gmcj).performClick();
		ActivityController<BuyingServiceActivity> buying = open(BuyingServiceActivity.class, waitStarted(services));
		final BuyingServiceActivity buy = buying.get();
		buy.findViewById(R.id.city_selecte).performClick();
		ProjectCitySeclectActivity provinces = follow(ProjectCitySeclectActivity.class, nextStarted(buy));
		clickRow(provinces.findViewById(R.id.alliance_member_list), "浙江");
		buying.newIntent(nextStarted(provinces));

		buy.findViewById(R.id.btn_num_change).performClick();
		waitFor(() -> popupShows("您的积分不足，不能换购初级会员"));
		assertEquals(1, serverField("vipLevel"));

		// points earned meanwhile
		member.fields.put("jifen", 5200);
		// The points changed on the server only, so the balance this second click sees comes from
		// the server.
		buy.findViewById(R.id.btn_num_change).performClick();
		waitFor(() -> popupShows("确定扣除5000积分购买初级会员吗？"));
		popup().findViewById(R.id.btn_dialog_confirm_submit).performClick();
		MemberServicesActivity after = follow(MemberServicesActivity.class, waitStarted(buy));

		// 5200 − 5000 leaves 200 points, and the picked 浙江 is stored as vipProvinceId "4".
		assertEquals(200, serverField("jifen"));
		assertEquals(2, serverField("vipLevel"));
		assertEquals("4", member.fields.get("vipProvinceId"));
		assertTrue(shows(after, "初级会员"));
	}

	@Test
	public void theServerDecidesWhatAJuniorMemberMayBuy() throws Exception {
		loginAs(2, 0);
		final MemberServicesActivity services = memberServices();
		assertTrue(shows(services, "初级会员"));
		services.findViewById(R.id.btn_gmzj).performClick();
		waitFor(() -> popupShows("您已是更高级别会员，无需购买包月服务"));
		// The refusal is only a popup: no screen is started.
		assertEquals(null, nextStarted(services));

		// senior is not sold: the trial application opens
		services.findViewById(R.id.btn_gmgj).performClick();
		// Kept as a controller so the industry picker's answer can arrive through newIntent.
		ActivityController<VipTryOutActivity> trial = open(VipTryOutActivity.class, waitStarted(services));
		VipTryOutActivity apply = trial.get();
		assertTrue(shows(apply, member.userName));
		type(apply, R.id.et_cp_name, "华东建设");
		type(apply, R.id.et_zhiwei, "项目经理");
		type(apply, R.id.text_yewu, "幕墙施工");
		apply.findViewById(R.id.ll_industry).performClick();
		HangyeSeclectActivity industries = follow(HangyeSeclectActivity.class, nextStarted(apply));
		clickRow(industries.findViewById(R.id.alliance_member_list), "装饰装修");
		trial.newIntent(nextStarted(industries));
		apply.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> toastShown("提交成功"));
		// The newest application is the table's last row; the picked 装饰装修 is stored as industryId
		// "12".
		java.util.Map<String, Object> row = server.table("seniorApplications").get(server.table("seniorApplications").size() - 1);
		assertEquals(member.userId, row.get("userId"));
		assertEquals("12", row.get("industryId"));
		assertEquals("1", row.get("type"));

		// A second click only toasts that the application exists, and applying leaves the level at
		// 2.
		services.findViewById(R.id.btn_gmgj).performClick();
		waitFor(() -> toastShown("您已经申请成功，工作人员会尽快与您联系"));
		assertEquals(2, serverField("vipLevel"));
	}

	@Test
	public void theMonthlyPlanScreenSellsAtTheServersPrice() throws Exception {
		loginAs(1, 0);
		final MemberMonthlyActivity plan = start(MemberMonthlyActivity.class, new Intent());
		// The bottom bar turning clickable marks the plan as loaded.
		waitFor(() -> plan.findViewById(R.id.bottom_bar_container).isClickable());
		plan.findViewById(R.id.bottom_bar_container).performClick();
		Intent buy = nextStarted(plan);
		// The price goes on as the extra jiage with its currency sign, and the pay screen shows it
		// as 49.
		assertEquals("¥49", buy.getStringExtra("jiage"));
		assertEquals("49", text(follow(ProjectInfoBuyingNowActivity.class, buy), R.id.chuji_price));
	}
}
