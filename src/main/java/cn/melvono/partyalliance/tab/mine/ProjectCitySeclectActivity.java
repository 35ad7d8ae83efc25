/*
 * Shows the province list from PartyAllianceApplication.parentList and forwards the tapped
 * province to the next screen. The "city" extra decides the target: 8 opens BuyingServiceActivity
 * with the province name and id. Any other value opens ProjectCitychildrenActivity with the area,
 * place and message extras passed along and the province id as the parent.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseArrayListAdapter;
import android.pattern.adapter.ViewHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.IndrstryModel;
import cn.melvono.partyalliance.data.LocationData;

import com.eltarix.myview.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProjectCitySeclectActivity extends BasePartyAllianceActivity
		implements AdapterView.OnItemClickListener {
	private Intent intents;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this object.
	 */
	public static ProjectCitySeclectActivity instance = null;
	private ArrayList<IndrstryModel> indrstrylList;
	private MyListView mListView;
	private BaseArrayListAdapter<LocationData> mAdapter;
	/**
	 * The next three fields are read from the Intent in onCreate with defaults 1, 4 and 0, and
	 * only forwarded on to ProjectCitychildrenActivity.
	 */
	private int area;
	private int place;
	private int message;
	private int tag;// 8：进入BuyingServiceActivity
	private String page_type;
	 private Map<Integer,ArrayList<Integer>> map = new HashMap<Integer, ArrayList<Integer>>();
	private LinearLayout ll_noNet_s;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		addContentView(R.layout.activity_alliance);
		instance = this;
		// The "aren" key is read and forwarded under the same spelling, so callers and the next
		// screen must use it too.
		area = getIntent().getIntExtra("aren", 1);
		// Read as "place" but forwarded as "p".
		place = getIntent().getIntExtra("place", 4);
		message = getIntent().getIntExtra("message", 0);
		// The "city" extra fills tag, which chooses the target screen in onItemClick.
		tag = getIntent().getIntExtra("city", 0);
		setTitle("选择省份");
		initViews();
		initEvents();
	}

	protected void initViews() {
		super.initViews();
		mListView = (MyListView) findViewById(R.id.alliance_member_list);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setDividerHeight(0);
		// Backed directly by the shared parentList, so the list shows whatever that list holds
		// when the adapter draws.
		mAdapter = new BaseArrayListAdapter<LocationData>(ProjectCitySeclectActivity.this, PartyAllianceApplication.parentList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LocationData location = getItem(position);
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.city_list_item, parent, false);
				}
				View bottom = ViewHolder.get(convertView,
						R.id.bottom_line);
				View middle = ViewHolder.get(convertView,
						R.id.middle_line);
				View top = ViewHolder.get(convertView,
						R.id.top_line);
				TextView item = (TextView) ViewHolder.get(convertView,
						R.id.item);
				item.setText(location.getName());
				// Row dividers: the first row gets the top line, the last row gets the bottom line
				// instead of the middle one, and all other rows get the middle line. With three
				// rows, row 0 shows top and middle, row 1 shows middle, and row 2 shows bottom; a
				// single row shows top and bottom.
				if(position+1 == getCount()){
					bottom.setVisibility(View.VISIBLE);
					middle.setVisibility(View.GONE);
				}else{
					bottom.setVisibility(View.GONE);
					middle.setVisibility(View.VISIBLE);
				}
				if(position == 0){
					top.setVisibility(View.VISIBLE);
				}else{
					top.setVisibility(View.GONE);
				}
				return convertView;
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
		Intent intent;
		try {
			// List positions are offset by one from adapter positions, so position 0 is ignored
			// and position 1 maps to adapter item 0.
			if (postion >= 1) {
				LocationData data = mAdapter.getItem(postion - 1);
				if (tag == 8) {
					intent = new Intent(ProjectCitySeclectActivity.this,
							BuyingServiceActivity.class);
					intent.putExtra("provinceName", data.getName());
					// The id goes to BuyingServiceActivity as a String but to
					// ProjectCitychildrenActivity as its original type, so each receiver must read
					// it accordingly.
					intent.putExtra("provinceId", data.getId() + "");
					intent.putExtra("Tag", tag);
					startActivity(intent);
				} else {
					intent = new Intent(ProjectCitySeclectActivity.this, ProjectCitychildrenActivity.class);
					intent.putExtra("aren", area);
					intent.putExtra("p", place);
					intent.putExtra("message", message);
					intent.putExtra("partentid", data.getId());
					startActivity(intent);		
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void onDestroy() {
		// Only clears the static handle if no newer instance has replaced it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

}
