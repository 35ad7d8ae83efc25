/*
 * Logs a member in, then sends the two push broadcasts with the action, package and extras each
 * receiver reads. It checks the static fields the receivers fill and the notification they post.
 * `LoginActivity.num` is read before login and compared after a 3 s idle, so the alias and tag
 * setup must not have raised it. The GeTui payload is JSON as UTF-8 bytes; its initiative sits in
 * `PUSH_INITIATIVE` until the message tab reads and clears it. The static fields are reset at the
 * end to null and -1.
 */
package cn.melvono.partyalliance.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.xiaomi.mipushdemo.DemoMessageReceiver;

import cn.melvono.partyalliance.AccountTestBase;
import cn.melvono.partyalliance.PushDemoReceiver;
import cn.melvono.partyalliance.R;

/** The push SDKs are stand-ins; the test sends each push broadcast the way its SDK delivers it. */
public class PushReceiversTest extends AccountTestBase {

	@Test
	public void pushesFillTheFieldsTheTabsReadAndShowANotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int retries = LoginActivity.num;
		MainTabActivity main = login(member("abc123").userName, "abc123");
		idleFor(3000);
		assertEquals("alias and tag were taken, no retry", retries, LoginActivity.num);

		Intent getui = new Intent("com.igexin.sdk.action.partyalliance").setPackage(app.getPackageName());
		getui.putExtra("payload", "{\"initiative\":\"1\",\"title\":\"联盟通知\",\"content\":\"您有新的联盟通知\"}".getBytes("UTF-8"));
		app.sendBroadcast(getui);
		idleFor(100);
		assertEquals("1", PushDemoReceiver.PUSH_INITIATIVE);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The receiver posts under notification id 1, and tapping it leads to the splash screen
		// `NewActivity`.
		Notification shown = shadowOf(notifications).getNotification(1);
		assertEquals("您有新的联盟通知", shadowOf(shown).getContentText().toString());
		assertEquals(NewActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// the message tab takes the push: its notices open on the next visit
		main.findViewById(R.id.tab_4).performClick();
		idleFor(100);
		assertNull(PushDemoReceiver.PUSH_INITIATIVE);
		// Opening the message tab leaves `PUSH_INITIATIVE` null and `MainTabActivity.cms` at 10.
		assertEquals(10, MainTabActivity.cms);

		Intent mipush = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName());
		mipush.putExtra("content", "{\"projectId\":\"42\"}");
		mipush.putExtra("title", "项目推送");
		mipush.putExtra("description", "有新的项目");
		app.sendBroadcast(mipush);
		idleFor(100);
		assertEquals("42", DemoMessageReceiver.PUSH_PROJECTID);
		// The MiPush message reuses id 1 and replaces the GeTui notification, so its description
		// is what shows.
		assertEquals("有新的项目", shadowOf(shadowOf(notifications).getNotification(1)).getContentText().toString());
		DemoMessageReceiver.PUSH_PROJECTID = null;
		MainTabActivity.cms = -1;
	}
}
