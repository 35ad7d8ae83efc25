/*
 * Checks that the notice service started after login shows a new notice as notification 0, that
 * tapping it opens the splash, and that the next poll does not show the same notice again. The
 * test builds the service itself from the intent that login started, and triggers further polls by
 * calling getNotifition directly.
 */
package cn.melvono.partyalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.melvono.partyalliance.activities.NewActivity;
import partyalliance.server.ReplacementServer;

public class TimeServiceTest extends AccountTestBase {

	/** Lets a poll's answer arrive and be handled. */
	private static void letPollFinish() throws Exception {
		// When no notification should appear there is nothing to wait for, so this runs the main
		// looper for 1.5 s of wall time instead.
		final long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void afterLoginTheServicePollsTheNoticesAndShowsEachOnlyOnce() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		ReplacementServer.Member member = member("abc123");
		login(member.userName, member.password);
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
		assertEquals(TimeService.class.getName(), started[0].getComponent().getClassName());

		assertStatus(200, call("admin/notice/add", "content", "系统将于今晚22点维护"));
		// The notice was added before the service starts, so its first poll finds it.
		ServiceController<TimeService> service = Robolectric.buildService(TimeService.class, started[0]).create()
				.startCommand(0, 1);
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).getNotification(0) != null);
		Notification shown = shadowOf(notifications).getNotification(0);
		assertEquals("系统将于今晚22点维护", shadowOf(shown).getContentText().toString());
		assertEquals(NewActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// Cleared first, so a repeat of the same notice would show up again as notification 0.
		notifications.cancelAll();
		service.get().getNotifition(); // the next poll: the same notice
		letPollFinish();
		assertNull(shadowOf(notifications).getNotification(0));

		assertStatus(200, call("admin/notice/add", "content", "新版本已发布"));
		service.get().getNotifition();
		waitFor(() -> shadowOf(notifications).getNotification(0) != null);
		assertEquals("新版本已发布", shadowOf(shadowOf(notifications).getNotification(0)).getContentText().toString());
		service.destroy();
	}
}
