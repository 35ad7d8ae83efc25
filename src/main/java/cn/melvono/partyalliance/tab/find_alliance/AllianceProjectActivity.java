/*
 * Shows the projects published by one member, whose id and name arrive as intent extras, in a
 * pageable list fetched from memberprojects.do. initViews reads the id and builds the adapter over
 * mkAllianceProjectList, then initEvents fires the first request, so the list and adapter exist
 * before any response arrives. Each response appends a page to that shared list, or replaces it
 * when fg is true. The page and add fields decide which page the next load-more asks for. Tapping
 * a row opens PrivateMessageActivity with the project serialized to JSON.
 */
package cn.melvono.partyalliance.tab.find_alliance;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.util.HttpRequest;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.CommssionProjectInfoAdapter;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.ProjectData;
import cn.melvono.partyalliance.tab.find_projects.PrivateMessageActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.eltarix.myview.MyListView;
import com.welrovik.http.HttpReceiveDataParam;
import com.welrovik.tools.EditTxtUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllianceProjectActivity extends BasePartyAllianceActivity implements
		MyListView.IXListViewListener {
	private MyListView mListView;
	private CommssionProjectInfoAdapter mProjectInfoAdapter;
	private String mfriend_memberid;
	private TextView nodat;
	// 当前页面
	int page = 1;
	Boolean fg = false;
	// 上一次请求是否成功，决定加载更多时是否翻页
	Boolean add = false;

	List<ProjectData> mkAllianceProjectList = null;
	private LinearLayout ll_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_alliance_project);
		initViews();
		initEvents();

	}

	@Override
	protected void initEvents() {
		// 查询某人所有项目的请求
		if (!TextUtils.isEmpty(mfriend_memberid)) {
			findSingAlianceProjectList(false);
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void initViews() {
		mListView = (MyListView) findViewById(R.id.list_view);
		mListView.setXListViewListener(this);
		findViewById(R.id.circle).setVisibility(View.GONE);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		// When the id extra is missing or empty, no title, adapter or list setup happens here, and
		// initEvents skips the fetch too.
		mfriend_memberid = this.getIntent().getStringExtra("mFriend_memberId");
		nodat = (TextView) findViewById(R.id.you_no_project);
		nodat.setText("该用户没有发布项目");
		if (!TextUtils.isEmpty(mfriend_memberid)) {
			this.setTitle(this.getIntent().getStringExtra("mFriend_memebrname")
					+ "的项目");

			this.initSingleAllianceProjectList();
		}

	}

	/**
	 * Resets add so the first load-more does not skip a page, and binds the adapter to the same
	 * list object that responses later fill, so updates only need notifyDataSetChanged.
	 */
	private void initSingleAllianceProjectList() {
		add = false;
		mkAllianceProjectList = new ArrayList<ProjectData>();

		// Pull-down refresh is turned off, leaving load-more as the way to fetch further pages.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mProjectInfoAdapter = new CommssionProjectInfoAdapter(this,
				mkAllianceProjectList, this);

		mProjectInfoAdapter.setOnInViewClickListener(
				R.id.project_info_root_view,
				new BaseListAdapter.OnInternalClickListener() {
					@Override
					public void OnClickListener(View parentV, View v,
							Integer position, Object values) {
						ProjectData data = (ProjectData) values;
						if (data != null) {
							Intent intent = new Intent();
							// The receiving activity gets the whole project as Gson JSON plus its
							// id as a separate extra.
							intent.putExtra("project",
									new Gson().toJson(data,
											ProjectData.class));
							intent.putExtra("projectid", data.getId());
							intent.putExtra("is_my_project", false);
							intent.putExtra("is_from_Member", true);

							intent.setClass(AllianceProjectActivity.this,
									PrivateMessageActivity.class);
							MobclickAgent.onEventValue(
									AllianceProjectActivity.this,
									"ZBProject", null,
									2147483637);
							startActivity(intent);
						}
					}
				});
		mListView.setAdapter(mProjectInfoAdapter);

	}

	/**
	 * fg true clears the list before adding the page, as onRefresh does; false appends, as for the
	 * first load and load-more. The progress dialog appears only for page 1.
	 */
	public void findSingAlianceProjectList(final Boolean fg) {
		if (page == 1) {
			showProDialog("加载中……");
		}
		RequestParams params = new RequestParams();
		params.put("pg", page + "");
		params.put("memberId", mfriend_memberid);
		params.put("key", PartyAllianceApplication.getInstance_2()
				.getUserKey());
		HttpRequest.get("qlm_lm/projectinfo/memberprojects.do", params, false,
				new HttpRequest.HttpResponseHandler(this) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							int status;
							// status arrives as a string and is parsed to pick the branch; parse
							// and JSON errors are only printed.
							status = Integer.valueOf(response
									.getString("status"));
							switch (status) {
							case 200: {
								add = true;
								hideProDialog();
								String myResult = response.getJSONArray(
										"datas").toString();

								// Rows are shown only when the datas array text passes
								// EditTxtUtils.isNull; the Gson parse below then reads the whole
								// response, not just the array.
								if (!EditTxtUtils.isNull(myResult)) {
									if (ll_nodata != null
											&& mListView != null) {
										ll_nodata
												.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
									}
									Gson gson = new Gson();
									HttpReceiveDataParam<List<ProjectData>> data = gson
											.fromJson(
													response.toString(),
													new TypeToken<HttpReceiveDataParam<List<ProjectData>>>() {
													}.getType());
									if (fg)
										mkAllianceProjectList.clear();
									mkAllianceProjectList
											.addAll(data.getDatas());
									mProjectInfoAdapter.notifyDataSetChanged();
									// Counts only this page. For example, a page of 15 items
									// disables load-more, and a full page of 20 keeps it on.
									if (data.getDatas().size() < 20) {
										mListView.setPullLoadEnable(false);
									} else {
										mListView.setPullLoadEnable(true);
									}

									onLoad();
								} else {
									// An empty page turns load-more off, and the no-data view
									// replaces the list only on page 1, so an empty later page
									// keeps the rows already loaded.
									onLoad();
									mListView.setPullLoadEnable(false);
									if (ll_nodata != null
											&& mListView != null && page == 1) {
										ll_nodata
												.setVisibility(View.VISIBLE);
										mListView
												.setVisibility(View.GONE);
									}
								}
							}
								break;
							default:
								// Other statuses stop the indicators without touching add, so the
								// next load-more still follows the earlier outcome.
								onLoad();
								hideProDialog();
								break;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						add = false;
						hideProDialog();

					}

					@Override
					public void onFailure(JSONObject response) {
						// Clearing add makes the next load-more ask for the same page again.
						super.onFailure(response);
						onLoad();
						add = false;
						hideProDialog();
					}

				});
	}

	/**
	 * Ends both pull indicators and stamps the refresh time; each onSuccess branch that completes
	 * without an exception calls it.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
	}

	@Override
	public void onRefresh() {
		// Starting again from page 1 with fg true replaces the list contents rather than
		// appending.
		page = 1;
		findSingAlianceProjectList(true);
	}

	@Override
	public void onLoadMore() {
		// Example: after page 1 succeeds add is true, so load-more requests page 2; if page 2
		// fails add turns false and the next load-more requests page 2 again.
		if (add)
			page = page + 1;
		findSingAlianceProjectList(false);
	}

}
