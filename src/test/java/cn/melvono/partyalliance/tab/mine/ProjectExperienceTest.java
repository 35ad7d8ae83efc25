/*
 * Drives the profile's project-experience screens against the replacement server: adding two
 * records on the first form, deleting until one is left, adding one from the profile's add screen,
 * and changing an existing record's company and area. The profile and profileLoaded fields are set
 * when the profile opens and reset each time a screen comes back to it, and rows, openRow and
 * backToProfile all read them. backToProfile holds each return until the profile's cached list
 * answer has expired, so the reload reflects the server. Assertions read the server's
 * "beforeProjects" table, filtered to the logged-in member.
 */
package cn.melvono.partyalliance.tab.mine;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;

public class ProjectExperienceTest extends MineLogin {

	/**
	 * The profile screen every later step returns to. openProfile, or the same two lines inline,
	 * must run before rows, openRow or backToProfile.
	 */
	private MyMessageActivity profile;
	/**
	 * Time in ms of the last profile list load, which sets how long backToProfile must wait.
	 */
	private long profileLoaded;

	private MyMessageActivity openProfile() throws Exception {
		MainTabActivity main = mineTab();
		profile = open(main, R.id.rl_my_message, MyMessageActivity.class);
		profileLoaded = System.currentTimeMillis();
		return profile;
	}

	/** Picks a city through the province and city lists; the pick comes back to the running screen. */
	private void pickCity(Activity form, View area, int province, int city) {
		area.performClick();
		// Each pick starts the next screen of the chain (provinces, then cities), which is
		// followed from the intent it was started with.
		ProjectCitySeclectActivity provinces = follow(ProjectCitySeclectActivity.class, nextStarted(form));
		clickRow((ListView) provinces.findViewById(R.id.alliance_member_list), province);
		ProjectCitychildrenActivity cities = follow(ProjectCitychildrenActivity.class, nextStarted(provinces));
		clickRow((ListView) cities.findViewById(R.id.alliance_member_list), city);
		Intent pick = nextStarted(cities);
		// The city list ends by starting the form's own class, so the pick goes back to the screen
		// that asked for it.
		assertEquals(form.getClass().getName(), pick.getComponent().getClassName());
		// newIntent hands the pick to the running form instance rather than building a new one, so
		// the fields typed earlier stay.
		newIntent(form, pick);
	}

	/** The next screen this one starts (some start it a second after their answer). */
	private static Intent started(final Activity from) throws Exception {
		// A one-element array, because the lambda can only write to a captured array and not to a
		// local.
		final Intent[] next = new Intent[1];
		// Idles in 100 ms steps until a start appears, which covers screens that start the next
		// one only after a delay.
		waitFor(() -> {
			idleFor(100);
			return (next[0] = nextStarted(from)) != null;
		});
		return next[0];
	}

	/** The screen comes back to the profile (singleTask), which lists the records again. */
	private void backToProfile(Activity from) throws Exception {
		Intent back = started(from);
		assertEquals(MyMessageActivity.class.getName(), back.getComponent().getClassName());
		// the profile's list answer may be reused for 3 seconds (its request's cache time)
		Thread.sleep(Math.max(0, profileLoaded + 3100 - System.currentTimeMillis()));
		newIntent(profile, back);
		// Restarts the clock, because newIntent makes the profile ask for its list again.
		profileLoaded = System.currentTimeMillis();
	}

	private int rows() throws Exception {
		// Idles first so that an answer already received is laid out before the children are
		// counted.
		idleFor(100);
		return ((LinearLayout) profile.findViewById(R.id.pj_container)).getChildCount();
	}

	private List<Map<String, Object>> records() {
		// Holds the records of every member; mine() narrows them to the logged-in one.
		return server.table("beforeProjects");
	}

	@Test
	public void twoAddedRecordsAreListedAndOnlyTheLastCannotBeDeleted() throws Exception {
		openProfile();
		final ProjectExperienceActivity form = open(profile, R.id.rl_project_experience, ProjectExperienceActivity.class);
		type(form, R.id.company_name, "万科集团");
		type(form, R.id.project_names, "万科城三期");
		pickCity(form, form.findViewById(R.id.project_aren), 2, 1);
		form.findViewById(R.id.btn_add_experience).performClick();
		type(form, R.id.company_name2, "绿地控股");
		type(form, R.id.project_names2, "绿地中心");
		pickCity(form, form.findViewById(R.id.project_aren2), 4, 2);
		// The label checked here keeps the first pick's city after the second pick, so each area
		// picker writes to its own field.
		assertEquals("东城区", ((TextView) form.findViewById(R.id.text)).getText().toString());
		form.findViewById(R.id.btn_top_bar_right).performClick();
		waitFor(() -> toastShown("保存成功"));
		backToProfile(form);
		waitFor(() -> rows() == 2);
		assertEquals("深圳", record("绿地中心").get("areaName"));
		assertEquals("万科集团", record("万科城三期").get("proprietorCompanyName"));

		// Deleting one of two records is accepted, and the list drops to one row.
		final ModifyOrDeleteActivity first = openRow(0);
		first.findViewById(R.id.btn_del).performClick();
		clickInPopup(R.id.btn_dialog_confirm_submit);
		waitFor(() -> toastShown("删除成功"));
		backToProfile(first);
		waitFor(() -> rows() == 1);

		final ModifyOrDeleteActivity last = openRow(0);
		last.findViewById(R.id.btn_del).performClick();
		clickInPopup(R.id.btn_dialog_confirm_submit);
		// The last record is refused on the app's side with a toast, and the server still holds
		// exactly one of the member's records.
		waitFor(() -> toastShown("请至少保存一个项目经历"));
		assertEquals(1, mine().size());
	}

	@Test
	public void aRecordIsAddedAndAnotherGetsANewCompanyAndArea() throws Exception {
		MainTabActivity main = mineTab();
		// The record is put straight into the server's table before the profile opens, so the
		// first load lists it. The map is kept so later checks read the server's row in place.
		Map<String, Object> old = new java.util.LinkedHashMap<String, Object>();
		old.put("id", server.nextId());
		old.put("memberId", member.userId);
		old.put("proprietorCompanyName", "万科集团");
		old.put("projectName", "万科城三期");
		old.put("areaId", 101);
		old.put("areaName", "东城区");
		records().add(old);
		// The profile is opened inline rather than through openProfile, because mineTab has
		// already run.
		profile = open(main, R.id.rl_my_message, MyMessageActivity.class);
		profileLoaded = System.currentTimeMillis();
		waitFor(() -> rows() == 1);

		AddProjectActivity add = open(profile, R.id.add, AddProjectActivity.class);
		type(add, R.id.company_name, "绿地控股");
		type(add, R.id.project_na, "绿地中心");
		pickCity(add, add.findViewById(R.id.project_aren), 3, 1);
		add.findViewById(R.id.btn_save).performClick();
		waitFor(() -> toastShown("保存成功"));
		backToProfile(add);
		waitFor(() -> rows() == 2);
		assertEquals("黄浦区", record("绿地中心").get("areaName"));

		// Row 0 is the seeded record: the checks below find their edits in the map named old.
		final ModifyOrDeleteActivity modify = openRow(0);
		ChangeMessageActivity company = open(modify, R.id.company_text, ChangeMessageActivity.class);
		type(company, R.id.et_company_name, "万科地产");
		company.findViewById(R.id.btn_top_bar_right).performClick();
		waitFor(() -> toastShown("修改成功"));
		// The server changes the seeded map itself, so the check needs no reload.
		assertEquals("万科地产", old.get("proprietorCompanyName"));
		// The company screen starts the modify screen again; delivering that intent to the same
		// instance refreshes its company label.
		newIntent(modify, started(company));
		assertEquals("万科地产", ((TextView) modify.findViewById(R.id.company_text)).getText().toString());
		pickCity(modify, modify.findViewById(R.id.aren_text), 6, 1);
		modify.findViewById(R.id.btn_sa).performClick();
		// Saving here changes only the area; the checks after it show that the company and project
		// name stay.
		waitFor(() -> "南京".equals(old.get("areaName")));
		assertEquals("万科地产", old.get("proprietorCompanyName"));
		assertEquals("万科城三期", old.get("projectName"));
		backToProfile(modify);
		assertEquals(2, rows());
	}

	/**
	 * Clicks the index-th row of the profile's list and follows the modify/delete screen it
	 * starts.
	 */
	private ModifyOrDeleteActivity openRow(int index) {
		((LinearLayout) profile.findViewById(R.id.pj_container)).getChildAt(index).performClick();
		return follow(ModifyOrDeleteActivity.class, nextStarted(profile));
	}

	private List<Map<String, Object>> mine() {
		List<Map<String, Object>> mine = new java.util.ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : records()) {
			// memberId is compared with equals, so a seeded record must store it as the same type
			// as member.userId.
			if (member.userId.equals(record.get("memberId"))) {
				mine.add(record);
			}
		}
		return mine;
	}

	/**
	 * Returns the first of the member's records with this project name, or null if there is none.
	 */
	private Map<String, Object> record(String projectName) {
		for (Map<String, Object> record : mine()) {
			if (projectName.equals(record.get("projectName"))) {
				return record;
			}
		}
		return null;
	}
}
