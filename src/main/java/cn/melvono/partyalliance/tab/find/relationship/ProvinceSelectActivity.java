/*
 * Shows a multi-choice list of provinces taken from the application's shared parent list, with a
 * header checkbox that selects or clears every row. Provinces whose ids came in through the
 * "cityid" extra start out checked. The same booleans array is handed to the adapter when it is
 * built and again when select-all refreshes it. On the title's right button or the back key,
 * setCllbackData reads the adapter's checked flags, collects the ids and names of the checked
 * provinces, returns them as the activity result and finishes.
 */
package cn.melvono.partyalliance.tab.find.relationship;

import android.content.Intent;
import android.os.Bundle;
import android.part.weight.MultiChoicAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.data.LocationData_ParentId;
import cn.melvono.partyalliance.tab.mine.CitySeclectActivity;

import com.eltarix.myview.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvinceSelectActivity extends BasePartyAllianceActivity implements View.OnClickListener {
	private int id;
	/**
	 * 省级的 数据集合
	 */
	private ArrayList<LocationData> cityList;
	private String Earntypes;
	private MultiChoicAdapter<LocationData> mMultiChoicAdapter;
	private MyListView mListView;
	private CheckBox allButton;
	/**
	 * Mirrors the select-all checkbox; onClick flips this and then sets the box from it.
	 */
	boolean check;
	/**
	 * Per-row checked flags, indexed like cityList.
	 */
	boolean[] booleans;
	public Map<Integer, List<LocationData_ParentId>> map_typeLists = new HashMap<Integer, List<LocationData_ParentId>>();
	private List<Integer> idList;
	private int resultCode = 100;
	private boolean isCity = true;
	private Map<Integer, ArrayList<Integer>> map = new HashMap<Integer, ArrayList<Integer>>();
	private List<Integer> recordCityIds;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		addContentView(R.layout.activity_alliance);
		mTopView.setRightText("确定");
		// Read before initViews, because initViews uses these ids to preselect rows and to decide
		// the select-all state.
		recordCityIds = getIntent().getIntegerArrayListExtra("cityid");
		setTitle("选择省");
		initViews();
		initEvents();
	}

	@Override
	protected void initEvents() {
	}

	@Override
	public void onRightClicked(View view) {
		super.onRightClicked(view);
		setCllbackData();
	}

	/**
	 * 监听回调 并处理剩余数据
	 */
	public void setCllbackData() {
		ArrayList<Integer> cityId = new ArrayList<Integer>();
		ArrayList<String> lisdatas = new ArrayList<String>();
		ArrayList<String> itemLisdatas = new ArrayList<String>();
		// Null when the adapter was never built (no user_2), in which case no result is set here.
		boolean[] booleans = getSelectItem(isCity);
		if (booleans != null) {
			try {
				for (int i = 0, size = booleans.length; i < size; i++) {
					if (booleans[i]) {
						if (isCity) {// 选城市
							// Ids and names are appended in the same pass, so index i of "cityid"
							// and index i of "itemLisdatas" describe the same province.
							cityId.add(cityList.get(i).getId());
							itemLisdatas.add(cityList.get(i).getName());

						}
					}
				}
			} catch (Exception e) {
			}
			for (int i = 0; i < itemLisdatas.size(); i++) {
				lisdatas.add(itemLisdatas.get(i));
			}
			Intent intent = new Intent(ProvinceSelectActivity.this, CreateGroupNameActivity.class);
			intent.putIntegerArrayListExtra("cityid", cityId);
			intent.putStringArrayListExtra("itemLisdatas", lisdatas);
			// The caller receives code 120 with both lists.
			setResult(120, intent);
			finish();
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatch = true;
		// Only the key-down half of Back is handled: it sets the static Citychilde to 2, returns
		// the current selection and finishes. It returns true, so the event is not passed on.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			CitySeclectActivity.Citychilde = 2;
			setCllbackData();
			finish();
		} else {
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;
	}

	@Override
	protected void initViews() {
		super.initViews();
		mListView = (MyListView) this.findViewById(R.id.alliance_member_list);
		mListView.setPullLoadEnable(false);
		mListView.setDividerHeight(0);
		mListView.setPullRefreshEnable(false);
		id = getIntent().getIntExtra("id", 0);

		View mHeaderView = LayoutInflater.from(ProvinceSelectActivity.this).inflate(R.layout.city_header_item, null);
		allButton = (CheckBox) mHeaderView.findViewById(R.id.btn_select_all);
		View foot = LayoutInflater.from(this).inflate(R.layout.layout_delever, null);
		mListView.addFooterView(foot);
		allButton.setButtonDrawable(getResources().getDrawable(R.drawable.selector_checkbox2));
		allButton.setChecked(check);
		allButton.setOnClickListener(this);
		allButton.setVisibility(View.VISIBLE);
		mListView.addHeaderView(mHeaderView);
		// Replaced by a fresh array below whenever user_2 is present.
		booleans = getIntent().getBooleanArrayExtra("boolean");

		if (PartyAllianceApplication.getInstance().getUser_2() != null) {
			cityList = new ArrayList<LocationData>();
			// Each province's select flag is reset to 0 while copying; cityList holds the same
			// objects as parentList, so the reset shows through the shared list too.
			for (int i = 0; i < PartyAllianceApplication.parentList.size(); i++) {
				PartyAllianceApplication.parentList.get(i).setSelect(0);
				cityList.add(PartyAllianceApplication.parentList.get(i));
			}
			booleans = new boolean[cityList.size()];

			// Marks each row whose id appears in the incoming ids, e.g. ids [3,7] against
			// provinces [1,3,5,7] gives [false,true,false,true].
			if (recordCityIds != null) {
				for (int j = 0; j < cityList.size(); j++) {
					for (Integer cityid : recordCityIds) {
						if (cityid == cityList.get(j).getId()) {
							booleans[j] = true;
						}
					}
				}
			}
			if (recordCityIds != null && cityList != null) {
				// Select-all starts checked only when the counts match, e.g. 4 incoming ids for 4
				// provinces; it compares sizes, not the ids themselves.
				if (recordCityIds.size() == cityList.size()) {
					check = true;
					allButton.setChecked(check);
				} else {
					check = false;
					allButton.setChecked(check);
				}
			}
			mMultiChoicAdapter = new MultiChoicAdapter<LocationData>(ProvinceSelectActivity.this, cityList, booleans, R.drawable.selector_checkbox1, isCity);
			mListView.setAdapter(mMultiChoicAdapter);
			mListView.setOnItemClickListener(mMultiChoicAdapter);
		}

	}

	/**
	 * Returns the adapter's current flags, or null before the adapter exists; the argument is not
	 * read.
	 */
	public boolean[] getSelectItem(boolean iscity) {
		boolean[] selectItem = null;
		if (mMultiChoicAdapter != null) {
			selectItem = mMultiChoicAdapter.getSelectItem();
		}
		return selectItem;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_select_all:
			// The box is set from the check field rather than left to its own click toggle, so the
			// box and the field stay in step.
			allButton.setChecked(!check);
			check = !check;
			if (allButton.isChecked()) {
				for (int i = 0; i < booleans.length; i++) {
					booleans[i] = true;
				}
			} else {
				for (int i = 0; i < booleans.length; i++) {
					booleans[i] = false;
				}
			}
			// Rows redraw from the filled array, all true or all false.
			mMultiChoicAdapter.refreshData(cityList, booleans);
			break;
		default:
			break;
		}
	}

}
