/*
 * Shows the user's system notices from a per-user SQLite table and tops that table up from the
 * server. initEvents opens the helper, creates the table, shows what is stored, clears the unread
 * flag and, when online, asks for notices above the stored maximum id. Each new notice is stored
 * once by id, and the list is then reloaded from the table, so the screen always shows the table's
 * content rather than the raw answer. The helper is closed in onDestroy.
 */
package cn.melvono.partyalliance.tab.message;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.Config;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.AllianceNotifacationData;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.eltarix.db.AllianceDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知事项: the system notices for the user, newest first. They are kept in the local table
 * "tableAlliance"+userId; only notices newer than the largest id kept there are fetched
 * (qlm_lm/message/message_for_lm.do with lastId).
 */
public class AllianceNoticeActivity extends BasePartyAllianceActivity {

	/** the type under which the notices are kept, the one getMaxId looks at */
	private static final String NOTICE_TYPE = "1";

	private ListView mListView;
	private TextView tv_nodata;
	/**
	 * Backing list of the adapter; showLocal clears and refills it in place so the adapter keeps
	 * the same list object.
	 */
	private List<AllianceNotifacationData> mNotices = new ArrayList<AllianceNotifacationData>();
	private BaseListAdapter<AllianceNotifacationData> mAdapter;
	private AllianceDatabaseHelper mDb;
	private String mTableName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_alliance_notice);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mTopView.setTitle("通知事项");
		mListView = (ListView) findViewById(R.id.notice_list);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		mAdapter = new BaseListAdapter<AllianceNotifacationData>(this, mNotices) {
			@Override
			public View bindView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.layout_alliance_notice_item, parent, false);
				}
				AllianceNotifacationData item = getItem(position);
				TextView content = ViewHolder.get(convertView, R.id.tv_notice_content);
				TextView date = ViewHolder.get(convertView, R.id.tv_notice_date);
				content.setText(item.content);
				// Uses dataTime when the notice has one, otherwise date.
				date.setText(item.dataTime != null ? item.dataTime : item.date);
				return convertView;
			}
		};
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvents() {
		mDb = new AllianceDatabaseHelper(this);
		// One table per user; e.g. user id 7 reads "tableAlliance7".
		mTableName = "tableAlliance" + mApplication.getUserId_2();
		SQLiteDatabase db = mDb.getWritableDatabase();
		// Called before showLocal so the table exists for the first read.
		mDb.createDb(db, mTableName);
		showLocal();
		// opened: nothing unread any more
		PartyAllianceApplication.getUserPreferences().putBoolean(
				"lmMsgIsHaveNotRead" + mApplication.getUserId_2(), false);
		if (hasNetwork()) {
			getNotices();
		} else {
			showCustomToast("网络异常，请开启网络");
		}
	}

	@Override
	protected void onDestroy() {
		if (mDb != null) {
			mDb.close();
		}
		super.onDestroy();
	}

	private void showLocal() {
		// Rebuilt from the table on each call, dropping null rows; an empty result shows
		// tv_nodata.
		mNotices.clear();
		List<AllianceNotifacationData> local = mDb.getJsonData(mTableName);
		if (local != null) {
			for (AllianceNotifacationData data : local) {
				if (data != null) {
					mNotices.add(data);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		tv_nodata.setVisibility(mNotices.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** status 200 with the new notices in datas ({id, content, date, dataTime, type, msgType}) */
	private void getNotices() {
		RequestParams params = new RequestParams();
		params.put("key", mApplication.getUserKey());
		// Asks only for notices above the largest stored id, so a repeated visit fetches just the
		// new ones.
		params.put("lastId", getMaxId(this));
		HttpRequest.get(Config.API_ALLIANCE_NOTIFICATION, params, true, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					switch (Integer.valueOf(response.getString("status"))) {
					case 200:
						JSONArray datas = response.optJSONArray("datas");
						// Nothing is written once the screen is finishing, since onDestroy closes
						// the helper.
						if (datas == null || isFinishing()) {
							break;
						}
						Gson gson = new Gson();
						for (int i = 0; i < datas.length(); i++) {
							String json = datas.getJSONObject(i).toString();
							AllianceNotifacationData data = gson.fromJson(json, AllianceNotifacationData.class);
							// select returning 0 means the id is not stored yet, so duplicates
							// within the answer or from earlier fetches are skipped, and notices
							// without an id are dropped.
							if (data != null && data.id != null && mDb.select(data.id, mTableName) == 0) {
								// Stores the notice's raw JSON under NOTICE_TYPE.
								mDb.insert(data.id, NOTICE_TYPE, json, mTableName);
							}
						}
						showLocal();
						break;
					case -6:
						QuitLogin(AllianceNoticeActivity.this);
						break;
					default:
						break;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
