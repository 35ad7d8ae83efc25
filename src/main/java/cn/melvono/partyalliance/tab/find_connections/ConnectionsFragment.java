/*
 * Shows a paginated list of member connections fetched from qlm_lm/friend/search_member.do,
 * filtered by keyword, industry and area. initViews finds the list and status panels, initEvents
 * builds the adapter and requests page 1, and onLoadMore and onRefresh go through SendRequest for
 * later pages or a fresh first page. The page field decides what the response handlers treat as
 * the first page, and fg decides whether results replace or append to mConnectionList. Page-1 data
 * is cached as JSON in user preferences and shown before the reply or after a failure.
 */
package cn.melvono.partyalliance.tab.find_connections;

import android.os.Bundle;
import android.pattern.BaseActivity;
import android.pattern.BaseFragment;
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

public class ConnectionsFragment extends BaseFragment implements MyListView.IXListViewListener{

	/**
	 * The adapter holds this same list, so addAll followed by notifyDataSetChanged updates the
	 * rows; whenever the field is replaced, adapter.setList hands the new list over so both stay
	 * shared.
	 */
	private List<ConnectionData> mConnectionList;
	private ConnectionAdapter adapter;
	private MyListView mListView;
	private LinearLayout tv_nodata;
	private TextView nodata;
	/**
	 * Static, so every instance reads the same search filters; they are sent with the initial,
	 * retry and load-more requests.
	 */
	public static String keyword="";
	public static String industryCode="";
	public static boolean isShowProgress=false;
	public LinearLayout ll_nodata,ll_noNet;
	public LinearLayout mRootView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout goes into the inherited mView before the base onCreateView runs, and
		// the base method's return value is used as the fragment's view.
		mView = inflater.inflate(R.layout.fragment_connections, container,
				false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		mListView.setSelection(0);
		super.onResume();
	}
	
	@Override
	protected void init() {
	}

	@Override
	protected void initViews() {
		mRootView = (LinearLayout) findViewById(R.id.root_view);
		mListView = (MyListView) findViewById(R.id.connection_list);
		
		//没有数据
		ll_nodata =(LinearLayout)findViewById(R.id.ll_nodata);
		//没有网络
		ll_noNet=(LinearLayout)findViewById(R.id.ll_noNet);
		
		View view = LayoutInflater.from(mActivity).inflate(R.layout.header_nodata, null);
		tv_nodata=(LinearLayout)view.findViewById(R.id.ll_alliance_nodata);
		nodata=(TextView)view.findViewById(R.id.textview_nodata);
		nodata.setText("没有找到相关信息，你可能对这些感兴趣!");
		// Wrapping the no-data header in a RelativeLayout with AbsListView.LayoutParams gives the
		// list a row-compatible header; its inner panel is hidden once a page with data arrives.
		RelativeLayout rLayout = new RelativeLayout(mActivity);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		rLayout.setLayoutParams(params);
		rLayout.addView(view);
		mListView.addHeaderView(rLayout);
		ll_noNet.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Retry hides the no-network panel and re-requests the current page with the
				// stored filters and the last login area.
				ll_noNet.setVisibility(View.GONE);
				SendRequest(page, keyword, industryCode, PartyAllianceApplication.lastLoginArea);
			}
		});
		
		// Load-more starts enabled and is switched off again once a page returns empty or with
		// fewer than 20 rows.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
	}
	private int page = 1;
	@Override
	protected void initEvents() {
		// The adapter must exist before the first request, because both the cache path and the
		// success path use it.
		getConnectionList();
		SendRequest(page, keyword, industryCode, PartyAllianceApplication.lastLoginArea);
	}
	
	private void getConnectionList() {
		mConnectionList = new ArrayList<ConnectionData>();
		adapter = new ConnectionAdapter(this, mConnectionList);
		// Tapping connect_root_view in a row opens PersonalinfoActivity with that row's
		// ConnectionData under the personal key.
		adapter.setOnInViewClickListener(R.id.connect_root_view,
				new BaseListAdapter.OnInternalClickListener() {
					@Override
					public void OnClickListener(View parentV, View v,
							Integer position, Object values) {
						ConnectionData item = (ConnectionData) values;
						Bundle bundle = new Bundle();
						bundle.putSerializable("personal", item);
						mActivity.startActivity(PersonalinfoActivity.class, bundle);
					}
		});
		mListView.setAdapter(adapter);
	}

	/**
	 * The handlers read the page field, not pg, so every caller here passes page itself to keep
	 * the two equal.
	 */
	public void SendRequest(int pg, String keyword, String industryCode, String cityCode) {
		// A page-1 request starts paging over, so the next load-more asks for page 2.
		if (pg == 1) {
			page = 1;
		}
		// The cache is read only for a page-1 request made while fg is false; setting fg true then
		// makes the network result replace the cached rows instead of being appended to them.
		if(!fg){
			if(pg==1){
				String temp = PartyAllianceApplication.getUserPreferences().getString("qlm_lm/friend/search_member.do");
				if(!TextUtils.isEmpty(temp)){
					System.out.println("connection进入入缓存");
					fg=true;
					mConnectionList = new Gson().fromJson(temp, new TypeToken<List<ConnectionData>>() {}.getType());
					adapter.setList(mConnectionList);
				}
			}
		}
		MainTabActivity.instance.showProgress();
		mListView.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		ll_noNet.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		System.out.println("搜人脉");
		if(((PartyAllianceApplication) getActivity().getApplication()).getUser_2()!=null){
			params.put("key", ((PartyAllianceApplication) getActivity().getApplication()).getUserKey());
			params.put("areaId", cityCode);
		}else{
			params.put("areaId", cityCode);
		}
		params.put("pg", pg +"");
		params.put("keyword", keyword);
		params.put("industry", industryCode);
		System.out.println(params.toString());
		HttpRequest.get("qlm_lm/friend/search_member.do", params, false, new HttpRequest.HttpResponseHandler((BaseActivity)getActivity())
		{
			@Override
			public void onSuccess (JSONObject response) {
				super.onSuccess(response);
				MainTabActivity.instance.hideProgress();
				try {
					// A non-numeric status throws NumberFormatException, which is only printed, so
					// onLoad is not called for that response.
					int status = Integer.valueOf(response.getString("status"));
					System.out.println("status" + status);
					switch (status) {
					case 200:
						System.out.println("ls"+response.getJSONArray("datas").toString());
						// When the datas array is reported empty, page 1 swaps the list for the
						// no-data panel while a later page keeps its loaded rows; either way
						// load-more is turned off.
						if(EditTxtUtils.isNull(response.getJSONArray("datas").toString())){
							ll_noNet.setVisibility(View.GONE);
							if(page == 1){
								ll_nodata.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}
							onLoad();
							mListView.setPullLoadEnable(false);
						}else{
							ll_nodata.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.GONE);
							Gson gson = new Gson();
							HttpReceiveDataParam<List<ConnectionData>> data = gson
									.fromJson(
											response.toString(),
											new TypeToken<HttpReceiveDataParam<List<ConnectionData>>>() {}
									.getType());
							// Each successful page-1 reply overwrites the cached JSON stored under
							// the endpoint path.
							if(page == 1){
								System.out.println("connection加入缓存");
								PartyAllianceApplication.getUserPreferences().putString("qlm_lm/friend/search_member.do", response.getJSONArray("datas").toString());
							}
							// fg is true after a refresh or a cached first page, so rows are
							// replaced; onLoadMore sets fg false so a later page appends.
							if (fg) {
								mConnectionList.clear();
							}
							mConnectionList.addAll(data.getDatas());
							adapter.notifyDataSetChanged();
							onLoad();
							// A page shorter than 20 rows is taken as the last: 13 rows turn
							// load-more off, while a full 20 keeps it on.
							if (data.getDatas().size() < 20) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
						}
						break;
					case -6:  //key过期
						MainTabActivity.instance.QuitLogin(getActivity());
						onLoad();
						break;
					// -999 and any other unknown status show the same server-error dialog.
					case -999:
						DialogManager.showAlertDialog(getActivity(), "提示", "服务器异常");
						onLoad();
						break;
					default:
						DialogManager.showAlertDialog(getActivity(), "提示", "服务器异常");
						onLoad();
					}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
			@Override
			public void onFailure ( int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				MainTabActivity.instance.hideProgress();
				onLoad();
				// A failed later page keeps the loaded rows and lets the same page be requested again.
				if (page > 1) {
					page--;
					return;
				}
				// A first-page failure falls back to the cached rows; with no cache, the list and
				// no-data panels give way to the no-network panel, whose click retries.
				String temp = PartyAllianceApplication.getUserPreferences().getString("qlm_lm/friend/search_member.do");
				if(!TextUtils.isEmpty(temp)){
					System.out.println("connection进入入缓存");
					mConnectionList = new Gson().fromJson(temp, new TypeToken<List<ConnectionData>>() {}.getType());
					adapter.setList(mConnectionList);
				} else{
					mListView.setVisibility(View.GONE);
					ll_nodata.setVisibility(View.GONE);
					ll_noNet.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page 1 with an empty keyword, industry and area, and fg true makes
		// the reply replace the current rows; the static filters keep their values.
		fg = true;
		page = 1;
		SendRequest(page, "", "",  "");
	}
	
	/**
	 * Ends both the refresh and load-more indicators and stamps the refresh time; the success,
	 * error-status and failure paths all call it.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
	}
	public boolean fg = false;

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and fg false makes the reply append to the
		// loaded rows.
		page ++;
		fg = false;
		System.out.println("刷新页数" + page);
		SendRequest(page, keyword, industryCode,  PartyAllianceApplication.lastLoginArea);
	}

}
