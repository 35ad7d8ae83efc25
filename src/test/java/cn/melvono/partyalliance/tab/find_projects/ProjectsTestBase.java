package cn.melvono.partyalliance.tab.find_projects;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import cn.melvono.partyalliance.AppTestBase;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.LoginActivity;
import cn.melvono.partyalliance.activities.NewActivity;
import cn.melvono.partyalliance.activities.MainTabActivity;
import partyalliance.server.ReplacementServer;

/** A logged-in member and projects stored the way a publish stores them. */
public abstract class ProjectsTestBase extends AppTestBase {

	protected static ReplacementServer.Member member(String trueName) {
		ReplacementServer.Member member = new ReplacementServer.Member();
		member.userId = String.valueOf(500000 + server.nextId());
		member.userName = newPhone();
		member.password = "abc123";
		member.trueName = trueName;
		member.salt = "123456";
		member.fields.put("vipLevel", 1);
		member.fields.put("jifen", 0);
		server.members.put(member.userName, member);
		return member;
	}

	/**
	 * Starts the app at its splash screen (which loads the areas and categories of the back end), logs in
	 * on the login screen it opens and returns the main tabs.
	 */
	protected static MainTabActivity login(ReplacementServer.Member member) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putBoolean("isLoaderWelcome", true).commit();
		final NewActivity splash = start(NewActivity.class, new Intent());
		final Intent[] next = new Intent[1];
		waitFor(() -> {
			idleFor(100);
			return (next[0] = nextStarted(splash)) != null;
		});
		final LoginActivity login = follow(LoginActivity.class, next[0]);
		type(login, R.id.userNameEditTexts, member.userName);
		type(login, R.id.userPasswordEditTexts, member.password);
		login.findViewById(R.id.login).performClick();
		next[0] = null;
		waitFor(() -> (next[0] = nextStarted(login)) != null);
		return follow(MainTabActivity.class, next[0]);
	}

	/** An engineering project (工程项目) of the back end's feed. */
	protected static Map<String, Object> engineering(String title, int areaId, String areaName, int categoryId) {
		Map<String, Object> row = new ConcurrentHashMap<String, Object>();
		row.put("projectId", server.nextId());
		row.put("title", title);
		row.put("description", title + "的招标公告");
		row.put("areaId", areaId);
		row.put("areaName", areaName);
		row.put("categoryId", categoryId);
		row.put("categoryName", "类别" + categoryId);
		row.put("stageName", "施工在建");
		row.put("trackName", "跟进中");
		row.put("createTime", "2024-05-01");
		row.put("pushTime", System.currentTimeMillis() / 1000);
		row.put("isMarrow", 0);
		server.table("projects").add(row);
		return row;
	}

	/**
	 * A help project (互助项目) published through the server's own publish path; its area is the first area of
	 * the publisher's profile.
	 */
	protected static void help(ReplacementServer.Member publisher, String name, int type, int area)
			throws java.io.IOException {
		publisher.fields.put("areasSelected", "{\"" + area + "\":[]}");
		call("POST", "member_web/login/fast?userName=" + publisher.userName + "&password=" + publisher.password);
		String answer = call("POST", "qlm_lm/projectinfo/create_project.do?key=" + publisher.key + "&name="
				+ java.net.URLEncoder.encode(name, "UTF-8") + "&type=" + type
				+ "&stage=3&moneyReleaseDemand=1&relationStatus=1&periodDays=30&moneyIndustry=build&moneyRole=1");
		if (!answer.contains("\"status\":200")) {
			throw new IllegalStateException(answer);
		}
	}

	/** The items of a list view's adapter (headers left out). */
	protected static List<Object> items(ListView list) {
		List<Object> items = new ArrayList<Object>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items;
	}

	/** The names of the help projects a list shows. */
	protected static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (Object item : items(list)) {
			names.add(((cn.melvono.partyalliance.data.ProjectData) item).name);
		}
		return names;
	}

	/** The titles of the engineering projects a list shows. */
	protected static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (Object item : items(list)) {
			titles.add(((cn.melvono.partyalliance.data.SubscripProject) item).getTitle());
		}
		return titles;
	}

	/** The first view under root that shows exactly this text. */
	protected static View textView(View root, String text) {
		if (root instanceof android.widget.TextView
				&& text.equals(((android.widget.TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = textView(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Picks a row of the popup list the screen just opened (the filter bars' AlertpopWindow). */
	protected static void pickInPopup(int position) {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.industry_list);
		list.performItemClick(null, position, position);
	}

	/** The member's subscription as the server stored it. */
	protected static Map<String, Object> subscriptionOf(ReplacementServer.Member member) {
		for (Map<String, Object> row : server.table("subscriptions")) {
			if (member.userId.equals(row.get("memberId"))) {
				return row;
			}
		}
		return null;
	}

	/** A call on the server's own route (what another screen or client would send), answering its body. */
	protected static String call(String method, String pathAndQuery) throws java.io.IOException {
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.url()
				+ pathAndQuery).openConnection();
		connection.setRequestMethod(method);
		java.util.Scanner body = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
		try {
			return body.hasNext() ? body.next() : "";
		} finally {
			body.close();
		}
	}
}
