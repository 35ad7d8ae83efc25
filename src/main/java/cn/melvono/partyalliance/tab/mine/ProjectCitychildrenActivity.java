/*
 * Shows the child locations of one parent id as a list and forwards the tapped location to another
 * screen. The ids come from PartyAllianceApplication.arrMap under the "partentid" extra, and each
 * is turned into a LocationData by Utility.getLocation. The "aren", "p" and "message" extras
 * choose the target activity and the extra keys for the picked id and name. The activity closes
 * after forwarding. It shares the static CitySeclectActivity.Citychilde flag with other screens:
 * the flag is set to 0 on create and to 2 when back is pressed.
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
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.utility.Utility;

import com.eltarix.myview.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ProjectCitychildrenActivity extends BasePartyAllianceActivity
		implements AdapterView.OnItemClickListener {

	/**
	 * Parent location id from the "partentid" extra. When it is 0, no list is built.
	 */
	private Integer id;
	private List<Integer> idList;
	private ArrayList<LocationData> cityList;
	private MyListView mListView;
	private BaseArrayListAdapter<LocationData> mAdapter;
	/**
	 * A value of 2 sends the pick with the keys "partentid" and "partentname" plus "city"=2. Any
	 * other value uses the "partentid2" and "partentname2" keys.
	 */
	private int aren;
	/**
	 * Taken from the "p" extra and defaults to 5 when the extra is absent. Only 3 changes the
	 * target, to AddProjectActivity.
	 */
	private int place;
	/**
	 * Only 100 changes the target, to ModifyOrDeleteActivity.
	 */
	private int message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_alliance);
		// Resets the shared flag on every create so that the back handling in dispatchKeyEvent
		// applies to this screen.
		CitySeclectActivity.Citychilde = 0;
		Intent i = getIntent();
		id = i.getIntExtra("partentid", 0);
		aren = i.getIntExtra("aren", 0);
		place = i.getIntExtra("p", 5);
		message = i.getIntExtra("message", 0);

		// With id 0 the title, list and adapter are never set up, and the screen shows only the
		// bare layout.
		if (id != 0) {
			setTitle("选择城市");

			initViews();
			initEvents();
		}

	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onRightClicked(View v) {
		super.onRightClicked(v);

	}

	/**
	 * 按键事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on the press-down of back while the shared flag is 0. It sets the flag to 2,
		// closes the screen and consumes the event so super never sees it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& CitySeclectActivity.Citychilde == 0) {
			CitySeclectActivity.Citychilde = 2;
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mListView = (MyListView) findViewById(R.id.alliance_member_list);
		mListView.setPullLoadEnable(false);
		mListView.setDividerHeight(0);
		mListView.setPullRefreshEnable(false);
		// 下面没有填满空间，添加一个空布局
		View delever = LayoutInflater.from(this).inflate(
				R.layout.layout_delever, null);
		mListView.addFooterView(delever);
		idList = PartyAllianceApplication.arrMap.get(id);
		cityList = new ArrayList<LocationData>();
		idList = PartyAllianceApplication.arrMap.get(id);
		cityList = new ArrayList<LocationData>();
		// The list keeps the order of the id list stored in arrMap for this parent.
		for (Integer integer : idList) {
			cityList.add(Utility.getLocation(integer));
		}

		mListView = (MyListView) findViewById(R.id.alliance_member_list);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setDividerHeight(0);

		mAdapter = new BaseArrayListAdapter<LocationData>(this, cityList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final LocationData location = getItem(position);
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.city_list_item,
							parent, false);
				}
				View bottom_line = ViewHolder.get(convertView, R.id.bottom_line);
				View middle_line = ViewHolder.get(convertView, R.id.middle_line);
				View top_line = ViewHolder.get(convertView, R.id.top_line);

				TextView item = ViewHolder.get(convertView, R.id.item);
				item.setText(location.getName());

				// Row decoration: the last row shows the bottom line and every other row shows the
				// middle line. The first row also shows the top line. With three rows, row 0 gets
				// top and middle, row 1 gets middle, and row 2 gets bottom; a single row gets top
				// and bottom.
				if (position + 1 == getCount()) {
					bottom_line.setVisibility(View.VISIBLE);
					middle_line.setVisibility(View.GONE);
				} else {
					bottom_line.setVisibility(View.GONE);
					middle_line.setVisibility(View.VISIBLE);
				}
				if (position == 0) {
					top_line.setVisibility(View.VISIBLE);
				} else {
					top_line.setVisibility(View.GONE);
				}

				return convertView;
			}
		};

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		try {

			// List position p maps to adapter item p - 1, so position 0 never selects a location.
			if (position >= 1) {
				Intent i = new Intent();
				LocationData location = mAdapter.getItem(position - 1);
				if (aren == 2) {
					i.setClass(this, ProjectExperienceActivity.class);
					i.putExtra("city", aren);
					i.putExtra("partentid", location.getId());
					i.putExtra("partentname", location.getName());

				} else {
					i.setClass(this, ProjectExperienceActivity.class);
					i.putExtra("partentid2", location.getId());
					i.putExtra("partentname2", location.getName());

				}

				// Later checks replace the target class set above but keep every extra already
				// added. Example: aren=2 and place=3 start AddProjectActivity with "city",
				// "partentid", "partentname", "pl", "partentid3" and "partentname3". message=100
				// overrides both.
				if (place == 3) {
					i.setClass(this, AddProjectActivity.class);
					i.putExtra("pl", place);
					i.putExtra("partentid3", location.getId());
					i.putExtra("partentname3", location.getName());

				}
				if (message == 100) {
					i.setClass(this, ModifyOrDeleteActivity.class);
					i.putExtra("tag", message);
					i.putExtra("partentid4", location.getId());
					i.putExtra("partentname4", location.getName());

				}
				startActivity(i);
				// Finishing removes this picker from the back stack once the choice is forwarded.
				finish();
			}

		} catch (Exception e) {
		}

	}
}
