/*
 * Tests the update check reached from the mine tab. A versions row numbered 2 at the server makes
 * the app offer an update at start and again from the settings row, then download the package into
 * the app's external downloads folder. Tests that change the table restore it in finally and reset
 * the static StaticUtil.isNew, because both outlive a test and would make the next one see an
 * update.
 */
package cn.melvono.partyalliance.tab.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;

import com.welrovik.tools.StaticUtil;

public class AppUpdateTest extends MineLogin {

	@Test
	public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
		Map<String, Object> version = new LinkedHashMap<String, Object>();
		version.put("v_number", "2");
		version.put("v_size", "6.45");
		version.put("v_content", "修复登录问题xxoo新增项目经历");
		server.table("versions").add(version);
		try {
			final MainTabActivity main = mineTab();
			waitFor(() -> StaticUtil.isNew);
			// the start offered it already; the settings row marks it and offers it again
			final View offered = popup();
			assertTrue(shows(offered, "2版本"));
			MySetting setting = open(main, R.id.rl_setting, MySetting.class);
			assertEquals(View.VISIBLE, setting.findViewById(R.id.iv_new_verson).getVisibility());
			setting.findViewById(R.id.rl_checkversons).performClick();
			// Requiring a popup other than the one shown at start shows that the settings row put
			// up a fresh offer.
			waitFor(() -> popup() != offered && shows(popup(), "2版本"));
			assertTrue(shows(popup(), "6.45M"));
			assertTrue(shows(popup(), "新增项目经历"));
			// External storage is marked mounted before the confirm click, so the package can be
			// written to the external downloads folder read below.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			clickInPopup(R.id.btn_dialog_confirm_submits);
			waitFor(() -> ShadowDialog.getLatestDialog() != null
					&& shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更新已經完成，是否安裝"));
			File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "partyalliance.apk");
			assertEquals("PartyAlliance package, version 2", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		} finally {
			server.table("versions").remove(version);
			StaticUtil.isNew = false;
		}
	}

	@Test
	public void aFailedDownloadClearsTheNotificationAndTheProgress() throws Exception {
		Map<String, Object> version = new LinkedHashMap<String, Object>();
		version.put("v_number", "2");
		version.put("v_size", "6.45");
		version.put("v_content", "新增项目经历");
		// The table's rows from before the test are copied, because the table is cleared mid-test
		// and must be restored afterwards.
		List<Map<String, Object>> released = new ArrayList<Map<String, Object>>(server.table("versions"));
		server.table("versions").add(version);
		try {
			MainTabActivity main = mineTab();
			waitFor(() -> StaticUtil.isNew && shows(popup(), "2版本"));
			// the package is withdrawn before the member taps upgrade: the server answers with an error
			server.table("versions").clear();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			clickInPopup(R.id.btn_dialog_confirm_submits);
			// the download started: its progress dialog was put up
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress instanceof ProgressDialog);
			// The sleep and the idle give the failed download time to end off the main thread and
			// post back before the checks.
			Thread.sleep(500);
			idleFor(500);
			NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
			// Once the download fails, notification id 0 must be gone and the progress dialog
			// dismissed.
			assertNull(shadowOf(notifications).getNotification(0));
			assertFalse(progress.isShowing());
		} finally {
			server.table("versions").clear();
			server.table("versions").addAll(released);
			StaticUtil.isNew = false;
		}
	}

	@Test
	public void theSameVersionIsNotOffered() throws Exception {
		MainTabActivity main = mineTab();
		MySetting setting = open(main, R.id.rl_setting, MySetting.class);
		setting.findViewById(R.id.rl_checkversons).performClick();
		// With only the versions the table had before, the check reports through a toast that the
		// app is current, and the wait below confirms that no popup follows.
		assertEquals("已是最新版本", lastToast());
		Thread.sleep(300);
		idleFor(500);
		assertNull(popup());
	}
}
