/*
 * Lets the user pick several provinces from a checkbox list, with a header checkbox that selects
 * or clears them all. Each selected flag sits in a boolean array indexed the same as the area
 * list, and this array is shared with MultiAreaChoicAdapter. The save flag tracks whether at least
 * one area is selected. The confirm button returns the selected area ids as result code 1 only
 * while that flag is set.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.os.Bundle;
import android.part.weight.MultiAreaChoicAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.AreaInfoDto;
import cn.melvono.partyalliance.data.LocationData;

import com.eltarix.myview.MyListView;
import com.welrovik.tools.StaticUtil;

import java.util.ArrayList;
import java.util.List;

public class CitySubscripActivity extends BasePartyAllianceActivity implements View.OnClickListener {

    private CheckBox allButton;
    private MyListView mListView;
    private MultiAreaChoicAdapter<AreaInfoDto> mMultiChoicAdapter;
    /**
     * Selection flags indexed the same as cityList; the array is handed to the adapter and
     * rewritten in place by select-all.
     */
    boolean[] booleans;

    /**
     * True while at least one area is selected; onRightClicked refuses to confirm when it is
     * false.
     */
    private boolean save = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        addContentView(R.layout.activity_alliance);
        mTopView.setRightText("确定");
        setTitle("修改省份");
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        super.initViews();

        mListView = (MyListView) findViewById(R.id.alliance_member_list);// 全部城市列表
        mListView.setPullLoadEnable(false);
        mListView.setDividerHeight(0);// 去掉分割线
        mListView.setPullRefreshEnable(false);

        // 头部
        View views = LayoutInflater.from(this).inflate(R.layout.city_header_item, null);
        allButton = (CheckBox) views.findViewById(R.id.btn_select_all);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_delever, null);
        // The footer and header are added before setAdapter below.
        mListView.addFooterView(view);
        mListView.addHeaderView(views);
        allButton.setButtonDrawable(getResources().getDrawable(R.drawable.selector_checkbox2));
        allButton.setOnClickListener(this);
        allButton.setVisibility(View.VISIBLE);

        List<Integer> cityId = new ArrayList<Integer>();
        Intent it = getIntent();
        // Ids to preselect, passed by the caller under "select"; this may be null, in which case
        // nothing is preselected.
        cityId = it.getIntegerArrayListExtra("select");
        // 全部城市
        cityList = StaticUtil.area;
        if (cityList == null) {
            cityList = new ArrayList<AreaInfoDto>();
            for (LocationData aa : PartyAllianceApplication.parentList) {
                AreaInfoDto dto = new AreaInfoDto();
                dto.setAreaId(aa.getId());
                dto.setAreaName(aa.getName());
                cityList.add(dto);
            }

        }

        // Scans from the last index down to index 1 and removes at most one entry named "全国".
        for (int i = cityList.size() - 1; i > 0; i--) {
            if (cityList.get(i).getAreaName().equals("全国")) {
                cityList.remove(i);
                break;
            }
        }
        // 城市数量
        booleans = new boolean[cityList.size()];

        // 选中
        for (int i = 0; i < cityList.size(); i++) {
            Integer ssInteger = cityList.get(i).getAreaId();
            if (cityId != null) {
                if (cityId.size() > 0) {
                    // Any non-empty preselection enables confirming right away.
                    setSave(true);
                }
                if (cityId.contains(ssInteger)) {
                    booleans[i] = true;
                }
            }
        }

        if (cityId != null && cityList != null) {
            // Compares only counts: for example, 3 incoming ids against 3 areas checks the header
            // box.
            if (cityId.size() == cityList.size()) {
                allButton.setChecked(true);
            } else {
                allButton.setChecked(false);

            }
        }

        mMultiChoicAdapter = new MultiAreaChoicAdapter<AreaInfoDto>(this, cityList, booleans,
                R.drawable.selector_checkbox1);
        mListView.setAdapter(mMultiChoicAdapter);
        mListView.setOnItemClickListener(mMultiChoicAdapter);

    }

    /**
     * Counts the set flags: 3 of 5 enables save but leaves select-all unchecked, 5 of 5 also
     * checks it, and 0 disables save.
     */
    public void Check(boolean[] mBoolean) {
        int s = 0;
        for (int i = 0; i < mBoolean.length; i++) {
            if (mBoolean[i]) {
                s++;
            }
        }
        if (s > 0) {
            setSave(true);
        } else {
            setSave(false);
        }
        if (s == mBoolean.length) {
            allButton.setChecked(true);
        } else {
            allButton.setChecked(false);
        }
    }

    @Override
    public void onRightClicked(View view) {
        super.onRightClicked(view);
        if (isSave()) {
            setIntent();
        } else {
            showAlertCrouton("选择不能为空");
        }
    }

    /**
     * Collects the area id for every flag the adapter reports as selected, mapping index i to
     * cityList entry i. It returns the ids under "cityid" along with the save flag, then finishes.
     */
    private void setIntent() {
        // 获取选中城市的Id
        List<Integer> cityId = new ArrayList<Integer>();
        boolean[] selItems = mMultiChoicAdapter.getSelectItem();
        if (selItems != null) {
            int size = selItems.length;
            for (int i = 0; i < size; i++) {
                try {
                    if (selItems[i] == true) {
                        cityId.add(cityList.get(i).getAreaId());
                    }
                } catch (Exception e) {
                }

            }
            Intent it = new Intent(CitySubscripActivity.this, MainTabActivity.class);
            it.putIntegerArrayListExtra("cityid", (ArrayList<Integer>) cityId);
            it.putExtra("change", isSave());
            // The Intent's MainTabActivity target is not used to start anything; it only carries
            // extras back to the caller through setResult.
            setResult(1, it);
            finish();
        }

    }

    @Override
    protected void initEvents() {

    }

    private List<AreaInfoDto> cityList;

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_select_all:
                // By the time onClick runs, the checkbox has already toggled, so isChecked gives
                // the new state.
                if (allButton.isChecked()) {
                    for (int i = 0; i < booleans.length; i++) {
                        booleans[i] = true;
                    }
                    setSave(true);
                } else {
                    for (int i = 0; i < booleans.length; i++) {
                        booleans[i] = false;
                    }
                    setSave(false);
                }
                // Pushes the rewritten flags to the adapter so the rows redraw.
                mMultiChoicAdapter.refreshData(cityList, booleans);
                break;

            default:
                break;
        }
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

}
