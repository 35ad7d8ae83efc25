/*
 * Shows a full-screen popup for choosing an area and writes the choice back to a SearchActivity.
 * The first list holds a leading entry with id -1 followed by a location for each key of
 * PartyAllianceApplication.arrMap. Picking a key entry swaps that list for a second list built
 * from the ids that arrMap stores under it. Picking a city, or the -1 entry, stores its id as a
 * string in StaticUtil.AREA_CODE, shows its name in the activity's tv_diqu, and dismisses.
 * initAlertSearchWindow must be called before the popup is shown, because the constructor sets no
 * content view.
 */
package com.eltarix.myview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.pattern.adapter.BaseArrayListAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.tab.find_connections.SearchActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.welrovik.tools.StaticUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchAlertFilterWindow extends PopupWindow {

	private LayoutInflater inflater;
	private View root;
	private ListView itemListView;
	private ListView shiListView;
	private Context context;
	private String title;
	private TextView titleTextView;
	private RelativeLayout paLayout;
	private int index ;
	private SearchActivity mActivity;
	

	public SearchAlertFilterWindow(Context context) {
		super(context);
		this.context = context;
	}

	public interface CallBack {
		public void response(String res);
	}

	/**
	 * Order matters: root must be inflated and title set before initView reads them, and
	 * initWindowChose needs the itemListView that initView looks up.
	 */
	public void initAlertSearchWindow(String s, SearchActivity searchActivity) {
		title = s;
		this.mActivity = searchActivity;
		inflater = LayoutInflater.from(context);
		root = inflater.inflate(R.layout.activity_filter_popup_window,
				null);
		initView();
		initWindow();
		initWindowChose();
	}

	public void initWindow() {
		this.setContentView(root);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A non-null background drawable is what lets the outside-touchable and focusable settings
		// dismiss the popup on outside touches and the back key on older Android versions.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
	}
	public void initView() {
		paLayout = (RelativeLayout) root.findViewById(R.id.rl_pop_parent);
		// The window fills the screen, so a click on the parent layout is the in-window equivalent
		// of tapping outside, and it closes the popup.
		paLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		titleTextView = (TextView) root.findViewById(R.id.tv_alert_window_title);
		titleTextView.setText(title);
		itemListView = (ListView) root.findViewById(R.id.lv_chose_filter_item);
		shiListView = (ListView) root.findViewById(R.id.lv_chose_shi_item);
		// Declared final because the item-click listener below reads it after initView returns.
		final List<LocationData> provinceList = new ArrayList<LocationData>();
		provinceList.add(new LocationData(-1,"全国",0,"A"));
		// Province rows follow the iteration order of arrMap's key set, after the fixed -1 entry
		// at position 0.
		for (int id : PartyAllianceApplication.arrMap.keySet()) {
			// Keys 0 and 2703 of arrMap are never listed as provinces.
			if(id != 0 && id != 2703){
				provinceList.add(Utility.getLocation(id));
			}
		}
		itemListView.setAdapter(newLocationAdapter(provinceList));
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the -1 entry is chosen directly; any other id opens its city list, e.g. a
				// position whose id is 5 lists the ids in arrMap.get(5).
				if (provinceList.get(position).id != -1) {
					final ArrayList<LocationData> cityList = new ArrayList<LocationData>();
					for (int id2 : PartyAllianceApplication.arrMap.get(provinceList.get(position).getId())) {
						cityList.add(Utility.getLocation(id2));
					}
					shiListView.setAdapter(newLocationAdapter(cityList));
					itemListView.setVisibility(View.GONE);
					shiListView.setVisibility(View.VISIBLE);
					// A new listener is set on each province pick so that it captures that pick's
					// cityList rather than an earlier one.
					shiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
							// The int id is turned into a string, e.g. 110 becomes "110".
							StaticUtil.AREA_CODE = cityList.get(arg2).id + "";
							mActivity.tv_diqu.setText(cityList.get(arg2).name);
							dismiss();
						}
					});
				} else {
					// The -1 entry stores "-1" as the area code.
					StaticUtil.AREA_CODE = provinceList.get(position).id + "";
					mActivity.tv_diqu.setText(provinceList.get(position).name);
					dismiss();
				}
			}
		});
	}

	/**
	 * index keeps its default of 0 in this class, so the first row, the -1 entry, is the one
	 * marked as checked.
	 */
	public void initWindowChose() {
		System.out.println("index:"+index);
		itemListView.setItemChecked(index, true);
	}
	/** new location adapter */
	private BaseArrayListAdapter<LocationData> newLocationAdapter(List<LocationData> locationList) {
		return new BaseArrayListAdapter<LocationData>(mActivity,locationList) {
			public View getView(int position, View convertView,ViewGroup parent) {
				LocationData locationData = getItem(position);
				TextView textView = (TextView) convertView;
				// Recycled rows are reused, and new rows are inflated from pop_window_item, whose
				// root must be a TextView for these casts to work.
				if (textView == null) {
					textView = (TextView) mInflater.inflate(R.layout.pop_window_item, parent, false);
				}
				textView.setText(locationData.name);
				return textView;
			}
		};
	}
}
