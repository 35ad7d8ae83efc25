package cn.melvono.partyalliance.tab.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.wxapi.WXPayEntryActivity;

public class BuyCreditsTest extends PayTestBase {

	/** From the points screen (as the mine tab opens it) to the pay screen of a way of paying. */
	private PayDetialActivity payScreen(int packageView, int way) {
		BuyCerditsActivity credits = start(BuyCerditsActivity.class, new Intent());
		credits.findViewById(packageView).performClick();
		credits.findViewById(R.id.recharge).performClick();
		PayScoreActivity ways = follow(PayScoreActivity.class, nextStarted(credits));
		ways.findViewById(way).performClick();
		return follow(PayDetialActivity.class, nextStarted(ways));
	}

	@Test
	public void paidPointsAreCreditedWhenThePaymentIsNotified() throws Exception {
		loginAs(1, 100);
		PayDetialActivity pay = payScreen(R.id.iv_score1, R.id.ll_weixin);
		assertEquals("99元 ", text(pay, R.id.tv_pay_amount));
		// another package, picked on the pay screen
		pay.findViewById(R.id.ll_pay).performClick();
		popup().findViewById(R.id.score2).performClick();
		assertEquals("可得:1200积分", text(pay, R.id.tv_addscore));

		WXAPIFactory.answerNextPaymentPaid();
		pay.findViewById(R.id.pay_recharge).performClick();
		Intent answer = waitStarted(pay);
		assertEquals(19900, lastOrder().get("price"));
		notifyPaid(lastOrder().get("out_trade_no"));
		start(WXPayEntryActivity.class, answer);

		assertEquals("支付成功", lastToast());
		assertEquals(1300, serverField("jifen"));
	}

	@Test
	public void onlyTheNotificationOfAPaidOrderCreditsPointsAndOnlyOnce() throws Exception {
		loginAs(1, 0);
		// a membership payment tried first leaves its screen waiting for a WeChat answer
		Intent monthly = new Intent().putExtra("yuanjia", "150").putExtra("jiage", "¥49")
				.putExtra("MemberMonthly", "MemberMonthly_memberservice");
		ProjectInfoBuyingNowActivity membership = start(ProjectInfoBuyingNowActivity.class, monthly);
		membership.findViewById(R.id.pay_weixin).performClick();
		waitFor(() -> toastShown("请安装微信，或者更换其他方式支付"));

		// Alipay: the app stops after recording the order
		final PayDetialActivity alipay = payScreen(R.id.iv_score3, R.id.ll_ailpay);
		alipay.findViewById(R.id.pay_recharge).performClick();
		waitFor(() -> lastOrder() != null && Integer.valueOf(29900).equals(lastOrder().get("price")));
		assertFalse((Boolean) lastOrder().get("paid"));

		WXAPIFactory.answerNextPaymentPaid();
		PayDetialActivity weixin = payScreen(R.id.iv_score1, R.id.ll_weixin);
		weixin.findViewById(R.id.pay_recharge).performClick();
		start(WXPayEntryActivity.class, waitStarted(weixin));
		assertEquals("支付成功", lastToast());
		idleFor(2500);
		// the answer is the points payment's, not the membership screen's
		assertNull(nextStarted(membership));
		assertEquals(1, PartyAllianceApplication.getInstance_2().getUser_2().getVipLevel());
		// no notification yet: nothing is credited
		assertEquals(0, serverField("jifen"));

		notifyPaid(lastOrder().get("out_trade_no"));
		notifyPaid(lastOrder().get("out_trade_no"));
		assertEquals(500, serverField("jifen"));
		assertEquals(1, serverField("vipLevel"));
	}
}
