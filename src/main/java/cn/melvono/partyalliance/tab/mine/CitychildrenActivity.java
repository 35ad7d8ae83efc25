/*
 * Shows the child items under one parent id as a multi-choice list and returns the ids the user
 * ticks to the caller. The extra "typeEnar" picks the mode: "Earntypes" lists industry children
 * from MainTabActivity's map or, failing that, from the preferences cache. "areaTypes" lists
 * locations for the ids in PartyAllianceApplication.arrMap. Ids passed in "select" are pre-ticked
 * through a boolean array aligned with list positions, and a header checkbox ticks or clears them
 * all. The "确定" button and the first back press both call setCllbackData, which sets result code
 * 100 and finishes.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.os.Bundle;
import android.part.weight.MultiChoicAParentdapter;
import android.part.weight.MultiChoicAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.IndrstryModel;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.data.LocationData_ParentId;
import cn.melvono.partyalliance.utility.Utility;

import com.eltarix.myview.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 子级地区/行业多选界面
 */
public class CitychildrenActivity extends BasePartyAllianceActivity    implements View.OnClickListener {

    private MyListView mListView;
    private MultiChoicAdapter<LocationData> mMultiChoicAdapter;
    private ArrayList<LocationData> cityList;

    private int id;
    private CheckBox allButton;

    @Override
    protected void initEvents() {

    }
    private boolean CuurntFrist=true;

    /**
     * One flag per list position, true when that row is ticked. It is rebuilt in initViews for the
     * active mode, and the select-all handler writes every slot.
     */
    boolean  [] booleans ;
    /**
     * Industry children grouped by parent_id, filled only by getShapeferencesData when
     * MainTabActivity has no map of its own.
     */
    public Map<Integer, List<LocationData_ParentId>> map_typeLists = new HashMap<Integer, List<LocationData_ParentId>>();
    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_alliance);
        // Arms the back-key branch in dispatchKeyEvent, which only acts while this static flag is
        // 0.
        CitySeclectActivity.Citychilde=0;
        mTopView.setRightText("确定");
        Intent intent=getIntent();
         // Both mode checks are exact string matches. With any other value no title is set here
         // and no adapter is built.
         Earntypes=intent.getStringExtra("typeEnar");
        String parent_name=intent.getStringExtra("parent_name");
if ("Earntypes".equals(Earntypes)) {
    if (parent_name!= null) {
        setTitle(parent_name);
    }
}else if("areaTypes".equals(Earntypes)){
    // Read only in area mode, where it defaults to true and shows the "选择城市" title instead of the
    // parent name.
    isCity=getIntent().getBooleanExtra("isCity", true);
    if (isCity) {
        setTitle("选择城市");
    }else {
        if (parent_name!= null) {
            setTitle(parent_name);
        }
    }
}
        // Must run after Earntypes and isCity are read, because initViews branches on both.
        initViews();
        initEvents();
    }
private  String  Earntypes;
    private List<LocationData_ParentId> idsList;

    @Override
    public void onRightClicked(View pView) {
        super.onRightClicked(pView);
        setCllbackData();
    }
    /**
     * Turns ticked positions into ids by indexing the list of the current mode at the same
     * position. Any exception ends collection, keeping the ids gathered so far. If getSelectItem
     * returns null, no result is set and nothing finishes here.
     */
    public  void  setCllbackData(){
        ArrayList<Integer> cityId=new ArrayList<Integer>();
        boolean [] booleans=getSelectItem(isCity);
        if (booleans!=null) {
            int size = booleans.length;
            try{
            for (int i = 0; i < size; i++) {
                if ("Earntypes".equals(Earntypes)) {
                    if (booleans[i])
                        cityId.add(cityList_parent.get(i).getId());
                }if ("areaTypes".equals(Earntypes)) {
                    if (booleans[i]&&isCity)
                        cityId.add(cityList.get(i).getId());
else if(booleans[i]&&!isCity) {
                        cityId.add(industryList.get(i).getId());
                    }
                }
            }
            }catch (Exception e){

            }
            // The caller reads "id" and "cityid", plus "isCity" in area mode, from this intent.
            Intent intent = new Intent(this, CitySeclectActivity.class);
            if ("Earntypes".equals(Earntypes)) {
                intent.putExtra("id", id);
                intent.putIntegerArrayListExtra("cityid", cityId);
                setResult(resultCode, intent);
                finish();
            }else if("areaTypes".equals(Earntypes)){
                intent.putExtra("id", id);
                intent.putExtra("isCity",isCity);
                intent.putIntegerArrayListExtra("cityid", cityId);
                setResult(resultCode, intent);
                finish();
            }

        }
    }

    /**
     * Result code sent with every selection returned by setCllbackData.
     */
    private int resultCode = 100;
    private boolean isCity = true;
    /**
     * Only the first back key-down is intercepted. It sets the flag to 2, returns the selection
     * and finishes. Later back events, or events arriving while the flag is not 0, go to default
     * handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bool = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && CitySeclectActivity.Citychilde == 0) {
            CitySeclectActivity.Citychilde = 2;
            setCllbackData();
            finish();
            bool = true;
        } else {
            bool = super.dispatchKeyEvent(event);
        }
        return bool;
    }


    /**
     * Mirrors the select-all box. onClick flips it and writes every flag from it.
     */
    boolean check=false;
    @Override
    protected void initViews() {
        super.initViews();
        mListView = (MyListView) findViewById(R.id.alliance_member_list);
        mListView.setPullLoadEnable(false);
        mListView.setDividerHeight(0);
        mListView.setPullRefreshEnable(false);

         // Parent key used for both map lookups below. It defaults to 0 when the extra is absent.
         id = getIntent().getIntExtra("id", 0);
        View views = LayoutInflater.from(this).inflate(R.layout.city_header_item, null);
        
         allButton=(CheckBox) views.findViewById(R.id.btn_select_all);
        
        View view = LayoutInflater.from(this).inflate(R.layout.layout_delever,null);
        mListView.addFooterView(view);
        mListView.addHeaderView(views);
        allButton.setButtonDrawable(getResources().getDrawable( R.drawable.selector_checkbox2));
        allButton.setChecked(check);
        allButton.setOnClickListener(this);
        allButton.setVisibility(View.VISIBLE);

        // Overwritten in both modes below, so the passed array survives only when the mode matches
        // neither.
        booleans= getIntent().getBooleanArrayExtra("boolean");  //添加一个boolean  数组用于记录选中的为true


        ArrayList<Integer> cityId = new ArrayList<Integer>();
        // Ids ticked on an earlier visit. When this is null, nothing is pre-ticked and the
        // select-all box keeps its initial state.
        cityId = getIntent().getIntegerArrayListExtra("select");
        if ("Earntypes".equals(Earntypes)) {
            // Prefers the map already held by MainTabActivity. Otherwise it parses the preferences
            // cache into map_typeLists and reads from that.
            if (MainTabActivity.instance != null && MainTabActivity.instance.map_typeList != null) {
                idsList = MainTabActivity.instance.map_typeList.get(id);
            } else {
                getShapeferencesData("industryTreeProjectDetail/industryTreeProjectDetail.do");
                idsList = map_typeLists.get(id);
            }
            List<Integer> allLsit = new ArrayList<Integer>();
            if (idsList != null) {

                for (int i = 0; i < idsList.size(); i++) {
                    allLsit.add(idsList.get(i).getId());

                }
            }
            idList=new ArrayList<Integer>();
            idList.addAll(allLsit);
            cityList_parent = new ArrayList<LocationData_ParentId>();
            if (idsList != null)
                cityList_parent.addAll(idsList);
            // Starts with every row unticked. The preselection pass below then sets the matching
            // positions.
            booleans = new boolean[cityList_parent.size()];
            if (cityId != null && idList != null) {
                // Only counts are compared. For example, 4 children and 4 preselected ids tick the
                // select-all box, while 3 of 4 leave it clear.
                if (cityId.size() == idList.size()) {
                    check = true;
                    allButton.setChecked(check);
                } else {
                    check = false;
                    allButton.setChecked(check);
                }
            }
        }else if("areaTypes".equals(Earntypes)){
            idList = PartyAllianceApplication.arrMap.get(id);
            cityList = new ArrayList<LocationData>();
            // Each id is resolved through Utility.getLocation, so cityList keeps the order of the
            // ids in arrMap.
            for (Integer i : idList) {
                cityList.add( Utility.getLocation(i));         //搜寻出每个id代表的地区是什么并添加到cityList中用于显示
            }
            booleans = new boolean[cityList.size()];
        }
if ("Earntypes".equals(Earntypes)) {
    if (cityId != null) {
        // Marks each row whose id appears in the preselection. For example, child ids [11, 12, 13]
        // with select [13] give flags [false, false, true].
        for (int i = 0; i < cityList_parent.size(); i++) {//cityList是利用id排列的所有长度的集合 而cityid是选中过后保存的一个id集合.
            for (Integer j : cityId) {
                if (j == cityList_parent.get(i).getId()) {
                    booleans[i] = true;
                }
            }
        }
    }
    //首先传入要加载的集合，而booleans是要加载地区的boolean集合，判断是否已选中
    mParentId_Adapters = new MultiChoicAParentdapter<LocationData_ParentId>(this, cityList_parent, booleans, R.drawable.selector_checkbox1);
    mListView.setAdapter(mParentId_Adapters);
    mListView.setOnItemClickListener(mParentId_Adapters);
}else if ("areaTypes".equals(Earntypes)) {
    if (cityId != null) {
        for (int i = 0; i < cityList.size(); i++) {//cityList是利用id排列的所有长度的集合 而cityid是选中过后保存的一个id集合.
            for (Integer j : cityId) {
                if (j == cityList.get(i).getId()) {
                    booleans[i] = true;
                }
            }
        }
    }
    // With isCity, the list and flag array are rebuilt from arrMap and re-marked before the
    // select-all state is set. The local idList shadows the field, so the field keeps the list
    // read earlier.
    if (isCity) {
        List<Integer> idList = PartyAllianceApplication.arrMap.get(id);
        cityList = new ArrayList<LocationData>();
        for (Integer i : idList) {
            cityList.add(Utility.getLocation(i));         //搜寻出每个id代表的地区是什么并添加到cityList中用于显示
        }
        booleans = new boolean[cityList.size()];
        if (cityId != null) {
            for (int i = 0; i < cityList.size(); i++) {//cityList是利用id排列的所有长度的集合 而cityid是选中过后保存的一个id集合.
                for (Integer j : cityId) {
                    if (j == cityList.get(i).getId()) {
                        booleans[i] = true;
                    }
                }
            }
        }
        if (cityId != null && idList != null) {
            if (cityId.size() == idList.size()) {
                check = true;
                allButton.setChecked(check);
            } else {
                check = false;
                allButton.setChecked(check);
            }
        }
        // The adapter receives the flag array and handles row clicks itself. getSelectItem later
        // reads the selection back from it.
        mMultiChoicAdapter = new MultiChoicAdapter<LocationData>(this, cityList, booleans, R.drawable.selector_checkbox1, isCity);
        mListView.setAdapter(mMultiChoicAdapter);
        mListView.setOnItemClickListener(mMultiChoicAdapter);
    }
      }
    }
    private   List<Integer> idList;
    private  MultiChoicAParentdapter<LocationData_ParentId>  mParentId_Adapters;
    /**
     * Returns the adapter's selection array for the current mode. Null when the mode is neither
     * value, or when the industry adapter has not been created.
     */
    public  boolean[] getSelectItem(boolean isCity){
        if ("Earntypes".equals(Earntypes)) {
            return  mParentId_Adapters.getSelectItem();
        }else if("areaTypes".equals(Earntypes)){
             return isCity? mMultiChoicAdapter.getSelectItem():(industryMultiChoicAdapter != null ? industryMultiChoicAdapter.getSelectItem() : null);
        }
        return null;
    }
    private ArrayList<IndrstryModel> industryList;
    private  ArrayList<LocationData_ParentId> cityList_parent;
    private  MultiChoicAdapter<IndrstryModel>   industryMultiChoicAdapter;
    @Override
    public void onClick(View v) {
        // Only the header checkbox is handled. Its id is the one registered in initViews.
        switch (v.getId()) {
            case R.id.btn_select_all: {
                // The box is set from check rather than from its own toggle, so the box and the
                // flag stay in step on every click.
                allButton.setChecked(!check);
                check = !check;
                //判断是否要全选
                if (allButton.isChecked()) {
                    for (int i = 0; i < booleans.length; i++) {
                        booleans[i] = true;
                    }
                } else {
                    for (int i = 0; i < booleans.length; i++) {
                        booleans[i] = false;
                    }
                }
                // The same array is handed back to whichever adapter matches the current mode, so
                // the list redraws with all rows ticked or cleared.
                if ("Earntypes".equals(Earntypes)) {
                    mParentId_Adapters.refreshData(cityList_parent, booleans);
                }else if("areaTypes".equals(Earntypes)){
                    if (isCity) {
                        mMultiChoicAdapter.refreshData(cityList, booleans);
                    }else {
                        industryMultiChoicAdapter.refreshData(industryList, booleans);
                    }
                }
                break;
            }

        }
    }
    /**
     * 得到数据
     * */
    private  void getShapeferencesData(String value){
        //从本地缓存中获取数据
        try {
            // The cached value is a JSON array string stored under the given request path. If
            // nothing is stored, the map is left untouched.
            String typeList = PartyAllianceApplication.getUserPreferences().getString(value + "");
            if (typeList != null) {
                JSONArray jsonarry = new JSONArray(typeList.toString());
                for (int i = 0; i < jsonarry.length(); i++) {
                    JSONObject object = (JSONObject) jsonarry.get(i);
                    int parent_id = object.getInt("parent_id");
                    String name = object.getString("name");
                    int id = object.getInt("id");
                    LocationData_ParentId location = new LocationData_ParentId();
                    location.id = id;
                    location.name = name;
                    location.parent_id = parent_id;
                    // The map is cleared only when the array has a first element. An empty array
                    // keeps any earlier groups.
                    if (i == 0) {
                        if (map_typeLists != null) {
                            //重新写入的危险 先清空list
                            map_typeLists.clear();
                        }
                    }
                    // Top-level nodes with parent_id 0 are not stored. For example, ids 5 (parent
                    // 0), 7 (parent 5) and 8 (parent 5) yield {5: [7, 8]}.
                    if (parent_id != 0) {
                        if (map_typeLists != null) {
                            //首先取出原先对应key的list
                            List<LocationData_ParentId> tempList = map_typeLists.get(parent_id);
                            // Appends to the existing group for this parent, or starts a new
                            // one-item list. The order of the cache is kept within each group.
                            if (tempList != null) {
                                tempList.add(location);
                                //map_typeLists中有对应key，再写进去 key覆盖为集合。
                                map_typeLists.put(parent_id, tempList);
                            } else {
                                List<LocationData_ParentId> ListParent = new ArrayList<LocationData_ParentId>();
                                ListParent.add(location);
                                map_typeLists.put(parent_id, ListParent);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
        }

    }
}
