/*
 * Tests the group member manager and a member's project list against the replacement server.
 * Helpers write groups and memberships straight into the server's groups and groupMembers tables.
 * They open AllianceManagerActivity with the extras the group settings pass, and they find member
 * rows through the list adapter. The tests tap a row's edit menu and then read groupMembers back
 * to see appointments and removals. Members come from ConnectionsTest.member, and each test logs
 * in through ConnectionsTest.login before it starts a screen.
 */
package cn.melvono.partyalliance.tab.find_alliance;

import static cn.melvono.partyalliance.tab.find_connections.ConnectionsTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.taldelor.api.TaldelorGroup;

import cn.melvono.partyalliance.tab.find_connections.ConnectionsTest;
import cn.melvono.partyalliance.AppTestBase;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.find_projects.PrivateMessageActivity;
import partyalliance.server.ReplacementServer;

public class AllianceTest extends AppTestBase {

	/** A group as the groups area stores it, with its members at the given levels (1 owner, 2 manager, 0 member). */
	static int group(ReplacementServer.Member owner, ReplacementServer.Member... members) {
		int groupId = server.nextId();
		Map<String, Object> group = new LinkedHashMap<String, Object>();
		group.put("groupId", groupId);
		group.put("name", "群" + groupId);
		group.put("level", 1);
		group.put("num", 50);
		group.put("ownerId", owner.userId);
		server.table("groups").add(group);
		join(groupId, owner, 1);
		for (ReplacementServer.Member member : members) {
			join(groupId, member, 0);
		}
		return groupId;
	}

	/**
	 * Appends one groupMembers row without checking for an existing one. Joining the same member
	 * twice gives two rows, and level then reads only the first.
	 */
	static void join(int groupId, ReplacementServer.Member member, int level) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("groupId", groupId);
		row.put("memberId", member.userId);
		row.put("managerLevel", level);
		server.table("groupMembers").add(row);
	}

	/**
	 * Returns managerLevel from the first row that matches both group and member, or -1 when none
	 * does; the tests read -1 as removed. The id is boxed with Integer.valueOf because the rows
	 * hold an Integer, and an Integer never equals a Long.
	 */
	static int level(int groupId, ReplacementServer.Member member) {
		for (Map<String, Object> row : server.table("groupMembers")) {
			if (Integer.valueOf(groupId).equals(row.get("groupId")) && member.userId.equals(row.get("memberId"))) {
				return ((Number) row.get("managerLevel")).intValue();
			}
		}
		return -1;
	}

	/** The member manager as the group settings open it for a member of the given level. */
	static AllianceManagerActivity manager(int groupId, int managerLevel) {
		return start(AllianceManagerActivity.class, new Intent().putExtra("group", new TaldelorGroup(groupId))
				.putExtra("groupowner", managerLevel == 1).putExtra("managerLevel", managerLevel));
	}

	/** The member's row as the list's adapter draws it, or null. */
	static View row(Activity activity, String name) {
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	/** Taps the row's edit button and then an entry of the menu it opens. */
	static void edit(Activity activity, String name, int entry) {
		// The row's delete view works as its edit button. The menu it opens is the latest popup
		// window, and entry is the id to tap in it: layout_photo toggles manager and layout_choose
		// removes the member.
		row(activity, name).findViewById(R.id.delete).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	@Test
	public void theOwnerAppointsAManagerAndRemovesAMember() throws Exception {
		ReplacementServer.Member owner = member("韩一", "甲公司", "{}");
		final ReplacementServer.Member a = member("杨二", "乙公司", "{}");
		final ReplacementServer.Member b = member("朱三", "丙公司", "{}");
		final int groupId = group(owner, a, b);
		ConnectionsTest.login(owner);
		final AllianceManagerActivity manager = manager(groupId, 1);
		// The title counts every member row, owner included: owner plus two members gives (3).
		waitFor(() -> "管理群人脉(3)".equals(manager.getTitle().toString()) && row(manager, "杨二") != null);
		edit(manager, "杨二", R.id.layout_photo);
		// An appointment must both set level 2 on the server and switch the row's button text to
		// 取消管理员.
		waitFor(() -> level(groupId, a) == 2 && "取消管理员".equals(
				((TextView) row(manager, "杨二").findViewById(R.id.delete)).getText().toString()));
		edit(manager, "朱三", R.id.layout_choose);
		waitFor(() -> "管理群人脉(2)".equals(manager.getTitle().toString()));
		// Removal deletes the row, so level falls back to -1 and the title drops to (2).
		assertEquals(-1, level(groupId, b));
		assertEquals("朱三成功从群里面删除", lastToast());
	}

	@Test
	public void aManagerRemovesMembersButCannotAppointManagers() throws Exception {
		ReplacementServer.Member owner = member("秦一", "甲公司", "{}");
		ReplacementServer.Member keeper = member("尤二", "乙公司", "{}");
		final ReplacementServer.Member a = member("许三", "丙公司", "{}");
		final ReplacementServer.Member b = member("何四", "丁公司", "{}");
		final int groupId = group(owner, a, b);
		// Writing level 2 directly makes keeper a manager who is not the owner.
		join(groupId, keeper, 2);
		ConnectionsTest.login(keeper);
		final AllianceManagerActivity manager = manager(groupId, 2);
		waitFor(() -> row(manager, "许三") != null);
		edit(manager, "许三", R.id.layout_photo);
		// A manager's attempt to appoint is refused with a toast and the level stays 0. Removal
		// still works for a manager.
		waitFor(() -> toastShown("只有群主可以设置管理员"));
		assertEquals(0, level(groupId, a));
		edit(manager, "何四", R.id.layout_choose);
		waitFor(() -> level(groupId, b) == -1);
	}

	@Test
	public void membersSentWithoutTheOwnersAndManagersListAreShownAndCounted() throws Exception {
		ReplacementServer.Member owner = member("吕一", "甲公司", "{}");
		final ReplacementServer.Member a = member("施二", "乙公司", "{}");
		final int groupId = group(owner, a);
		// Answers only this group's member/level call and returns null for any other tail. The
		// answer lists the plain member alone, without the owner, so the title must count 1.
		server.route("groups/*", call -> {
			if (!call.tail.equals(groupId + "/member/level")) {
				return null;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			// memberId is sent as a number parsed from the string userId.
			row.put("memberId", Long.parseLong(a.userId));
			row.put("name", a.trueName);
			row.put("hangye", "");
			row.put("zhiwei", "");
			row.put("headImg", "");
			row.put("managerLevel", 0);
			return ReplacementServer.status(200, "datas", java.util.Collections.singletonList(row));
		});
		ConnectionsTest.login(owner);
		final AllianceManagerActivity manager = manager(groupId, 1);
		waitFor(() -> "管理群人脉(1)".equals(manager.getTitle().toString()) && row(manager, "施二") != null);
	}

	@Test
	public void aMembersProjectsAreListedAndOpenTheProjectAndNoneShowTheEmptyText() throws Exception {
		ReplacementServer.Member publisher = member("吕五", "甲公司", "{}");
		ReplacementServer.Member nobody = member("施六", "乙公司", "{}");
		// The project row belongs to publisher. The other member, nobody, has none, so that screen
		// shows the empty text.
		long id = server.nextId();
		Map<String, Object> project = new LinkedHashMap<String, Object>();
		project.put("id", id);
		project.put("membersId", Long.parseLong(publisher.userId));
		project.put("memberName", publisher.trueName);
		project.put("name", "吕五的工程");
		project.put("projectType", 1);
		project.put("projectStage", 1);
		project.put("projectArea", 1);
		project.put("periodDays", 30);
		project.put("showPhone", 1);
		server.table("projects").add(project);
		ConnectionsTest.login(member("张七", "丙公司", "{}"));

		final AllianceProjectActivity none = start(AllianceProjectActivity.class,
				new Intent().putExtra("mFriend_memberId", nobody.userId).putExtra("mFriend_memebrname", nobody.trueName));
		waitFor(() -> shows(none, "该用户没有发布项目"));

		final AllianceProjectActivity projects = start(AllianceProjectActivity.class,
				new Intent().putExtra("mFriend_memberId", publisher.userId).putExtra("mFriend_memebrname", publisher.trueName));
		// The title is the member name passed in mFriend_memebrname followed by 的项目.
		assertEquals("吕五的项目", projects.getTitle().toString());
		waitFor(() -> shows(projects, "吕五的工程"));
		assertFalse(shows(projects, "该用户没有发布项目"));
		ListView list = (ListView) projects.findViewById(R.id.list_view);
		View row = null;
		// Scans the visible children for the one holding project_info_root_view; the last match
		// wins. Tapping it must open PrivateMessageActivity with the project's id as projectid.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.project_info_root_view) != null) {
				row = list.getChildAt(i).findViewById(R.id.project_info_root_view);
			}
		}
		row.performClick();
		Intent detail = nextStarted(projects);
		assertEquals(PrivateMessageActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getLongExtra("projectid", -1));
	}
}
