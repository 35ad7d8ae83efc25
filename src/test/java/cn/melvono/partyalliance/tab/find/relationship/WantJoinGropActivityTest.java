/*
 * Tests the join-request screen WantJoinGropActivity. Requests are checked by reading the server's
 * joinRequests table straight after the commit tap. The screen is reached either by the join
 * button in the groups tab or by an intent built the way a search result builds it. The tests
 * cover a request that succeeds, an empty reason and a full group that the server refuses.
 */
package cn.melvono.partyalliance.tab.find.relationship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import partyalliance.server.ReplacementServer;

public class WantJoinGropActivityTest extends GroupsTestBase {

	/**
	 * Collects the joinRequests rows whose groupId equals the argument. Because equals is used,
	 * the argument must have the same boxed type as the stored value, so callers pass the groupId
	 * read back from the group map.
	 */
	private static List<Map<String, Object>> requests(Object groupId) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : server.table("joinRequests")) {
			if (groupId.equals(row.get("groupId"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Taps the join button of the named group in the groups tab. */
	private WantJoinGropActivity join(ReplacementServer.Member me, String name) throws Exception {
		MainTabActivity main = login(me);
		ListView list = groupsTab(main);
		nextStarted(main);
		row(list, name).findViewById(R.id.tv_join).performClick();
		Intent intent = nextStarted(main);
		assertEquals("Add_GROUP", intent.getStringExtra("typePage"));
		return follow(WantJoinGropActivity.class, intent);
	}

	@Test
	public void aJoinRequestReachesTheOwnersRequests() throws Exception {
		ReplacementServer.Member owner = member("王五");
		String name = unique("建材群");
		Map<String, Object> group = group(owner, name);
		ReplacementServer.Member me = member("李四");
		WantJoinGropActivity join = join(me, name);

		// A non-empty reason should produce one pending row with the sender's id, the exact reason
		// and result 0. It should also show the success popup.
		type(join, R.id.edtv_notings, "我做钢结构，想认识做建材的朋友");
		join.findViewById(R.id.tv_want_commit).performClick();
		waitFor(() -> popup() != null && popup().isShowing());
		assertEquals("请求发送成功,已通知管理员尽快处理", text(popup().getContentView(), R.id.tv_join_messsage));
		List<Map<String, Object>> requests = requests(group.get("groupId"));
		assertEquals(1, requests.size());
		assertEquals(me.userId, requests.get(0).get("sendId"));
		assertEquals("我做钢结构，想认识做建材的朋友", requests.get(0).get("reason"));
		assertEquals(0, requests.get(0).get("result"));
		// 两秒后回到主界面
		waitFor(join::isFinishing);
		// After the screen finishes on its own, the next activity it started must be the main
		// tabs.
		assertEquals(MainTabActivity.class.getName(), nextStarted(join).getComponent().getClassName());
	}

	@Test
	public void anEmptyReasonIsRefusedBeforeAnyRequest() throws Exception {
		String name = unique("建材群");
		Map<String, Object> group = group(member("王五"), name);
		WantJoinGropActivity join = join(member("李四"), name);

		// A reason of spaces only counts as empty. The toast appears and no row reaches
		// joinRequests.
		type(join, R.id.edtv_notings, "   ");
		join.findViewById(R.id.tv_want_commit).performClick();
		idleFor(500);
		assertEquals("加群理由不能为空！", lastToast());
		assertTrue(requests(group.get("groupId")).isEmpty());
	}

	@Test
	public void aFullGroupFoundBySearchIsRefusedByTheServer() throws Exception {
		String name = unique("满员群");
		Map<String, Object> group = group(member("王五"), name);
		// 搜索结果里加群不检查人数（只有群标签检查），由服务器回答 601
		group.put("num", 1);
		// This builds the intent a search result would start, with GroupId as a string. It does
		// not go through the groups tab's capacity check, so the refusal must come from the
		// server.
		Intent intent = new Intent().putExtra("typePage", "Add_GROUP").putExtra("GroupId", group.get("groupId") + "");
		login(member("李四"));
		WantJoinGropActivity join = start(WantJoinGropActivity.class, intent);

		type(join, R.id.edtv_notings, "想加入");
		// Keeps the popup that was showing before the tap. This lets the assertion tell a new
		// success popup apart from an older one while the refusal text appears.
		PopupWindow before = popup();
		join.findViewById(R.id.tv_want_commit).performClick();
		waitFor(() -> shows(join, "该群人数已满，换个群吧"));
		assertFalse(popup() != before && popup().isShowing());
		assertTrue(requests(group.get("groupId")).isEmpty());
	}
}
