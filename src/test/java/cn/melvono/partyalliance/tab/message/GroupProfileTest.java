/*
 * Tests the group profile screen and its settings. A member sees the group and quits, and the
 * owner edits the notice and dismisses the group. A level-2 group asks before dismissal. The
 * profile's member list survives the owner's details arriving later. profile opens
 * GroupinfoActivity with the group id through a controller so it can be paused and resumed.
 * confirm presses submit on the latest popup, which the settings screen opens for quitting and
 * dismissing.
 */
package cn.melvono.partyalliance.tab.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorDelegate;
import com.taldelor.api.TaldelorUser;

import cn.melvono.partyalliance.R;
import partyalliance.server.ReplacementServer;

public class GroupProfileTest extends MessageTestBase {

	/** The group profile as a group notice or the chat's announcement opens it. */
	private static ActivityController<GroupinfoActivity> profile(int group) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupinfoActivity.class);
		intent.putExtra("groupId", group);
		// setup runs the activity through create, start and resume, so the profile is live before
		// the test looks.
		return Robolectric.buildActivity(GroupinfoActivity.class, intent).setup();
	}

	private static void confirm() {
		// Reads the application's latest popup, so it must follow the click that opened the
		// confirmation.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_dialog_confirm_submit).performClick();
	}

	@Test
	public void aMemberSeesTheGroupAndItsMembersAndCanQuit() throws Exception {
		ReplacementServer.Member a = user("邹一");
		ReplacementServer.Member b = user("喻二");
		int group = group(a, "监理交流群", b);
		login(b);
		ActivityController<GroupinfoActivity> controller = profile(group);
		final GroupinfoActivity profile = controller.get();
		waitFor(() -> shows(profile, "监理交流群") && shows(profile, "2人"));
		GridView members = (GridView) profile.findViewById(R.id.gv_group_members);
		assertEquals(2, members.getAdapter().getCount());
		profile.findViewById(R.id.rl_level_up).performClick();
		follow(GroupUpgradeActivity.class, nextStarted(profile));

		// The same settings button, dismiss_group, quits for a member and dismisses for the owner,
		// as the two toasts show.
		profile.findViewById(R.id.tv_top_bar_right).performClick();
		final GroupinSettingActivity settings = follow(GroupinSettingActivity.class, nextStarted(profile));
		assertTrue(shows(settings, "退出群组"));
		settings.findViewById(R.id.dismiss_group).performClick();
		confirm();
		waitFor(() -> toastShown("您已经成功退出本群"));
		assertFalse(inGroup(group, b));
		// Only the quitting member leaves; the owner stays.
		assertTrue(inGroup(group, a));
		// back on the profile, which learns that the group changed
		controller.pause().resume();
	}

	@Test
	public void theOwnerChangesTheNoticeAndDismissesTheGroup() throws Exception {
		ReplacementServer.Member a = user("柏三");
		ReplacementServer.Member b = user("水四");
		final int group = group(a, "造价群", b);
		login(a);
		final GroupinfoActivity profile = profile(group).get();
		waitFor(() -> shows(profile, "造价群"));
		profile.findViewById(R.id.rl_qun_notice).performClick();
		final ChangeGroupNoticeActivity notice = follow(ChangeGroupNoticeActivity.class, nextStarted(profile));
		type(notice, R.id.set_notice, "本周六线下交流");
		notice.findViewById(R.id.btn_top_bar_right).performClick();
		waitFor(() -> toastShown("保存成功"));
		profile.findViewById(R.id.tv_top_bar_right).performClick();
		final GroupinSettingActivity settings = follow(GroupinSettingActivity.class, nextStarted(profile));
		settings.findViewById(R.id.dismiss_group).performClick();
		confirm();
		waitFor(() -> toastShown("您已经成功解散本群"));
		assertFalse(inGroup(group, b));

		login(b);
		final GroupinfoActivity gone = profile(group).get();
		// A member opening a dismissed group gets this message and the profile finishes itself.
		waitFor(() -> shows(gone, "该群已被群主解散"));
		assertTrue(gone.isFinishing());
	}

	@Test
	public void theOwnerOfASilverGroupIsAskedWhetherToDismissIt() throws Exception {
		ReplacementServer.Member a = user("车五");
		ReplacementServer.Member b = user("鲁六");
		final int group = group(a, "幕墙群", b);
		// The group just created is the last row of the groups table; level 2 makes it show as
		// 银冠群.
		server.table("groups").get(server.table("groups").size() - 1).put("level", 2);
		login(a);
		final GroupinfoActivity profile = profile(group).get();
		waitFor(() -> shows(profile, "银冠群"));
		profile.findViewById(R.id.tv_top_bar_right).performClick();
		final GroupinSettingActivity settings = follow(GroupinSettingActivity.class, nextStarted(profile));
		settings.findViewById(R.id.dismiss_group).performClick();
		TextView question = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tv_dialog_content);
		assertEquals("确定要解散该群组吗？", question.getText().toString());
		confirm();
		waitFor(() -> toastShown("您已经成功解散本群"));
		assertFalse(inGroup(group, b));
	}

	@Test
	public void theOwnersDetailsArrivingKeepTheProfilesMembers() throws Exception {
		final ReplacementServer.Member a = user("伍七");
		ReplacementServer.Member b = user("滕八");
		int group = group(a, "园林群", b);
		messageTab(login(b));
		// A one-element array lets the anonymous listener set a flag that the waitFor lambda can
		// read.
		final boolean[] ownerDetails = new boolean[1];
		TaldelorAPI.getInstance().addListener(new TaldelorDelegate() {
			@Override
			public void onGetUserDetail(int code, TaldelorUser user) {
				// Set only for the owner, whose IM user name is the owner's user id.
				ownerDetails[0] |= user.getName().equals(a.userId);
			}
		});
		final GroupinfoActivity profile = profile(group).get();
		waitFor(() -> shows(profile, "园林群"));
		// the member list of the IM
		Thread.sleep(300);
		idleFor(100);
		// the owner writes; the message tab asks the IM for the owner's details
		sendFromOtherPhone(a, b, "周末聚一下");
		waitFor(() -> ownerDetails[0]);
		profile.findViewById(R.id.rl_Invitation_members).performClick();
		// The invite screen must still get both ids, owner first, so the late owner details did
		// not replace the member list.
		assertEquals(Arrays.asList(a.userId, b.userId),
				nextStarted(profile).getStringArrayListExtra("membersList"));
	}
}
