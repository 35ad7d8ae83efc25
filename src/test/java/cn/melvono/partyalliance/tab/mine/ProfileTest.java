/*
 * Edits the profile screen MyMessageActivity reached from the mine tab. Each value is picked on a
 * child screen whose answer returnResult hands back, or newIntent for the singleTask profile. The
 * test then waits for the app's cached user before checking the server's member fields and the
 * shown text. The avatar tests answer the gallery, camera and crop intents with receiveResult, and
 * the completeness counter and its point reward are checked once all six items are filled.
 */
package cn.melvono.partyalliance.tab.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.activities.RegistFristPhoneActivity;

public class ProfileTest extends MineLogin {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void anEditedCompanyShowsAfterReopeningTheProfile() throws Exception {
		MainTabActivity main = mineTab();
		final MyMessageActivity profile = open(main, R.id.rl_my_message, MyMessageActivity.class);
		ChangeMessageActivity change = open(profile, R.id.rl_factory_name, ChangeMessageActivity.class);
		type(change, R.id.et_factory_name, "中建八局");
		change.findViewById(R.id.btn_top_bar_right).performClick();
		returnResult(profile, change);
		// The save finishes later, so waiting on the cached user comes before the server and
		// screen checks.
		waitFor(() -> "中建八局".equals(PartyAllianceApplication.getInstance_2().getUser_2().getGongsi()));
		assertEquals("中建八局", member.fields.get("gongsi"));
		assertEquals("中建八局", text(profile, R.id.tv_factory_name));
		MyMessageActivity again = open(main, R.id.rl_my_message, MyMessageActivity.class);
		assertEquals("中建八局", text(again, R.id.tv_factory_name));
		// A new member already has a real name, and the company makes 2 of the 6 items.
		assertEquals("完整度2/6", text(again, R.id.tv_wanzhengdu));
	}

	@Test
	public void pickedIndustryAreasAndRoleCompleteTheProfileAndEarnPoints() throws Exception {
		member = newMember("abc123");
		// Company, role title and real name are set beforehand, so industry, areas and role fill
		// the last three of the six items.
		member.fields.put("gongsi", "中建八局");
		member.fields.put("zhiwei", "项目经理");
		MainTabActivity main = login(member.userName, "abc123");
		main.findViewById(R.id.tab_5).performClick();
		idleFor(100);
		final MyMessageActivity profile = open(main, R.id.rl_my_message, MyMessageActivity.class);
		// industry
		HangyeSeclectActivity industries = open(profile, R.id.rl_my_product, HangyeSeclectActivity.class);
		// Row 2 of the industry list is 土木建设.
		clickRow((ListView) industries.findViewById(R.id.alliance_member_list), 2);
		returnResult(profile, industries);
		waitFor(() -> "土木建设".equals(PartyAllianceApplication.getInstance_2().getUser_2().getHangye()));
		assertEquals("土木建设", member.fields.get("hangye"));
		assertEquals("土木建设", text(profile, R.id.tv_hangye));
		// areas: all cities of 北京 (the list starts with 全国)
		CitySeclectActivity provinces = open(profile, R.id.rl_business_range, CitySeclectActivity.class);
		clickRow((ListView) provinces.findViewById(R.id.alliance_member_list), 3);
		CitychildrenActivity cities = follow(CitychildrenActivity.class, nextStarted(provinces));
		// Each level confirms with btn_top_bar_right and passes its result back in order: the
		// cities to the provinces, then the provinces to the profile.
		cities.findViewById(R.id.btn_select_all).performClick();
		cities.findViewById(R.id.btn_top_bar_right).performClick();
		returnResult(provinces, cities);
		provinces.findViewById(R.id.btn_top_bar_right).performClick();
		returnResult(profile, provinces);
		// Areas are stored as JSON keyed by the province id "1" with the picked city ids, while
		// the profile shows only the province name.
		waitFor(() -> "{\"1\":[101,102,103]}".equals(member.fields.get("areasSelected")));
		waitFor(() -> "北京".equals(text(profile, R.id.tv_range)));
		// role: the last item, which completes the profile
		profile.findViewById(R.id.rl_my_rol).performClick();
		clickRow((ListView) popup().findViewById(R.id.lv_chose_filter_item), 2);
		waitFor(() -> "工程总包".equals(PartyAllianceApplication.getInstance_2().getUser_2().getMoneyRole()));
		assertEquals("工程总包", member.fields.get("moneyRole"));
		assertEquals("工程总包", text(profile, R.id.tv_rol));
		// Completing the profile sets complete in the per-member preferences selfmessage plus
		// userId, raises the points from 0 to 50 and hides the completeness text.
		waitFor(() -> profile.getSharedPreferences("selfmessage" + member.userId, 0).getBoolean("complete", false));
		assertEquals(50, member.fields.get("jifen"));
		assertEquals(View.GONE, profile.findViewById(R.id.tv_wanzhengdu).getVisibility());
	}

	@Test
	public void anAvatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
		MainTabActivity main = mineTab();
		final MyMessageActivity profile = open(main, R.id.rl_my_message, MyMessageActivity.class);
		profile.findViewById(R.id.tv_change_photo).performClick();
		// layout_choose picks from the gallery; the picked content URI then goes unchanged to the
		// system crop action.
		clickInPopup(R.id.layout_choose);
		Intent gallery = nextStarted(profile);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, picked);
		Intent crop = nextStarted(profile);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked.getData(), crop.getData());
		// The crop answers with a 300×300 bitmap in the data extra, which ends up as the member's
		// head image on the server.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, cropped);
		waitFor(() -> member.fields.get("headimage") != null
				&& member.fields.get("headimage").equals(PartyAllianceApplication.getInstance_2().getUser_2().getHeadimage()));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_mymessage_photo).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.iv_mymessage_nophoto).getVisibility());
		// The upload also sets the static flag MineFragment.isrefreshPhoto.
		assertTrue(MineFragment.isrefreshPhoto);
	}

	@Test
	public void theCameraAndTheCropGetThePhotoThroughTheAppsFileProvider() throws Exception {
		MainTabActivity main = mineTab();
		MyMessageActivity profile = open(main, R.id.rl_my_message, MyMessageActivity.class);
		// The camera path runs with external storage mounted, and layout_photo starts the capture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		profile.findViewById(R.id.tv_change_photo).performClick();
		clickInPopup(R.id.layout_photo);
		Intent camera = nextStarted(profile);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// a file:// address handed to another app throws from Android 7 on
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		// The camera answer carries no data, so the crop must use the EXTRA_OUTPUT URI itself and
		// grant the crop app read permission on it.
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = nextStarted(profile);
		assertEquals(output, crop.getData());
		assertTrue((crop.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void anIndustryOutsideTheListIsStoredAsOtherWithItsName() throws Exception {
		MainTabActivity main = mineTab();
		final MyMessageActivity profile = open(main, R.id.rl_my_message, MyMessageActivity.class);
		HangyeSeclectActivity industries = open(profile, R.id.rl_my_product, HangyeSeclectActivity.class);
		ListView list = (ListView) industries.findViewById(R.id.alliance_member_list);
		// Row 17 is the catch-all industry, which opens a text screen for the industry's own name.
		clickRow(list, 17);
		RegistFristPhoneActivity other = follow(RegistFristPhoneActivity.class, nextStarted(industries));
		type(other, R.id.filter_edits_phone, "幕墙工程");
		other.findViewById(R.id.next_oncliks).performClick();
		// MyMessageActivity is singleTask: the name comes back to the running profile
		Intent back = nextStarted(other);
		assertEquals(MyMessageActivity.class.getName(), back.getComponent().getClassName());
		newIntent(profile, back);
		waitFor(() -> "幕墙工程".equals(PartyAllianceApplication.getInstance_2().getUser_2().getHangyeOther()));
		// The server keeps 其他 as hangye and the typed name in hangyeOther; the screen joins them
		// as 其他（幕墙工程）.
		assertEquals("其他", member.fields.get("hangye"));
		assertEquals("幕墙工程", member.fields.get("hangyeOther"));
		assertEquals("其他（幕墙工程）", text(profile, R.id.tv_hangye));
	}
}
