/*
 * Seeds projects straight into the replacement server's "projects" table and checks that my
 * releases shows them under the tab for their review state, and that my favourites shows a project
 * linked to the member in the "favorites" table. project() builds a row with fixed catalogue
 * values; only the owner, name and controlResult vary.
 */
package cn.melvono.partyalliance.tab.mine;

import static org.junit.Assert.assertFalse;

import java.util.LinkedHashMap;
import java.util.Map;

import android.widget.RadioButton;

import org.junit.Test;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import partyalliance.server.ReplacementServer;

public class ReleasesAndFavouritesTest extends MineLogin {

	/** A help project of the member, under review (1) or rejected (3), so no public list shows it. */
	private Map<String, Object> project(ReplacementServer.Member of, String name, int controlResult) {
		// Returns the row after adding it, so a caller can link to its id.
		Map<String, Object> project = new LinkedHashMap<String, Object>();
		project.put("id", server.nextId());
		// membersId is a Long parsed from the string userId, the same type the publish test finds
		// the server storing.
		project.put("membersId", Long.parseLong(of.userId));
		project.put("memberName", of.trueName);
		project.put("name", name);
		project.put("projectType", 1);
		project.put("projectStage", 1);
		project.put("projectArea", 1);
		project.put("moneyReleaseDemand", 1);
		project.put("moneyRole", 1);
		project.put("moneyIndustry", 16);
		project.put("relationStatus", 34);
		project.put("periodDays", 30);
		// controlTime is in seconds, not milliseconds.
		project.put("controlTime", System.currentTimeMillis() / 1000);
		project.put("showPhone", 1);
		project.put("projectView", 0);
		project.put("controlResult", controlResult);
		server.table("projects").add(project);
		return project;
	}

	@Test
	public void myReleasesAreListedByTheirReviewState() throws Exception {
		MainTabActivity main = mineTab();
		project(member, "旧城改造咨询", 1);
		project(member, "厂房钢结构分包", 3);
		final MyReleaseActivity releases = open(main, R.id.ll_fabu, MyReleaseActivity.class);
		((RadioButton) releases.findViewById(R.id.radiobutton_verify)).setChecked(true);
		waitShown(releases, "旧城改造咨询");
		// the no-data text is for an empty list only
		assertFalse(shows(releases, "没有找到相关信息，你可能对这些项目感兴趣!"));
		((RadioButton) releases.findViewById(R.id.radiobutton_notongguo)).setChecked(true);
		waitShown(releases, "厂房钢结构分包");
	}

	@Test
	public void myFavouritesListTheProjectsIMarked() throws Exception {
		MainTabActivity main = mineTab();
		// The project belongs to another member, so only the favourite row can put it in this
		// member's list.
		ReplacementServer.Member other = newMember("abc123");
		Map<String, Object> project = project(other, "污水处理厂招标", 1);
		Map<String, Object> favorite = new LinkedHashMap<String, Object>();
		// memberId is stored as the string userId and projectId as the project row's id.
		favorite.put("memberId", member.userId);
		favorite.put("projectId", project.get("id"));
		server.table("favorites").add(favorite);
		final MyFavoriteActivity favourites = open(main, R.id.ll_guanzhu, MyFavoriteActivity.class);
		waitShown(favourites, "污水处理厂招标");
	}
}
