package cn.melvono.partyalliance.tab.find.relationship;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import cn.melvono.partyalliance.AppTestBase;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.LoginActivity;
import cn.melvono.partyalliance.activities.MainTabActivity;
import partyalliance.server.ReplacementServer;

/** Members on the server, their groups, the login and the groups tab. */
public abstract class GroupsTestBase extends AppTestBase {

	protected ActivityController<MainTabActivity> mainController;

	protected static ReplacementServer.Member member(String name) {
		ReplacementServer.Member member = new ReplacementServer.Member();
		member.userId = String.valueOf(300000 + server.nextId());
		member.userName = newPhone();
		member.password = "abc123";
		member.trueName = name;
		member.salt = "1";
		member.fields.put("vipLevel", 1);
		server.members.put(member.userName, member);
		return member;
	}

	/** A member with a complete profile and, if asked, a published help project (the group-creation conditions). */
	protected static ReplacementServer.Member founder(String name, boolean project) {
		ReplacementServer.Member member = member(name);
		String[] profile = { "gongsi", "中建八局", "zhiwei", "项目经理", "areasSelected", "{\"1\":[101]}", "hangye", "16", "moneyRole", "3" };
		for (int i = 0; i < profile.length; i += 2) {
			member.fields.put(profile[i], profile[i + 1]);
		}
		if (project) {
			helpProject(member, name + "的钢结构项目");
		}
		return member;
	}

	/** A group the member creates as the app's last wizard step does (POST group_web/group); returns its row. */
	protected static Map<String, Object> group(ReplacementServer.Member owner, String name) throws Exception {
		if (owner.key == null) {
			owner.key = "k" + owner.userId;
		}
		String form = "key=" + owner.key + "&name=" + URLEncoder.encode(name, "UTF-8") + "&info="
				+ URLEncoder.encode("做工程的朋友一起交流项目", "UTF-8") + "&notice="
				+ URLEncoder.encode("请写明公司和主营业务", "UTF-8") + "&area=1&industry=16";
		HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "group_web/group").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = http.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		assertEquals(200, http.getResponseCode());
		http.getInputStream().close();
		for (Map<String, Object> row : server.table("groups")) {
			if (name.equals(row.get("name"))) {
				return row;
			}
		}
		throw new AssertionError("group not stored: " + name);
	}

	/** A name no other test uses. */
	protected static String unique(String prefix) {
		return prefix + newPhone().substring(7);
	}

	/** Logs in through the login screen; the main tabs stay driven by mainController. */
	protected MainTabActivity login(ReplacementServer.Member member) throws Exception {
		final LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.userNameEditTexts, member.userName);
		type(login, R.id.userPasswordEditTexts, member.password);
		login.findViewById(R.id.login).performClick();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(login)) != null);
		assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
		mainController = Robolectric.buildActivity(MainTabActivity.class, next[0]).setup();
		return mainController.get();
	}

	/** Opens the groups tab and waits for the server's first page. */
	protected static ListView groupsTab(MainTabActivity main) throws Exception {
		MainTabActivity.mTabs[1].performClick();
		idleFor(100);
		final ListView list = (ListView) main.findViewById(R.id.relationcircle_list);
		waitFor(() -> groups(list).size() > 0 || main.findViewById(R.id.ll_relationship_nodata).isShown());
		return list;
	}

	/** The groups the list holds, in order (header and footer rows left out). */
	protected static List<SearchGroupBean> groups(ListView list) {
		List<SearchGroupBean> groups = new ArrayList<SearchGroupBean>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof SearchGroupBean) {
				groups.add((SearchGroupBean) adapter.getItem(i));
			}
		}
		return groups;
	}

	protected static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (SearchGroupBean group : groups(list)) {
			names.add(group.getName());
		}
		return names;
	}

	/** The row view the list shows for the named group (the adapter's own view, with its click wiring). */
	protected static View row(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof SearchGroupBean && name.equals(((SearchGroupBean) item).getName())) {
				return adapter.getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + name + " in " + names(list));
	}

	/** Taps the list's load-more footer. */
	protected static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
