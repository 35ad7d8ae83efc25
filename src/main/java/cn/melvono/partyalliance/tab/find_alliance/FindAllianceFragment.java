/*
 * Shows a paged list of alliances from the "qlm_lm/lms/all_lms.do" endpoint, filtered by an area
 * id, in a list that loads more rows when pulled up. findAlianceList does all the loading. On a
 * first-page load it fills the list from the JSON cached in user preferences. If the network is up
 * it then requests the page and either replaces or appends the rows, depending on clearListOnLoad.
 * Each first page that comes back is written to that cache, which is also the fallback when the
 * request fails or there is no network. onLoadMore, onResume and onActivityResult set page and
 * clearListOnLoad before each call.
 */
package cn.melvono.partyalliance.tab.find_alliance;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.util.HttpRequest;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.AllianceInfoAdapter;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.BasePartyAllianceFragment;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.AllianceListData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.eltarix.myview.MyListView;
import com.welrovik.http.HttpReceiveDataParam;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindAllianceFragment extends BasePartyAllianceFragment
		implements MyListView.IXListViewListener {

	private MyListView mListView;
	private AllianceInfoAdapter adapter;
	private List<AllianceListData> mAllianceListDatas;
	/**
	 * When true, a successful response replaces the list instead of appending to it. When false on
	 * page 1, findAlianceList first shows the cached list.
	 */
	private Boolean clearListOnLoad = false;
	private int page = 1;
	private LinearLayout ll_noNet;
	private LinearLayout tv_nodata;
	/**
	 * These three are static, so their values outlive any one fragment instance: area is sent as
	 * the "area" request parameter, post is matched against a tapped item's id, and isNeBoolean
	 * makes onResume reload the first page.
	 */
	public static String area = "";
	public static String post="";
	public static Boolean isNeBoolean=false;
	private TextView nodata;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(
				R.layout.fragment_find_alliance, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {

		ll_noNet = (LinearLayout) findViewById(R.id.ll_alliance_noNet);
		ll_noNet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findAlianceList(page, area);
			}
		});

		mListView = (MyListView) findViewById(R.id.alliance_list);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// Pull-to-refresh is off because onRefresh does nothing; paging runs through onLoadMore
		// only.
		mListView.setPullRefreshEnable(false);

		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.header_nodata, null);
		tv_nodata = (LinearLayout) view.findViewById(R.id.ll_alliance_nodata);
		RelativeLayout rLayout = new RelativeLayout(mActivity);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		rLayout.setLayoutParams(params);
		rLayout.addView(view);

		// The no-data view is wrapped in a RelativeLayout with list layout params so it can sit in
		// the list as a header. It is added before getConnectionList sets the adapter, an order
		// older Android versions require.
		mListView.addHeaderView(rLayout);
		// getConnectionList must run first, since findAlianceList uses the adapter and list it
		// creates.
		getConnectionList();
		findAlianceList(1, area);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 300 brings back an area choice: "areaName" goes to the top bar and "areaId"
		// becomes the filter. Page 1 in replace mode then reloads the list. A null intent leaves
		// everything unchanged.
		if (requestCode == 300) {
			if (data != null) {
				clearListOnLoad = true;
				page = 1;
				MainTabActivity.instance.mTopView.setLeftText(data
						.getStringExtra("areaName"));
				area = data.getStringExtra("areaId");
				findAlianceList(1, area);
			}
		}
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {

	}
	
	@Override
	public void onResume() {
		super.onResume();
		mListView.setSelection(0);
		// isNeBoolean is not reset here, so while it is true every resume replaces the list with a
		// fresh first page.
		if(isNeBoolean){
			clearListOnLoad = true;
			page = 1;
			findAlianceList(1, area);
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressWarnings("unchecked")
	private void getConnectionList() {

		mAllianceListDatas = new ArrayList<AllianceListData>();
		adapter = new AllianceInfoAdapter(getActivity(), mAllianceListDatas);
		adapter.setOnInViewClickListener(R.id.root_view,
				new BaseListAdapter.OnInternalClickListener() {
					@Override
					public void OnClickListener(View parentV, View v,
							Integer position, Object values) {
						AllianceListData allianceData = mAllianceListDatas.get(position);
						// When the tapped item's id matches post, it is marked memberExist "true"
						// before being sent to AllianceActivity. Passing it as an extra requires
						// AllianceListData to be Serializable or Parcelable.
						if (post.equals(allianceData.id
								+ "")) {
							allianceData.memberExist = "true";
						}
							Intent intent = new Intent(mActivity,
									AllianceActivity.class);
							intent.putExtra("data", allianceData);
							startActivity(intent);	
					}
				});
		mListView.setAdapter(adapter);
	}

	// 找联盟
	public void findAlianceList(final int pg, String area) {

		// The cache is read only for a first page in append mode, such as the first call from
		// initViews. Switching clearListOnLoad to true makes the network response replace the
		// cached rows rather than add duplicates.
		if (!clearListOnLoad && pg == 1) {
			String localConnections = PartyAllianceApplication
					.getUserPreferences().getString(
							"qlm_lm/lms/all_lms.do");
			if (!TextUtils.isEmpty(localConnections)) {
				mAllianceListDatas = (List<AllianceListData>) new Gson()
						.fromJson(
								localConnections,
								new TypeToken<List<AllianceListData>>() {
								}.getType());
				clearListOnLoad = true;
				adapter.setList(mAllianceListDatas);
			} else {
				// With no cache, the list is hidden and the no-network panel appears; tapping it
				// retries the current page.
				mListView.setVisibility(View.GONE);
				ll_noNet.setVisibility(View.VISIBLE);
			}
		}
		if (mActivity.hasNetwork()) {
			MainTabActivity.instance.showProgress();
			mListView.setPullLoadEnable(true);
			mListView.setVisibility(View.VISIBLE);
			ll_noNet.setVisibility(View.GONE);
			RequestParams params = new RequestParams();
			params.put("key", PartyAllianceApplication.getInstance()
					.getUserKey());
			params.put("area", area);
			params.put("pg", pg + "");

			HttpRequest.get("qlm_lm/lms/all_lms.do", params, false,
					new HttpRequest.HttpResponseHandler((BaseActivity) getActivity()) {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							MainTabActivity.instance.hideProgress();
							try {
								int status = Integer.valueOf(response
										.getString("status"));
								switch (status) {
								// A status of -6 logs the user out. Statuses other than -6 and 200
								// only end the loading indicators.
								case -6:
									MainTabActivity.instance
											.QuitLogin(getActivity());
									onLoad();
									break;
								case 200:
									// The server marks an empty page with a "datas" array that
									// prints as "[null]". On page 1 the no-data header is shown,
									// and in replace mode the old rows are cleared.
									if ("[null]".equals(response.getJSONArray(
											"datas").toString())) {
										if (page == 1) {
											tv_nodata.setVisibility(View.VISIBLE);
										}
										if (clearListOnLoad) {
											mAllianceListDatas.clear();
											adapter.notifyDataSetChanged();
										}
										onLoad();
									} else {
										tv_nodata.setVisibility(View.GONE);
										Gson gson = new Gson();
										HttpReceiveDataParam<List<AllianceListData>> data = gson
												.fromJson(
														response.toString(),
														new TypeToken<HttpReceiveDataParam<List<AllianceListData>>>() {
														}.getType());

										// Only page 1 is cached, so the cache holds the first page
										// of the last successful query.
										if (page == 1) {
											PartyAllianceApplication
													.getUserPreferences()
													.putString(
															"qlm_lm/lms/all_lms.do",
															response.getJSONArray(
																	"datas")
																	.toString());
										}
										if (clearListOnLoad) {
											mAllianceListDatas.clear();
										}
										mAllianceListDatas.addAll(data
												.getDatas());
										adapter.notifyDataSetChanged();
										// 分页判断
										if (data.getDatas().size() < 20) {
											mListView.setPullLoadEnable(false);
										} else {
											mListView.setPullLoadEnable(true);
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
								Header[] headers, String responseString,
								Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							// On failure the indicators stop and the cached first page is shown.
							// page resets to 1, so the next load-more asks for page 2.
							onLoad();
							String localConnections = PartyAllianceApplication
									.getUserPreferences().getString(
											"qlm_lm/lms/all_lms.do");
							if (!TextUtils.isEmpty(localConnections)) {
								mAllianceListDatas = (List<AllianceListData>) new Gson()
										.fromJson(
												localConnections,
												new TypeToken<List<AllianceListData>>() {
												}.getType());
								page = 1;
								clearListOnLoad = true;
								adapter.setList(mAllianceListDatas);
							} else {
								mListView.setVisibility(View.GONE);
								ll_noNet.setVisibility(View.VISIBLE);
							}
						}
					});
		} else {
			// Offline, the cached first page is shown whatever pg was asked for.
			String localConnections = PartyAllianceApplication
					.getUserPreferences().getString(
							"qlm_lm/lms/all_lms.do");
			if (!TextUtils.isEmpty(localConnections)) {

				mAllianceListDatas = (List<AllianceListData>) new Gson()
						.fromJson(
								localConnections,
								new TypeToken<List<AllianceListData>>() {
								}.getType());
				clearListOnLoad = true;
				adapter.setList(mAllianceListDatas);
			} else {
				mListView.setVisibility(View.GONE);
				ll_noNet.setVisibility(View.VISIBLE);

			}
		}

	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Ends both the pull-refresh and load-more indicators and stamps the refresh time. Every
	 * response path calls this.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page in append mode, so new rows follow the current ones.
		page++;
		clearListOnLoad = false;
		findAlianceList(page, area);
	}
	
}
