/*
 * Drives a business-card swap from request to friendship. The request is sent straight to the
 * server under a hand-set key. The other member then logs in, opens the exchange notice from the
 * first row of the message tab and accepts it, and the server's friend list is checked. The older
 * exchange screen is opened afterwards on the same server state and must list the one request.
 */
package cn.melvono.partyalliance.tab.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import partyalliance.server.ReplacementServer;

public class CardExchangeTest extends MessageTestBase {

	@Test
	public void aCardSwapRequestIsAcceptedFromTheMessageTab() throws Exception {
		ReplacementServer.Member a = user("凤一");
		ReplacementServer.Member b = user("花二");
		a.fields.put("gongsi", "凤氏公司");
		b.fields.put("gongsi", "花氏公司");
		// The key has the form key- plus the user id and is set by hand, because this request goes
		// to the server directly rather than through a logged-in app.
		b.key = "key-" + b.userId;
		// b asks from a's card
		assertStatus(200, call("ServiceLM_V2/qlm_lm/friend/swap_member.do", "key", b.key, "toMemberId", a.userId));
		// Repeating the same request answers -31 instead of 200, so only one request exists when
		// both screens below read it.
		assertStatus(-31, call("ServiceLM_V2/qlm_lm/friend/swap_member.do", "key", b.key, "toMemberId", a.userId));
		MainTabActivity main = login(a);
		ListView sessions = messageTab(main);
		row(sessions, 0).findViewById(R.id.rl_exchange_notice).performClick();
		ExchangeMessageActivity exchange = follow(ExchangeMessageActivity.class, nextStarted(main));
		final ListView list = (ListView) exchange.findViewById(R.id.lv_exchange_notice);
		// The row is looked up only once the adapter is set, since position needs an adapter to
		// read.
		waitFor(() -> list.getAdapter() != null && position(list, R.id.exchange_message, "花二请求与您交换名片") == 0);
		// the row is 花二's card, not a's own
		assertEquals("花氏公司", ((TextView) row(list, 0).findViewById(R.id.company)).getText().toString());
		row(list, 0).findViewById(R.id.exchange).performClick();
		waitFor(() -> position(list, R.id.exchange_message, "花二已成为您的好友") == 0);
		assertTrue(friendList(a).contains(b.userId));

		// the older screen of the same requests opens too
		ExchangeActivity older = start(ExchangeActivity.class, new android.content.Intent());
		final ListView olderList = (ListView) older.findViewById(R.id.lv_exchange_notice);
		waitFor(() -> olderList.getAdapter().getCount() == 1);
	}
}
