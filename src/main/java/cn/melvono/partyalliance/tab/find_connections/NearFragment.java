/*
 * Shows a paged list of nearby members fetched from "qlm_lm/friend/near_members.do", 20 rows per
 * full page, with a cached copy of the first page kept in user preferences under the same path.
 * CollectionList drives everything: it may show the cache, then requests a page, and its success
 * or failure handler either replaces or appends rows, or switches to the no-data or no-network
 * view. The fg flag decides whether a result replaces or appends, and page tracks load-more;
 * onLoadMore and onRefresh set them before calling CollectionList. The adapter must exist before
 * the first request, which initEvents ensures by building it first.
 */
package cn.melvono.partyalliance.tab.find_connections;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.BaseActivity;
import android.pattern.BaseFragment;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.util.HttpRequest;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.melvono.partyalliance.ConnectionAdapter;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.ConnectionData;
import cn.melvono.partyalliance.tab.message.PersonalinfoActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.eltarix.myview.DialogManager;
import com.eltarix.myview.MyListView;
import com.welrovik.http.HttpReceiveDataParam;
import com.welrovik.tools.EditTxtUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NearFragment extends BaseFragment implements MyListView.IXListViewListener {

	private List<ConnectionData> mConnectionList = new ArrayList<ConnectionData>();
	private ConnectionAdapter adapter;
	private MyListView mListView;
	/**
	 * Last requested page for load-more. It starts at 1, is incremented in onLoadMore, and goes
	 * back to 1 when a failure restores the cached first page.
	 */
	private int page = 1;
	/**
	 * Static one-shot switch: CollectionList shows the activity's progress indicator when it is
	 * set and clears it right away, so only the next request shows it.
	 */
	public static boolean isShowProgress = false;
	public static String keyword = "";
	public static String industryCode = "";
	public LinearLayout ll_noNet;
	public LinearLayout ll_nodata;

	/**
	 * When true, the next successful page replaces mConnectionList instead of appending to it; it
	 * is set after the cache is shown and by onRefresh, and cleared by onLoadMore.
	 */
	public boolean fg;
	public LinearLayout mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_near, container, false);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		mRootView = (LinearLayout) findViewById(R.id.root_view);
		mListView = (MyListView) findViewById(R.id.near_list);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_near_nodata);
		ll_noNet = (LinearLayout) findViewById(R.id.ll_near_noNet);
		ll_noNet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries the last requested page once the no-network view has been shown.
				CollectionList(page);
			}
		});

		// Only the footer pull-to-load is enabled; the success handler turns it off when a page
		// comes back short or empty.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);// 不需要头部刷新更多
		mListView.setXListViewListener(this);

	}

	@Override
	protected void initEvents() {
		// Builds the adapter before CollectionList(1), because the cache path in CollectionList
		// calls adapter.setList.
		getConnectionList();
		CollectionList(1);
	}

	@Override
	protected void init() {

	}

	private void getConnectionList() {
		adapter = new ConnectionAdapter(this, mConnectionList);
		// Tapping a row's avatar opens PersonalinfoActivity with that row's ConnectionData as the
		// "personal" extra.
		adapter.setOnInViewClickListener(R.id.avatar,
				new BaseListAdapter.OnInternalClickListener() {

					@Override
					public void OnClickListener(View parentV, View v,
							Integer position, Object values) {
						ConnectionData item = (ConnectionData) values;
						Intent intent = new Intent(mActivity,
								PersonalinfoActivity.class);
						intent.putExtra("personal", item);
						startActivity(intent);
					}
				});
		mListView.setAdapter(adapter);
	}

	public void CollectionList(int pg) {
		System.out.println("进入nearFragment ");
		// Only for page 1 in append mode: a non-empty cache is shown at once, and fg is set so
		// that the fresh result clears these cached rows instead of doubling them.
		if (pg == 1 && !fg) {
			String connections = PartyAllianceApplication.getUserPreferences()
					.getString("qlm_lm/friend/near_members.do");
			System.out.println("near进入入缓存" + connections.toString());
			if (!TextUtils.isEmpty(connections)) {
				fg = true;
				Gson gson = new Gson();
				mConnectionList = gson.fromJson(connections,
						new TypeToken<List<ConnectionData>>() {
						}.getType());
				// Gson builds a new list object, so the adapter is pointed at it; later clear and
				// addAll calls then act on the list the adapter holds.
				adapter.setList(mConnectionList);
				adapter.notifyDataSetChanged();
			}
		}

		if (isShowProgress) {
			MainTabActivity.instance.showProgress();
			isShowProgress = false;
		}
		// Hides both placeholder views before each request so the list is visible while it loads.
		mListView.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		ll_noNet.setVisibility(View.GONE);
		/** 组装参数 */
		RequestParams params = new RequestParams();
		System.out.println("搜人脉near");

		// A logged-in user (getUser_2 non-null) is identified by the user key; otherwise the
		// request is scoped by the last login area.
		if (((PartyAllianceApplication) getActivity().getApplication())
				.getUser_2() != null) {
			params.put(
					"key",
					((PartyAllianceApplication) getActivity().getApplication())
							.getUserKey());
		} else {
			params.put("areaId", PartyAllianceApplication.lastLoginArea);
		}
		params.put("pg", pg + "");
		System.out.println(params.toString());
		HttpRequest
				.get("qlm_lm/friend/near_members.do",
						params,
						false,
						new HttpRequest.HttpResponseHandler(
								(BaseActivity) getActivity()) {
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								MainTabActivity.instance.hideProgress();
								try {
									// status arrives as a string; a non-numeric value throws
									// NumberFormatException, which the handler below meets by only
									// stopping the list indicators.
									int status = Integer.valueOf(response
											.getString("status"));
									System.out.println("status" + status);
									switch (status) {
									// -999 shows a server-error alert, -6 logs the user out, and
									// any other status except 200 only stops the indicators.
									case -999:
										DialogManager.showAlertDialog(
												MainTabActivity.instance,
												"提示", "服务器异常");
										onLoad();
										break;
									case -6:
										MainTabActivity.instance
												.QuitLogin(getActivity());
										onLoad();
										break;
									case 200:
										System.out.println("ls"
												+ response
														.getJSONArray("datas")
														.toString());

										// An empty "datas" stops further load-more, and shows the
										// no-data view unless it ends a load-more over a loaded list.
										if (EditTxtUtils
												.isNull(response.getJSONArray(
														"datas").toString())) {
											if (fg || mConnectionList.isEmpty()) {
												mListView.setVisibility(View.GONE);
												ll_noNet.setVisibility(View.GONE);
												ll_nodata
														.setVisibility(View.VISIBLE);
											}
											onLoad();
											mListView
													.setPullLoadEnable(false);
										} else {
											Gson gson = new Gson();
											HttpReceiveDataParam<List<ConnectionData>> data = gson
													.fromJson(
															response.toString(),
															new TypeToken<HttpReceiveDataParam<List<ConnectionData>>>() {
															}.getType());
											// Checks the page field, not pg, so only the first
											// page is cached and pages fetched by load-more never
											// overwrite the cache.
											if (page == 1) {
												PartyAllianceApplication
														.getUserPreferences()
														.putString(
																"qlm_lm/friend/near_members.do",
																response.getJSONArray(
																		"datas")
																		.toString());
												String connections = PartyAllianceApplication
														.getUserPreferences()
														.getString(
																"qlm_lm/friend/near_members.do");
												System.out
														.println("near加入缓存"
																+ connections);
											}

											// For example, after the cache was shown fg is true,
											// so the cached rows are cleared before the fresh 20
											// are added; during load-more fg is false and rows are
											// appended.
											if (fg) {
												mConnectionList.clear();
											}

											mConnectionList.addAll(data
													.getDatas());
											adapter.notifyDataSetChanged();
											// A page under 20 rows is treated as the last one: 20
											// rows keep load-more on, 19 turn it off.
											if (data.getDatas().size() < 20) {
												mListView
														.setPullLoadEnable(false);
											} else {
												mListView
														.setPullLoadEnable(true);
											}
											onLoad();
										}
										break;
									default:
										onLoad();
										break;
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
									onLoad();
								} catch (JSONException e) {
									e.printStackTrace();
									onLoad();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								super.onFailure(statusCode, headers,
										responseBody, error);
								// On a network failure the cached first page is shown again, so
								// the next load-more asks for page 2; with no cache the no-network
								// view appears, and clicking it retries.
								MainTabActivity.instance.hideProgress();
								onLoad();
								String connections = PartyAllianceApplication
										.getUserPreferences()
										.getString(
												"qlm_lm/friend/near_members.do");
								System.out.println("near进入入缓存"
										+ connections.toString());
								if (!TextUtils.isEmpty(connections)) {

									Gson gson = new Gson();
									mConnectionList = gson
											.fromJson(
													connections,
													new TypeToken<List<ConnectionData>>() {
													}.getType());
									adapter.setList(mConnectionList);
									adapter.notifyDataSetChanged();
									page = 1;
								} else {
									mListView.setVisibility(View.GONE);
									ll_nodata.setVisibility(View.GONE);
									ll_noNet.setVisibility(View.VISIBLE);
								}

							}
						});
	}
	@Override
	public void onRefresh() {
		// Forces replace mode so that page 1 overwrites the rows shown instead of being appended
		// to them.
		fg = true;
		CollectionList(1);
	}

	/**
	 * 执行完下拉刷新
	 */
	private void onLoad() {
		// Stops both the header and the footer indicator; every response path calls this so
		// neither keeps spinning.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// Advances page before the request, e.g. from 1 to 2, and clears fg so the result is
		// appended to the rows already shown.
		page++;
		fg = false;
		System.out.println("刷新页数" + page);
		CollectionList(page);
	}
}
