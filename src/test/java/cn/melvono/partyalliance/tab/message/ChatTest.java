/*
 * Exercises one-to-one chat: plain text, the phone-number swap, the empty-message guard with
 * history reload, gallery pictures, held-button voice recording, and a chat opened from a project.
 * Most tests follow the same pattern. They log in as the sender, act in ChatActivity, wait for the
 * recipient's inbox on the server to fill, then log in as the recipient and check the session list
 * or chat. Each chat is finished before the next member logs in.
 */
package cn.melvono.partyalliance.tab.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.pattern.provider.DatabaseHelper;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.TextView;

import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.taldelor.api.TaldelorAPI;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.ProjectData;
import common.exhibition.im.taldelor.TaldelorManager;
import partyalliance.server.ReplacementServer;

public class ChatTest extends MessageTestBase {

	@Test
	public void aTextFromAReachesBAsAnUnreadSessionAndInTheChat() throws Exception {
		ReplacementServer.Member a = user("李四");
		ReplacementServer.Member b = user("赵六");
		friends(a, b);
		login(a);
		ChatActivity chat = start(ChatActivity.class, chatWith(b, true));
		type(chat, R.id.edit_user_comment, "明天见");
		chat.findViewById(R.id.btn_chat_send).performClick();
		// Delivery is checked in the server inbox first, so the later screen checks cannot pass on
		// a message that never left the phone.
		waitFor(() -> inbox(b).size() == 1);
		idleFor(100);
		assertPlainTextRow((ListView) chat.findViewById(R.id.mListView), "明天见");
		chat.finish();

		MainTabActivity main = login(b);
		// The message tab is read only after the IM library's session list for B is non-empty.
		waitFor(() -> !TaldelorAPI.getInstance().getSessionList().isEmpty());
		final ListView list = messageTab(main);
		// The check is > 0 rather than >= 0 because row 0 of the session list is the
		// exchange-notice row, as the card-exchange test uses it.
		waitFor(() -> position(list, R.id.name, "李四") > 0);
		int row = position(list, R.id.name, "李四");
		View view = row(list, row);
		assertEquals(View.VISIBLE, view.findViewById(R.id.notification).getVisibility());
		// a friend's text shows, without B having opened the friends page
		assertEquals("明天见", ((TextView) view.findViewById(R.id.message)).getText().toString());
		click(list, row);
		final ChatActivity bChat = follow(ChatActivity.class, nextStarted(main));
		final ListView messages = (ListView) bChat.findViewById(R.id.mListView);
		waitFor(() -> position(messages, R.id.taldelor_item_msg_text, "明天见") >= 0);
		assertPlainTextRow(messages, "明天见");
	}

	/** A text row, sent or received, shows no phone-swap answers and no points prompt. */
	private static void assertPlainTextRow(ListView messages, String text) {
		// Each of the five ids must exist in a text row's layout, or findViewById would give null
		// and isShown would throw.
		View row = row(messages, position(messages, R.id.taldelor_item_msg_text, text));
		for (int id : new int[] { R.id.refuse_phone, R.id.agree_phone, R.id.show_phone, R.id.tv_score, R.id.tv_vip }) {
			assertFalse(row.findViewById(id).isShown());
		}
	}

	@Test
	public void anAgreedPhoneSwapShowsTheNumberToTheAskerAndNoRawTexts() throws Exception {
		ReplacementServer.Member a = user("钱七");
		ReplacementServer.Member b = user("孙八");
		friends(a, b);
		login(a);
		ChatActivity chat = start(ChatActivity.class, chatWith(b, true));
		waitFor(() -> "交换电话".equals(ChatActivity.tv_phone.getText().toString()));
		chat.findViewById(R.id.rl_switchphone).performClick();
		waitFor(() -> inbox(b).size() == 1);
		chat.finish();

		login(b);
		waitFor(() -> !TaldelorAPI.getInstance().getSessionList().isEmpty());
		final ChatActivity bChat = start(ChatActivity.class, chatWith(a, true));
		final ListView messages = (ListView) bChat.findViewById(R.id.mListView);
		waitFor(() -> position(messages, R.id.agree_phone, "同意") >= 0);
		// The handled notice must be absent before B answers, so its appearance afterwards shows
		// that the click took effect.
		assertFalse(shows(bChat, "请求已处理"));
		row(messages, position(messages, R.id.agree_phone, "同意")).findViewById(R.id.agree_phone).performClick();
		// The agree reply is a message of its own, so A's inbox goes from 0 to 1.
		waitFor(() -> inbox(a).size() == 1 && shows(bChat, "请求已处理"));
		// the answered request shows no answers, the agree message no text
		assertEquals(-1, position(messages, R.id.agree_phone, "同意"));
		assertFalse(shows(bChat, "对方同意与您交换电话，更新版本可以一键通话哦！"));
		// the server has the agreement before A looks
		waitForRequests();
		bChat.finish();

		login(a);
		waitFor(() -> !TaldelorAPI.getInstance().getSessionList().isEmpty());
		final ChatActivity again = start(ChatActivity.class, chatWith(b, true));
		// On the server a member's userName serves as the phone number, so this text proves that A
		// read back B's stored agreement.
		waitFor(() -> shows(again, "孙八的手机号:" + b.userName));
		assertTrue(shows(again, "已发出互换电话的请求"));
		assertTrue(shows(again, "查看电话"));
		assertFalse(shows(again, "对方想与您电话交流，更新版本可以一键通话哦！"));
	}

	@Test
	public void anEmptyMessageIsNotSentAndTheHistoryShowsOnReopen() throws Exception {
		ReplacementServer.Member a = user("杨一");
		ReplacementServer.Member b = user("朱二");
		friends(a, b);
		login(a);
		// Built through a controller rather than start, so the test can pause, stop and destroy
		// this chat itself before reopening it.
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, chatWith(b, true)).setup();
		chat.get().findViewById(R.id.btn_chat_send).performClick();
		// With the field empty, the send button only shows this toast; the final inbox count of 1
		// confirms that nothing was sent.
		assertEquals("请输入消息", lastToast());
		type(chat.get(), R.id.edit_user_comment, "下午开会");
		chat.get().findViewById(R.id.btn_chat_send).performClick();
		waitFor(() -> inbox(b).size() == 1);
		// The first chat is fully destroyed, so the reopened one can only show the message from
		// its history.
		chat.pause().stop().destroy();
		ChatActivity again = start(ChatActivity.class, chatWith(b, true));
		final ListView messages = (ListView) again.findViewById(R.id.mListView);
		waitFor(() -> position(messages, R.id.taldelor_item_msg_text, "下午开会") >= 0);
		assertEquals(1, inbox(b).size());
	}

	@Test
	public void aPictureFromTheGalleryReachesThePeer() throws Exception {
		ReplacementServer.Member a = user("秦三");
		ReplacementServer.Member b = user("尤四");
		friends(a, b);
		login(a);
		ChatActivity chat = start(ChatActivity.class, chatWith(b, true));
		chat.findViewById(R.id.to_gallery).performClick();
		// The file is written before the result is fed back, so it exists when the chat reads the
		// returned Uri.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// receiveResult hands the chat a RESULT_OK with a file Uri as its data, as a gallery pick
		// would.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor(() -> inbox(b).size() == 1);

		login(b);
		waitFor(() -> !TaldelorAPI.getInstance().getSessionList().isEmpty());
		ChatActivity peer = start(ChatActivity.class, chatWith(a, true));
		ListView messages = (ListView) peer.findViewById(R.id.mListView);
		// Index getHeaderViewsCount() is the first row after any header views; B's chat holds only
		// this one message.
		TextView bubble = (TextView) row(messages, messages.getHeaderViewsCount())
				.findViewById(R.id.taldelor_item_msg_text);
		// A picture bubble has empty text and carries the image as its top compound drawable,
		// which is index 1 of left, top, right and bottom.
		assertEquals("", bubble.getText().toString());
		assertNotNull(bubble.getCompoundDrawables()[1]);
	}

	@Test
	public void aVoiceMessageIsRecordedWhilePressedAndReachesThePeer() throws Exception {
		ReplacementServer.Member a = user("许五");
		ReplacementServer.Member b = user("何六");
		friends(a, b);
		// Here b records and a receives.
		login(b);
		ChatActivity chat = start(ChatActivity.class, chatWith(a, true));
		chat.findViewById(R.id.btn_chat_voice).performClick();
		View talk = chat.findViewById(R.id.conversation_voice_recorder_start_button);
		assertEquals(View.VISIBLE, talk.getVisibility());
		// Down and up at the same point hold the talk button; the 1200 ms between them is real
		// time, and the assert below expects a duration of at least 1000 ms.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Thread.sleep(1200);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor(() -> inbox(a).size() == 1);
		JSONObject voice = new JSONObject(inbox(a).get(0).get("message").toString());
		assertEquals("TaldelorMessageTypeAudio", voice.getString("type"));
		assertTrue(voice.getInt("duration") >= 1000);
		final ListView messages = (ListView) chat.findViewById(R.id.mListView);
		// The sender's bubble shows a recording of just over a second as 1, a quote sign and four
		// spaces.
		waitFor(() -> position(messages, R.id.taldelor_item_msg_text, "1\"    ") >= 0);
	}

	@Test
	public void aProjectChatShowsTheProjectAndRecordsTheFirstMessage() throws Exception {
		ReplacementServer.Member owner = user("吕七");
		ReplacementServer.Member b = user("施八");
		login(b);
		ProjectData project = new ProjectData();
		// Id 4242 is what must later reach the owner's message, the server's chatLogs and the
		// local database.
		project.id = 4242L;
		project.membersId = Long.parseLong(owner.userId);
		project.memberName = owner.trueName;
		project.name = "滨江大道绿化工程";
		project.time = "2026-12-01";
		// as the project page opens the publisher's profile
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalinfoActivity.class);
		intent.putExtra("detail", owner.userId);
		intent.putExtra("personals", project);
		PersonalinfoActivity profile = start(PersonalinfoActivity.class, intent);
		profile.findViewById(R.id.rl_chat).performClick();
		final ChatActivity chat = follow(ChatActivity.class, nextStarted(profile));
		assertTrue(shows(chat, "滨江大道绿化工程"));
		type(chat, R.id.edit_user_comment, "这个项目还在招标吗");
		chat.findViewById(R.id.btn_chat_send).performClick();
		waitFor(() -> inbox(owner).size() == 1 && server.table("chatLogs").size() > 0);
		JSONObject message = new JSONObject(inbox(owner).get(0).get("message").toString());
		// The project id travels in the message's extra field as Base64 without line wraps;
		// decoding it must give 4242.
		assertEquals("4242", new String(Base64.decode(message.getString("extra"), Base64.NO_WRAP)));
		boolean logged = false;
		for (Map<String, Object> row : server.table("chatLogs")) {
			// Every row is scanned and OR-ed together, so one row with b's id and project 4242
			// anywhere in chatLogs is enough.
			logged |= b.userId.equals(row.get("memberId")) && "4242".equals(row.get("proId"));
		}
		assertTrue(logged);
		// The local MessageProvider.db keys the project by the single-chat id built from the
		// owner's and b's user ids.
		assertEquals("4242", new DatabaseHelper(chat, "MessageProvider.db")
				.getProid(TaldelorManager.getSingleChatId(owner.userId, b.userId)));
	}
}
