package cn.melvono.partyalliance.tab.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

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
			waitFor(() -> popup() != offered && shows(popup(), "2版本"));
			assertTrue(shows(popup(), "6.45M"));
			assertTrue(shows(popup(), "新增项目经历"));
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
	public void theSameVersionIsNotOffered() throws Exception {
		MainTabActivity main = mineTab();
		MySetting setting = open(main, R.id.rl_setting, MySetting.class);
		setting.findViewById(R.id.rl_checkversons).performClick();
		assertEquals("已是最新版本", lastToast());
		Thread.sleep(300);
		idleFor(500);
		assertNull(popup());
	}
}
