/*
 * Shows the paged list of friend-request notices and keeps it in step with pull-to-refresh,
 * load-more and a retry tap. sendRquest fetches one page using the user key. parseJson parses the
 * response with Gson on a worker thread and posts the result to mhandler, which updates the list
 * and its empty or offline layouts on the main thread. The page field is shared by all these
 * paths: refresh and retry set it to 1, load-more increments it, and a failed request rolls it
 * back. The static instance lets NewFrendsAdapter reload page 1 after an acceptance.
 */
package cn.melvono.partyalliance.tab.message;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltarix.myview.DialogLoading;
import com.eltarix.myview.MyListView;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.http.HttpReceiveDataParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewFriendsActivity extends BasePartyAllianceActivity implements View.OnClickListener,
		MyListView.IXListViewListener {
	private MyListView newfriends_list;
	private List<NewFriendsData> mConnectionList;
	private NewFrendsAdapter madapter;
	private int page = 1;
	private DialogLoading dialogloadingms;// 加载框
	private LinearLayout llt_newfrends_notdata; // 數據為空布局
	private LinearLayout ll_newfridns_snoNet; // 無網絡連接布局
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no such screen is alive.
	 */
	public static NewFriendsActivity instance;
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * may touch views.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message, including the what 0 sent for errors, first stops the refresh or
			// load-more indicator and hides the dialog.
			onLoad();
			hideProgressDialog();
			switch (msg.what) {
			case 100:
				List<NewFriendsData> tempList = (List<NewFriendsData>) msg.obj;
				// An empty first page shows the no-data layout. An empty later page changes
				// nothing, so the rows already loaded stay.
				if (null != tempList && 0 == tempList.size() && 1 == page) {
					llt_newfrends_notdata.setVisibility(View.VISIBLE);
					ll_newfridns_snoNet.setVisibility(View.GONE);
					newfriends_list.setVisibility(View.GONE);
				} else if (null != tempList && tempList.size() > 0) {
					llt_newfrends_notdata.setVisibility(View.GONE);
					ll_newfridns_snoNet.setVisibility(View.GONE);
					newfriends_list.setVisibility(View.VISIBLE);
					// Page 1 replaces the list and later pages append to it; after two full pages
					// of 20, for example, the adapter holds 40 rows.
					if (1 == page && null != mConnectionList) {
						mConnectionList.clear();
					}
					mConnectionList.addAll(tempList);
					// A page with fewer than 20 items is treated as the last one, so load-more is
					// turned off; a full page turns it back on.
					if (tempList.size() < 20) {
						newfriends_list.setPullLoadEnable(false);
					} else {
						newfriends_list.setPullLoadEnable(true);
					}
					if (null != madapter) {
						madapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.layout_newfriends);
		instance = this;
		setTitle("新朋友");
		initViews();
		initEvents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have taken the static field, so it is cleared only if it
		// still points at this one.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		llt_newfrends_notdata = (LinearLayout) findViewById(R.id.llt_newfrends_notdata);
		ll_newfridns_snoNet = (LinearLayout) findViewById(R.id.ll_newfridns_snoNet);
		ll_newfridns_snoNet.setOnClickListener(this);
		newfriends_list = (MyListView) findViewById(R.id.newfriends_list);
		mConnectionList = new ArrayList<NewFriendsData>();
		newfriends_list.setDividerHeight(0);
		madapter = new NewFrendsAdapter(NewFriendsActivity.this, mConnectionList);
		newfriends_list.setAdapter(madapter);
		newfriends_list.setPullLoadEnable(true);
		newfriends_list.setPullRefreshEnable(true);
		newfriends_list.setXListViewListener(this);
		// The first page is requested as soon as the views exist.
		sendRquest(page);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onLoadMore() {
		page++;
		sendRquest(page);

	}

	@Override
	public void onRefresh() {
		page = 1;
		newfriends_list.setPullLoadEnable(true);
		sendRquest(page);
	}

	/*******
	 * 新朋友
	 */
	public void sendRquest(int page) {
		// Callers that reload page 1 (the adapter, the profile screen) also reset the page field.
		this.page = page;
		showProgressDialog("加载中...", this);
		RequestParams params = new RequestParams();
		params.put("key", mApplication.getUserKey());
		params.put("pg", page + "");
		AsyncHttpRequestUtil.get2("group/singlenotice/", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(final JSONObject response) {
				super.onSuccess(response);
				// Parsing runs off the main thread, which is why parseJson reports back only
				// through mhandler.
				new Thread() {
					@Override
					public void run() {
						parseJson(response);
					}
				}.start();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				onLoad();
				// Rolling back a failed load-more keeps the next attempt on the same page. For
				// example, a failed page 3 leaves page at 2, and load-more then asks for 3 again.
				if (NewFriendsActivity.this.page > 1) {
					NewFriendsActivity.this.page--;
				}
				hideProgressDialog();
				// Any failure hides the list and shows the offline layout, and a tap on that
				// layout retries from page 1.
				newfriends_list.setVisibility(View.GONE);
				llt_newfrends_notdata.setVisibility(View.GONE);
				ll_newfridns_snoNet.setVisibility(View.VISIBLE);
			}
		});
	}

	public void parseJson(JSONObject response) {
		try {
			String code = response.getString("status");
			// A non-numeric status throws and is caught below, which posts an empty message to
			// the handler.
			int status = Integer.valueOf(code);
			switch (status) {
			case 200:
				Gson gson = new Gson();
				HttpReceiveDataParam<List<NewFriendsData>> data = gson.fromJson(response.toString(),
						new TypeToken<HttpReceiveDataParam<List<NewFriendsData>>>() {
						}.getType());
				// The datas value may be null here; the handler then skips both visibility
				// branches and only ends the loading state.
				if (data != null) {
					Message message = new Message();
					message.obj = data.getDatas();
					message.what = 100;
					mhandler.sendMessage(message);
				}
				break;
			// Any other numeric status posts what 0, which just ends the loading state.
			default:
				mhandler.sendEmptyMessage(0);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mhandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_newfridns_snoNet:
			// Retries with page 1 and resets the page field.
			page = 1;
			sendRquest(page);
			break;

		default:
			break;
		}
	}

	private void onLoad() {
		// 停止刷新或加载更多事件
		newfriends_list.stopRefresh();
		newfriends_list.stopLoadMore();
		// 更新刷新时间
		newfriends_list.setRefreshTime();
	}

	// 加载框
	public void showProgressDialog(String waitMsg, Context context) {
		dialogloadingms = new DialogLoading();
		dialogloadingms.createLoadingDialog(context, waitMsg);
	}

	// 加载框
	public void hideProgressDialog() {
		if (dialogloadingms != null) {
			dialogloadingms.disMiss();
		}
	}
}
