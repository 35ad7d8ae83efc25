/*
 * Shows the user's income and expense records in a pull-to-refresh, load-more list that is fetched
 * one page at a time. requestData posts the key and the current page number. On a 200 reply the
 * rows are parsed into PayBillsBean objects on a worker thread and handed to the main-thread
 * handler, which replaces or extends listData, the list the adapter reads. Refresh resets page to
 * 1 and load-more increments it, and both then call requestData. Network failures and empty first
 * pages switch visibility between the list, a no-network layout and a no-data layout; tapping the
 * no-network layout retries.
 */
package cn.melvono.partyalliance.tab.mine;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.PayBillsBean;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltarix.myview.MyListView;
import com.welrovik.http.AsyncHttpRequestUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * 功能描述：收支明细账单界面
 * </p>
 * 
 */
public class PayBillsActivity extends BasePartyAllianceActivity implements
		View.OnClickListener, MyListView.IXListViewListener {
	/** *********** 布局*********** */
	private MyListView listviews;
	/**
	 * Adapter over listData; the handler changes that list and then notifies this adapter.
	 */
	private BillsPayAdapter billsadapter;
	private LinearLayout nonet_bills;
	private LinearLayout nodata;

	protected ProgressDialog dialog;// 进度框

	JSONObject json;
	PayBillsBean bena;
	private JSONArray jsonarray;
	private List<PayBillsBean> listData_Bean;
	List<String> list = null;
	/**
	 * Page number sent as pg. Page 1 replaces the listed rows, and later pages are appended.
	 */
	private int page = 1;
	private List<PayBillsBean> listData = new ArrayList<PayBillsBean>();
	/**
	 * Message codes for the handler: TYPE_S_DATE carries a parsed page and TYPE_INT_ONE reports a
	 * network error.
	 */
	private final int TYPE_S_DATE = 0, TYPE_INT_ONE = 1;
	/**
	 * Created with the activity on the main thread, so its messages run on that thread even when
	 * they are sent from the parsing worker.
	 */
	Handler handler = new Handler() {
		private List<PayBillsBean> listbean;

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TYPE_S_DATE:
				hideProgressDialog();
				listbean = (List<PayBillsBean>) msg.obj;
				// An empty first page shows only the no-data layout. Example: page 1 with zero
				// rows hides the list. Page 3 with zero rows goes to the else branch, appends
				// nothing and turns off load-more.
				if (listbean.size() <= 0 && page == 1) {
					if (listviews != null) {
						listviews.setVisibility(View.GONE);
					}
					if (nonet_bills != null) {
						nonet_bills.setVisibility(View.GONE);
					}
					if (nodata != null) {
						nodata.setVisibility(View.VISIBLE);
					}
				} else {
					if (page == 1) {
						listData.clear();
						listData.addAll(listbean);
					} else {
						listData.addAll(listbean);
					}

					// A page with fewer than 20 rows is treated as the last page, so load-more is
					// disabled. The next 200 reply turns it back on.
					if (listbean.size() < 20) {
						listviews.setPullLoadEnable(false);
					}
					if (billsadapter != null) {
						billsadapter.notifyDataSetChanged();
					}
					if (nonet_bills != null) {
						nonet_bills.setVisibility(View.GONE);
					}
					if (nodata != null) {
					    nodata.setVisibility(View.GONE);
					}
					if (listviews != null) {
						listviews.setVisibility(View.VISIBLE);
					}

				}
				break;
			case TYPE_INT_ONE:
				hideProgressDialog();
				showCustomToast("当前网络异常,请检查网络连接");
				break;

			}
		}

	};

	@Override
	protected void initEvents() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.paybills);
		list = new ArrayList<String>();
		setTitle("收支明细");
		initView();
		// 获取数据
		requestData();
	}

	private void requestData() {
		showProgressDialog("加载中");
		RequestParams params = new RequestParams();
		params.put("key", MainTabActivity.getKey());
		params.put("pg", page + "");
		AsyncHttpRequestUtil.post("qlm_lm/money_withdraw/findList.do", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error) {
						// Only IO-type errors show the no-network layout, after a 2000 ms delay.
						// Other errors get no handling here beyond the superclass call.
						if (error instanceof SocketTimeoutException
								|| error instanceof IOException) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									onLoad();
									hideProgressDialog();
									handler.sendEmptyMessage(TYPE_INT_ONE);
									if (nodata != null) {
										nodata.setVisibility(View.GONE);;
									}
									if (listviews != null) {
										listviews.setVisibility(View.GONE);
									}
									if (nonet_bills != null) {
										nonet_bills.setVisibility(View.VISIBLE);
									}
								}
							}, 2000);
						}
						super.onFailure(error);
					}
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// The status arrives as a string and is parsed to an int; a missing or
							// non-numeric value lands in the catch.
							int status = Integer.valueOf(response
									.getString("status"));
							onLoad();
							switch (status) {
							case 200:
								listviews.setPullLoadEnable(true);
								listData_Bean = new ArrayList<PayBillsBean>();
								jsonarray = response.getJSONArray("datas");
								// These final copies let the worker thread use this response's
								// array and result list.
								final JSONArray rows = jsonarray;
								final List<PayBillsBean> parsed = listData_Bean;

								new Thread(new Runnable() {
									@Override
									public void run() {
										// A row missing any of the five fields throws and is
										// skipped, so the page may hold fewer beans than the array
										// has entries. That smaller count is what the handler
										// compares against 20.
										for (int i = 0; i < rows.length(); i++) {
											try {
												PayBillsBean bena = new PayBillsBean();
												JSONObject json = new JSONObject(rows
														.get(i).toString());
												String User_status = json
														.getString("status");
												String User_type = json
														.getString("type");
												String User_price = json
														.getString("price");
												String User_time = json
														.getString("creattime");
												String User_name = json
														.getString("realUser");
												bena.setStatus(User_status);
												bena.setType(User_type);
												bena.setPrice(User_price);
												bena.setCreattime(User_time);
												bena.setRealUser(User_name);
												parsed.add(bena);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										Message message = new Message();
										message.what = TYPE_S_DATE;
										if (parsed != null) {
											message.obj = parsed;
										}

										handler.sendMessage(message);
									}
								}).start();
								break;
							// Any other status hides the progress dialog and shows a load-failure
							// toast without touching the list.
							default:
								hideProgressDialog();
								showCustomToast("加载失败");
								break;
							}

						} catch (Exception e) {
							onLoad();
							hideProgressDialog();
							showCustomToast("加载失败");
						}

					}

				});
	}

	public void initView() {
		dialog = new ProgressDialog(this);
		dialog.setCancelable(true);
		nodata = (LinearLayout) findViewById(R.id.ll_nodata_paybills); // 没有信息的布局
		nonet_bills = (LinearLayout) findViewById(R.id.ll_noNet_bills);// 没有网络的布局
		nonet_bills.setOnClickListener(this);
		listviews = (MyListView) findViewById(R.id.listview_billspays);
		listviews.setPullRefreshEnable(true);
		listviews.setPullLoadEnable(true);
		listviews.setXListViewListener(this);
		billsadapter = new BillsPayAdapter(this, listData);
		listviews.setAdapter(billsadapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_noNet_bills:
			requestData();
			break;
		}
	}

	public void showProgressDialog(String waitMsg) {
		dialog.setMessage(waitMsg);
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void hideProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Ends the list's refresh and load-more states and stamps the refresh time, so the pull
	 * gesture can be used again.
	 */
	private void onLoad() {
		listviews.stopRefresh();
		listviews.stopLoadMore();
		listviews.setRefreshTime();
	}

	@Override
	public void onRefresh() {
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request, so the reply is appended to the rows already
		// listed.
		page += 1;
		requestData();
	}
}
