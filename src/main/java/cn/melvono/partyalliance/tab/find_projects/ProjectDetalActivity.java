/*
 * Shows one project across three swipeable pages and lets the user follow it or forward it. The
 * project comes from the intent's "project" extra, or from the static last-shown project when a
 * screen returns here without one; onCreate finishes at once if no project id is available.
 * initPager builds the three fragments from the same arguments. The details fragment's loaded data
 * seeds the follow toggle until a successful request sets mAttention. onNewIntent rebuilds the
 * pages under a new generation number so the fragments load afresh, for example after a purchase
 * unlocks the contacts.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.Projectdetial;
import cn.melvono.partyalliance.data.ShareProject;
import cn.melvono.partyalliance.data.SubscripProject;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eltarix.myview.ProjectZhuanfaShareBoard;
import com.welrovik.tools.onViewClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工程项目详情: three pages about one project (details, contacts, my notes), a follow button
 * at the top right and a forward button (WeChat, QQ or a friend's chat) at the bottom.
 * <p/>
 * Extras: Bundle "project" (SubscripProject); "toast" when coming back from a membership purchase
 * that unlocks the contacts.
 */
public class ProjectDetalActivity extends BasePartyAllianceActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * The project shown last; a screen that comes back here without one (after a purchase) shows
	 * it again.
	 */
	private static SubscripProject sLastProject;

	/**
	 * Non-null with a non-null project id from onCreate onward; the requests and the forward
	 * button all read its id.
	 */
	private SubscripProject mProject;
	private ViewPager mPager;
	private RadioButton[] mTabs;
	/**
	 * The details page of the current page set, replaced on each rebuild, and read by the follow
	 * button for the loaded follow state.
	 */
	private ProjectInfoViewPagerFragment infoFragment;
	/** follow state after a tap on the follow button; null until the user changed it here */
	private Boolean mAttention;
	/** counts rebuilt page sets, so a rebuilt set gets new fragments that load again */
	private int mGeneration = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_project_detal);
		mProject = (SubscripProject) getIntent().getSerializableExtra("project");
		// A null extra, e.g. when returning from the purchase screen, falls back to the project
		// last shown in this process.
		if (mProject == null) {
			mProject = sLastProject;
		}
		if (mProject == null || mProject.getProjectId() == null) {
			showCustomToast("项目不存在");
			finish();
			return;
		}
		// Stored only after the id check, and onNewIntent also checks before storing, so the
		// fallback never holds a project without an id.
		sLastProject = mProject;
		initViews();
		initEvents();
		showToast(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so later getIntent calls see the new extras.
		setIntent(intent);
		SubscripProject project = (SubscripProject) intent.getSerializableExtra("project");
		// An intent without a usable project keeps the one already shown.
		if (project != null && project.getProjectId() != null) {
			mProject = project;
			sLastProject = project;
		}
		if (mPager != null) {
			// new pages load the project again, e.g. the contacts that a purchase unlocked
			int current = mPager.getCurrentItem();
			mGeneration++;
			// Forgets the local follow state so the next tap reads it again from the rebuilt
			// details page.
			mAttention = null;
			initPager();
			// Restores the page the user was on, e.g. stays on the contacts page (1) after the
			// purchase.
			mPager.setCurrentItem(current);
		}
		showToast(intent);
	}

	private void showToast(Intent intent) {
		if (intent.getStringExtra("toast") != null) {
			showCustomToast("开通成功，可以查看联系方式了");
		}
	}

	@Override
	protected void initViews() {
		mTopView.setTitle("项目详情");
		mTopView.setRightBackground(R.drawable.concern);
		mPager = (ViewPager) findViewById(R.id.project_detal_pager);
		mTabs = new RadioButton[] { (RadioButton) findViewById(R.id.radiobutton_detal_info),
				(RadioButton) findViewById(R.id.radiobutton_detal_connect),
				(RadioButton) findViewById(R.id.radiobutton_detal_note) };
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setOnClickListener(this);
		}
		findViewById(R.id.tv_forward).setOnClickListener(this);
	}

	@Override
	protected void initEvents() {
		initPager();
		mPager.setOnPageChangeListener(this);
		check(0);
	}

	private void initPager() {
		Bundle args = new Bundle();
		// Passed as a string; e.g. id 42 becomes "42".
		args.putString("projectId", mProject.getProjectId() + "");
		args.putString("tittle", mProject.getTitle());
		// the contacts page takes the province from the contacts answer
		args.putString("areaId", "");
		infoFragment = new ProjectInfoViewPagerFragment();
		ProjectConnectViewPagerFragment connectFragment = new ProjectConnectViewPagerFragment();
		ProjectNoteViewPagerFragment noteFragment = new ProjectNoteViewPagerFragment();
		infoFragment.setArguments(args);
		// Each fragment gets its own copy of the arguments, so one changing its Bundle cannot
		// affect the others.
		connectFragment.setArguments(new Bundle(args));
		noteFragment.setArguments(new Bundle(args));
		// "查看联系方式" on the details page opens the contacts page
		infoFragment.setOnBtnClickListener(new onViewClick() {
			@Override
			public void OnClick(int id) {
				mPager.setCurrentItem(1, true);
			}
		});
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(infoFragment);
		list.add(connectFragment);
		list.add(noteFragment);
		final int generation = mGeneration;
		// With three pages, a limit of 2 keeps every page alive, so infoFragment stays created
		// while the user is on the contacts or notes page.
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list) {
			@Override
			public long getItemId(int position) {
				// Ids differ between page sets: generation 0 gives 0, 1, 2 and generation 1 gives
				// 10, 11, 12, so a rebuilt set is not matched to the previous fragments while
				// there are fewer than ten pages.
				return generation * 10 + position;
			}
		});
	}

	/** follows or unfollows the project (project_web/project/attention, POST / DELETE) */
	@Override
	public void onRightClicked(View view) {
		boolean attention;
		// After a successful tap the local state wins over the details page, which still holds the
		// state it loaded.
		if (mAttention != null) {
			attention = mAttention.booleanValue();
		} else {
			Projectdetial detail = infoFragment.getDetailPro();
			if (detail == null) {
				// the details are not loaded yet
				return;
			}
			// Only isAttention 1 counts as followed; null or any other value means not followed,
			// so a tap then sends a follow.
			attention = detail.getIsAttention() != null && detail.getIsAttention().intValue() == 1;
		}
		// Toggles: e.g. isAttention 1 gives attention true and sends an unfollow (DELETE).
		setAttention(!attention);
	}

	private void setAttention(final boolean follow) {
		if (!hasNetwork()) {
			showCustomToast("网络异常，请开启网络");
			return;
		}
		showProDialog("加载中…");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("key", mApplication.getUserKey());
		params.addQueryStringParameter("projectId", mProject.getProjectId() + "");
		// POST follows and DELETE unfollows at the same address, with key and projectId in the
		// query.
		new HttpUtils().send(follow ? HttpRequest.HttpMethod.POST : HttpRequest.HttpMethod.DELETE,
				PartyAllianceApplication.BASE_URL + "project_web/project/attention", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						hideProDialog();
						showCustomToast("网络请求失败，请稍后再试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is hidden before parsing, so a malformed answer leaves no
						// dialog, only a logged exception and no change of state.
						hideProDialog();
						try {
							JSONObject response = new JSONObject(responseInfo.result);
							switch (Integer.valueOf(response.getString("status"))) {
							case 200:
								// Recorded only on status 200, so after a failed request the next
								// tap toggles from the previous state.
								mAttention = follow;
								mTopView.setRightBackground(follow ? R.drawable.concerned : R.drawable.concern);
								showCustomToast(follow ? "已关注" : "已取消关注");
								break;
							case -6:
								// Status -6 ends the login through the base activity.
								QuitLogin(ProjectDetalActivity.this);
								break;
							default:
								showCustomToast("操作不成功，请稍后再试");
								break;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radiobutton_detal_info:
			mPager.setCurrentItem(0, true);
			break;
		case R.id.radiobutton_detal_connect:
			mPager.setCurrentItem(1, true);
			break;
		case R.id.radiobutton_detal_note:
			mPager.setCurrentItem(2, true);
			break;
		case R.id.tv_forward:
			ShareProject share = new ShareProject();
			// The id is non-null here, because onCreate and onNewIntent only accept projects that
			// have one.
			share.setId(mProject.getProjectId().longValue());
			share.setName(mProject.getTitle());
			share.setInfo(mProject.getDescription());
			new ProjectZhuanfaShareBoard(this, share).showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks exactly the tab at position and clears the others.
	 */
	private void check(int position) {
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setChecked(i == position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tabs in step with swipes and with setCurrentItem calls from the tabs or from
		// the details page's button.
		check(position);
	}
}
