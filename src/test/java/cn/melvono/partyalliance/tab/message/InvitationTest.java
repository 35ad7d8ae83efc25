/*
 * Drives a group owner's invite from end to end against the replacement server: the group
 * profile's member grid, the invitation chooser, then the friend picker. It then checks the group
 * notice that the server records.
 */
package cn.melvono.partyalliance.tab.message;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import partyalliance.server.ReplacementServer;

public class InvitationTest extends MessageTestBase {

	@Test
	public void theOwnerInvitesAFriendWhoIsNotYetAMember() throws Exception {
		ReplacementServer.Member a = user("范一");
		ReplacementServer.Member b = user("彭二");
		ReplacementServer.Member c = user("郎三");
		friends(a, b);
		friends(a, c);
		// group() makes a the owner and first member, so with c the group has two members; both
		// the grid wait and the membersList size of 2 rely on that.
		final int group = group(a, "设计院群", c);
		// a fresh start: the friends list of the connections tab is not loaded
		MainTabActivity.friendData.clear();
		login(a);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupinfoActivity.class);
		intent.putExtra("groupId", group);
		final GroupinfoActivity profile = start(GroupinfoActivity.class, intent);
		final GridView grid = (GridView) profile.findViewById(R.id.gv_group_members);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// the member list of the IM, which the invite screens leave out
		Thread.sleep(300);
		idleFor(100);
		profile.findViewById(R.id.rl_Invitation_members).performClick();
		Intent next = nextStarted(profile);
		assertEquals(2, next.getStringArrayListExtra("membersList").size());
		InvitationActivity invitation = follow(InvitationActivity.class, next);
		invitation.findViewById(R.id.invitation_aliance).performClick();
		final InvationMembersActivity members = follow(InvationMembersActivity.class, nextStarted(invitation));
		final ListView list = (ListView) members.findViewById(R.id.ListView_catalog);
		// Of a's two friends, only b is outside the group, so the picker must list exactly one
		// row, with b at position 0; c, already a member, is left out.
		waitFor(() -> list.getAdapter().getCount() == 1 && position(list, R.id.item_name, "彭二") == 0);
		click(list, 0);
		members.findViewById(R.id.btn_top_bar_right).performClick();
		waitFor(() -> toastShown("成功邀请，等待对方回应"));
		// The newest groupNotices row is the one the invite wrote, so it must name b as toId and
		// carry type 4 and the group id.
		Map<String, Object> notice = server.table("groupNotices").get(server.table("groupNotices").size() - 1);
		assertEquals(b.userId, notice.get("toId"));
		assertEquals(4, notice.get("type"));
		assertEquals(group, notice.get("groupId"));
	}
}
