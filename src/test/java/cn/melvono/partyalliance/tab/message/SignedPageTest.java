/*
 * Checks the web-page screens reached from the message tab and the projects tab, then the feedback
 * screen. The tender page must load its URL with the member's key and register itself for scripts,
 * and its script callbacks are called directly, as a page's script would call them. The feedback
 * screen is driven in both its suggestion mode and its product mode.
 */
package cn.melvono.partyalliance.tab.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.tab.mine.EarnScoreActivity;
import cn.melvono.partyalliance.tab.mine.MemberServicesActivity;
import partyalliance.server.ReplacementServer;

public class SignedPageTest extends MessageTestBase {

	@Test
	public void theTenderPageLoadsWithTheKeyAndItsScriptsOpenTheAppsScreens() throws Exception {
		ReplacementServer.Member a = user("黎一");
		MainTabActivity main = login(a);
		ListView sessions = messageTab(main);
		row(sessions, 0).findViewById(R.id.rl_ad).performClick();
		SignedActivity page = follow(SignedActivity.class, nextStarted(main));
		WebView web = (WebView) page.findViewById(R.id.myWeb);
		assertEquals(server.url() + "ServiceLM_V2/zhaobiao/inviteFriends.do?key=" + a.key,
				shadowOf(web).getLastLoadedUrl());
		// Identity comparison: the object registered under the script name must be the activity
		// itself.
		assertTrue(shadowOf(web).getJavascriptInterface("zhaobiao") == page);
		page.setZhaobiaoTitle("标书下载");
		idleFor(100);
		assertTrue(shows(page, "标书下载"));
		// This callback starts its screen for a result, so the intent is read from the for-result
		// queue rather than from nextStarted.
		page.RealeaseProjet();
		assertEquals(EarnScoreActivity.class.getName(),
				shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
		page.BuyMemberService();
		follow(MemberServicesActivity.class, nextStarted(page));
		// the hardware page of the projects tab uses the same screen
		AdActivity ad = start(AdActivity.class, new Intent());
		assertEquals(server.url() + "ServiceLM_V2/ad/wujin.do?key=" + a.key,
				shadowOf((WebView) ad.findViewById(R.id.myWeb)).getLastLoadedUrl());
	}

	@Test
	public void feedbackIsSentAndTheSupplyProductComesBack() throws Exception {
		ReplacementServer.Member a = user("易二");
		login(a);
		Intent suggestion = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
		final FeedbackActivity feedback = start(FeedbackActivity.class, suggestion.putExtra("types", "suggestion"));
		feedback.findViewById(R.id.btn_top_bar_right).performClick();
		// Empty text is refused with a toast before anything is sent.
		assertEquals("意见不能为空哦!", lastToast());
		type(feedback, R.id.feedback_edittxt, "希望增加项目提醒");
		feedback.findViewById(R.id.btn_top_bar_right).performClick();
		waitFor(() -> toastShown("非常感谢，正在提交您的意见!"));
		assertEquals("希望增加项目提醒", server.table("feedback").get(server.table("feedback").size() - 1).get("content"));

		Intent product = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
		// In product mode with an empty starting content, submitting finishes the screen with
		// result code 500 and the text as itemValue. The member's gycp field at the server also
		// takes the text.
		product.putExtra("types", "product").putExtra("content", "");
		final FeedbackActivity supply = start(FeedbackActivity.class, product);
		type(supply, R.id.feedback_edittxt, "建筑钢材");
		supply.findViewById(R.id.btn_top_bar_right).performClick();
		waitFor(() -> supply.isFinishing());
		assertEquals(500, shadowOf(supply).getResultCode());
		assertEquals("建筑钢材", shadowOf(supply).getResultIntent().getStringExtra("itemValue"));
		assertEquals("建筑钢材", a.fields.get("gycp"));
	}
}
