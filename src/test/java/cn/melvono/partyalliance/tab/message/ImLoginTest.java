/*
 * Checks that the app login also logs into the IM library as the member's user id. An IM login for
 * the same user from another client must log this phone out, leaving an empty login name, and
 * sending a message must then log it back in.
 */
package cn.melvono.partyalliance.tab.message;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.taldelor.api.TaldelorAPI;

import cn.melvono.partyalliance.R;
import partyalliance.server.ReplacementServer;

public class ImLoginTest extends MessageTestBase {

	@Test
	public void theAppLoginLogsIntoImAndALoginOnAnotherPhoneEndsItUntilTheNextSend() throws Exception {
		ReplacementServer.Member a = user("曹一");
		ReplacementServer.Member b = user("严二");
		friends(a, b);
		login(a);
		assertEquals(a.userId, TaldelorAPI.getInstance().getLoginUser().getName());

		assertStatus(200, call("PartyLM_V2/im/login", "user", a.userId, "client", "other-phone"));
		waitFor(() -> TaldelorAPI.getInstance().getLoginUser().getName().isEmpty());

		ChatActivity chat = start(ChatActivity.class, chatWith(b, true));
		type(chat, R.id.edit_user_comment, "刚才掉线了");
		chat.findViewById(R.id.btn_chat_send).performClick();
		// The relogin shows on the server once the client recorded for a is no longer other-phone.
		runImService();
		waitFor(() -> !"other-phone".equals(imClient(a)));
		assertEquals(a.userId, TaldelorAPI.getInstance().getLoginUser().getName());
	}
}
