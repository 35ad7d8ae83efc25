/*
 * Tests the three-step group creation wizard opened from the groups tab, checking results against
 * the server's groups table. `create` taps the tab's button and returns the screen the member's
 * conditions lead to. From step 1, `nameStep` opens step 2. There `avatar` picks and crops a
 * picture and waits for its upload, and `next` fills the name, uses `pick` to run the province and
 * trade pickers, then opens step 3. `founder(…, true)` makes a member who meets the conditions;
 * with `false` the published project is missing. The tests cover a creation that shows up in the
 * list, unmet conditions, the name and introduction checks, and the two-group limit.
 */
package cn.melvono.partyalliance.tab.find.relationship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.LocationData;
import com.welrovik.tools.StaticUtil;
import partyalliance.server.ReplacementServer;

public class CreateGroupTest extends GroupsTestBase {

	/**
	 * `INFO` has 15 characters, inside the 10-300 range step 3 requires for an introduction.
	 */
	private static final String INFO = "做钢结构的朋友一起交流项目信息";
	private static final String NOTICE = "请写明您的公司和主营业务范围";

	/** Step 1 from the groups tab's top bar (conditions met), then step 2. */
	private CreateGroupNameActivity nameStep(MainTabActivity main) throws Exception {
		CreateGroupActivity first = follow(CreateGroupActivity.class, create(main));
		// A founder with no groups yet may create two, as the quota text states.
		assertEquals("当前可创建2个群组", text(first.getWindow().getDecorView(), R.id.tv_create_groups));
		first.findViewById(R.id.tv_create_groups).performClick();
		return follow(CreateGroupNameActivity.class, nextStarted(first));
	}

	/** Taps the groups tab's create button and waits for the screen the conditions open. */
	private static Intent create(MainTabActivity main) throws Exception {
		groupsTab(main);
		// The intent returned here is dropped, so the one read after the tap comes from the create
		// button.
		nextStarted(main);
		main.findViewById(R.id.tv_create_group).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(main)) != null);
		return next[0];
	}

	/** Picks a picture from the gallery, crops it and waits for the upload. */
	private static void avatar(final CreateGroupNameActivity step, ReplacementServer.Member me) throws Exception {
		// 有 SD 卡的手机
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		step.findViewById(R.id.iv_create_photo).performClick();
		// The choose entry starts the gallery; the two results answer, in order, the gallery with
		// an image Uri and the crop with a 300 by 300 bitmap.
		popup().getContentView().findViewById(R.id.layout_choose).performClick();
		ShadowActivity shadow = shadowOf(step);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		// Done once the server holds an image owned by this member and the progress dialog has
		// closed.
		waitFor(() -> {
			for (Map<String, Object> image : server.table("groupImages")) {
				if (me.userId.equals(image.get("ownerId"))) {
					return !ShadowDialog.getLatestDialog().isShowing();
				}
			}
			return false;
		});
		// Empties the step's started-activity queue, so later `nextStarted` calls see only what
		// follows.
		while (nextStarted(step) != null) {
			// 相册、裁剪两页也记在启动过的页面里
		}
	}

	/** Runs a picker the step starts for a result and hands its result back. */
	private static <T extends Activity> T pick(CreateGroupNameActivity step, int row, Class<T> type, int id) {
		step.findViewById(id).performClick();
		ShadowActivity.IntentForResult request = shadowOf(step).getNextStartedActivityForResult();
		T picker = Robolectric.buildActivity(type, request.intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.alliance_member_list);
		// Header rows come first in the adapter, so the row index is offset by their count.
		int position = list.getHeaderViewsCount() + row;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		picker.findViewById(R.id.btn_top_bar_right).performClick();
		assertTrue(picker.isFinishing());
		// The picker's result code and intent are handed back to the step as the answer to its
		// request, the way the system would deliver them.
		shadowOf(step).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Drops the picker's entry from the step's queue, so `next` reads the step-3 intent.
		nextStarted(step);
		return picker;
	}

	/** Fills step 2 (name, first province, first industry) and goes on to step 3. */
	private static CreateGroupConsummateActivity next(CreateGroupNameActivity step, String name) {
		type(step, R.id.edit_inputnames, name);
		pick(step, 0, ProvinceSelectActivity.class, R.id.rl_onclik_area);
		pick(step, 0, HangyeMultSelectorActivity.class, R.id.rl_onclik_hangye);
		step.findViewById(R.id.tv_commitcreate).performClick();
		return follow(CreateGroupConsummateActivity.class, nextStarted(step));
	}

	@Test
	public void theWizardCreatesAGroupListedUnderMyGroups() throws Exception {
		ReplacementServer.Member me = founder("李四", true);
		MainTabActivity main = login(me);
		// Marks when the groups list first loaded; the wait before returning to the tabs is
		// measured from here.
		long loaded = System.currentTimeMillis();
		CreateGroupNameActivity step = nameStep(main);
		// The list is taken from the main activity now, so it can be read after the wizard
		// returns.
		ListView list = (ListView) main.findViewById(R.id.relationcircle_list);
		avatar(step, me);
		String name = unique("钢构群");
		CreateGroupConsummateActivity last = next(step, name);
		// The first province and first trade were picked, so the labels must be `parentList[0]`
		// and `PROJECT_ITEM[0]`.
		LocationData province = PartyAllianceApplication.parentList.get(0);
		assertEquals(province.getName(), text(step.getWindow().getDecorView(), R.id.tv_input_area));
		assertEquals(StaticUtil.PROJECT_ITEM[0], text(step.getWindow().getDecorView(), R.id.tv_input_hangye));

		type(last, R.id.edit_inputname, INFO);
		type(last, R.id.et_jiaru, NOTICE);
		last.findViewById(R.id.tv_commit).performClick();
		waitFor(() -> popup() != null && popup().isShowing());
		assertEquals("您创建的群已提交到后台审核,请耐心等待", text(popup().getContentView(), R.id.tv_dialogs_title));
		// Dismissing the review popup must finish both wizard steps.
		popup().getContentView().findViewById(R.id.ll_view_message).performClick();
		assertTrue(step.isFinishing() && last.isFinishing());

		// 回到主界面（singleTask）；群列表的 GET 在 5 秒内取 xUtils 缓存
		Thread.sleep(Math.max(0, loaded + 5200 - System.currentTimeMillis()));
		// The last started intent is delivered to the existing main activity as a new intent.
		mainController.newIntent(nextStarted(last));
		waitFor(() -> names(list).contains(name));
		// The new group must come first in the list, with type 0, one member and the step-3
		// introduction.
		SearchGroupBean group = groups(list).get(0);
		assertEquals(name, group.getName());
		assertEquals(0, group.getType());
		assertEquals(1, group.getCurrNum());
		assertEquals(INFO, group.getInfo());
		Map<String, Object> stored = null;
		for (Map<String, Object> row : server.table("groups")) {
			// Keeps the last row with this name; `unique` makes it the only one.
			stored = name.equals(row.get("name")) ? row : stored;
		}
		assertEquals(me.userId, stored.get("ownerId"));
		// Area and industry are stored as lists holding the picked province id and the first trade
		// code.
		assertEquals(Arrays.asList(province.getId()), stored.get("area"));
		assertEquals(Arrays.asList(StaticUtil.PROJECT_CODE[0]), stored.get("industry"));
	}

	@Test
	public void aMemberWithoutAPublishedProjectIsStoppedByTheConditions() throws Exception {
		CreateGroupPreActivity pre = follow(CreateGroupPreActivity.class, create(login(founder("李四", false))));
		// Without a project the publish condition reads as not done, while the complete profile
		// reads as done.
		assertEquals("未完成", text(pre.getWindow().getDecorView(), R.id.go_relese));
		assertEquals("已完成", text(pre.getWindow().getDecorView(), R.id.go_complete));
	}

	@Test
	public void aMissingNameOrAShortIntroductionIsRefused() throws Exception {
		ReplacementServer.Member me = founder("李四", true);
		CreateGroupNameActivity step = nameStep(login(me));
		avatar(step, me);

		// Going on without a name is refused at once, so no step-3 screen starts.
		step.findViewById(R.id.tv_commitcreate).performClick();
		assertEquals("群名称,不能为空", lastToast());
		assertNull(nextStarted(step));

		String name = unique("短介绍群");
		CreateGroupConsummateActivity last = next(step, name);
		type(last, R.id.edit_inputname, "太短了");
		type(last, R.id.et_jiaru, NOTICE);
		last.findViewById(R.id.tv_commit).performClick();
		// The short introduction is refused; the loop below checks that no group with this name
		// was stored.
		idleFor(500);
		assertEquals("群介绍为10-300个字", lastToast());
		for (Map<String, Object> row : server.table("groups")) {
			assertTrue(!name.equals(row.get("name")));
		}
	}

	@Test
	public void aThirdOwnGroupIsRefused() throws Exception {
		ReplacementServer.Member me = founder("李四", true);
		// Two groups created directly on the server fill the member's quota.
		group(me, unique("一群"));
		group(me, unique("二群"));
		CreateGroupActivity first = follow(CreateGroupActivity.class, create(login(me)));
		assertEquals("每人最多只能创建2个群", text(first.getWindow().getDecorView(), R.id.isshowtitle));
		// 第 2 步交给第 3 步的内容
		Intent intent = new Intent().putExtra("headImg", "").putExtra("inputname", unique("三群"))
				.putExtra("input_area", "北京").putExtra("input_areaCode", new ArrayList<Integer>(Arrays.asList(1)))
				.putExtra("input_industryCode", new ArrayList<Integer>(Arrays.asList(16))).putExtra("headUrlId", "");
		// Step 3 is started directly with the extras step 2 would pass, so the server's limit is
		// reached even though step 1 shows the limit message.
		CreateGroupConsummateActivity last = start(CreateGroupConsummateActivity.class, intent);
		type(last, R.id.edit_inputname, INFO);
		type(last, R.id.et_jiaru, NOTICE);
		last.findViewById(R.id.tv_commit).performClick();
		// The server refuses the third group, and the count below confirms the member still owns
		// exactly two.
		waitFor(() -> toastShown("群创建满了401"));
		int own = 0;
		for (Map<String, Object> row : server.table("groups")) {
			own += me.userId.equals(row.get("ownerId")) ? 1 : 0;
		}
		assertEquals(2, own);
	}
}
