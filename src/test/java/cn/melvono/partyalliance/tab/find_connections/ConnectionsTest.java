/*
 * Tests the connections tab's search, nearby and friends pages, and provides static helpers that
 * other test classes reuse. member stores a member in server.members, befriend adds a friends row,
 * and login goes through the login screen. connectionsTab opens the third main tab and then one
 * page, and row finds a list row by name through its adapter. search drives the top bar's
 * SearchActivity by hand and delivers its result back to the main tabs through the Robolectric
 * shadow, since the tabs only see what receiveResult passes them.
 */
package cn.melvono.partyalliance.tab.find_connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.melvono.partyalliance.AppTestBase;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.LoginActivity;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.ConnectionData;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.tab.find_alliance.CitySelectActivity;
import cn.melvono.partyalliance.tab.message.PersonalinfoActivity;
import partyalliance.server.ReplacementServer;

public class ConnectionsTest extends AppTestBase {

	/** A member stored on the server with a company and business areas (areasSelected JSON). */
	public static ReplacementServer.Member member(String name, String company, String areas) {
		ReplacementServer.Member member = new ReplacementServer.Member();
		member.userId = String.valueOf(100000 + server.nextId());
		member.userName = newPhone();
		member.password = "abc123";
		member.trueName = name;
		member.salt = "1";
		member.fields.put("vipLevel", 1);
		member.fields.put("gongsi", company);
		member.fields.put("zhiwei", "经理");
		member.fields.put("hangye", "16");
		member.fields.put("areasSelected", areas);
		server.members.put(member.userName, member);
		return member;
	}

	/**
	 * Writes a single row with a as memberId and b as friendId. The friends test shows that one
	 * row is enough for both members to see each other.
	 */
	public static void befriend(ReplacementServer.Member a, ReplacementServer.Member b) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("memberId", a.userId);
		row.put("friendId", b.userId);
		server.table("friends").add(row);
	}

	/** Logs in through the login screen and returns the main tabs. */
	public static MainTabActivity login(ReplacementServer.Member member) throws Exception {
		return login(member.userName, member.password);
	}

	/** Logs in and opens the connections tab on one of its pages (R.id.connections, near, friends). */
	static MainTabActivity connectionsTab(ReplacementServer.Member member, int page) throws Exception {
		// mTabs[2] is the connections tab. The short idle lets the tab switch settle before the
		// page button is tapped.
		MainTabActivity main = login(member);
		MainTabActivity.mTabs[2].performClick();
		idleFor(100);
		main.findViewById(page).performClick();
		return main;
	}

	/** The row of the list whose name field reads name, as the list's adapter draws it, or null. */
	static View row(Activity activity, int listId, String name) {
		ListView list = (ListView) activity.findViewById(listId);
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView text = row == null ? null : (TextView) row.findViewById(R.id.name);
			if (text != null && name.equals(text.getText().toString())) {
				return row;
			}
		}
		return null;
	}

	/** Opens the top bar's search, lets the user fill it, and hands its result back to the main tabs. */
	static void search(final MainTabActivity main, String keyword, String province, String city) throws Exception {
		// the tab's first load has come back (the top bar's progress is hidden again)
		waitFor(() -> main.findViewById(R.id.topbar_progress).getVisibility() != View.VISIBLE);
		// The search must be started for a result with request code 400. The same intent is later
		// handed back to receiveResult, so main can match the result to its request.
		main.findViewById(R.id.btn_top_bar_right).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(400, forResult.requestCode);
		SearchActivity search = follow(SearchActivity.class, forResult.intent);
		type(search, R.id.et_keyWord, keyword);
		// With a province, the address popup's two lists are picked in order, province then city.
		// The chosen city must then show in tv_diqu.
		if (province != null) {
			search.findViewById(R.id.rl_search_address).performClick();
			View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			pick((ListView) popup.findViewById(R.id.lv_chose_filter_item), province);
			pick((ListView) popup.findViewById(R.id.lv_chose_shi_item), city);
			assertEquals(city, search.tv_diqu.getText().toString());
		}
		// The search button must finish the search screen. Its result code and intent are then
		// delivered to main as though it had returned.
		search.findViewById(R.id.btn_search).performClick();
		assertTrue(search.isFinishing());
		shadowOf(main).receiveResult(forResult.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	/**
	 * Taps the first entry whose LocationData name equals name, passing a null view with position
	 * and id both i. It throws an AssertionError naming the entry when none matches.
	 */
	private static void pick(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((LocationData) list.getAdapter().getItem(i)).getName())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + name);
	}

	@Test
	public void searchFromTheTopBarListsTheMatchAndOpensTheProfile() throws Exception {
		// A company made unique by newPhone works as a keyword that only this member matches. The
		// searcher must not appear in the results.
		String company = "查找公司" + newPhone();
		ReplacementServer.Member other = member("王五", company, "{}");
		final MainTabActivity main = connectionsTab(member("李四", "甲公司", "{}"), R.id.connections);
		search(main, company, null, null);
		waitFor(() -> row(main, R.id.connection_list, "王五") != null && row(main, R.id.connection_list, "李四") == null);
		row(main, R.id.connection_list, "王五").performClick();
		Intent profile = nextStarted(main);
		assertEquals(PersonalinfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(other.userId, ((ConnectionData) profile.getSerializableExtra("personal")).getMemberId());
	}

	@Test
	public void anAreaWithoutTheMemberShowsTheEmptyView() throws Exception {
		String company = "北京公司" + newPhone();
		member("孙六", company, "{\"1\":[101]}");
		final MainTabActivity main = connectionsTab(member("周七", "乙公司", "{}"), R.id.connections);
		search(main, company, null, null);
		waitFor(() -> shows(main, "孙六"));
		// Same keyword again, now with a province and city that are not among the member's areas.
		search(main, company, "上海", "徐汇区");
		// the keyword is 孙六's alone: only the area filter empties the answer, and the earlier rows go
		waitFor(() -> shows(main, "没有找到相关人脉"));
		assertFalse(shows(main, "孙六"));
	}

	@Test
	public void nearbyListsMembersOfMyAreasAndOpensTheProfileFromTheAvatar() throws Exception {
		ReplacementServer.Member near = member("吴八", "丙公司", "{\"4\":[402]}");
		member("郑九", "丁公司", "{\"5\":[502]}");
		// The searcher's areas share 402 under key 4 with one member and nothing with the other.
		// Only the first may appear nearby, and tapping its avatar opens that member's profile.
		final MainTabActivity main = connectionsTab(member("冯十", "戊公司", "{\"4\":[402,403]}"), R.id.near);
		waitFor(() -> row(main, R.id.near_list, "吴八") != null);
		assertNull(row(main, R.id.near_list, "郑九"));
		row(main, R.id.near_list, "吴八").findViewById(R.id.avatar).performClick();
		Intent profile = nextStarted(main);
		assertEquals(PersonalinfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(near.userId, ((ConnectionData) profile.getSerializableExtra("personal")).getMemberId());
	}

	@Test
	public void friendsSeeEachOtherInTheFriendsPage() throws Exception {
		ReplacementServer.Member a = member("赵一", "乙公司", "{}");
		ReplacementServer.Member b = member("钱二", "丙公司", "{}");
		befriend(a, b);
		final MainTabActivity mainA = connectionsTab(a, R.id.friends);
		waitFor(() -> row(mainA, R.id.friends_list, "钱二") != null);
		final MainTabActivity mainB = connectionsTab(b, R.id.friends);
		waitFor(() -> row(mainB, R.id.friends_list, "赵一") != null);
	}

	@Test
	public void theFriendsFilterMatchesAName() throws Exception {
		ReplacementServer.Member me = member("柳一", "甲公司", "{}");
		befriend(me, member("王芳", "乙公司", "{}"));
		// The friendship rows point in opposite directions, yet both friends must be listed.
		befriend(member("李明", "丙公司", "{}"), me);
		final MainTabActivity main = connectionsTab(me, R.id.friends);
		waitFor(() -> row(main, R.id.friends_list, "王芳") != null && row(main, R.id.friends_list, "李明") != null);
		// Latin letters match a name's pinyin whatever their case, so "wang" and "WANG" keep only
		// 王芳. A Chinese character matches the name itself, so "李" keeps only 李明.
		type(main, R.id.filter_et_edits, "wang");
		assertTrue(row(main, R.id.friends_list, "王芳") != null);
		assertNull(row(main, R.id.friends_list, "李明"));
		type(main, R.id.filter_et_edits, "WANG");
		assertTrue(row(main, R.id.friends_list, "王芳") != null);
		assertNull(row(main, R.id.friends_list, "李明"));
		type(main, R.id.filter_et_edits, "李");
		assertTrue(row(main, R.id.friends_list, "李明") != null);
		assertNull(row(main, R.id.friends_list, "王芳"));
	}

	@Test
	public void aSidebarLetterBringsItsFirstFriendToTheTop() throws Exception {
		ReplacementServer.Member me = member("柳一", "甲公司", "{}");
		for (String name : new String[] { "安一", "白二", "陈三", "丁四", "范五", "高六", "黄七", "金八" }) {
			befriend(me, member(name, "乙公司", "{}"));
		}
		final MainTabActivity main = connectionsTab(me, R.id.friends);
		waitFor(() -> row(main, R.id.friends_list, "金八") != null);
		// a touch on "D", the fourth of the bar's 27 letters
		View sideBar = main.findViewById(R.id.sidrbar);
		// The bar is split into 27 equal slots and D is slot index 3. 3.5/27 of the height is that
		// slot's centre, e.g. y = 70 on a bar 540 pixels high.
		float y = sideBar.getHeight() * 3.5f / 27;
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		idleFor(100);
		// After the jump, the first visible child of the list must be the first friend filed under
		// D.
		View top = ((ListView) main.findViewById(R.id.friends_list)).getChildAt(0);
		assertEquals("丁四", String.valueOf(((TextView) top.findViewById(R.id.name)).getText()));
	}

	@Test
	public void theScreensNothingStartsOpenWithTheExtrasTheyRead() throws Exception {
		String company = "旧搜索公司" + newPhone();
		member("曹五", company, "{}");
		login(member("严六", "己公司", "{}"));
		// The result screen reads the keyword only from the keyWord extra and must list the
		// matching member.
		final SearchResultActivity result = start(SearchResultActivity.class, new Intent().putExtra("keyWord", company));
		waitFor(() -> row(result, R.id.lv_search, "曹五") != null);
		CitySelectActivity cities = start(CitySelectActivity.class, new Intent());
		assertEquals("选择城市", cities.getTitle().toString());
	}
}
