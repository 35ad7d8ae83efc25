/*
 * Exercises the notes page of a project's detail: saving and deleting notes, giving a note an
 * alarm time and a camera photo, and cancelling or setting an alarm on a listed note. The helpers
 * work on the note fragment found with page(). notesOf opens the tab, save submits a note and
 * returns once it is listed, listed reads the notes newest first, and noteMenu opens a row's
 * long-press menu.
 */
package cn.melvono.partyalliance.tab.find_projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.MynoteData;
import com.eltarix.myview.MultipleImageViewGroup;
import partyalliance.server.ReplacementServer;

public class ProjectNoteTest extends DetailTestBase {

	private static ProjectDetalActivity notesOf(Map<String, Object> project) throws Exception {
		ProjectDetalActivity detail = openDetail(project);
		detail.findViewById(R.id.radiobutton_detal_note).performClick();
		return detail;
	}

	private static void save(ProjectDetalActivity detail, String text) throws Exception {
		View notes = page(detail, ProjectNoteViewPagerFragment.class).getView();
		((TextView) notes.findViewById(R.id.et_note)).setText(text);
		pastTheCache();
		notes.findViewById(R.id.save_note).performClick();
		waitFor(() -> listed(detail).contains(text));
	}

	/** The notes the list holds, newest first. */
	private static List<String> listed(ProjectDetalActivity detail) {
		ListView list = (ListView) page(detail, ProjectNoteViewPagerFragment.class).getView().findViewById(R.id.lv_my_note);
		List<String> notes = new ArrayList<String>();
		// getItemAtPosition counts header and footer rows, so positions run from after the headers
		// to before the footers and only note rows are cast to MynoteData.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			notes.add(((MynoteData) list.getItemAtPosition(i)).getNoteInfo());
		}
		return notes;
	}

	/** Long-presses the note row at this index and taps a button of the menu that opens. */
	private static void noteMenu(ProjectDetalActivity detail, int index, int button) throws Exception {
		ListView list = (ListView) page(detail, ProjectNoteViewPagerFragment.class).getView().findViewById(R.id.lv_my_note);
		// index counts notes only; adding 2 gives the list position, which is the same position
		// getView(2, …) uses below for the first note. The listener is called directly, with that
		// position also passed as the id.
		int position = index + 2;
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		waitFor(() -> popup() != null);
		popup().findViewById(button).performClick();
	}

	@Test
	public void twoNotesAreListedAndDeletingOneLeavesOne() throws Exception {
		ReplacementServer.Member member = member("王五", 0, 1);
		login(member);
		final ProjectDetalActivity detail = notesOf(engineeringProject("城南污水处理厂"));
		save(detail, "业主下周招标");
		save(detail, "已约设计院面谈");
		assertEquals(Arrays.asList("已约设计院面谈", "业主下周招标"), listed(detail));

		// Index 0 is the newest note, 已约设计院面谈; the menu's layout_choose button removes it, leaving
		// the older note and one row for this member in the server's notes table.
		noteMenu(detail, 0, R.id.layout_choose);
		waitFor(() -> toastShown("修改成功"));
		assertEquals(Arrays.asList("业主下周招标"), listed(detail));
		assertEquals(1, server.table("notes").stream().filter(n -> member.userId.equals(n.get("memberId"))).count());
	}

	/** A note keeps the alarm time picked in the header and a camera photo; the alarm can be cancelled. */
	@Test
	public void aNoteKeepsItsAlarmAndPhotoAndTheAlarmCanBeCancelled() throws Exception {
		login(member("王五", 0, 1));
		final ProjectDetalActivity detail = notesOf(engineeringProject("城西体育馆"));
		View notes = page(detail, ProjectNoteViewPagerFragment.class).getView();
		notes.findViewById(R.id.picker_timer).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The picker is accepted on the time it opened with, so only the format of the time text
		// can be checked.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(10);
		String alarm = ((TextView) notes.findViewById(R.id.timer)).getText().toString();
		assertTrue(alarm.matches("\\d{4}\\.\\d{2}\\.\\d{2} \\d{2}:\\d{2}"));

		GridView photos = (GridView) notes.findViewById(R.id.noScrollgridview);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		popup().findViewById(R.id.layout_photo).performClick();
		Intent camera;
		// Other activities may have been started for a result first; they are skipped until the
		// image-capture intent turns up.
		do {
			camera = shadowOf(detail).getNextStartedActivityForResult().intent;
		} while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
		// The 40×30 bitmap comes back in the data extra, which is where a camera capture without
		// an output file returns its thumbnail.
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		save(detail, "周三去工地");
		ListView list = (ListView) notes.findViewById(R.id.lv_my_note);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals(alarm, ((TextView) row.findViewById(R.id.timer)).getText().toString());
		assertEquals(1, ((MultipleImageViewGroup) row.findViewById(R.id.rl_image)).getChildCount());

		// On a note that has an alarm, the menu's layout_photo button cancels it: the row hides
		// its time and the stored timing becomes empty.
		noteMenu(detail, 0, R.id.layout_photo);
		waitFor(() -> toastShown("修改成功"));
		row = list.getAdapter().getView(2, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.timer).getVisibility());
		assertEquals("", server.table("notes").stream().filter(n -> "周三去工地".equals(n.get("noteInfo")))
				.findFirst().get().get("timing"));
	}

	/** Setting an alarm on a listed note keeps the time already picked in the header for the next note. */
	@Test
	public void settingAnAlarmOnANoteKeepsTheTimePickedForTheNextNote() throws Exception {
		login(member("王五", 0, 1));
		final ProjectDetalActivity detail = notesOf(engineeringProject("城北物流园"));
		save(detail, "业主下周招标");
		page(detail, ProjectNoteViewPagerFragment.class).getView().findViewById(R.id.picker_timer).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(10);

		// Here the note has no alarm, so the same button opens a dialog to pick one; accepting it
		// must not clear the time already picked in the header.
		noteMenu(detail, 0, R.id.layout_photo);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> toastShown("修改成功"));
		save(detail, "已约设计院面谈");
		// The second note's stored timing must be a run of digits and not empty, which shows the
		// header's time survived.
		assertTrue("saved without timing", ((String) server.table("notes").stream()
				.filter(n -> "已约设计院面谈".equals(n.get("noteInfo"))).findFirst().get().get("timing")).matches("\\d+"));
	}
}
