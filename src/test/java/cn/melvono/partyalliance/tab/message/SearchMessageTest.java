/*
 * Checks that the message search finds both an IM session and a friend by the first character of a
 * name. One member writes to me to make a session and another is my friend; the connections tab
 * must load its friends list first so the search has contacts to match.
 */
package cn.melvono.partyalliance.tab.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import partyalliance.server.ReplacementServer;

public class SearchMessageTest extends MessageTestBase {

	@Test
	public void aSessionAndAContactAreFoundByName() throws Exception {
		final ReplacementServer.Member friend = user("蒋七");
		ReplacementServer.Member writer = user("沈八");
		ReplacementServer.Member me = user("韩九");
		friends(friend, me);
		final MainTabActivity main = login(me);
		sendFromOtherPhone(writer, me, "报价单发您了");
		// the friends list of the connections tab
		main.findViewById(R.id.tab_3).performClick();
		idleFor(100);
		main.findViewById(R.id.friends).performClick();
		// friendData is static; the wait ends once it holds the friend at index 0.
		waitFor(() -> MainTabActivity.friendData.size() > 0 && friend.userId.equals(MainTabActivity.friendData.get(0).memberId));
		final ListView sessions = messageTab(main);
		waitFor(() -> position(sessions, R.id.name, "沈八") > 0);
		row(sessions, 0).findViewById(R.id.click_filter_edits).performClick();
		final SearchMessageActivity search = follow(SearchMessageActivity.class, nextStarted(main));
		final ListView results = (ListView) search.findViewById(R.id.search_message_list);

		type(search, R.id.et_searchText, "沈");
		// Each query must give exactly one result. Tapping the session opens a chat, and tapping
		// the contact opens a profile.
		assertEquals(1, results.getAdapter().getCount());
		waitFor(() -> position(results, R.id.name, "沈八") == 0);
		click(results, 0);
		Intent chat = nextStarted(search);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());

		type(search, R.id.et_searchText, "蒋");
		assertEquals(1, results.getAdapter().getCount());
		waitFor(() -> position(results, R.id.name, "蒋七") == 0);
		click(results, 0);
		follow(PersonalinfoActivity.class, nextStarted(search));
	}
}
