/*
 * Multi-select list of industries, started for a result by the group-name screen. It marks items
 * checked from the codes passed in as "select", and keeps one boolean per entry of
 * StaticUtil.PROJECT_ITEM in an array shared with the list adapter. A header checkbox selects or
 * clears all. The right-hand button returns the chosen codes only after some selection has
 * happened. The save flag links the steps: Check or the select-all button sets it, and
 * onRightClicked sends a result only when it is set.
 */
package cn.melvono.partyalliance.tab.find.relationship;

import android.content.Intent;
import android.os.Bundle;
import android.part.weight.MultiHangyeChoicAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.find_projects.SubscriptionActivity;

import com.eltarix.myview.MyListView;
import com.welrovik.tools.StaticUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业多选控制器
 * */
public class HangyeMultSelectorActivity extends BasePartyAllianceActivity
        implements OnClickListener {

    private MyListView mListView;
    private List<String> industryList;
    private MultiHangyeChoicAdapter<String> mMultiChoicAdapter;
    private CheckBox allButton;
    /**
     * One flag per industry, index-aligned with PROJECT_ITEM and PROJECT_CODE; this same array is
     * handed to the adapter and refreshed through refreshData.
     */
    boolean[] booleans;
    /**
     * Becomes true once the selection is touched; without it the confirm button returns nothing.
     */
    private boolean save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_alliance);
        mTopView.setRightText("确定");
        setTitle("选择行业");
        initViews();
        initEvents();
    }

    @Override
    protected void initEvents() {
    }

    /**
     * Counts the true entries and checks the header box only when all are true, e.g. 5 of 5 checks
     * it and 4 of 5 clears it; it also marks the selection as changed.
     */
    public void Check(boolean[] mBoolean) {
    	setSave(true);
        int count=0;
        for (int i = 0; i < mBoolean.length; i++) {
            if (mBoolean[i]==true) {
                count++;
            }
        }
        if (count == mBoolean.length) {
            allButton.setChecked(true);
        }else{
            allButton.setChecked(false);
        }
    }
    @Override
    public void onRightClicked(View v) {
    	super.onRightClicked(v);
    	// When nothing was touched, no result is set, so the caller's onActivityResult receives no
    	// "categoryid" data.
    	if (isSave()) {
    		setIntent();
    	}
    }
    
    private void setIntent() {
    
    	// Maps each selected index to PROJECT_CODE[i]; for example, selections at 0 and 3 give
    	// [CODE[0], CODE[3]].
    	ArrayList<Integer> cityId=new ArrayList<>();
        boolean[] selItems = mMultiChoicAdapter.getSelectItem();
        if (selItems != null) {
            int size = selItems.length;
            for (int i = 0; i < size; i++) {
                try {
                    if (selItems[i]) {
                    	cityId.add(StaticUtil.PROJECT_CODE[i]);
                    }
                }catch (Exception e) {
                }
            }
            
            Intent intent=new Intent(this,SubscriptionActivity.class);
            intent.putIntegerArrayListExtra("categoryid", cityId);
            intent.putExtra("change",isSave());
            // Result code 1 plus "change" set to true (this runs only when save is true), so the
            // caller replaces its industry list.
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
        View views = LayoutInflater.from(this).inflate(R.layout.city_header_item,
                null);
        allButton = (CheckBox) views.findViewById(R.id.btn_select_all);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_delever, null);
        mListView.addFooterView(view);

        mListView.addHeaderView(views);
        allButton.setButtonDrawable(getResources().getDrawable(
                R.drawable.selector_checkbox2));
        allButton.setOnClickListener(this);
        allButton.setVisibility(View.VISIBLE);
        booleans = getIntent().getBooleanArrayExtra("boolean");
        List<String> areaCodeOut=new ArrayList<>();
        ArrayList<Integer> cityId = getIntent().getIntegerArrayListExtra("select");
        
        // 根据传入的行业编号设置选中状态
        booleans = new boolean[StaticUtil.PROJECT_ITEM.length];
        industryList=new ArrayList<String>();
        for (int i = 0; i < StaticUtil.PROJECT_ITEM.length; i++) {
        	industryList.add(StaticUtil.PROJECT_ITEM[i]);
            if (cityId != null) {
            	for (Integer id : cityId) {
					// Compares a boxed Integer with an int element, so the code is unboxed and
					// compared by value.
					if (id == StaticUtil.PROJECT_CODE[i]) {
						booleans[i]=true;
					}
				}
            }        
        }
        if (cityId != null&&industryList!=null) {
        	// Compares the count of passed-in codes to the number of items, so passing all N codes
        	// starts with the header box checked.
        	if (cityId.size() == industryList.size()) {
                allButton.setChecked(true);
            }else{
            	allButton.setChecked(false);
            }
		}
        mMultiChoicAdapter = new MultiHangyeChoicAdapter<String>(this, industryList, booleans,
                R.drawable.selector_checkbox1);
        mListView.setAdapter(mMultiChoicAdapter);
        mListView.setOnItemClickListener(mMultiChoicAdapter);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_select_all:
            	setSave(true);
                // The box has already toggled when the click arrives, so its new state decides
                // whether every flag becomes true or false before the adapter redraws.
                if (allButton.isChecked()) {
                    for (int i = 0; i < booleans.length; i++) {
                        booleans[i] = true;
                    }
                } else {
                    for (int i = 0; i < booleans.length; i++) {
                        booleans[i] = false;
                    }
                }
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
