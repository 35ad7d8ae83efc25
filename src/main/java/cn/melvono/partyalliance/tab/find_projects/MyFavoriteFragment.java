/*
 * Shows the user's favorited projects, loaded a page at a time from my_favoites.do into the
 * BaseListFragment list. The first page is shown from a local cache first, then replaced by the
 * server result, which is cached again. onRefresh reloads page 1, onLoadMore appends the next
 * page, and onResume reloads page 1 while the static COLLECT flag is false. The request handler
 * drives a progress dialog, a no-network retry view and an empty view. onResume and onPause pair
 * Umeng page start and end events under the same name.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.ProjectData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.http.HttpReceiveDataParam;
import com.welrovik.tools.HttpMethodUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我收藏的
 */
public class MyFavoriteFragment extends BaseListFragment{
	public static boolean COLLECT=true;
	public static boolean isShowProgress=false;
	/**
	 * A Boolean; true makes the next successful page clear the list before adding and stops the
	 * cache from being read again.
	 */
	private Boolean fg=false;
	@Override
	public void initProjectInfoList() {
		myFavoriteProject(1);
		mProjectList = new ArrayList<>();
		initProjectListView(mProjectList, false);
	}

	/**
	 * 功能说明:网絡連接異常
	 */
	private void loadHelpProjectFailure() {
		if (getActivity()!=null) {
			hideProgressDialog();
			onLoad();
			view_noNet.setVisibility(View.VISIBLE);
			view_noNet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					view_noNet.setVisibility(View.GONE);
					myFavoriteProject(page);
				}
			});
		}
	}

	public void myFavoriteProject(final int pg) {
		// On the first page, with fg still false, the cached list is shown at once. fg is set so
		// that the server result which follows replaces these cached items instead of being
		// appended after them.
		if (pg==1&&!fg) {
			String localCacheData=PartyAllianceApplication.getUserPreferences().getString("qlm_lm/projectinfo/my_favoites.do");
			if (!TextUtils.isEmpty(localCacheData)) {
				try {
					mProjectList.clear();
					fg=true;
					mProjectList=new Gson().fromJson(localCacheData,new TypeToken<List<ProjectData>>(){}.getType());
					mProjectInfoAdapter.setList(mProjectList);
					mProjectInfoAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		}
		RequestParams params = new RequestParams();
		params.put("key", MainTabActivity.getKey());
		// Here the pg argument itself is sent as the page number.
		params.put("pg", ""+pg);
		AsyncHttpRequestUtil.post("qlm_lm/projectinfo/my_favoites.do", params, new JsonHttpResponseHandler() {
			@Override
			public void onFinish() {
				// dialogloading is checked because onStart shows the dialog only when a network is
				// connected.
				if (dialogloading!=null) {
					hideProgressDialog();
				}
			}
			@Override
			public void onStart() {
				if (HttpMethodUtils.isNetworkConnected(getActivity())) {
					showProgressDialog("加载中...");
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// Only timeout and I/O errors show the retry view; other errors only reach the
				// base handler.
				if (error instanceof SocketTimeoutException || error instanceof IOException) {
					loadHelpProjectFailure();
				}
				super.onFailure(error);
			}
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					int status = Integer.valueOf(response
							.getString("status"));
					switch (status) {
					case 200:
						hideProgressDialog();
						// The empty case is an array holding a single null. On page 1 it shows the
						// empty view; on a later page the list keeps its earlier items. In both
						// cases load more is turned off and the indicators stop.
						if ("[null]".equals(response.getJSONArray("datas").toString())) {
							if (pg==1) {
								mProjectInfoAdapter.notifyDataSetChanged();
								mListView.setVisibility(View.GONE);
								you_imageview.setImageResource(R.drawable.my_follow_interest);
								you_no_project.setText("您还没有关注过互助项目！");
								you_follow_integral.setText("好项目收藏起来,方便跟踪最新进展!");
								you_project_msg_txt.setText("去找项目");
								you_project_msg_txt.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																Intent intent=new Intent(mActivity, EnginInformationActivity.class);
																intent.putExtra("key", "互助信息");
																startActivity(intent);
															}
														});
								ll_nodata.setVisibility(View.VISIBLE);
								ll_nodata.setVisibility(View.VISIBLE);
							}
							mListView.setPullLoadEnable(false);
							onLoad();
						}else {
							mListView.setVisibility(View.VISIBLE);
							ll_nodata.setVisibility(View.GONE);
							Gson gson=new Gson();
							HttpReceiveDataParam<List<ProjectData>> prj = gson.fromJson(response.toString(), new TypeToken<HttpReceiveDataParam<List<ProjectData>>>(){}.getType());
							backupToLocalCache("qlm_lm/projectinfo/my_favoites.do", response.getJSONArray("datas").toString());
							if (fg||pg==1) {
								mProjectList.clear();
							}
							mProjectList.addAll(prj.getDatas());
							mProjectInfoAdapter.notifyDataSetChanged();
							// A page with fewer than 20 items ends load more. For example, 20
							// items keeps it on and 7 turns it off.
							if (prj.getDatas().size()<20) {
								mListView.setPullLoadEnable(false);
							}else {
								mListView.setPullLoadEnable(true);
							}
							onLoad();
						}
						break;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable exception) {
				super.onFailure(statusCode, headers, responseBody, exception);
				// This overload only stops the refresh and load-more indicators.
				onLoad();
			}
		});
	}
	@Override
	public void onRefresh() {
		fg=true;
		page=1;
		myFavoriteProject(page);
	}
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
	}
	@Override
	public void onLoadMore() {
		fg=false;
		page++;
		myFavoriteProject(page);
	}
	@Override
	public void onResume() {
		super.onResume();
		// COLLECT is a static flag. While it is false, every resume reloads page 1 and replaces
		// the list.
		if (!COLLECT) {
			fg=true;
			page = 1;
			myFavoriteProject(page);
		}
		 // Paired with onPageEnd in onPause under the same page name.
		 MobclickAgent.onPageStart("MyFavoriteFragment");
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("MyFavoriteFragment");
		super.onPause();
	}
}
