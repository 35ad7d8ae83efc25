/*
 * Lets the user tick industry categories from StaticUtil.category in a checkbox list with a
 * select-all header, starting from the ids passed in the select extra. A boolean array with one
 * entry per category holds the ticks; it is handed to the adapter, rewritten by the select-all
 * box, and Check recomputes the save flag and the select-all state from an array. Confirming with
 * the right button returns the ticked category ids under categoryid with result code 1, or shows a
 * message when nothing counts as selected.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.os.Bundle;
import android.part.weight.MultiHangyeChoicAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.Category;

import com.eltarix.myview.MyListView;
import com.welrovik.tools.StaticUtil;

import java.util.ArrayList;
import java.util.List;

public class HangyeSubscripActivity extends BasePartyAllianceActivity implements View.OnClickListener {

    private MyListView mListView;

    private MultiHangyeChoicAdapter<Category> mMultiChoicAdapter;

    private List<Category> industryList;

    private CheckBox allButton;

    /**
     * True when at least one category counts as ticked; onRightClicked refuses to finish while it
     * is false.
     */
    private boolean save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_alliance);
        mTopView.setRightText("确定");
        setTitle("修改行业");
        initViews();
        initEvents();
    }

    @Override
    protected void initEvents() {

    }

    /**
     * One entry per category in industryList order, shared with the adapter and rewritten by the
     * select-all box.
     */
    boolean[] booleans;

    /**
     * Counts ticked entries: any tick enables saving and all ticked checks select-all, e.g. 3 of 5
     * gives save true with select-all off, and 0 of 5 gives save false.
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
     * Collects the category ids at ticked positions; the try skips any index beyond industryList.
     * If the adapter returns no array, the activity neither sets a result nor finishes.
     */
    private void setIntent() {

        ArrayList<Integer> cityId = new ArrayList<Integer>();

        boolean[] selItems = mMultiChoicAdapter.getSelectItem();

        if (null != selItems) {
            int size = selItems.length;
            for (int i = 0; i < size; i++) {
                try{
                if (selItems[i]) {
                    cityId.add(industryList.get(i).getCateogryId());
                }
                }catch(Exception e){}
                   
            }
            Intent intent = new Intent(this, MainTabActivity.class);
            intent.putIntegerArrayListExtra("categoryid", cityId);
            // change carries the save flag, which is true here since onRightClicked calls this
            // only when isSave holds.
            intent.putExtra("change", isSave());
            setResult(1, intent);
            finish();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mListView = (MyListView) findViewById(R.id.alliance_member_list);
        mListView.setPullLoadEnable(false);
        mListView.setDividerHeight(0);
        mListView.setPullRefreshEnable(false);
        View views = LayoutInflater.from(this).inflate(R.layout.city_header_item, null);
        allButton = (CheckBox) views.findViewById(R.id.btn_select_all);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_delever, null);
        mListView.addFooterView(view);
        mListView.addHeaderView(views);
        allButton.setButtonDrawable(getResources().getDrawable(R.drawable.selector_checkbox2));
        allButton.setOnClickListener(this);
        allButton.setVisibility(View.VISIBLE);
        ArrayList<Integer> cityId = new ArrayList<Integer>();
        // Ids to pre-tick; null when the extra is absent.
        cityId = getIntent().getIntegerArrayListExtra("select");
        industryList = StaticUtil.category;
        // With an empty category list no adapter is created and booleans stays null.
        if (industryList.size() != 0) {
            booleans = new boolean[industryList.size()];
            if (null != cityId) {

                if (cityId.size() > 0) {
                    // Any passed id enables saving, even one that matches no category.
                    setSave(true);
                }
                // Marks position i when any passed id equals its category id, e.g. select [4, 7]
                // over categories with ids 2, 4, 7 ticks positions 1 and 2.
                for (int i = 0; i < industryList.size(); i++) {
                    for (Integer intId : cityId) {
                        if (intId == industryList.get(i).getCateogryId()) {
                            booleans[i] = true;
                        }
                    }
                }
            }

            if (null != cityId && null !=industryList){
                
                
            // Select-all starts checked when the number of passed ids equals the number of
            // categories; the ids are counted here, not matched.
            if (cityId.size() == industryList.size()) {
                allButton.setChecked(true);
            } else {
                allButton.setChecked(false);
            }
            }

            mMultiChoicAdapter = new MultiHangyeChoicAdapter<Category>(this, industryList, booleans,
                    R.drawable.selector_checkbox1);
            mListView.setAdapter(mMultiChoicAdapter);
            mListView.setOnItemClickListener(mMultiChoicAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_all:
                // Checking ticks every category; unchecking clears every one and turns saving off.
                setSave(true);
                if (allButton.isChecked()) {
                    for (int i = 0; i < booleans.length; i++) {
                        booleans[i] = true;
                    }
                } else {
                    for (int i = 0; i < booleans.length; i++) {
                        booleans[i] = false;
                        setSave(false);
                    }

                }
                // The adapter is given the same array back so its checkboxes redraw.
                mMultiChoicAdapter.refreshData(industryList, booleans);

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
