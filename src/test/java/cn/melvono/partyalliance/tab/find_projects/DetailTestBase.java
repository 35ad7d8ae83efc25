package cn.melvono.partyalliance.tab.find_projects;

import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

import cn.melvono.partyalliance.AppTestBase;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.LoginActivity;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.SubscripProject;
import partyalliance.server.ReplacementServer;

/** Members, projects and the steps the detail tests share. */
public abstract class DetailTestBase extends AppTestBase {

	/** A member stored on the server with these points and membership level. */
	protected static ReplacementServer.Member member(String name, int jifen, int vipLevel) {
		ReplacementServer.Member member = new ReplacementServer.Member();
		member.userId = String.valueOf(300000 + server.nextId());
		member.userName = newPhone();
		member.password = "abc123";
		member.trueName = name;
		member.salt = "1";
		member.fields.put("vipLevel", vipLevel);
		member.fields.put("jifen", jifen);
		server.members.put(member.userName, member);
		return member;
	}

	/** Logs in through the login screen. */
	protected static MainTabActivity login(ReplacementServer.Member member) throws Exception {
		return login(member.userName, member.password);
	}

	/** An engineering project row with one owner contact (a row of "projectContacts"). */
	protected static Map<String, Object> engineeringProject(String title) {
		Map<String, Object> project = new LinkedHashMap<String, Object>();
		project.put("projectId", server.nextId());
		project.put("title", title);
		project.put("description", "新建日处理10万吨");
		project.put("areaId", 5);
		project.put("areaName", "江苏");
		project.put("categoryName", "市政工程");
		project.put("stageName", "立项");
		project.put("createTime", "2026-12-01");
		Map<String, Object> contact = new LinkedHashMap<String, Object>();
		contact.put("projectId", project.get("projectId"));
		contact.put("type", 1);
		contact.put("typeName", "业主");
		contact.put("company", "南京水务集团");
		contact.put("linkMan", "赵六");
		contact.put("phone", "13912345678");
		server.table("projectContacts").add(contact);
		server.table("projects").add(project);
		return project;
	}

	/** Opens the detail the way the project lists do: the Bundle "project" with a SubscripProject. */
	protected static ProjectDetalActivity openDetail(Map<String, Object> project) throws Exception {
		SubscripProject item = new SubscripProject();
		item.setProjectId((Integer) project.get("projectId"));
		item.setTitle((String) project.get("title"));
		Bundle bundle = new Bundle();
		bundle.putSerializable("project", item);
		final ProjectDetalActivity detail = start(ProjectDetalActivity.class, new Intent().putExtras(bundle));
		waitFor(() -> shows(detail, "新建日处理10万吨"));
		return detail;
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return (T) fragment;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The popup window shown last (the app's confirm dialogs and picture menus). */
	protected static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window == null || !window.isShowing() ? null : window.getContentView();
	}

	/** True when a visible text view inside this view shows exactly this text (e.g. a list row). */
	protected static boolean showsIn(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (showsIn(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** GET answers are cached for two seconds by the HTTP client, as a user's pause would outlast. */
	protected static void pastTheCache() throws InterruptedException {
		Thread.sleep(2100);
	}
}
