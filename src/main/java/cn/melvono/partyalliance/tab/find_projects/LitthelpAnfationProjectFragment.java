/*
 * Shows a paged list of SubscripProject entries fetched by GET from "project_web/project/help"
 * under PartyAllianceApplication.BASE_URL, with the page number and key as query parameters.
 * initProjectInfoList builds the list and adapter and requests the first page. onRefresh sets page
 * to 1 and onLoadMore increments it, and both go through getNewProject, which appends results to
 * projectList, the list the adapter wraps. A refreshed first page replaces the list and its raw
 * response is handed to backupToLocalCache under the same path key that loadProjectFailure later
 * reads from user preferences. When there is no network or the request fails, that cached response
 * is shown instead, or a no-network view with a retry tap when nothing is available.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.os.Bundle;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.LittleHelperProjectInforMationAdapter;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.SubscripProject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.eltarix.myview.MyListView;
import com.welrovik.http.HttpReceiveDataParam;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.OnRefushListener;
import com.welrovik.tools.onViewClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 小助手Fragment
 *
 */
public class LitthelpAnfationProjectFragment extends BaseListFragment {

      /**
       * The same instance is passed to the adapter, so every clear or addAll here must be followed
       * by notifyDataSetChanged for the list to redraw.
       */
      private ArrayList<SubscripProject> projectList;
      private LittleHelperProjectInforMationAdapter projectSubIAdapter;

      public String areaid = "";
      public String categoryId = "";
      /**
       * Receives mode 1 with the page on refresh and mode 2 with the new page on load more.
       */
      private OnRefushListener refushListener;
      public static Boolean REFUSH = false;
      	@Override
      	public void initProjectInfoList() {
      		// Created before initProjectList so the adapter wraps this exact list.
      		projectList = new ArrayList<SubscripProject>();
      		initProjectList(projectList);
      		mListView.setDividerHeight(0);
      		// Passing true shows the progress dialog and lets a page-1 response replace the list
      		// rather than append to it.
      		getNewProject(true);
      	}

      	@Override
      	public void onResume() {
      		super.onResume();
      		
      		if (mActivity != null) {
      			// The callback shows the vip label with the user's message when it is non-empty,
      			// then hides it again for VIP level 5 or 1; for example, level 3 with a message
      			// keeps it visible.
      			mActivity.afterBecomeMember(new onViewClick() {
      				@Override
      				public void OnClick(int id) {
      					// 判断是否VIP状态
      					if (!EditTxtUtils.isNull(mApplication.getUser_2().getMsg())) {
      						vip.setVisibility(View.VISIBLE);
      						vip.setText(PartyAllianceApplication.getInstance().getUser_2().getMsg());
      						if (mApplication.getUser_2().getVipLevel() == 5
      								|| mApplication.getUser_2().getVipLevel()==1) {
      							vip.setVisibility(View.GONE);
      						}
      					}
      					
      				}
      			}, false);
      		}
      		

      	}

      	@Override
      	public View onCreateView(LayoutInflater inflater, ViewGroup container,
      			Bundle savedInstanceState) {
      		getArguments();

      		return super.onCreateView(inflater, container, savedInstanceState);
      	}

      	@Override
      	public void setUserVisibleHint(boolean isVisibleToUser) {
      		super.setUserVisibleHint(isVisibleToUser);
      		if (isVisibleToUser) {
				// Sends code "58" through RequestDo each time this tab becomes visible; tapping an
				// item sends the same code.
				BasePartyAllianceActivity.RequestDo(mApplication.getUserKey(), "58",
						"", mActivity, false);
			}
      	}




      	private void initProjectList(List<SubscripProject> projectList) {
      		mListView = (MyListView) getListView();
      		// Both pulls start disabled; the finally block in getNewProject enables pull refresh,
      		// and load more is enabled only after a full page arrives.
      		mListView.setPullRefreshEnable(false);
      		mListView.setPullLoadEnable(false);
      		mListView.setXListViewListener(this);
      		mListView.setTopImageview(back_top);
      		projectSubIAdapter = new LittleHelperProjectInforMationAdapter(
      				mActivity, projectList, mActivity);
      		// Image loading keeps running during normal scrolling and is paused only during
      		// flings.
      		mListView.setOnScrollListener(new PauseOnScrollListener(
      				ImageLoader.getInstance(), false, true));
      		
      		projectSubIAdapter.setOnInViewClickListener(R.id.project_info_root_view, new BaseListAdapter.OnInternalClickListener() {

      			@Override
      			public void OnClickListener(View parentV, View v, Integer position,
      					Object values) {
      				SubscripProject daProject = (SubscripProject) values;
      				// Items without a project id are ignored, so no detail screen opens and no
      				// code is sent.
      				if (daProject.getProjectId() != null) {
      					setIntent(daProject);
      					BasePartyAllianceActivity.RequestDo(mApplication.getUserKey(), "58",
      							"", mActivity, false);
      				}
      			}
      		});

      		mListView.setAdapter(projectSubIAdapter);
      	}

      	private void setIntent(SubscripProject project) {
      		Bundle bundle = new Bundle();
      		bundle.putSerializable("project", project);
      		mActivity.startActivity(ProjectDetalActivity.class, bundle);
      	}
      	@Override
      	public void onDestroyView() {
      		super.onDestroyView();
      	}
      	/**
      	 * 加载更新数据
      	 */
      	public void getNewProject(final Boolean isrefrsh) {
      		if (isrefrsh) {
      			showProgressDialog("加载中……");
      		}
      		// Without a network no request is made; loadProjectFailure hides the dialog shown
      		// above and falls back to the cache.
      		if (!mActivity.hasNetwork()) {
      			loadProjectFailure("project_web/project/help");
      		}else{
      		if ((BaseActivity) getActivity() != null) {
      			HttpUtils httpUtils = new HttpUtils();
      			// Cache expiry is in milliseconds: 3000 for page 1 and 500 for any later page.
      			if (page!=1) {
      				
      				httpUtils.configCurrentHttpCacheExpiry(500);
				}else {
					httpUtils.configCurrentHttpCacheExpiry(3000);
				}
      			
      			RequestParams params = new RequestParams();
			String url = new StringBuilder(String.valueOf(PartyAllianceApplication.BASE_URL))
					.append("project_web/project/help").toString();
      			// 获取当前页数
      			params.addQueryStringParameter("pg", page + "");
			params.addQueryStringParameter("key", MainTabActivity.getKey());
      			httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
      					new RequestCallBack<String>() {

      						@Override
      						public void onFailure(HttpException error, String message) {
						loadProjectFailure("project_web/project/help");
      						}

      						@Override
      						public void onSuccess(ResponseInfo<String> responseInfo) {
      							try {
      								hideProgressDialog();
								JSONObject response = new JSONObject(
										responseInfo.result);
      								// 获取服务器状态
      								int status = Integer.valueOf(response
      										.getString("status"));
      								switch (status) {
      								case 200:
      									// 正常获取数据
      									if (!EditTxtUtils.isNull(response
      											.getJSONArray("datas")
      											.toString())) {
      										// 如果有数据时就会隐藏网络丢失
      										view_noNet.setVisibility(View.GONE);
      										ll_nodata
      												.setVisibility(View.GONE);

      										Gson gson = new Gson();
      										HttpReceiveDataParam<List<SubscripProject>> data = gson
      												.fromJson(
      														response.toString(),
      														new TypeToken<HttpReceiveDataParam<List<SubscripProject>>>() {
      														}.getType());
      										
      										// Only a user refresh of page 1 replaces the list;
      										// load more passes false and appends. For example, a
      										// refresh returning 20 items gives 20, then page 2
      										// with 15 more gives 35.
      										if (isrefrsh && page == 1) {
      											
      											if (projectList.size() > 0) {
      												projectList.clear();
      											}
									backupToLocalCache(
											"project_web/project/help",
											response.toString());
      										}

      										projectList.addAll(data.getDatas());
      										
      										mListView.setVisibility(View.VISIBLE);
      										projectSubIAdapter
      												.notifyDataSetChanged();
      										// The count of this response decides paging: 15 items
      										// means the last page and load more is turned off; 20
      										// or more turns it on.
      										if (data.getDatas().size() < 20) {
      											mListView
      													.setPullLoadEnable(false);
      										} else {
      											mListView
      													.setPullLoadEnable(true);
      										}
      									}else{
      										initNoCompletedata();
      									}
      									break;

      								case -6:
      									// Status -6 logs the user out through the hosting
      									// activity.
      									mActivity.QuitLogin((BaseActivity)getActivity());
      									break;
      								default:
      									break;
      								}

      							} catch (NumberFormatException e) {
      								e.printStackTrace();
      							} catch (JSONException e) {
      								e.printStackTrace();
      							}catch(Exception e){
      								// Any other exception only stops the header and footer
      								// animations; the list keeps its previous contents.
      								onLoad();
      							} finally {
      								// Runs on every outcome: it hides the dialog, scrolls to the
      								// top after a refresh and enables pull refresh.
      								hideProgressDialog();
      								if (isrefrsh) {
      									mListView.setSelection(0);
      								}
      								mListView.setPullRefreshEnable(true);
      								onLoad();
      							}

      						}
      					});
      		}
	}
      	}
      	
      	/**
      	 * 加载更新项目失败函数
      	 */
      	private void loadProjectFailure(String key) {
      		if (getActivity() != null) {
      			hideProgressDialog();
      			onLoad();
      			// Read under the request path, the same key the successful page-1 response was
      			// cached under.
      			String projects = PartyAllianceApplication.getUserPreferences().getString(key);
      			// The no-network view appears only when both the cache and the current list are
      			// empty; its tap retries with false, so no progress dialog is shown.
      			if (TextUtils.isEmpty(projects) && this.projectList.size() == 0) {
      				// 加载网络失败不显示
      				mListView.setVisibility(View.GONE);
      				view_noNet.setVisibility(View.VISIBLE);
      				view_noNet.setOnClickListener(new View.OnClickListener() {
      					
      					@Override
      					public void onClick(View v) {
      						view_noNet.setVisibility(View.GONE);
						getNewProject(false);
      					}
      				});
      			}else{
      				// Otherwise the list is replaced by the cached first page and page returns to
      				// 1, so the next load more asks for page 2.
      				mActivity.showCustomToast("网络获取失败，请稍后重试！");

				Gson gson = new Gson();
				HttpReceiveDataParam<List<SubscripProject>> data = gson
						.fromJson(projects,
								new TypeToken<HttpReceiveDataParam<List<SubscripProject>>>() {
								}.getType());
				if (this.projectList.size() > 0) {
					this.projectList.clear();
				}
				page = 1;
				if (data.getDatas() != null) {
					this.projectList.addAll(data.getDatas());
					mListView.setVisibility(View.VISIBLE);
				
					projectSubIAdapter.notifyDataSetChanged();
				}
      			}
      		}
      	}

      	@Override
      	public void onRefresh() {
      		// Set before notifying the listener so it receives 1.
      		page = 1;
      		if (refushListener != null) {
      			refushListener.onRefresh(1, page);
      		}
      		
      		getNewProject(true);
      	}

      	private void onLoad() {
      		mListView.stopRefresh();
      		mListView.stopLoadMore();
      		mListView.setRefreshTime();
      	}

      	@Override
      	public void onLoadMore() {
      		// Incremented before the request, so the listener and the query both see the new page.
      		page++;
      		if (refushListener != null) {
      			refushListener.onRefresh(2, page);
      		}
      		getNewProject(false);
      	}
      	
      	public void setOnRefushListener(OnRefushListener listener){
      		this.refushListener = listener;
      	}
      }
