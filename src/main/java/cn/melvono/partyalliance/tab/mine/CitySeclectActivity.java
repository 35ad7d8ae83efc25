/*
 * Shows a list of top-level groups and lets the user open CitychildrenActivity to pick children
 * under one group. When page_type is "areaType" the groups are provinces, and when it is
 * "EarnScroeActivity" they are top-level industry entries read from cached JSON. Selections are
 * held in map: initViews seeds it from saved data, onActivityResult updates it from each child
 * result, and initData or initDataEarn turn it into per-row counts. The confirm button or the
 * first back press calls setCallbackDatas, which returns map as JSON to the caller with result
 * code 1 for areas or 2 for the industry page.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseArrayListAdapter;
import android.pattern.adapter.ViewHolder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.IndrstryModel;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.data.LocationData_ParentId;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.eltarix.myview.MyListView;
import com.welrovik.tools.EditTxtUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择 省市 专业行业市场人分类
 * 
 * @ClassName: CitySeclectActivity
 */
public class CitySeclectActivity extends BasePartyAllianceActivity implements AdapterView.OnItemClickListener { 
	/**
	 * Top-level industry entries (parent_id 0), filled in place by getShapeferencesData. This is
	 * the backing list of mAdaptesr, and list positions map to it with an offset of two.
	 */
	private List<LocationData_ParentId> EarnParentList;
	private ArrayList<IndrstryModel> indrstrylList;
	private BaseArrayListAdapter<LocationData> mAdapter;
	private BaseArrayListAdapter<LocationData_ParentId> mAdaptesr;
	private MyListView mListView;
	private String page_type;
	/**
	 * Selection state: each key is a parent id and each value is the list of child ids chosen for
	 * it. A parent whose returned list is empty is removed in initData or initDataEarn, so an
	 * empty map means nothing is picked.
	 */
	private Map<Integer,ArrayList<Integer>> map = new HashMap<Integer, ArrayList<Integer>>();
	/**
	 * Request code used when starting CitychildrenActivity. onActivityResult accepts a result only
	 * when it carries this code together with result code 100.
	 */
	private int requestCode = 200;
	public static int Citychilde = 0;
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static CitySeclectActivity instance = null;
	/** 是否差选择城市 */
	private boolean isCity = true;;
	/**
	 * Back-key guard, reset to 0 on every create. The first back press sets it to 2 and sends the
	 * result, and any later press falls through to default handling.
	 */
	public static int CitySelect = 0;
	private LinearLayout ll_noNet_s;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		addContentView(R.layout.activity_alliance);
		instance = this;
		CitySelect = 0;
		mTopView.setRightText("确定");
		page_type = getIntent().getStringExtra("page_type");
		ll_noNet_s = (LinearLayout) findViewById(R.id.ll_noNet_s);
		// Tapping the no-network row hands the retry to MainTabActivity.sendindustrysDetail with
		// this activity, but only while a MainTabActivity instance exists.
		ll_noNet_s.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (MainTabActivity.instance != null) {
					MainTabActivity.instance.sendindustrysDetail(true, true, CitySeclectActivity.this);
				} 
			}
		});
		ininAll();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reference is cleared only if it still points here, so destroying an older instance
		// cannot wipe a newer one's registration.
		if (instance == this) {
			instance = null;
		}
	}

	public void ininAll() {
		// For "areaType", only the isCity path looks up mListView and calls initViews. With isCity
		// false, neither the list nor an adapter is set up here.
		if ("areaType".equals(page_type)) {
			isCity = getIntent().getBooleanExtra("isCity",true);
			if (isCity) {
				setTitle("选择省份");
				mListView = (MyListView) findViewById(R.id.alliance_member_list);
				initViews();
			}
		} else if ("EarnScroeActivity".equals(page_type)) {
			mListView = (MyListView) findViewById(R.id.alliance_member_list);
			EarnParentList = new ArrayList<LocationData_ParentId>();
			// The return value is not used: the list is filled in place. It stays empty when the
			// cached JSON under this key is missing or cannot be parsed.
			getShapeferencesData(EarnParentList, "industryTreeProjectDetail/industryTreeProjectDetail.do");
			initViews();
		}
		initEvents();
	}
	
	/**
	 * 判断行业的缓存是否有数据
	 * @param  temp_list ：选定的值是否为空
	 *  @param value 存的key
	 * @return
	 */
	private List<LocationData_ParentId>  getShapeferencesData(List<LocationData_ParentId> temp_list,String value) {
		// Returns temp_list untouched if it already has entries. Otherwise it parses the cached
		// JSON array into LocationData_ParentId objects, keeping roots in temp_list and grouping
		// the other entries under their parent in MainTabActivity.instance.map_typeList.
		try {
			if (temp_list !=null && temp_list.size() > 0) {
				return temp_list;
			}else {
				String industry =PartyAllianceApplication.getUserPreferences().getString(value);
				if (industry != null) {
					JSONArray jsonarry  = new JSONArray(industry.toString());
					for (int i = 0; i < jsonarry.length();  i++) {
						JSONObject jsonOBJ = (JSONObject) jsonarry.get(i);
						int parent_id = jsonOBJ.getInt("parent_id");
						String name = jsonOBJ.getString("name");
						int id = jsonOBJ.getInt("id");
						LocationData_ParentId industrtmodel = new LocationData_ParentId();
						industrtmodel.id = id;
						industrtmodel.name = name;
						industrtmodel.parent_id = parent_id;
					
						// Clearing happens only when the first element is reached. An empty JSON
						// array therefore leaves temp_list and MainTabActivity's tables as they
						// were, and the empty list is returned.
						if ( i == 0 ) {
							temp_list.clear();
							if (MainTabActivity.instance != null  && MainTabActivity.List_Difference != null && MainTabActivity.instance.map_typeList != null) {
								MainTabActivity.List_Difference.clear();
								MainTabActivity.instance.map_typeList.clear();
							}
						}
						
						// A parent_id of 0 marks a root. For example, {"id":3,"parent_id":0}
						// becomes a row here, while {"id":31,"parent_id":3} is appended to
						// map_typeList under key 3.
						if (parent_id == 0) {
							temp_list.add(industrtmodel);
						}else {
							
							// Children are grouped only while MainTabActivity and both of its
							// collections exist; otherwise they are dropped.
							if (MainTabActivity.instance != null  && MainTabActivity.List_Difference != null && MainTabActivity.instance.map_typeList != null) {
								List<LocationData_ParentId> tempIndustryList = MainTabActivity.instance.map_typeList.get(parent_id);
								if (tempIndustryList != null) {
									tempIndustryList.add(industrtmodel);
									MainTabActivity.instance.map_typeList.put(parent_id, tempIndustryList);
								}
								else {
									List<LocationData_ParentId> ListParent = new  ArrayList<LocationData_ParentId>();
									ListParent.add(industrtmodel);
									MainTabActivity.instance.map_typeList.put(parent_id, ListParent);
								} 
							}
						}
					}
					return temp_list;
				}
			} 
		} catch (Exception e) {
		}
		// Reached when the preference value is null or when any parse step throws.
		return null;
	}
	@Override
	protected void initEvents() {

	}
	
	@Override
	public void onRightClicked(View view) {
		super.onRightClicked(view);
		setCallbackDatas();
	}
	
	@Override
	public void onLeftClicked(View view) {
		super.onLeftClicked(view);
	}
	
	@Override
	 public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK &&event.getAction() == KeyEvent.ACTION_DOWN) { //按了返回键时回传已选数据
				if (CitySelect == 0) {
					CitySelect = 2;
					setCallbackDatas();
					// finish runs even on the area page when postData refused an empty selection
					// and showed its toast.
					finish();
					return true;
				}
		} 
		return super.dispatchKeyEvent(event);
	 }
	
	public void setCallbackDatas() {
		StringBuffer nameSbArr = null;
		// The industry page returns even an empty map. The area page goes through postData, which
		// requires at least one entry.
		if ("EarnScroeActivity".equals(page_type)) {
			 Gson gson = new Gson();
			 // Saved under the key that initViews reads back, so the next visit restores these
			 // choices.
			 PartyAllianceApplication.getUserPreferences().putString("EarnScroeActivitSelect", gson.toJson(map));
			if(EarnParentList != null){
				nameSbArr = new StringBuffer();
			 for(LocationData_ParentId s : EarnParentList){
				 // Only rows with a non-zero count contribute. For example, selected rows A and B
				 // give "A;B;".
				 if(s.getSelect()>0 && s.name != null){
					 nameSbArr.append(s.name).append(";");
				 }
			 }
			}
			 Intent intent = new Intent(this, MyMessageActivity.class);
			 intent.putExtra("itemValue",gson.toJson(map));
			 if(nameSbArr != null){
				 intent.putExtra("names", nameSbArr.toString());
			 }
			 setResult(2,intent);
			 finish();
		}
		else if("areaType".equals(page_type)) {
			postData(map);
		}
	}
	@Override
	protected void initViews() {
		super.initViews();
		// Paging and pull-to-refresh are turned off because the whole list is already held in
		// memory.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setDividerHeight(0);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_delever, null);
		// The same layout is inflated for both header and footer spacer.
		mListView.addHeaderView(view);
		mListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.layout_delever, null));
		if ("EarnScroeActivity".equals(page_type)) {
			String EarnScroeActivitList = PartyAllianceApplication.getUserPreferences().getString("EarnScroeActivitSelect");
			Gson gson = new Gson(); 
			 try {
				// map is reset before parsing, so an empty or malformed saved string leaves it as
				// an empty map.
				map = new HashMap<Integer, ArrayList<Integer>>();
				if (EarnScroeActivitList != null && EarnScroeActivitList.length() > 0) { 
					map = gson.fromJson(EarnScroeActivitList, new TypeToken<HashMap<Integer, ArrayList<Integer>>>() {}.getType());
				}
			} catch (Exception e) {
				System.err.print("异常打印" +e.getLocalizedMessage());
			} 
			 // Counts are zeroed first so that initDataEarn can rebuild them from the restored
			 // map.
			 if(EarnParentList !=null){
					for(int i=0;i<EarnParentList.size();i++){
						EarnParentList.get(i).setSelect(0);
						EarnParentList.get(i).select = 0;
					} 
				}
			mAdaptesr = new BaseArrayListAdapter<LocationData_ParentId>(this,EarnParentList){
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					LocationData_ParentId location= getItem(position);
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.city_list_item, parent,false);
					}
					View bottom_line = ViewHolder.get(convertView, R.id.bottom_line);
					View middle_line = ViewHolder.get(convertView, R.id.middle_line);
					View top_line = ViewHolder.get(convertView, R.id.top_line);
					TextView item = ViewHolder.get(convertView, R.id.item);
					TextView selcet= ViewHolder.get(convertView, R.id.tv_select);
					if(location.getSelect() !=0){
						selcet.setText("已选择"+location.getSelect()+"个专业");
					}else{
						selcet.setText("");
					}
					item.setText(location.getName());
					// Divider logic: the first row shows top_line, the last row shows bottom_line,
					// and the rest show middle_line. With three rows, row 0 gets top and middle,
					// row 1 gets middle, and row 2 gets bottom.
					if(position+1 ==getCount()){
						bottom_line.setVisibility(View.VISIBLE);
						middle_line.setVisibility(View.GONE);
					}else{
						bottom_line.setVisibility(View.GONE);
						middle_line.setVisibility(View.VISIBLE);
					}
					if(position == 0){
						top_line.setVisibility(View.VISIBLE);
					}else {
						top_line.setVisibility(View.GONE);
					}


					return convertView;
				}
			};
			mListView.setAdapter(mAdaptesr);
			initDataEarn(0);
			mListView.setOnItemClickListener(this);
		} 
		else if("areaType".equals(page_type)){
			// Without a logged-in user the method returns before any adapter or click listener is
			// attached.
			if(PartyAllianceApplication.getInstance_2().getUser_2() == null) return;
			if(isCity){
				if(!EditTxtUtils.isNull(PartyAllianceApplication.getInstance_2().getUser_2().getAreasSelected())){
					Gson gson = new Gson();  
					try {
						JsonParser parser = new JsonParser();
						// The stored string is parsed and re-serialised through Gson before being
						// read as a map with Integer keys and Integer-list values. Any exception
						// is logged and leaves map as it was.
						JsonElement je = parser.parse(PartyAllianceApplication.getInstance_2().getUser_2().getAreasSelected());
						String s = gson.toJson(je);
						map = gson.fromJson(s, new TypeToken<HashMap<Integer, ArrayList<Integer>>>() {}.getType());
					} catch (Exception e) {
						System.err.print("异常打印" +e.getLocalizedMessage());
					}
				} 
			}
			// parentList is application-wide, so counts left from an earlier visit are cleared
			// before they are recomputed.
			for(int i=0;i<PartyAllianceApplication.parentList.size();i++){
				PartyAllianceApplication.parentList.get(i).setSelect(0);
			}
			mAdapter = new BaseArrayListAdapter<LocationData>(this,PartyAllianceApplication.parentList){
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					LocationData location= getItem(position);
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.city_list_item, parent,false);
					}
					View bottom_line = ViewHolder.get(convertView, R.id.bottom_line);
					View middle_line = ViewHolder.get(convertView, R.id.middle_line);
					View top_line = ViewHolder.get(convertView, R.id.top_line);
					TextView item = ViewHolder.get(convertView, R.id.item);
					TextView selcet= ViewHolder.get(convertView, R.id.tv_select);
					if(location.getSelect() !=0){
						selcet.setText("已选择"+location.getSelect()+"个城市");
					}else{
						selcet.setText("");
					}
					item.setText(location.getName());
					if(position+1 ==getCount()){
						bottom_line.setVisibility(View.VISIBLE);
						middle_line.setVisibility(View.GONE);
					}else{
						bottom_line.setVisibility(View.GONE);
						middle_line.setVisibility(View.VISIBLE);
					}
					if(position == 0){
						top_line.setVisibility(View.VISIBLE);
					}else {
						top_line.setVisibility(View.GONE);
					}

					return convertView;
				}
			};
			mListView.setAdapter(mAdapter);
			initData(0);
			mListView.setOnItemClickListener(this);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int postion,long arg3) {
		try{
			// The first two positions are not data rows. Data index = position − 2, so position 2
			// opens the first group.
			if (postion>1) {
				Intent intent = new Intent(this,CitychildrenActivity.class);
				int id = -1;
				if("EarnScroeActivity".equals(page_type)){
					id = EarnParentList.get(postion-2).getId();
					intent.putExtra("parent_name", EarnParentList.get(postion-2).name);
					intent.putExtra("typeEnar", "Earntypes");
				}else if("areaType".equals(page_type)){
					if(isCity){
						id = PartyAllianceApplication.parentList.get(postion-2).getId();
						intent.putExtra("parent_name", PartyAllianceApplication.parentList.get(postion-2).name);
					}
					else{
						id = indrstrylList.get(postion-2).getId();
						intent.putExtra("parent_name", indrstrylList.get(postion-2).getName());
					}
					intent.putExtra("typeEnar", "areaTypes");
					intent.putExtra("isCity", isCity);
				}
				// Child ids already chosen for this parent are passed along so the child screen
				// can show them preselected.
				if(map.get(id)!=null){
					intent.putIntegerArrayListExtra("select", map.get(id));
				}
				intent.putExtra("id",id);
				startActivityForResult(intent, requestCode);
			}
		}catch (Exception e) {
		}
	} 
	
	/**
	 * map提供的id数据  
	 * 首次数据初始化
	 */
	private void initData(Integer id) {
		// Writes map's list sizes into parentList counts. With id 0 it applies every entry; with a
		// non-zero id it stops at that parent.
		if(!isCity){
			return;
		}
		if (map.size() != 0) {
			for(int i =0;i<PartyAllianceApplication.parentList.size();i++){
				// Example: map holds {5:[]} after the user cleared province 5. When the loop
				// reaches id 5, the count is set to 0, the key is removed and the loop breaks, so
				// rows after it are not revisited.
				if(id != 0 && PartyAllianceApplication.parentList.get(i).getId() == id){
					PartyAllianceApplication.parentList.get(i).setSelect(map.get(id).size());
					if(map.get(id).size() ==0){
						map.remove(id);
					}
					break;
				}
				for (Map.Entry<Integer, ArrayList<Integer>> entry : map.entrySet()){
					if(PartyAllianceApplication.parentList.get(i).getId() ==entry.getKey()){
						// An empty list leaves the row's count as it was instead of writing 0.
						if(entry.getValue().size()!=0){
							PartyAllianceApplication.parentList.get(i).setSelect(entry.getValue().size());
						}
					}
				} 
			}
			if(mAdapter !=null){
				mAdapter.notifyDataSetChanged();
			} 
		}
	}
	/**
	 * 经验模块的初始化的数据
	 * 首次数据初始化
	 */
	private void initDataEarn(int id) {
		// Same rules as initData, applied to EarnParentList and mAdaptesr. There is no isCity
		// check, and a null map is tolerated.
		if (map != null && map.size() != 0) {
			for(int i =0;i<EarnParentList.size();i++){
				
				if(id != 0 && EarnParentList.get(i).getId() == id){
					EarnParentList.get(i).setSelect(map.get(id).size());
					if(map.get(id).size() ==0){
						map.remove(id);
					}
					break;
				}
				
				for (Map.Entry<Integer, ArrayList<Integer>> entry : map.entrySet()){
					if(EarnParentList.get(i).getId() ==entry.getKey()){
						if(entry.getValue().size()!=0){
							EarnParentList.get(i).setSelect(entry.getValue().size());
						}
					}
				} 
			}
			if(mAdaptesr !=null){
				mAdaptesr.notifyDataSetChanged();
			} 
		}	
	}
	
	/**
	 * 跳转获取的数据的回传
	 * @param map
	 */
	private void postData(Map<Integer, ArrayList<Integer>> map){
		 // An empty map is rejected with a toast and the screen stays open. Otherwise map is sent
		 // as JSON under "itemValue" with result code 1.
		 if(map.size()!=0) 
         {
             Gson gson = new Gson();  
             Intent intent = new Intent(this, MyMessageActivity.class);
             intent.putExtra("itemValue",gson.toJson(map));
             setResult(1,intent);
             finish();
         }else{
        	 showCustomToast("选择不能为空");
         }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from CitychildrenActivity that report result code 100 and carry data are
		// applied.
		if(requestCode == this.requestCode && resultCode == 100 && data!=null){
			Integer id = data.getIntExtra("id", 0);
			boolean b = data.getBooleanExtra("isCity", true);
			// A result whose isCity flag differs from this screen's mode is ignored.
			if(b == isCity){
				ArrayList<Integer> cityId = data.getIntegerArrayListExtra("cityid");
				if("EarnScroeActivity".equals(page_type)){
					if( id != 0 && cityId !=null){
						if(map !=null){
							// The returned list replaces any earlier choice for that parent. An
							// empty list is stored first and then removed by the count refresh.
							map.put(id, cityId);
						}
						initDataEarn(id);
					}
				}else if("areaType".equals(page_type)){
					if( id != 0 && cityId !=null){
						if(map !=null){
							map.put(id, cityId);
						}
						initData(id);
					}
				}
			}
		}

	}
}
