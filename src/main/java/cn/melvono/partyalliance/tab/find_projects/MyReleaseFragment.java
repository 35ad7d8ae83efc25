/*
 * Lists the projects the current user has released, loading pages from the server into
 * mProjectList and the inherited adapter, and lets the user extend a project's display period.
 * Pull-to-refresh and returning after a deletion reset page to 1 and set needReload, so the next
 * successful response replaces the list; load-more increments page and appends to it. The request
 * always sends the inherited page field, while the pg argument only gates the cached-list branch
 * and list clearing. Response handling calls onLoad to stop the list view's refresh and load-more
 * indicators.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.ProjectData;
import cn.melvono.partyalliance.tab.mine.EarnScoreActivity;
import cn.melvono.partyalliance.tab.mine.MyReleaseActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.http.HttpReceiveDataParam;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.HttpMethodUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReleaseFragment extends BaseListFragment {
	public static boolean isShowProgress = false;
	private boolean needReload = false;

	@Override
	public void initProjectInfoList() {
		// A fresh list is built on every call and handed to the adapter setup; later code changes
		// this same list in place, except the cache branch, which replaces it and calls setList.
		mProjectList = new ArrayList<ProjectData>();
		initProjectListView(mProjectList, false);
		// The extend button in each row passes that row's ProjectData as values and its index as
		// position, which setDedays later uses to update the same row.
		mProjectInfoAdapter.setOnInViewClickListener(R.id.delay, new BaseListAdapter.OnInternalClickListener() {

			@Override
			public void OnClickListener(View parentV, View v, Integer position, Object values) {
				try {
					v.setClickable(false);
					ProjectData projectData = (ProjectData) values;
					// Only projects with fewer than 7 days left can be extended. The button is
					// disabled beforehand and re-enabled only when the extension does not succeed.
					if (projectData.getPeriodDays() < 7) {

						setDedays("" + projectData.getId(), position ,projectData.getPeriodDays(),v);
					}

				} catch (Exception e) {
				}
			}
		});
		// A first response for pg 1 clears the list before adding.
		getMyReleasedProject(1);

		ll_nodata.setVisibility(View.GONE);
	}

	/**
	 * 延期
	 * 
	 * @param id
	 * @param perioddays
	 */
	private void setDedays(String id, final int position, int perioddays, final View v) {
		if (getActivity() == null)
			return;
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("key", PartyAllianceApplication.getInstance_2().getUserKey());
		// The request goes out as POST with _method=PATCH on the project's perioddays path, and
		// the new period is always 7 days whatever the current value.
		params.addQueryStringParameter("_method", "PATCH");
		params.addQueryStringParameter("periodDays", "7");
		String url = "project_web/aidproject/" + id + "/perioddays";
		http.send(HttpRequest.HttpMethod.POST, PartyAllianceApplication.BASE_URL + url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				hideProgressDialog();
				try {
					v.setClickable(true);
				} catch (Exception e) {
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("加载中");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				hideProgressDialog();
				try {
					JSONObject result = new JSONObject(arg0.result);
					// status arrives as a string; a non-numeric value throws
					// NumberFormatException, which is caught and leaves the button disabled.
					int status = Integer.valueOf(result.getString("status"));

					if (mActivity != null) {
						switch (status) {
						case -6:
							// -6 logs the user out, and the button is not re-enabled on this path.
							mActivity.QuitLogin((BaseActivity) getActivity());
							break;

						case 200:
							if (mActivity != null) {
								mActivity.showCustomToast("项目开始展示，有效期7天");
								// 改变数据，刷新列表
								mProjectInfoAdapter.getItem(position).setPeriodDays(7);
								mProjectInfoAdapter.notifyDataSetChanged();
							}
							break;
						default:
							// Any other status counts as a refused extension, so the button
							// becomes tappable again.
							v.setClickable(true);
							break;
						}
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}

			}
		});
	}

	/**
	 * 获取我发布的项目
	 * 
	 * @param pg
	 */
	public void getMyReleasedProject(int pg) {
		// With pg 1000 and needReload false, the last backed-up datas array is shown at once, and
		// needReload is set so the network result that follows replaces the list rather than
		// appending to it.
		if (pg == 1000 && !needReload) {
			String value = PartyAllianceApplication.getUserPreferences().getString("qlm_lm/projectinfo/myprojects.do");
			if (!TextUtils.isEmpty(value)) {
				try {
					needReload = true;
					mProjectList.clear();
					Gson gson = new Gson();
					mProjectList = gson.fromJson(value, new TypeToken<List<ProjectData>>() {
					}.getType());

					mProjectInfoAdapter.setList(mProjectList);
					mProjectInfoAdapter.notifyDataSetChanged();
				} catch (Exception e) {

				}
			}
		}

		// Offline, no dialog is shown, but the request is still sent and its failure leads to the
		// no-network view.
		if (HttpMethodUtils.isNetworkConnected(getActivity())) {
			showProgressDialog("加载中...");
		}

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("key", MainTabActivity.getKey());
		// The page field, not pg, picks the server page; controlResult is fixed at 2.
		params.put("pg", page + "");
		params.put("controlResult", "2");
		AsyncHttpRequestUtil.post("qlm_lm/projectinfo/myprojects.do", params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error) {
				// Any failure, I/O or other, shows the no-network view.
				loadHelpProjectFailure();
				super.onFailure(error);
			}

			@Override
			public void onSuccess(final JSONObject response) {
				super.onSuccess(response);
				hideProgressDialog();
				Log.d("zhengzj", "My released project:" + response.toString());
				try {
					int status = Integer.valueOf(response.getString("status"));

					switch (status) {
					case -6:
						// -6 only stops the list indicators and leaves the list as it was.
						onLoad();
						break;

					case 200:
						hideProgressDialog();

						if (EditTxtUtils.isNull(response.getJSONArray("datas").toString())) {// 如果没数据
							mListView.setVisibility(View.GONE);
							Log.d("zhengzj", "My released project is null");

							mProjectList.clear();
							mProjectInfoAdapter.notifyDataSetChanged();
							you_imageview.setImageResource(R.drawable.my_publish);
							you_no_project.setText("您还没有发布过项目");
							you_project_msg_txt.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {

									// These static flags make onResume reload page 1 when the user
									// comes back from EarnScoreActivity.
									MyReleaseActivity.isdelete = true;
									MyReleaseActivity.typefragment = "2";
									Intent intent = new Intent(getActivity(), EarnScoreActivity.class);
									intent.putExtra("release", "release");
									getActivity().startActivity(intent);
								}
							});
							you_follow_integral.setText("发布项目可以获得积分,找到更多关系人!");
							you_project_msg_txt.setText("去发布项目");

							ll_nodata.setVisibility(View.VISIBLE);

							onLoad();
						} else {// 如果有数据
							mListView.setVisibility(View.VISIBLE);
							Gson gson = new Gson();
							HttpReceiveDataParam<List<ProjectData>> data = gson.fromJson(response.toString(),
									new TypeToken<HttpReceiveDataParam<List<ProjectData>>>() {
									}.getType());
							// 备份项目数据
							backupToLocalCache("qlm_lm/projectinfo/myprojects.do", response.getJSONArray("datas").toString());
							// needReload or pg 1 replaces the list; otherwise the page is
							// appended. Example: onLoadMore from page 1 clears needReload and
							// passes 2, so 20 new items go after the first 20.
							if (needReload || pg == 1) {
								mProjectList.clear();
							}
							mProjectList.addAll(data.getDatas());
							mProjectInfoAdapter.notifyDataSetChanged();
							// A full page holds 20 items. A page of 20 turns load-more on; a page
							// of 13 means there is nothing more, so it is turned off.
							if (data.getDatas().size() < 20) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							onLoad();
						}
						break;
					// Unknown statuses leave the list and its indicators untouched.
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

	private void loadHelpProjectFailure() {
		if (mActivity != null) {
			hideProgressDialog();
			onLoad();
			view_noNet.setVisibility(View.VISIBLE);
			view_noNet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					view_noNet.setVisibility(View.GONE);
					// Retries the page that failed, since page keeps its value, including an
					// increment already made by onLoadMore.
					getMyReleasedProject(page);
				}
			});

		}
	}

	@Override
	public void onRefresh() {
		needReload = true;
		page = 1;
		getMyReleasedProject(page);
	}

	/**
	 * Called after each handled outcome to stop both pull indicators and stamp the refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
	}

	@Override
	public void onResume() {
		if (MyReleaseActivity.typefragment != null) {
			if (MyReleaseActivity.typefragment.equals("2") && MyReleaseActivity.isdelete) {
				if (mProjectList != null && mProjectList.size() > 0) {
					// The row at the inherited BaselistPosition is dropped at once so the deleted
					// item disappears before the reload returns; the flags are then cleared so the
					// reload happens once per deletion.
					mProjectList.remove(BaselistPosition);
					mProjectInfoAdapter.notifyDataSetChanged();
				}
				needReload = true;
				page = 1;
				getMyReleasedProject(page);
				MyReleaseActivity.typefragment = null;
				MyReleaseActivity.isdelete = false;
			}

		}

		super.onResume();
	}

	@Override
	public void onLoadMore() {
		// Clearing needReload makes the next successful response append instead of replacing.
		needReload = false;
		page++;
		getMyReleasedProject(page);

	}

}
