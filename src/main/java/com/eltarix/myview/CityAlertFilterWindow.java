/*
 * Shows a full-screen popup where the user picks a province and then a city, and saves that city
 * as the member's region. initAlertFilterWindow must run once before the popup is shown. Provinces
 * are the keys of PartyAllianceApplication.arrMap, and cities are the id list stored under the
 * chosen key. Each id becomes a LocationData through Utility.getLocation. Picking a city writes
 * StaticUtil.AREA, posts the change through AsyncHttpRequestConnect and closes the popup.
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
import cn.melvono.partyalliance.tab.mine.MyMessageActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.loopj.android.http.RequestParams;
import com.eltarix.handler.DiquModifyHandler;
import com.welrovik.http.AsyncHttpRequestConnect;
import com.welrovik.tools.StaticUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CityAlertFilterWindow extends PopupWindow {
	
	private int index;
	private String title;
	private TextView titleTextView;
	private ListView itemListView;
	private ListView shiListView;
	private Context context;
	private LayoutInflater inflater;
	private View root;
	private View showv;
	private MyMessageActivity mActivity;
	private RelativeLayout paLayout;
	public CityAlertFilterWindow(Context context){
		super(context);
		this.context = context;
	}
	/**
	 * The order matters: initView reads title for the heading and uses mActivity as each adapter's
	 * context, so both are assigned first, and root must be inflated before initView and
	 * initWindow use it.
	 */
	public void initAlertFilterWindow(View view,String title,MyMessageActivity activity){
		showv = view;
		this.title = title;
		this.mActivity = activity;
		inflater = LayoutInflater.from(context);
		root = inflater.inflate(R.layout.activity_filter_popup_window, null);
		initView();
		initWindow();
		initWindowChose();
	}
	public void initWindow(){
        // Width and height fill the parent, so the popup covers the whole screen and the
        // rl_pop_parent layout catches taps around the lists.
        setContentView(root);
        //设置宽度
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        //设置高度
        setHeight(WindowManager.LayoutParams.FILL_PARENT);
        //设置背景
        setBackgroundDrawable(new BitmapDrawable());
        //设置点击外部是否可以取消
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	public void initView(){

		paLayout = (RelativeLayout)root.findViewById(R.id.rl_pop_parent);
		// Tapping the parent layout outside the lists closes the popup without a choice.
		paLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		titleTextView = (TextView)root.findViewById(R.id.tv_alert_window_title);
		titleTextView.setText(title);
		itemListView = (ListView)root.findViewById(R.id.lv_chose_filter_item);
		shiListView = (ListView)root.findViewById(R.id.lv_chose_shi_item);
		final List<LocationData> provinceList = new ArrayList<LocationData>();
		// Keys 0 and 2703 are skipped; every other key becomes one province row, in the map's own
		// iteration order.
		Iterator iter = PartyAllianceApplication.arrMap.keySet().iterator();  
		while (iter.hasNext()) {  
		  int key = (Integer) iter.next();  
		  if(key!=0&&key!=2703){
			  provinceList.add(Utility.getLocation(key));
		  }
		}
		itemListView.setAdapter(newLocationAdapter(provinceList));
		// Clicking a province hides the province list and shows its cities in the second list
		// inside the same popup.
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView,
					int position, long id) {
				final ArrayList<LocationData> cityList = new ArrayList<LocationData>();
				// The province id is the key back into arrMap, so its value is the list of city
				// ids for that province.
				List<Integer> idList = PartyAllianceApplication.arrMap.get(provinceList.get(position).getId());
				Iterator iter = idList.iterator();  
				while (iter.hasNext()) {  
				  int key = (Integer) iter.next();  
					  cityList.add(Utility.getLocation(key));
				}
				shiListView.setAdapter(newLocationAdapter(cityList));
				itemListView.setVisibility(View.GONE);
				shiListView.setVisibility(View.VISIBLE);
				// The city listener is replaced on each province click, so it always reads the
				// cityList built by that click; arg2 indexes into it.
				shiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
						StaticUtil.AREA = cityList.get(arg2).name;
						// The request carries the user's key, the city id as text and editItem
						// "diqu". DiquModifyHandler bound to mActivity handles the reply, and the
						// popup closes right after sending without waiting for it.
						RequestParams params = new RequestParams();
						params.add("key", PartyAllianceApplication.getInstance_2().getUserKey());
						params.add("itemValue",cityList.get(arg2).id+"");
						params.add("editItem", "diqu");
						AsyncHttpRequestConnect requestConnect = new AsyncHttpRequestConnect("qlm_lm/memberinfo/edit_info_20151228.do", new DiquModifyHandler(mActivity), params);
						requestConnect.sendPostRequest();
						dismiss();
					}
				});
				
			}
		});
	}
	public void initWindowChose(){
		// index is never assigned in this class, so it stays 0 and the first province row is
		// checked.
		itemListView.setItemChecked(index, true);
	}
	
	 /**
	  * Shows each LocationData name in a pop_window_item row and reuses a recycled row when one is
	  * passed in; that layout's root must be a TextView for the cast to hold.
	  */
	 private BaseArrayListAdapter<LocationData> newLocationAdapter(
	            List<LocationData> locations) {
	        return new BaseArrayListAdapter<LocationData>(
	                mActivity, locations) {
	            @Override
	            public View getView(int position,
	                    View view,
	                    ViewGroup parent) {
	                LocationData location = getItem(position);
	                TextView callText = (TextView) view;
	                if (null == callText) {
	                    callText = (TextView) mInflater
	                            .inflate(R.layout.pop_window_item, parent, false);
	                }
	                callText.setText(location.getName());
	                return callText;
	            }
	        };
	    }
}
