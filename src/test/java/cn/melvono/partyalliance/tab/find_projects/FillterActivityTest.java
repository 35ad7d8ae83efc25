/*
 * Checks that the filter screen, after a stage is picked from its popup list and search is
 * pressed, finishes with result code 100, returns the stage as a string, marks the result as a
 * search and leaves the area and type filters as empty strings.
 */
package cn.melvono.partyalliance.tab.find_projects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.melvono.partyalliance.R;

public class FillterActivityTest extends ProjectsTestBase {

	@Test
	public void theSearchReturnsTheChosenStage() {
		FillterActivity filter = start(FillterActivity.class, new Intent());
		filter.findViewById(R.id.ll_project_jieduan).performClick();
		// The stage list belongs to the popup that the stage row opens, so it is reached through
		// the application's latest popup window rather than the activity.
		ListView stages = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_chose_filter_item);
		// 施工在建
		stages.performItemClick(null, 3, 3);
		filter.findViewById(R.id.btn_fillter_search).performClick();
		assertEquals(100, shadowOf(filter).getResultCode());
		Intent result = shadowOf(filter).getResultIntent();
		// The clicked position 3 comes back unchanged as the string "3".
		assertEquals("3", result.getStringExtra("stage"));
		assertEquals("1", result.getStringExtra("isSearch"));
		// Filters left untouched are present as empty strings, not missing.
		assertEquals("", result.getStringExtra("areaStr"));
		assertEquals("", result.getStringExtra("type"));
	}
}
