/*
 * Drives the help and engineering lists reached from the home tab, and the publisher's own list in
 * the mine tab. Projects are seeded either as engineering rows or by publishing help through the
 * server's route. Each test taps a filter bar, picks a row of the popup it opens with pickInPopup,
 * and waits for the list to reload before checking names or titles. The last test toggles a help
 * project's phone switch and checks both the row's data and the stored project.
 */
package cn.melvono.partyalliance.tab.find_projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.ProjectData;
import cn.melvono.partyalliance.tab.mine.MyReleaseActivity;
import partyalliance.server.ReplacementServer;

public class ProjectListsTest extends ProjectsTestBase {

	@Test
	public void theHelpListFromTheHomeTabFiltersByArea() throws Exception {
		ReplacementServer.Member publisher = member("周一");
		// The two help projects differ only in area, 1 and 2, so the area filter is what splits
		// them.
		help(publisher, "北京求施工队", 16, 1);
		help(publisher, "上海求设计院", 12, 2);
		MainTabActivity main = login(member("吴二"));
		main.findViewById(R.id.tv_help).performClick();
		EnginInformationActivity help = follow(EnginInformationActivity.class, nextStarted(main));
		assertEquals("互助信息", ((android.widget.TextView) help.findViewById(R.id.tv_top_bar)).getText().toString());
		final ListView list = (ListView) help.findViewById(android.R.id.list);
		waitFor(() -> names(list).contains("北京求施工队") && names(list).contains("上海求设计院"));
		help.findViewById(R.id.rl_area).performClick();
		// 全国 (all) once, then the provinces of res/xml/area1.xml
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(new ArrayList<String>(), labels(picker));
		ListView areas = (ListView) picker.findViewById(R.id.industry_list);
		assertEquals(java.util.Arrays.<Object>asList("全国", "北京", "上海", "广东", "浙江", "江苏"), items(areas));
		// Row 1 is 北京, the first row after 全国; picking it keeps the area 1 project and drops the
		// area 2 one.
		pickInPopup(1);
		waitFor(() -> !names(list).contains("上海求设计院"));
		assertTrue(names(list).contains("北京求施工队"));
		assertEquals("北京", ((android.widget.TextView) help.findViewById(R.id.btn_area)).getText().toString());
	}

	@Test
	public void aTypeWithoutHelpProjectsShowsTheNoDataHeaderOverTheOtherProjects() throws Exception {
		help(member("郑三"), "广东求监理", 16, 3);
		MainTabActivity main = login(member("王四"));
		main.findViewById(R.id.tv_help).performClick();
		EnginInformationActivity help = follow(EnginInformationActivity.class, nextStarted(main));
		final ListView list = (ListView) help.findViewById(android.R.id.list);
		waitFor(() -> names(list).contains("广东求监理"));
		final View noData = help.findViewById(R.id.ll_alliance_nodata);
		assertEquals(View.GONE, noData.getVisibility());
		help.findViewById(R.id.rl_stage).performClick();
		// 钢结构: nobody asked for help with it
		pickInPopup(4);
		// The no-data header turns visible for the type nobody used, yet the list keeps the row it
		// already showed, as the check below expects.
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertTrue(names(list).contains("广东求监理"));
	}

	@Test
	public void theEngineeringListFromTheHomeTabFiltersByCategory() throws Exception {
		engineering("杭州快速路", 4, "浙江", 3);
		engineering("宁波体育馆", 4, "浙江", 1);
		MainTabActivity main = login(member("冯五"));
		main.findViewById(R.id.tv_project).performClick();
		EnginInformationActivity engineering = follow(EnginInformationActivity.class, nextStarted(main));
		final ListView list = (ListView) engineering.findViewById(android.R.id.list);
		waitFor(() -> titles(list).contains("杭州快速路") && titles(list).contains("宁波体育馆"));
		engineering.findViewById(R.id.rl_stage).performClick();
		// the categories of the back end's catalogue: 房建工程, 市政工程, 交通工程, ...
		pickInPopup(2);
		// Row 2 is 交通工程, as the button text confirms; it keeps the categoryId 3 project and drops
		// the categoryId 1 one.
		waitFor(() -> !titles(list).contains("宁波体育馆"));
		assertTrue(titles(list).contains("杭州快速路"));
		assertEquals("交通工程", ((android.widget.TextView) engineering.findViewById(R.id.btn_stage)).getText().toString());
	}

	@Test
	public void thePublisherShowsHisPhoneOnHisHelpProject() throws Exception {
		ReplacementServer.Member member = member("秦一");
		help(member, "求电梯安装", 16, 4);
		MainTabActivity main = login(member);
		MainTabActivity.mTabs[4].performClick();
		idleFor(100);
		main.findViewById(R.id.ll_fabu).performClick();
		MyReleaseActivity published = follow(MyReleaseActivity.class, nextStarted(main));
		ViewPager pager = (ViewPager) published.findViewById(R.id.vPager);
		final ListView list = ((ListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)).getListView();
		waitFor(() -> names(list).contains("求电梯安装"));
		// Adapter positions count the list's header rows, so the project's index among the names
		// is shifted by them. getView with no recycled view then builds a fresh row whose checkbox
		// the test can click.
		int row = list.getHeaderViewsCount() + names(list).indexOf("求电梯安装");
		CheckBox phone = (CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.check_showphone);
		assertFalse(phone.isChecked());
		phone.performClick();
		waitFor(() -> toastShown("联系方式已开启"));
		assertEquals(1, ((ProjectData) list.getAdapter().getItem(row)).getShowPhone());
		// Every stored project with this name must have showPhone 1, so the switch has to reach
		// the server and not only the row's data.
		for (java.util.Map<String, Object> project : server.table("projects")) {
			if ("求电梯安装".equals(project.get("name"))) {
				assertEquals(1, project.get("showPhone"));
			}
		}
	}
}
