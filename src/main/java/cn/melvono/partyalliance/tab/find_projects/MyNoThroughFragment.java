/*
 * Loads the user's released projects filtered by controlResult 3 into the BaseListFragment list,
 * with the same page, refresh and load-more flow as MyAuditingFragment. Failures are handled
 * differently: no network check is made before posting, and I/O errors show a toast instead of a
 * retry view. Results are cached under the myprojects.do key that the audit tab also uses.
 * MyReleaseActivity's static typefragment and isdelete, set to "3" from the empty view, make
 * onResume drop the item at BaselistPosition and reload page 1.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.http.HttpReceiveDataParam;
import com.welrovik.tools.EditTxtUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的未通过(我发布的项目, controlResult=3)
 */
public class MyNoThroughFragment extends BaseListFragment {
	/**
	 * When true, the next successful page replaces the list. Refresh, resume and the cache read
	 * set it; load more clears it.
	 */
	private boolean fg = false;
	public static boolean isShowProgress=false;
	@Override
	public void initProjectInfoList() {
		mProjectList = new ArrayList<>();
		initProjectListView(mProjectList, false);
		getMyReleasedProject(1);
	}

	// 当前页(Integer)
	public void getMyReleasedProject(final int pg) {
		// The cache is read only when pg is 1000 and fg is false, and the entry is shared with
		// MyAuditingFragment.
		if (pg==1000&&!fg) {
			String localCacheData=PartyAllianceApplication.getUserPreferences().getString("qlm_lm/projectinfo/myprojects.do");
			if (!TextUtils.isEmpty(localCacheData)) {
				try {
					fg=true;
					mProjectList.clear();
					mProjectList=new Gson().fromJson(localCacheData,new TypeToken<List<ProjectData>>(){}.getType());
					mProjectInfoAdapter.setList(mProjectList);
					mProjectInfoAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		}
		RequestParams params = new RequestParams();
		params.put("key", MainTabActivity.getKey());
		// The request sends the page field, not pg; pg only affects cache reading and clearing.
		params.put("pg", "" + page);
		// controlResult 3 selects this tab's projects from the same endpoint the audit tab uses.
		params.put("controlResult", "3");
		AsyncHttpRequestUtil.post("qlm_lm/projectinfo/myprojects.do", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error) {
						// Instead of a retry view, an I/O failure shows a toast through
						// MyReleaseActivity.instance when it is set. Any exception from that call
						// is swallowed, and every failure resets the dialog and indicators.
						if (error instanceof SocketTimeoutException	|| error instanceof IOException) {
							try {
								if (MyReleaseActivity.instance!=null) {
									MyReleaseActivity.instance.showCustomToast("当前网络异常,请检查网络连接");
								}
							} catch (Exception e) {
							}
						}
						hideProgressDialog();
						onLoad();
						super.onFailure(error);
					}
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						hideProgressDialog();
						Log.d("ProjectList", "My released project:" + response);
						try {
							// A non-numeric or missing status reaches the catch blocks, and
							// statuses other than -6 and 200 change nothing.
							int status = Integer.valueOf(response.getString("status"));
							switch (status) {
							case -6:
								onLoad();
								break;
							case 200:
								hideProgressDialog();
								// Any empty page clears the list and shows the empty view,
								// including one reached by load more. If page 2 comes back empty,
								// the items from page 1 are removed as well.
								if (EditTxtUtils.isNull(response.getJSONArray("datas").toString())) {
									mListView.setVisibility(View.GONE);
									Log.d("ProjectList", "My released project is null");
									mProjectList.clear();
									mProjectInfoAdapter.notifyDataSetChanged();
									you_imageview.setImageResource(R.drawable.my_publish);
									you_no_project.setText("您还没有未通过的项目");
									you_project_msg_txt.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// These flags make onResume here reload page 1 when
											// the user returns.
											MyReleaseActivity.isdelete=true;
											MyReleaseActivity.typefragment="3";
											Intent intent = new Intent(getActivity(),EarnScoreActivity.class);
											intent.putExtra("release", "release");
											getActivity().startActivity(intent);
										}
									});
									you_follow_integral.setText("发布项目可以获得积分,找到更多关系人!");
									you_project_msg_txt.setText("去发布项目");
									ll_nodata.setVisibility(View.VISIBLE);
									onLoad();
								} else {
									mListView.setVisibility(View.VISIBLE);
									ll_nodata.setVisibility(View.GONE);
									Gson gson = new Gson();
									HttpReceiveDataParam<List<ProjectData>> prj = gson
														.fromJson(
																response.toString(),
																new TypeToken<HttpReceiveDataParam<List<ProjectData>>>() {
																}.getType());
									// Caches only the datas array, overwriting whatever list the
									// audit tab stored under this key.
									backupToLocalCache("qlm_lm/projectinfo/myprojects.do", response.getJSONArray("datas").toString());
									if (fg||pg==1) {
										mProjectList.clear();
									}
									mProjectList.addAll(prj.getDatas());
									mProjectInfoAdapter.notifyDataSetChanged();
									// Fewer than 20 items marks the last page and turns load more
									// off; a full page of 20 turns it back on.
									if (prj.getDatas().size() < 20) {
										mListView.setPullLoadEnable(false);
									} else {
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
				});
	}

	@Override
	public void onRefresh() {
		fg=true;
		page = 1;
		getMyReleasedProject(page);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
	}

	@Override
	public void onLoadMore() {
		// With fg false the next result appends after the current items. page is advanced before
		// the call because the request reads the field.
		fg=false;
		page++;
		getMyReleasedProject(page);
	}

	@Override
	public void onResume() {
		if (MyReleaseActivity.typefragment!=null&&"3".equals(MyReleaseActivity.typefragment)&&MyReleaseActivity.isdelete) {
			if (mProjectList!=null&&mProjectList.size()>0) {
				// Drops the item at BaselistPosition right away, so the list changes before the
				// reload answers.
				mProjectList.remove(BaselistPosition);
				mProjectInfoAdapter.notifyDataSetChanged();
			}
			fg=true;
			page=1;
			getMyReleasedProject(page);
			// Clearing the flags after the call keeps later resumes from reloading again.
			MyReleaseActivity.typefragment = null;
			MyReleaseActivity.isdelete=false;
		}
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
}
