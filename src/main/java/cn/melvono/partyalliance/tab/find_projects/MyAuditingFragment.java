/*
 * Loads the user's released projects filtered by controlResult 1 into the list that
 * BaseListFragment sets up, one page at a time. initProjectInfoList starts at page 1. onRefresh
 * and onLoadMore set page and fg, then call getMyReleasedProject, whose async handler either fills
 * the adapter or shows the empty or no-network view. fg marks that the next successful response
 * replaces the list instead of appending to it. onResume reloads page 1 when MyReleaseActivity's
 * static typefragment is "1" and isdelete is set; the empty view's button sets both.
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
import com.eltarix.myview.MyListView;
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
 * 我的待审核(我发布的项目, controlResult=1)
 */
public class MyAuditingFragment extends BaseListFragment implements
		MyListView.IXListViewListener {
	public static boolean isanditingdelete = false;
	public static boolean isShowProgress = false;
	/**
	 * When true, the next successful page clears mProjectList before adding and the cached list is
	 * not read again. onRefresh and onResume set it, and onLoadMore clears it.
	 */
	private boolean fg = false;
	@Override
	public void initProjectInfoList() {
		// mProjectList has to be non-null before the request, since the response handler clears
		// it, appends to it and notifies mProjectInfoAdapter.
		mProjectList = new ArrayList<>();
		initProjectListView(mProjectList, false);
		ll_nodata.setVisibility(View.GONE);
		getMyReleasedProject(1);
	}

	// 当前页(Integer)
	public void getMyReleasedProject(final int pg) {
		// Without a network no request is posted; the no-network view appears at once and its
		// click retries.
		if (!mActivity.hasNetwork()) {
			loadHelpProjectFailure();
		} else {
			// The cached list is read only when pg is 1000 and fg is false. Setting fg makes the
			// response that follows replace the cached items instead of extending them. The cache
			// key is the endpoint path, which MyNoThroughFragment also writes, so it holds
			// whichever of the two lists loaded last.
			if (pg==1000&&!fg) {
				String localCacheData=PartyAllianceApplication.getUserPreferences().getString("qlm_lm/projectinfo/myprojects.do");
				if (!TextUtils.isEmpty(localCacheData)) {
					try {
						fg=true;
						mProjectList.clear();
						// The adapter is pointed at the newly parsed list object. A parse failure
						// is ignored and leaves the list cleared.
						mProjectList=new Gson().fromJson(localCacheData,new TypeToken<List<ProjectData>>(){}.getType());
						mProjectInfoAdapter.setList(mProjectList);
						mProjectInfoAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			}
			RequestParams params = new RequestParams();
			params.put("key", MainTabActivity.getKey());
			// The request sends the page field, not the pg argument; pg only decides cache reading
			// and whether the list is cleared.
			params.put("pg", "" + page);
			// controlResult 1 selects the projects this tab lists; MyNoThroughFragment posts the
			// same endpoint with 3.
			params.put("controlResult", "1");
			AsyncHttpRequestUtil.post("qlm_lm/projectinfo/myprojects.do", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error) {
							// Any failure, I/O or other, shows the retry view.
							loadHelpProjectFailure();
							super.onFailure(error);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							hideProgressDialog();
							Log.d("ProjectList", "My released project:" + response);
							// status arrives as a string. A non-numeric or missing value lands in
							// the catch blocks, and a status other than -6 or 200 changes nothing
							// on screen.
							try {
								int status = Integer.valueOf(response
										.getString("status"));
								switch (status) {
								case -6:
									onLoad();
									break;
								case 200:
									hideProgressDialog();
									// The empty view is shown only for a first or replacing load.
									// An empty page reached by load more (fg false, pg 2) goes to
									// the else branch instead, adds no items and turns load more
									// off, since 0 is under 20.
									if (EditTxtUtils.isNull(response.getJSONArray("datas").toString()) && (fg || pg == 1)) {
										mListView.setVisibility(View.GONE);
										Log.d("ProjectList", "My released project is null");
										mProjectList.clear();
										mProjectInfoAdapter.notifyDataSetChanged();
										you_imageview.setImageResource(R.drawable.my_publish);
										you_no_project.setText("您还没有待审核的项目");
										you_project_msg_txt.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Intent intent = new Intent(getActivity(),EarnScoreActivity.class);
														// These static flags make this fragment's onResume
														// reload page 1 when the user comes back from
														// EarnScoreActivity.
														MyReleaseActivity.isdelete=true;
														MyReleaseActivity.typefragment="1";
														intent.putExtra("Release_project", "Hold_gold");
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
										// Only the datas array is cached, in the List<ProjectData>
										// form that the cache read above parses.
										backupToLocalCache("qlm_lm/projectinfo/myprojects.do", response.getJSONArray("datas").toString());
										// Replacing when fg is set covers refresh and resume
										// reloads. It also drops the cached items that were shown
										// before the response arrived.
										if (fg||pg==1) {
											mProjectList.clear();
										}
										mProjectList.addAll(prj.getDatas());
										mProjectInfoAdapter.notifyDataSetChanged();
										// A page with fewer than 20 items is taken as the last
										// one. A full page turns loading more back on.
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
	}

	/**
	 * 功能说明:网络异常日常处理
	 */
	private void loadHelpProjectFailure() {
		// The view fields are touched only while the fragment is attached to an activity.
		if (getActivity()!=null) {
			hideProgressDialog();
			onLoad();
			view_noNet.setVisibility(View.VISIBLE);
			view_noNet.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							view_noNet.setVisibility(View.GONE);
							// Retries with the current page, so a failed load more asks for the
							// same, already incremented page again.
							getMyReleasedProject(page);
						}
					});
		}
	}

	@Override
	public void onRefresh() {
		// Setting fg before the call makes the response replace the list.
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
	public void onResume() {
		if (MyReleaseActivity.typefragment != null && "1".equals(MyReleaseActivity.typefragment)&&MyReleaseActivity.isdelete) {
			if (mProjectList!=null&&mProjectList.size()>0) {
				// The item at the base class's BaselistPosition is removed at once, before the
				// reload answers.
				mProjectList.remove(BaselistPosition);
				mProjectInfoAdapter.notifyDataSetChanged();
			}
			fg=true;
			page = 1;
			getMyReleasedProject(page);
			// The flags are cleared after the request starts, so a later resume does not reload
			// again.
			MyReleaseActivity.typefragment = null;
			MyReleaseActivity.isdelete=false;
		}
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onLoadMore() {
		// With fg false the response appends after the current items.
		fg=false;
		page++;
		getMyReleasedProject(page);
	}
}
