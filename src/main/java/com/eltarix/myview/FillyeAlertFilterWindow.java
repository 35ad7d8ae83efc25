/*
 * Shows a full-screen popup that lists a nationwide entry followed by
 * PartyAllianceApplication.areaList2, and applies the chosen area to the FillterActivity.
 * initAlertFilterWindow stores the title, activity and location map, inflates the layout, then
 * sets up the views, the window flags and the checked row. Tapping a row writes its id into
 * StaticUtil.AREA_CODE, shows its name in the activity's tv_area and closes the popup. Tapping the
 * background closes it with no change.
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
import cn.melvono.partyalliance.tab.find_projects.FillterActivity;

import com.welrovik.tools.StaticUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FillyeAlertFilterWindow extends PopupWindow {
	private int index;
	private String title;
	private TextView titleTextView;
	private ListView itemListView;
	private ListView shiListView;
	private Context context;
	private LayoutInflater inflater;
	private View root;
	private FillterActivity mActivity;
	private RelativeLayout paLayout;
	private LinkedHashMap<LocationData,ArrayList<LocationData>> mLocationList = new LinkedHashMap<LocationData, ArrayList<LocationData>>();

	public FillyeAlertFilterWindow(Context context) {
		super(context);
		this.context = context;
	}

	public void initAlertFilterWindow(String title, FillterActivity activity,LinkedHashMap<LocationData,ArrayList<LocationData>> locationList) {
		this.title = title;
		this.mActivity = activity;
		// The map passed in replaces the empty map the field starts with.
		this.mLocationList = locationList;
		inflater = LayoutInflater.from(context);
		// initView reads title and uses mActivity as the adapter's context, so both are assigned
		// before it runs.
		root = inflater.inflate(R.layout.activity_filter_popup_window, null);
		initView();
		initWindow();
		initWindowChose();
	}

	public void initWindow() {
		// The full-screen size lets rl_pop_parent cover the screen and catch taps around the list.
		setContentView(root);
		// 设置宽度
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		// 设置高度
		setHeight(WindowManager.LayoutParams.FILL_PARENT);
		// 设置背景
		setBackgroundDrawable(new BitmapDrawable());
		// 设置点击外部是否可以取消
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public void initView() {

		paLayout = (RelativeLayout) root.findViewById(R.id.rl_pop_parent);
		paLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		titleTextView = (TextView) root
				.findViewById(R.id.tv_alert_window_title);
		titleTextView.setText(title);
		itemListView = (ListView) root.findViewById(R.id.lv_chose_filter_item);
		shiListView = (ListView) root.findViewById(R.id.lv_chose_shi_item);
		final List<LocationData> provinceList = new ArrayList<LocationData>();
		// The first row always has id 0, so choosing it sets AREA_CODE to "0"; the areas follow in
		// areaList2's order.
		provinceList.add(new LocationData(0, "全国", 0, "A"));
		provinceList.addAll(PartyAllianceApplication.areaList2);
		itemListView.setAdapter(newLocationAdapter(provinceList));
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView,
					int position, long id) {
				// position indexes provinceList directly: row 0 is the nationwide entry and row n
				// is areaList2 element n-1.
				StaticUtil.AREA_CODE = "" + provinceList.get(position).id;
				mActivity.tv_area.setText(provinceList.get(position).name);
				dismiss();
			}
		});
	}

	public void initWindowChose() {
		// index is never assigned, so the first row, the nationwide entry, is checked.
		itemListView.setItemChecked(index, true);
	}

	/**
	 * Puts each LocationData name into a pop_window_item row and reuses a recycled row when one is
	 * given; that layout's root must be a TextView.
	 */
	private BaseArrayListAdapter<LocationData> newLocationAdapter(
			List<LocationData> locations) {
		return new BaseArrayListAdapter<LocationData>(mActivity, locations) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				LocationData location = getItem(position);
				TextView callText = (TextView) view;
				if (null == callText) {
					callText = (TextView) mInflater.inflate(
							R.layout.pop_window_item, parent, false);
				}
				callText.setText(location.name);
				return callText;
			}
		};
	}

	public interface CallBack {
		void response(String data);
	}

}
