/*
 * Checks the in-app web screens: the splash ad page, the tender page whose title its script sets,
 * and the pay page whose buttons call into the activity for Alipay and WeChat payments. Each test
 * builds the intent with the extras the screen reads. Where the page's script would call the
 * activity, the test calls those methods directly.
 */
package cn.melvono.partyalliance.tab.find_projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.NewActivity;
import partyalliance.server.ReplacementServer;

public class WebScreensTest extends ProjectsTestBase {

	@Test
	public void theSplashAdLinkOpensInTheAppAndBackGoesToTheSplash() {
		// the extras the splash screen gives when its ad is tapped
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ImgLeadActivity.class);
		open.putExtra("tit", "新春活动");
		open.putExtra("showType", "1");
		open.putExtra("intentPath", server.url() + "ad.html");
		ImgLeadActivity lead = start(ImgLeadActivity.class, open);
		WebView web = (WebView) lead.findViewById(R.id.web);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(server.url() + "ad.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("新春活动", ((TextView) lead.findViewById(R.id.tv_top_bar)).getText().toString());
		lead.findViewById(R.id.btn_top_bar_back).performClick();
		// Back does not just finish the screen: it starts the splash screen again, with the extra
		// a set to 1.
		Intent back = nextStarted(lead);
		assertEquals(NewActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(1, back.getIntExtra("a", 0));
	}

	@Test
	public void theTenderPageShowsTheTitleItsScriptSets() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AdprojectWebActivity.class);
		open.putExtra("banner", server.url() + "zhaobiao.html");
		AdprojectWebActivity page = start(AdprojectWebActivity.class, open);
		assertEquals(server.url() + "zhaobiao.html", shadowOf((WebView) page.findViewById(R.id.myWeb)).getLastLoadedUrl());
		// The method is called as the page's script would call it; the title is read only after
		// idling, so a change posted to the main looper has landed.
		page.setZhaobiaoTitle("招标详情");
		idleFor(100);
		assertEquals("招标详情", ((TextView) page.findViewById(R.id.tv_top_bar)).getText().toString());
	}

	@Test
	public void payingForHelpWithAlipayIsLeftUnpaidByTheStandIn() throws Exception {
		ReplacementServer.Member member = member("杨十");
		login(member);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AdprojectWebPayActivity.class);
		open.putExtra("banner", server.url() + "coupon.html");
		open.putExtra("title", "帮忙对接");
		final AdprojectWebPayActivity pay = start(AdprojectWebPayActivity.class, open);
		// what the page's pay button calls
		pay.alipayRequest("99", "12", "杨十", "杨氏建设", member.userName);
		waitFor(() -> toastShown("取消支付"));
		Map<String, Object> order = lastOrder(member);
		assertEquals("alipay", order.get("channel"));
		// The amount "99" is stored as 9900, one hundred times the string passed.
		assertEquals(9900, order.get("price"));
		assertEquals(false, order.get("paid"));

		pay.weixinPay("99", "12", "杨十", "杨氏建设", member.userName);
		waitFor(() -> toastShown("请安装微信，或者更换其他方式支付"));
		assertEquals("weixin", lastOrder(member).get("channel"));
		// Without WeChat installed only a toast appears; an order is still recorded on the weixin
		// channel and the pay screen stays open.
		assertTrue(!pay.isFinishing());
	}

	private static Map<String, Object> lastOrder(ReplacementServer.Member member) {
		// Keeps the member's last order in table order, or null if the member has none.
		Map<String, Object> last = null;
		for (Map<String, Object> order : server.table("payOrders")) {
			if (member.userId.equals(order.get("userId"))) {
				last = order;
			}
		}
		return last;
	}
}
