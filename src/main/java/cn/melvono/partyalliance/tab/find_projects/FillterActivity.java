/*
 * Runs a search-filter screen with four pickers: project type, area, stage and commission. Tapping
 * a row opens a popup window, and the chosen item's label and code are stored in this activity's
 * fields. The search button turns those fields into string extras on an Intent, returns it with
 * result code 100 and finishes. One AlertFilterWindow is shared by the type, stage and commission
 * pickers, so each tap installs its own item listener before the window is shown.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.IndustryData;
import cn.melvono.partyalliance.data.LocationData;

import com.eltarix.myview.AlertFilterWindow;
import com.eltarix.myview.AlertFilterWindow.OnWindowItemClickListener;
import com.eltarix.myview.FillyeAlertFilterWindow;
import com.welrovik.tools.StaticUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FillterActivity extends BasePartyAllianceActivity implements
		OnClickListener {
	private TextView btnSearch;
	 private  AlertFilterWindow window;
	  private  LinearLayout parentLl;
	private FillyeAlertFilterWindow window2;
	 /**
	  * The stored positions are passed back into the popup the next time it opens; 0 is the
	  * starting value.
	  */
	 private int jieduanIndex=0;
	 /**
	  * Holds the id of the chosen type entry, or "-1" when the prepended first entry is picked.
	  */
	 protected String mProjectType;
	 private int jieduanCode;
	 private int commssioncode=0;
	 private int commssionIndex=0;
	 private int typeIndex=0;
	private RelativeLayout ll_leibie,ll_area,ll_jieduan,rl_commssion;
	 public TextView  tv_leibie,tv_area,tv_jieduan,tv_commsssion;//项目类别
	 /**
	  * Passed unchanged to the area popup; the code shown here never adds entries to it.
	  */
	 private LinkedHashMap<LocationData, ArrayList<LocationData>> mLocationList = new LinkedHashMap<LocationData, ArrayList<LocationData>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				 addContentView(R.layout.activity_fillter);
				 // initViews must run before anything touches the popups or the TextViews, because
				 // it creates and looks them up.
				 initEvents();
				 initViews();
				 fillter_statistical_number();
			}
	private void fillter_statistical_number() {
		String userkey = PartyAllianceApplication.getInstance_2().getUserKey();
		// Issued once per creation, after the views exist.
		RequestDo(userkey, "4", "", FillterActivity.this, false);

	}
	@Override
	protected void initEvents() {
		
	}
	/** 友盟 **/
	@Override
	protected void onResume() {
		// Paired with onPageEnd in onPause so each visible period is counted once.
		MobclickAgent.onPageStart("FillterActivity");
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("FillterActivity");
		super.onPause();
	}
	@Override
	protected void initViews() {
		
		
		   setTitle("查找");
	    mTopView.mLeftView.setText("   ");//实际是返回符号
		mTopView.mLeftView.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.arr_back_selector), null, null, null);
			window = new AlertFilterWindow(this);
			window2  = new FillyeAlertFilterWindow(this);
		    //项目类别
		    tv_leibie = (TextView) findViewById(R.id.tv_project_type);
		    //项目地区
		    tv_area = (TextView) findViewById(R.id.tv_fillter_address);
		    tv_commsssion=(TextView)findViewById(R.id.tv_commssion_type);
		    tv_jieduan=(TextView)findViewById(R.id.tv_project_jieduan);
			ll_area=(RelativeLayout)findViewById(R.id.ll_address);
			ll_area.setOnClickListener(this);
			rl_commssion=(RelativeLayout)findViewById(R.id.rl_commisssion);
			rl_commssion.setOnClickListener(this);
			ll_jieduan=(RelativeLayout)findViewById(R.id.ll_project_jieduan);
			ll_jieduan.setOnClickListener(this);
            //项目类别
			ll_leibie=(RelativeLayout)findViewById(R.id.ll_project_type);
			//点击弹窗
			parentLl = (LinearLayout) findViewById(R.id.ll_fillter_partent);
			ll_leibie.setOnClickListener(this);
			btnSearch = (TextView)findViewById(R.id.btn_fillter_search);
			  btnSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		  case R.id.ll_project_type:
			tv_leibie.setText("");
			// The type list is loaded on first use; showProjectTypeList runs either right away or
			// from the success callback once the load finishes.
			if (MainTabActivity.projectTypeList == null
					|| MainTabActivity.projectTypeList.size() <= 0) {
				MainTabActivity.getIndustries(FillterActivity.this,
						new OnSuccessFromServerAPIListener() {

							@Override
							public void onSuccessFromServerAPI() {
								showProjectTypeList();
							}
						});
			} else {
				showProjectTypeList();
			}
			break;
		   case R.id.ll_project_jieduan:
			  // The label is cleared before the popup opens, so closing it without a choice
			  // removes the stage filter even though jieduanCode keeps its old value.
			  tv_jieduan.setText("");
			 window.initAlertFilterWindow(200, "选择项目阶段", 1, StaticUtil.JIEDUAN_ITEM,jieduanIndex);
			 window.setOnWindowItemClickListener(new OnWindowItemClickListener() {
					@Override
				public void onWindowItemClick(int choseType, int itemCode,
							String itemName, int position) {
				  // Because the shared window gets a new listener on every tap, this callback only
				  // fires for picks made in the stage popup.
				  jieduanIndex=position;
				  jieduanCode=itemCode;
				  tv_jieduan.setText(itemName);
				  window.dismiss();
	             }
				}); 
			 window.showAtLocation(parentLl, Gravity.CENTER, 0, 0);
			 break;
		   case R.id.ll_address:
			tv_area.setText("");
			window2.initAlertFilterWindow("选择地区",FillterActivity.this,mLocationList);
			window2.showAtLocation(parentLl, Gravity.CENTER, 0, 0);
			 break;
		   case R.id.rl_commisssion:
			// Unlike the other rows, the label is not cleared here, and search checks
			// commssioncode rather than the label.
			window.initAlertFilterWindow(200,"选择发布需求",6,StaticUtil.COMMSSION_ITEM,commssionIndex);
			window.setOnWindowItemClickListener(new OnWindowItemClickListener(){
				@Override
				public void onWindowItemClick(int choseType, int itemCode,
							String itemName, int position) {
					  tv_commsssion.setText(itemName);
					  commssioncode=itemCode;
					  commssionIndex=position;
					  window.dismiss();
		             }
			}); 
			window.showAtLocation(parentLl, Gravity.CENTER, 0, 0);
			break;
		 case R.id.btn_fillter_search:
			
			Intent data = new Intent(this,MainTabActivity.class);
			// An empty area label sends "", otherwise the static StaticUtil.AREA_CODE is sent as
			// text rather than a value held by this activity.
			if(tv_area.getText().equals(""))
			{
				data.putExtra("areaStr","");
			}else
			{
				data.putExtra("areaStr",StaticUtil.AREA_CODE+"");
			}
			// Stage, type and area each depend on whether their label is empty, not on their
			// stored code.
			if(tv_jieduan.getText().equals(""))
			{
				data.putExtra("stage","");
			}else
			{
				data.putExtra("stage", jieduanCode+"");
			}
			data.putExtra("isSearch", "1");
			if(tv_leibie.getText().equals(""))
			{
				data.putExtra("type", "");
			}else
			{
				data.putExtra("type",mProjectType );
			}
			// A code of 0 means no commission was chosen, so an empty string is sent.
			if(commssioncode==0)
			{
				data.putExtra("commssion", "");
			}else
			{
				data.putExtra("commssion",commssioncode+"" );
			}
			MobclickAgent.onEventValue(getApplicationContext(), "fillterSussess", null, 2147483641);
			// The caller is expected to read the extras under result code 100; each value is a
			// String, and "isSearch" is always "1".
			setResult(100, data);
			finish();
			break;
		   
		}
	}

	private void showProjectTypeList() {
		// If the load left the list null, nothing is shown; if it is empty, the popup holds only
		// the prepended entry.
		if (MainTabActivity.projectTypeList != null) {
			List<IndustryData> newList = new ArrayList<IndustryData>();
			// The prepended entry shifts every position by one, so popup position 2 maps to
			// projectTypeList.get(1), and picking position 0 yields id "-1".
			newList.add(new IndustryData("不限", "-1"));
			for (IndustryData data : MainTabActivity.projectTypeList) {
				newList.add(data);
			}
			String[] projectTypeList = new String[newList.size()];
			int index = 0;
			for (IndustryData data : newList) {
				projectTypeList[index++] = data.name;
			}
           window.initAlertFilterWindow(200,"选择项目类别",100, projectTypeList,typeIndex);
           window.setOnWindowItemClickListener(new OnWindowItemClickListener(){
			@Override
			public void onWindowItemClick(int choseType, int itemCode,
						String itemName, int position) {
			    // newList is captured by the listener, so the position from the popup indexes the
			    // same list that built the labels.
			    mProjectType = newList.get(position).id;
			    typeIndex = position;
			    tv_leibie.setText(newList.get(position).name);
		        window.dismiss();
	         }
		}); 
           window.showAtLocation(parentLl, Gravity.CENTER, 0, 0);
		}
	}
	
}
