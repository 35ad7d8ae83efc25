/*
 * Lists ProjectData entries fetched by GET from "projectsinfo/batch_project_help_new.do" under
 * HttpRequest.BASE_URL, paged by pg together with the user key. initProjectInfoList first builds
 * the list, adapter and listeners, then loads page 1. onRefresh resets page to 1 and reloads.
 * onLoadMore advances the page only when the add flag shows the previous load succeeded. Tapping
 * an item opens PrivateMessageActivity for that project and records an analytics event. Failures
 * show a no-network view whose tap reloads.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.util.HttpRequest;
import android.view.View;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.LittleHelperProjectInfoAdapter;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.ProjectData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.eltarix.myview.MyListView;
import com.welrovik.http.HttpReceiveDataParam;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.onViewClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/****
 * 小助手Fragment
 *
 */
public class LittleHelpProjectFragment extends BaseListFragment{

          private LittleHelperProjectInfoAdapter mProjectInfoAdapter;
          /**
           * Created in initProjectList() and shared with the adapter; it is cleared on a page-1
           * refresh and appended to otherwise.
           */
          List<ProjectData> mkAllianceProjectList = null;
      	/**
      	 * Set true by a 200 response with data; set false on request failure, empty datas or an
      	 * exception. For example, when page 2 fails, add becomes false and the next load more
      	 * requests page 2 again instead of page 3.
      	 */
      	boolean add = true;
      	@Override
    public void initProjectInfoList() {
               // The no-argument overload must run first because the response callback uses the
               // list, adapter and mListView it creates.
               initProjectList();
               initProjectList(true);
     }

          @Override
          public void onResume() {
                 super.onResume();
                 
                 if (mActivity != null) {
      			mActivity.afterBecomeMember(new onViewClick() {
      				@Override
      				public void OnClick(int id) {
      					// 判断是否VIP状态
      					if (!EditTxtUtils.isNull(mApplication.getUser_2().getMsg())) {
      						vip.setVisibility(View.VISIBLE);
      						vip.setText(PartyAllianceApplication.getInstance().getUser_2().getMsg());
      						// Unlike the other helper tab, only VIP level 1 hides the label here.
      						if (mApplication.getUser_2().getVipLevel() == 1) {
      							vip.setVisibility(View.GONE);
      						}
      					}
      				}
      			}, false);
      			
      		}
                 
          }

          @Override
          public void setUserVisibleHint(boolean isVisibleToUser) {
                 super.setUserVisibleHint(isVisibleToUser);
                 if (isVisibleToUser) {
			BasePartyAllianceActivity.RequestDo(mApplication.getUserKey(), "57", "",
					mActivity, false);
               }
          }


          private void initProjectList() {
     		mListView = (MyListView) getListView();
		// After these repeated settings, pull refresh ends up enabled and load more disabled until
		// the list holds 20 items.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mkAllianceProjectList = new ArrayList<ProjectData>();
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);

		mProjectInfoAdapter = new LittleHelperProjectInfoAdapter(mActivity,
				mkAllianceProjectList, mActivity);
		mProjectInfoAdapter.setOnInViewClickListener(R.id.project_info_root_view,
				new BaseListAdapter.OnInternalClickListener() {
					@Override
					public void OnClickListener(View parentV, View v, Integer position,
							Object values) {
						ProjectData data = (ProjectData) values;
						// 发送私信启动

						if (data != null) {
							Intent intent = new Intent();
							// The project id and the fromhelp flag are the extras handed to
							// PrivateMessageActivity.
							intent.putExtra("projectid", data.getId());
							intent.putExtra("fromhelp", true);
							intent.setClass(mActivity, PrivateMessageActivity.class);
							MobclickAgent.onEventValue(mActivity, "ZBProject", null,
									2147483637);
							mActivity.startActivity(intent);
						}

					}
				});
		mListView.setAdapter(mProjectInfoAdapter);
          }

          private void loadHelpProjectFailure() {
	if (getActivity() != null) {
		hideProgressDialog();
		onLoad();
		// Shown whatever the list holds; the retry calls initProjectList(true) with the current
		// page, which replaces the list only when page is 1.
		view_noNet.setVisibility(View.VISIBLE);
		view_noNet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view_noNet.setVisibility(View.GONE);
				initProjectList(true);
			}
		});
	}
     }

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
	}

	private void initProjectList(final boolean fg) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String RequestUrl = new StringBuilder(String.valueOf(HttpRequest.BASE_URL)).append(
				"projectsinfo/batch_project_help_new.do").toString();
		// Responses are cached for 5000 milliseconds.
		httpUtils.configCurrentHttpCacheExpiry(5000);
		params.addQueryStringParameter("key", PartyAllianceApplication.getInstance()
				.getUserKey());
		params.addQueryStringParameter("pg", page + "");
		httpUtils.send(

		com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, RequestUrl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				loadHelpProjectFailure();
				add = false;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject response = new JSONObject(responseInfo.result);

					int status = Integer.valueOf(response.getString("status"));
					switch (status) {
					case 200:// 成功
						onLoad();
						view_noNet.setVisibility(View.GONE);
						add = true;
						if (EditTxtUtils.isNull(response.getJSONArray("datas")
								.toString())) {

							onLoad();
							add = false;
							initNoCompletedata();
						} else {
							// 如果有数据时就会隐藏网络丢失
							if (ll_nodata != null && mListView != null) {
								ll_nodata.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
							Gson gson = new Gson();
							HttpReceiveDataParam<List<ProjectData>> data = gson
									.fromJson(
											response.toString(),
											new TypeToken<HttpReceiveDataParam<List<ProjectData>>>() {
											}.getType());
							// A refreshed page 1 clears the list and stores the raw response in
							// user preferences under the request path.
							if (fg && page == 1) {
								mkAllianceProjectList.clear();
								PartyAllianceApplication.getUserPreferences().putString(
										"projectsinfo/batch_project_help_new.do",
										response.toString());
							}
							mkAllianceProjectList.addAll(data.getDatas());
							mProjectInfoAdapter.notifyDataSetChanged();
							// Compares the accumulated list size, not this response's count, with
							// 20 to decide whether load more is offered.
							if (mkAllianceProjectList.size() < 20) {
								mListView.setPullLoadEnable(false);
							} else
								mListView.setPullLoadEnable(true);
							onLoad();
						}

						break;

					default:
						// Any status other than 200 is handled like a network failure and leaves
						// add unchanged.
						loadHelpProjectFailure();
						break;
					}
				} catch (Exception e) {
					// Parse or other errors inside the callback count as a failed load.
					add = false;
					loadHelpProjectFailure();
				}
			}
		});
	}


	@Override
	public void onRefresh() {
		page = 1;
		// Passing true makes the page-1 response replace the list.
		initProjectList(true);
	}



	@Override
	public void onLoadMore() {
		// Example: page is 1 and add is true, so the request asks for page 2; if add is false,
		// page 1 is requested again.
		if (add) {
			page++;
		}
		initProjectList(false);
	}

}
