/*
 * Lists MyRoad items from the share/member endpoint one page at a time in a pull-to-refresh list,
 * and opens ShareProjectNoteActivity with the item's project id when a row is tapped.
 * initProjectInfoList builds the list and starts a first load. onRefresh resets page to 1 and
 * onLoadMore advances it, and both go through getNewProject, which sends the user key and page
 * number. Saved page-1 JSON, keyed by the endpoint path in user preferences, is what
 * loadNoteFailure falls back on when a request fails.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.pattern.BaseActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.tab.find_projects.BaseListFragment;
import cn.melvono.partyalliance.tab.find_projects.ShareProjectNoteActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eltarix.myview.DialogLoading;
import com.eltarix.myview.MyListView;
import com.welrovik.http.MyTraceHttpReceive;
import com.welrovik.tools.EditTxtUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRodeFragment extends BaseListFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private List<MyRoad> list;
	private MyRodeFragmentAdapter mAdapter;
	private DialogLoading dialogLoading;
	private Boolean refreshing = false;
	private MyTraceActivity instence;
	private MyTraceActivity activity;

	@Override
	public void initProjectInfoList() {
		list = new ArrayList<MyRoad>();
		instence = (MyTraceActivity) getActivity();
		dialogLoading = new DialogLoading();
		// initProjectList must run before getNewProject, because the request callbacks use
		// mListView and mAdapter, which it creates.
		initProjectList(list);
		getNewProject(true, true);

	}

	private void initProjectList(List<MyRoad> mProjectList) {

		mListView = (MyListView) getListView();
		// Pull-to-refresh stays off until the first response arrives; the response callbacks below
		// turn it on.
		mListView.setPullRefreshEnable(false); // 取消PulListView的刷新功能
		mListView.setPullLoadEnable(false); // 是否显示 Load more 布局，在滑到底部是否自动加载更多
		mListView.setXListViewListener(this); // 滑动监听
		mListView.setDividerHeight(0);
		activity = (MyTraceActivity) getActivity();
		mAdapter = new MyRodeFragmentAdapter(getActivity(), list);

	
		mListView.setSelector(getResources().getDrawable(R.drawable.btn_bg_selector));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(getActivity(), ShareProjectNoteActivity.class);
				// The list index is the row position minus one, so tapping row 1 opens list item
				// 0.
				String projectID = "" + list.get(position - 1).getProjectId();
				if (!TextUtils.isEmpty(projectID)) {
					intent.putExtra("id", projectID);
				}
				startActivity(intent);

			}
		});

		mListView.setAdapter(mAdapter);
	}

	/**
	 * isrefrsh is true for a refresh, where rows may be replaced, and false for load-more, where
	 * rows are appended. While the fragment has no activity, no request is sent and only the
	 * indicators are stopped.
	 */
	public void getNewProject(final Boolean isrefrsh, Boolean isshowLocal) {
		
		BaseActivity tempActivity = (BaseActivity) getActivity();
		if (null != tempActivity) {
			dialogLoading.createLoadingDialog(activity, "正在加载...");
			
			/* 建立HttpUtils对象 */
			HttpUtils httpUtils = new HttpUtils();
			// Responses are cached by xUtils for 1000 ms, sockets time out after 6000 ms, and a
			// failed request is retried up to 2 times.
			httpUtils.configCurrentHttpCacheExpiry(1000);
			httpUtils.configSoTimeout(6000);
			httpUtils.configRequestRetryCount(2);
			/* 设置HTTP请求参数 */
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("key", mApplication.getUserKey());

			params.addQueryStringParameter("pg", page + "");
			final String URL = PartyAllianceApplication.BASE_URL + "project_web/project/share/member";
			httpUtils.send(HttpRequest.HttpMethod.GET, URL, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String arg1) {

					if (null != dialogLoading)
						dialogLoading.disMiss();	
					
				// A failed load-more undoes the increment made in onLoadMore: page 3 drops back to
				// 2, so the next load-more asks for page 3 again.
				if (!isrefrsh)
					page = page - 1;
				mListView.setPullRefreshEnable(true);
				if(getActivity() != null){
					loadNoteFailure("project_web/project/share/member"); // 从缓存中加载
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
					MainTabActivity.instance.hideProgress();
					try {
						JSONObject jsonObj = new JSONObject(result);
						// The status arrives as a string and is parsed to an int. Only 200 is
						// handled; any other status goes straight to the finally block.
						int status = Integer.valueOf(jsonObj.getString("status"));						
						switch (status) {
						case 200:
							if (null != dialogLoading)
								dialogLoading.disMiss();

							// When EditTxtUtils.isNull judges the text of the datas array empty,
							// the list is hidden and the no-data views are shown instead.
							if (EditTxtUtils.isNull(jsonObj.getJSONArray("datas").toString())) {
								mListView.setVisibility(View.GONE);
								no_data.setVisibility(View.VISIBLE);
								nodata_img_trace.setVisibility(View.VISIBLE);
							}else{
						
								mListView.setVisibility(View.VISIBLE);
							if (EditTxtUtils.isNull(jsonObj.getJSONArray("datas").toString())) {
								return;
							} else {
								Gson gson = new Gson();
								MyTraceHttpReceive<List<MyRoad>> myFavorHttpReceive = gson
										.fromJson(jsonObj.toString(),
												new TypeToken<MyTraceHttpReceive<List<MyRoad>>>() {
												}.getType());
								// Only a refresh of page 1 clears the list and overwrites the
								// cache. The first load counts as a refresh, so it writes the
								// cache too.
								if (isrefrsh && page == 1) {
									if(list.size() > 0){
										list.clear();
									}
									backupToLocalCache("project_web/project/share/member", jsonObj.toString());
								}
								list.addAll(myFavorHttpReceive.getDatas());
								mAdapter.notifyDataSetChanged();

								// 如果拉取适量数据
								if (myFavorHttpReceive.getDatas().size() < 20) {
									mListView.setPullLoadEnable(false);// 取消上拉加载更多
								} else {
									mListView.setPullLoadEnable(true);// 支持上拉加载更多
								}
							}
								}
							break;
						default:
							break;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Exception e) {  
						 onLoad(); 
				}	finally {

						// Runs after success and after parse errors. After a refresh, where
						// isrefrsh is true, the list scrolls back to row 0.
						if (null != dialogLoading)
							dialogLoading.disMiss();
						if (isrefrsh)
							mListView.setSelection(0);
						mListView.setPullRefreshEnable(true);
						onLoad();
					}
				}
			});
		} else {
			onLoad();

		}
	}

	/**
	 * Stops both the refresh and load-more indicators and updates the shown refresh time. It runs
	 * after a successful response, after a failure through loadNoteFailure, and when no request is
	 * sent.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
	}

	/**
	 * cacId is the endpoint path, the same key under which a refreshed page-1 response is saved.
	 */
	private void loadNoteFailure(String cacId) {
		if(getActivity() != null){
		hideProgressDialog();
		onLoad();
		String projectDatas = PartyAllianceApplication.getUserPreferences().getString(cacId);

		// With nothing saved, a no-network view is shown. Tapping it hides the view and refreshes
		// from page 1.
		if (TextUtils.isEmpty(projectDatas)) {
			view_noNet.setVisibility(View.VISIBLE);
			view_noNet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					view_noNet.setVisibility(View.GONE);
					onRefresh();
				}
			});
		} else {
			// With saved data, a toast reports the network failure and the saved items fill the
			// list.
			mActivity.showCustomToast("网络获取失败，请稍后重试！");
			try {
				Gson gson = new Gson();
				MyTraceHttpReceive<List<MyRoad>> databeans = gson.fromJson(projectDatas,
						new TypeToken<MyTraceHttpReceive<List<MyRoad>>>() {
						}.getType());

				// Cached items are shown only when the list is empty. Parse errors here are
				// swallowed.
				if (list.isEmpty())
					list.addAll(databeans.getDatas());
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
		}
	}
	@Override
	public void onRefresh() {
		// refreshing only records which kind of load was last started and is passed on to
		// getNewProject as isrefrsh.
		refreshing = true;
		page = 1;
		getNewProject(refreshing, false);

	}

	@Override
	public void onLoadMore() {
		refreshing = false;
		// The page is advanced before the request, and the failure callback rolls it back.
		page = page + 1;
		getNewProject(refreshing, false);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {

	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		refreshing = false;
	}
	

}
