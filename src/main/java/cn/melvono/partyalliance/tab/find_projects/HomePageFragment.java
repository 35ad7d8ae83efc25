/*
 * Hosts two project lists in a ViewPager, page 0 for help projects and page 1 for infrastructure
 * projects, with an area popup and a stage/category popup above them. Tab clicks and swipes change
 * the page, and onPageSelected restores that page's own filter labels. A popup choice comes back
 * through onWindowItemClick, which picks a branch by choseType: 3 and 2 for page 0, 11 and 12 for
 * page 1. That branch writes the filter into the matching child fragment, sets its page to 1 and
 * reloads it. onResume reads static push ids left by two receivers and opens the matching screen.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.PushDemoReceiver;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.BasePartyAllianceFragment;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.AreaInfoDto;
import cn.melvono.partyalliance.data.Category;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.data.SubscripProject;
import cn.melvono.partyalliance.tab.mine.EarnScoreActivity;

import com.eltarix.myview.AlertpopWindow;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.OnRefushListener;
import com.welrovik.tools.StaticUtil;
import com.welrovik.tools.UIUtils;
import com.xiaomi.mipushdemo.DemoMessageReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：项目列表及地区、类型筛选
 */

public class HomePageFragment extends BasePartyAllianceFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, AlertpopWindow.OnWindowItemClickListener, OnRefushListener {
	/**
	 * Choice-type codes given to the page-0 popups by initArea and initStage and matched in
	 * onWindowItemClick; page 1 uses the literal codes 11 for area and 12 for category.
	 */
	public static final int STAGE_CODE = 2;
	public final static int AREA_CODE = 3;
	private ViewPager vp;
	private List<Fragment> list;

	private TextView tv_help, tv_project;
	private View iv_project, iv_help;
	private TextView[] tvs;
	private View[] mtabs;
	private MyFragmentPagerAdapter pagerAdapter;
	boolean b_type = true;
	boolean b_area = true;
	private ProjectFragment infationFragment;
	/**
	 * Static, so every instance shares these views. onPageSelected rewrites their text for
	 * whichever page is showing.
	 */
	public static TextView tv_area, tv_stage;
	private AlertpopWindow stageWindow, areaWindow;
	private ImageView iv_area, iv_stage;
	private RelativeLayout rl_area, rl_stage;
	public static TextView tv_right;
	private HelpProjectFragment helpFragment;

	/**
	 * Last chosen popup row for each filter, passed to initAlertpopWindow so the popup reopens on
	 * it; -1 means nothing chosen yet. The help* pair belongs to page 0 and the other pair to page
	 * 1.
	 */
	public static int position_stageshow = -1, position_areashow = -1; // 设置
	// ，全局变量，退出该页面后，该值不复原！！！！
	public static int helpposition_stageshow = -1, helpposition_areashow = -1;
	/**
	 * Current pager page, 0 or 1; initStage and initArea use it to pick their list and choice
	 * code.
	 */
	private int positoins=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home_page_project,
				container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();

		tv_right = (TextView) findViewById(R.id.btn_top_bar_right);
		tv_help = (TextView) findViewById(R.id.tv_help);
		tv_project = (TextView) findViewById(R.id.tv_project);
		iv_project = findViewById(R.id.iv_project);
		iv_help = findViewById(R.id.iv_help);

		vp = (ViewPager) findViewById(R.id.vp_demo1);
		iv_area = (ImageView) findViewById(R.id.iv_area);
		iv_stage = (ImageView) findViewById(R.id.iv_stage);
		tv_area = (TextView) findViewById(R.id.btn_area);
		tv_stage = (TextView) findViewById(R.id.btn_stage);

		rl_area = (RelativeLayout) findViewById(R.id.rl_area);
		rl_stage = (RelativeLayout) findViewById(R.id.rl_stage);
		rl_area.setOnClickListener(this);
		rl_stage.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		initTopTitle();
		initViewPager();
	}

	@Override
	protected void init() {
		// Both popups call popdissmiss when they close, so the arrow and label colour reset
		// however the popup is dismissed.
		stageWindow = new AlertpopWindow(mActivity);
		stageWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popdissmiss();
			}
		});
		areaWindow = new AlertpopWindow(mActivity);
		areaWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popdissmiss();
			}
		});
		UIUtils.setPopupWindowTouchModal(areaWindow, false);
		UIUtils.setPopupWindowTouchModal(stageWindow, false);
	}

	/**
	 * Puts both filter buttons back to the closed look. It resets both at once, so it also works
	 * when only one popup was open.
	 */
	public void popdissmiss() {
		iv_stage.setImageResource(R.drawable.arrow_down);
		iv_area.setImageResource(R.drawable.arrow_down);
		tv_stage.setTextColor(getResources().getColor(R.color.six_gray));
		tv_area.setTextColor(getResources().getColor(R.color.six_gray));

	}

	/**
	 * 初始化标题
	 */
	public void initTopTitle() {
		// tvs and mtabs are parallel arrays in pager order: index 0 is the help tab and index 1
		// the project tab.
		tvs = new TextView[] { tv_help, tv_project };
		mtabs = new View[] { iv_help, iv_project };
		for (int i = 0; i < tvs.length; i++) {
			tvs[i].setOnClickListener(this);
		}

		// Highlights tab 0 because the pager starts on its first item.
		initTv(0);

	}

	/**
	 * 初始化viewpager
	 */

	private void initViewPager() {
		list = new ArrayList<Fragment>();
		infationFragment = new ProjectFragment();
		helpFragment = new HelpProjectFragment();
		infationFragment.setOnRefushListener(this);
		helpFragment.setOnRefushListener(this);
		// This order fixes the page indices (helpFragment is 0, infationFragment is 1);
		// onPageSelected, onClick and the popup codes all depend on it.
		list.add(helpFragment);
		list.add(infationFragment);
		pagerAdapter = new MyFragmentPagerAdapter(
				mActivity.getSupportFragmentManager(), list);
		vp.setOnPageChangeListener(this);
		vp.setAdapter(pagerAdapter);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// 选择页面，显示该页已选的地区和类型
		positoins=position;
		// Closes any open popup so it cannot stay open with the other page's list.
		if (stageWindow != null && stageWindow.isShowing())
			stageWindow.dismiss();
		if (areaWindow != null && areaWindow.isShowing())
			areaWindow.dismiss();
		initTv(position);
		// Page 0 shows the top-right button and page 1 hides it. A label never chosen falls back
		// to its placeholder, which initStage and initArea later map to the popup's all-items
		// entry.
		if (tv_area != null && tv_stage != null) {
			switch (position) {
			case 0:// 互助项目
				tv_right.setVisibility(View.VISIBLE);
				if (!EditTxtUtils.isNull(helpArea)) {
					tv_area.setText(helpArea);
				} else {
					tv_area.setText("所在地区");
				}

				if (!EditTxtUtils.isNull(helpStage)) {
					tv_stage.setText(helpStage);
				} else {
					tv_stage.setText("项目类型");
				}
				break;
			case 1:
				tv_right.setVisibility(View.GONE);
				if (!EditTxtUtils.isNull(infoArea)) {
					tv_area.setText(infoArea);
				} else {
					tv_area.setText("所在地区");
				}

				if (!EditTxtUtils.isNull(infoStage)) {
					tv_stage.setText(infoStage);
				} else {
					tv_stage.setText("项目类型");
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 初始化选中tab
	 */
	public void initTv(int position) {
		for (int i = 0; i < tvs.length; i++) {
			if (position != i) {
				tvs[i].setTextColor(getResources().getColor(R.color.view_gray));
				mtabs[i].setVisibility(View.INVISIBLE);
			} else {
				mtabs[i].setVisibility(View.VISIBLE);
				tvs[i].setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 界面的切换控制
		case R.id.tv_project://基建项目
			positoins=1;
			vp.setCurrentItem(positoins, true);
			break;
		 
		case R.id.rl_stage:// 选择项目阶段
			// Works as a toggle: a second tap closes the popup, and opening it first closes the
			// area popup so only one is shown.
			if (stageWindow.isShowing()) {
				stageWindow.dismiss();
			} else {
				if (areaWindow.isShowing())
					areaWindow.dismiss();
				initStage(positoins);
			}
			break;
		case R.id.rl_area:// 所在地区
			// The same toggle for the area popup, which closes the stage popup first.
			if (stageWindow.isShowing())
				stageWindow.dismiss();
			if (areaWindow.isShowing()) {
				areaWindow.dismiss();
			} else {
				initArea(positoins);
			}
			break;
			case R.id.btn_top_bar_right://互助金
				Intent intents = new Intent(mActivity,
						EarnScoreActivity.class);
				intents.putExtra("release", "release");
				intents.putExtra("Release_project", "Hold_gold");
				startActivity(intents);
			break;
		case R.id.tv_help://互助项目
			positoins=0;
			vp.setCurrentItem(positoins, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Label text last chosen on each page, restored when the page changes; null until the first
	 * choice.
	 */
	private String helpStage;
	private String helpArea;
	private String infoStage;
	private String infoArea;

	/**
	 * Highlights the current label in the popup, with the placeholder mapped to "不限". Page 0 uses
	 * the fixed items StaticUtil.PROJECT_ITEM2 with code 2. Page 1 uses category names with code
	 * 12 and returns without showing anything while StaticUtil.category is null.
	 */
	private void initStage(int positoin) {
		if (tv_stage != null) {
			String text = tv_stage.getText().toString().trim();
			if ("项目类型".equals(text)) {
				stageWindow.setCurrent("不限");
			} else {
				stageWindow.setCurrent(text);
			}
		} else {
			stageWindow.setCurrent("不限");
		}
		switch (positoin) {
		case 0://互助项目
			stageWindow.initAlertpopWindow(
					findViewById(R.id.search_action_bar),
					2, StaticUtil.PROJECT_ITEM2,
					helpposition_stageshow);
			break;
		case 1://基建项目
			if (StaticUtil.category != null) {
				// Built once and cached, so onWindowItemClick's lookup in StaticUtil.category by
				// row matches only while that list keeps the same order.
				if (satgeList == null) {
					satgeList = new String[StaticUtil.category.size()];
					int index = 0;
					for (Category data : StaticUtil.category) {
						satgeList[index++] = data.getCategoryName();
					}
				}
				stageWindow.initAlertpopWindow(
						findViewById(R.id.search_action_bar),
						12, satgeList,
						position_stageshow);
			} else {
				return;
			}
			break;
		}

		// The listener, the popUP call and the highlight come after the switch, so an early return
		// leaves the button in its closed look.
		stageWindow.setOnWindowItemClickListener(this);
		stageWindow.popUP();
		tv_stage.setTextColor(getResources().getColor(R.color.global_color));
		iv_stage.setImageResource(R.drawable.arrow_up);
	}
	private String[] helpAreaList;
	private ArrayList<LocationData> helpprovinceList;
	private String[] areaList;
	private ArrayList<AreaInfoDto> provinceList;
	private String[] satgeList;
	/**
	 * Page 0 lists a synthetic "全国" entry with id -1, followed by
	 * PartyAllianceApplication.areaList2, under code 3. Page 1 lists StaticUtil.area with code 11.
	 * Both lists are built once, and the method returns without showing a popup while its source
	 * data is null.
	 */
	private void initArea(int positoin) {
		if (tv_area != null) {
			String text = tv_area.getText().toString().trim();
			if ("所在地区".equals(text)) {
				areaWindow.setCurrent("全国");
			} else {
				areaWindow.setCurrent(text);
			}

		} else {
			areaWindow.setCurrent("全部");
		}
		switch (positoin) {
		case 0:
			if (PartyAllianceApplication.areaList2 != null) {
				if (helpprovinceList == null) {
					helpprovinceList = new ArrayList<LocationData>();
					// Row 0 is this entry, so picking it sends id -1 as helpFragment.areaStr and
					// puts the placeholder label back.
					helpprovinceList.add(new LocationData(-1, "全国", 0, "A"));
					helpprovinceList.addAll(PartyAllianceApplication.areaList2);
				}
				if (helpAreaList == null) {
					helpAreaList = new String[helpprovinceList.size()];

					int index = 0;
					for (LocationData data : helpprovinceList) {
						helpAreaList[index++] = data.name;
					}
				}
				areaWindow.initAlertpopWindow(
						findViewById(R.id.search_action_bar),
						3, helpAreaList,
						helpposition_areashow);
			} else {
				return;
			}
			break;
		case 1:
			if (provinceList == null) {
				// 地区数据未加载时不建列表，以便数据到达后再建
				if (StaticUtil.area == null) {
					return;
				}
				provinceList = new ArrayList<AreaInfoDto>();
				for (AreaInfoDto data : StaticUtil.area) {
					if (data.getAreaName().equals("全国")) {
						// onWindowItemClick treats row 0 as no area filter and sends "-1", so a
						// "全国" entry is moved to the front to take that row.
						provinceList.add(0, data);
					} else {
						provinceList.add(data);
					}
				}
			}
			if (areaList == null) {
				areaList = new String[provinceList.size()];
				int index = 0;
				for (AreaInfoDto data : provinceList) {
					areaList[index++] = data.getAreaName();
				}
			}
			areaWindow.initAlertpopWindow(
					findViewById(R.id.search_action_bar),
					11, areaList,
					position_areashow);
			break;
		}

		areaWindow.setOnWindowItemClickListener(this);
		areaWindow.popUP();
		tv_area.setTextColor(getResources().getColor(R.color.global_color));
		iv_area.setImageResource(R.drawable.arrow_up);
	}

	@Override
	public void onWindowItemClick(int choseType, int itemCode,
			String itemName, int position) {// 条目点击事件
		try {
			switch (choseType) {
			case AREA_CODE:
				// Set before the row check. Row 0 therefore yields "-1" from the synthetic entry,
				// while the label returns to "所在地区".
				helpFragment.areaStr = helpprovinceList.get(position).id+"";
				if (position == 0) {
					tv_area.setText("所在地区");
					helpArea = "所在地区";
				} else {
					helpArea = helpprovinceList.get(position).name;
					tv_area.setText(helpArea);
				}
				helpposition_areashow = position;
				helpFragment.page = 1;
				helpFragment.fg = true;
				helpFragment.getFillterNewProject(true, false);
				
				break;
			case STAGE_CODE:
				if (position == 0) {
					tv_stage.setText("项目类型");
					helpStage = "项目类型";
				} else {
					helpStage = itemName;
					tv_stage.setText(itemName);
				}
				// The stage filter uses the item code the popup reports, not the row index.
				helpFragment.jieduanCode = "" + itemCode;
				helpposition_stageshow = position;
				helpFragment.page = 1;
				helpFragment.fg = true;
				helpFragment.getFillterNewProject(true, false);
				break;
			case 11://地区
				// For row 0 this id is overwritten with "-1" below, whatever id the entry holds.
				infationFragment.areaid = provinceList.get(position)
						.getAreaId() + "";
				if (position == 0) {
					infationFragment.areaid = "-1";
					tv_area.setText("所在地区");
					infoArea = "所在地区";
				} else {
					infoArea = provinceList.get(position).getAreaName();
					tv_area.setText(provinceList.get(position).getAreaName());
				}
				position_areashow = position;
				infationFragment.page = 1;
				infationFragment.getNewProject(true);
				break;
			case 12://行业分类
				if (position == 0) {
					tv_stage.setText("项目类型");
					infoStage = "项目类型";
				} else {
					infoStage = itemName;
					tv_stage.setText(itemName);
				}
				position_stageshow = position;
				// Looks up the category by popup row, which lines up with satgeList because it was
				// built from the same list in the same order. Row 0 still sends the first
				// category's id.
				infationFragment.categoryId = "" + StaticUtil.category.get(position).getCateogryId();
				infationFragment.page = 1;
				infationFragment.getNewProject(true);
				break;
			}
		} catch (Exception e) {
		} finally {
			popdissmiss();
		}
	}

	@Override
	public void onRefresh(int choseType, int page) {
		switch (choseType) {
		case 3:
			if (helpFragment != null)
				helpFragment.inviewVapager();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {// 继承
		super.onResume();
		try {
			// || stops at the first true call, so when both receivers hold an id, proId comes from
			// PushDemoReceiver. setPushNull then clears both fields anyway.
			if (showPushsCreen() || showPushsCreenXm()) {
				// Cleared before the activity starts, so a later resume does not open it again.
				setPushNull();
				if (!EditTxtUtils.isNull(proId)) {
					Intent intent = new Intent(MainTabActivity.instance,
							PrivateMessageActivity.class);
					intent.putExtra("projectid", Long.valueOf(proId));
					startActivity(intent);
				}
			}

			if (showPushsCreens() || showPushsCreenXms()) {
				setPushNulls();
				if (!EditTxtUtils.isNull(gcId)) {
					SubscripProject project = new SubscripProject();
					// Integer.valueOf throws on a non-numeric id. The catch drops the error, and
					// the gongcheng ids are already cleared by this point.
					project.setProjectId(Integer.valueOf(gcId));
					Bundle bundle = new Bundle();
					bundle.putSerializable("project", project);
					mActivity.startActivity(ProjectDetalActivity.class, bundle);
				}
			}

		} catch (Exception e) {
		} finally {
			// Clears the project ids even if an exception skipped the call above.
			setPushNull();
		}
		// A pending PUSH_INITIATIVE from either receiver clears both and taps tab 3, but only
		// while MainTabActivity exists and is not finishing.
		if (DemoMessageReceiver.PUSH_INITIATIVE != null
				|| PushDemoReceiver.PUSH_INITIATIVE != null) {
			DemoMessageReceiver.PUSH_INITIATIVE = null;
			PushDemoReceiver.PUSH_INITIATIVE = null;
			if (MainTabActivity.instance != null
					&& MainTabActivity.mTabs[3] != null
					&& !MainTabActivity.instance.isFinishing()) {
				MainTabActivity.mTabs[3].performClick();
			}
		}

	}

	private String proId;

	/**
	 * Returns true and copies the id into proId when PushDemoReceiver holds one; showPushsCreenXm
	 * does the same for DemoMessageReceiver.
	 */
	public boolean showPushsCreen() {
		if (PushDemoReceiver.PUSH_PROJECTID == null) {
			return false;
		} else {
			proId = PushDemoReceiver.PUSH_PROJECTID;
			return true;
		}
	}

	public boolean showPushsCreenXm() {
		if (DemoMessageReceiver.PUSH_PROJECTID == null) {
			return false;
		} else {
			proId = DemoMessageReceiver.PUSH_PROJECTID;
			return true;
		}
	}

	private String gcId;

	/**
	 * The same pattern for the gongcheng id, stored in gcId; showPushsCreenXms reads
	 * DemoMessageReceiver.
	 */
	public boolean showPushsCreens() {
		if (PushDemoReceiver.PUSH_GONGCHENGID == null) {
			return false;
		} else {
			gcId = PushDemoReceiver.PUSH_GONGCHENGID;
			return true;
		}
	}

	public boolean showPushsCreenXms() {
		if (DemoMessageReceiver.PUSH_GONGCHENGID == null) {
			return false;
		} else {
			gcId = DemoMessageReceiver.PUSH_GONGCHENGID;
			return true;
		}
	}

	/**
	 * Clears the project-id field in both receivers; setPushNulls does the same for the gongcheng
	 * ids.
	 */
	public void setPushNull() {

		if (PushDemoReceiver.PUSH_PROJECTID != null) {
			PushDemoReceiver.PUSH_PROJECTID = null;
		}
		if (DemoMessageReceiver.PUSH_PROJECTID != null) {
			DemoMessageReceiver.PUSH_PROJECTID = null;
		}

	}

	public void setPushNulls() {

		if (PushDemoReceiver.PUSH_GONGCHENGID != null) {
			PushDemoReceiver.PUSH_GONGCHENGID = null;
		}
		if (DemoMessageReceiver.PUSH_GONGCHENGID != null) {
			DemoMessageReceiver.PUSH_GONGCHENGID = null;
		}

	}
}
