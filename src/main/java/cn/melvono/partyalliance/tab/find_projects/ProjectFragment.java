/*
 * Shows a paged list of projects fetched over HTTP GET, either from the default latest-projects
 * path filtered by category and province or, when the fragment's "key" argument is set, from the
 * path in that argument. initProjectInfoList builds the list and adapter and then calls
 * getNewProject for the current page. The callback passes successful responses to initDatas, which
 * appends rows, marks viewed ids through the app database and switches load-more on or off.
 * Failures go to loadProjectFailure, which falls back to a cached first page kept in user
 * preferences. onRefresh and onLoadMore page through the inherited page counter, and every step
 * shares the list, the adapter and the type field.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.SubscripProjectInfoAdapter;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.SubscripProject;
import cn.melvono.partyalliance.tab.mine.MyTraceActivity;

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

/**
 * 最新工程
 */
public class ProjectFragment extends BaseListFragment {
	/**
	 * The same list instance is handed to the adapter, so it is only cleared or appended to and
	 * never replaced, and each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<SubscripProject> projectList;
	private SubscripProjectInfoAdapter projectSubIAdapter;

	/**
	 * Sent as provinceId and categoryId only when type is null; a non-null type drops both
	 * filters.
	 */
	public String areaid = "";
	public String categoryId = "";
	// 请求路径，为空时请求最新工程
	private String type;

	/**
	 * Told 1 with the page on pull refresh and 2 with the new page on load more, before each
	 * request goes out.
	 */
	private OnRefushListener refushListener;

	/**
	 * Shared by every instance; onResume reloads only when it is set, the fragment has a non-null
	 * type and mActivity exists, then resets it to false.
	 */
	public static Boolean REFUSH = false;

	/** 初始化数据 */
	@Override
	public void initProjectInfoList() {
		// initProjectList must run before getNewProject, because the request callbacks use
		// mListView and projectSubIAdapter.
		projectList = new ArrayList<SubscripProject>();
		initProjectList(projectList);
		mListView.setDividerHeight(0);

		// 是会员，功能区域感言显示相应的信息
		if (!EditTxtUtils.isNull(mApplication.getUser_2().getMsg()) && EditTxtUtils.isNull(type)) {
			if (mApplication.getUser_2().getVipLevel() == 1 || mApplication.getUser_2().getVipLevel() == 5) {
				vip.setVisibility(View.GONE);
			} else {
				vip.setVisibility(View.VISIBLE);
				// 赋值
				vip.setText(PartyAllianceApplication.getInstance().getUser_2().getMsg());
			}
		} else if (EditTxtUtils.isNull(mApplication.getUser_2().getMsg())) {
			vip.setVisibility(View.GONE);
		}

		// 网络获取最新工程项目缓存到本地，失败时显示本地“project_web/project” key对应的数据
		// 判断是否显示加载动画
		if (type != null) {
			getNewProject(true);
		} else {
			getNewProject(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A reload clears the rows first and passes true, so the page-1 branch of initDatas clears
		// them again and resets the viewed marks.
		if (type != null && mActivity != null && REFUSH) {
			if (projectList != null && projectList.size() > 0) {
				projectList.clear();
			}
			getNewProject(true);
			REFUSH = false;
		}
		// Redraws the rows so changes to the adapter's look list made in setIntent show after
		// returning from the detail screen.
		projectSubIAdapter.notifyDataSetChanged();
		if (mActivity != null && type == null) {
			// Once the user becomes a member, the default list shows the new message, except for
			// VIP level 5, which hides the banner.
			mActivity.afterBecomeMember(new onViewClick() {
				@Override
				public void OnClick(int id) {
					if (!EditTxtUtils.isNull(mApplication.getUser_2().getMsg())) {
						vip.setVisibility(View.VISIBLE);
						// 赋值
						vip.setText(PartyAllianceApplication.getInstance().getUser_2().getMsg());
						// 成为会员隐藏功能区域感言
						if (mApplication.getUser_2().getVipLevel() == 5) {
							vip.setVisibility(View.GONE);
						}
					}
				}
			}, false);
		}
	}

	/** 获取传值 ，区别创建视图 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no arguments, type stays null, which selects the default path with its filters.
		Bundle b = getArguments();
		if (b != null) {
			type = b.getString("key");
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initProjectList(List<SubscripProject> projectList) {
		mListView = (MyListView) getListView();
		// Pulling is off until a response arrives; the request's finally block turns pull refresh
		// on, and initDatas decides load more.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setTopImageview(back_top);
		projectSubIAdapter = new SubscripProjectInfoAdapter(this, projectList, null);
		// 定义滚动时，停止加载图片
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		projectSubIAdapter.setOnInViewClickListener(R.id.project_subscrip_root_view,
				new BaseListAdapter.OnInternalClickListener() {

					@Override
					public void OnClickListener(View parentV, View v, Integer position, Object values) {
						SubscripProject project = (SubscripProject) values;
						// Rows without a project id do not open the detail screen.
						if (project.getProjectId() != null) {
							setIntent(project);
						}

					}

				});

		mListView.setAdapter(projectSubIAdapter);
	}

	/**
	 * 跳转到工程详情
	 * 
	 * @param daProject
	 */
	private void setIntent(SubscripProject daProject) {

		// Only the default list records views: the id is stored in the database for the user, and
		// the contains check keeps the look list free of duplicates.
		if (type == null) {
			PartyAllianceApplication.getDb().insert("" + daProject.getProjectId(),
					mApplication.getUserId_2(),
					"project_infation");
			if (!projectSubIAdapter.getLookList().contains(daProject.getProjectId())) {
				projectSubIAdapter.getLookList().add(daProject.getProjectId());
			}
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("project", daProject);
		mActivity.startActivity(ProjectDetalActivity.class, bundle);

	}

	@Override
	public void onDestroyView() {
		// Cleared so that the next onCreateView reads it again from the arguments.
		type = null;
		super.onDestroyView();
	}

	/**
	 * 获取最新工程项目，获取最新的工程项目
	 */
	public void getNewProject(final Boolean isrefrsh) {

		if (isrefrsh)
			showProgressDialog("加载中……");
		// 没有网络，显示网络异常
		if (!mActivity.hasNetwork()) {
			loadProjectFailure("project_web/project");
			return;
		}
		if ((BaseActivity) getActivity() == null)
			return;
		HttpUtils http = new HttpUtils();
		// Page 1 may be answered from the HTTP cache for up to 3000 ms, later pages for only 500
		// ms.
		if (page != 1) {
			http.configCurrentHttpCacheExpiry(500);
		} else {
			http.configCurrentHttpCacheExpiry(1000 * 3);
		}
		RequestParams params = new RequestParams();

		String url = PartyAllianceApplication.BASE_URL + "project_web/project";
		if (type == null) {
			params.addQueryStringParameter("categoryId", categoryId);
			params.addQueryStringParameter("provinceId", areaid);
		} else
			url = PartyAllianceApplication.BASE_URL + type;
		params.addQueryStringParameter("pg", page + "");
		params.addQueryStringParameter("key", MainTabActivity.getKey());

		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The fallback always reads the default list's cache key, even for a keyed list.
				loadProjectFailure("project_web/project");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					hideProgressDialog();
					JSONObject jsonObject = new JSONObject(arg0.result);
					// A non-numeric status throws NumberFormatException, which is only logged; the
					// finally block still resets the list.
					int status = Integer.valueOf(jsonObject.getString("status"));
					switch (status) {
					case 200:
						// The empty-state prompt applies only inside MyTraceActivity on page 1;
						// there it shows a link to the project search screen and returns.
						if (EditTxtUtils.isNull(jsonObject.getJSONArray("datas").toString())
								&& mActivity instanceof MyTraceActivity) {
							if (page == 1) {
								mListView.setEmptyView(ll_nodata);
								you_imageview.setImageResource(R.drawable.my_follow_interest);
								you_no_project.setText("您还没有关注过工程项目！");
								you_follow_integral.setText("好项目收藏起来,方便跟踪最新进展!");
								you_project_msg_txt.setText("去找项目");
								you_project_msg_txt.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(mActivity,
												EnginInformationActivity.class);
										intent.putExtra("key", "工程信息");
										startActivity(intent);
									}
								});
								ll_nodata.setVisibility(View.VISIBLE);
								// Returning from inside try still runs the finally block, so the
								// dialog is hidden and pull refresh is turned on.
								return;
							}
						} else if (!EditTxtUtils.isNull(jsonObject.getJSONArray("datas").toString())) {
							initDatas(jsonObject, isrefrsh);
						}
						break;
					// Status -6 logs the user out; other statuses leave the list untouched.
					case -6:
						mActivity.QuitLogin((BaseActivity) getActivity());
						break;

					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					// Other errors, such as a Gson parse failure in initDatas, only stop the
					// refresh animation; finally does the rest.
					onLoad();
				} finally {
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

	private void initDatas(JSONObject jsonObject, boolean isrefrsh) {
		view_noNet.setVisibility(View.GONE);

		ll_nodata.setVisibility(View.GONE);
		Gson gson = new Gson();
		HttpReceiveDataParam<List<SubscripProject>> datas = gson
				.fromJson(jsonObject.toString(),
						new TypeToken<HttpReceiveDataParam<List<SubscripProject>>>() {
						}.getType());
		// Only a refresh of page 1 clears the list and viewed marks and, for the default list,
		// overwrites the local cache, so the cache always holds the first page of the latest
		// default-list response.
		if (isrefrsh && page == 1) {// 下拉刷新
			if (projectList.size() > 0)
				projectList.clear();
			if (projectSubIAdapter.getLookList().size() > 0)
				projectSubIAdapter.clearLook();
			if (type == null)
				backupToLocalCache("project_web/project", jsonObject.toString());
		}

		/**
		 * 工程项目
		 */

		if (type == null) {
			StringBuilder s = new StringBuilder();
			// Joins the ids with commas, so ids 7, 9 and 12 become "7,9,12" and are sent as
			// "(7,9,12)".
			for (int i = 0; i < datas.getDatas().size(); i++) {
				if (i == datas.getDatas().size() - 1)
					s.append(datas.getDatas().get(i).getProjectId());
				else
					s.append(datas.getDatas().get(i).getProjectId()).append(",");
			}
			if (s.length() > 0) {
				List<Integer> lookList = PartyAllianceApplication.getDb().selectLooked(
						"(" + s + ")", PartyAllianceApplication.getInstance().getUserId_2(),
						"project_infation");
				// The adapter's look list is replaced with the ids selectLooked returns for this
				// response.
				projectSubIAdapter.setLookList(lookList);
			}
		}
		projectList.addAll(datas.getDatas());
		mListView.setVisibility(View.VISIBLE);
		projectSubIAdapter.notifyDataSetChanged();

		// A full page holds 20 rows, so 13 rows marks the last page and turns load more off;
		// exactly 20 keeps it on.
		if (datas.getDatas().size() < 20) {// 加载最后一页面，去掉加载更多
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}

	}

	/**
	 * 加载失败时显示本地缓存或无网络提示
	 * 
	 * @param type 本地缓存的key
	 */
	private void loadProjectFailure(String type) {
		// A callback can arrive after the fragment is detached, so nothing runs then.
		if (getActivity() == null)// 页面置空，不执行任何动作
			return;
		hideProgressDialog();
		onLoad();
		String result = PartyAllianceApplication.getUserPreferences().getString(type);
		// With no cache and no rows shown, the list is swapped for the no-network view; tapping it
		// retries without the dialog.
		if (TextUtils.isEmpty(result) && projectList.size() == 0) {
			mListView.setVisibility(View.GONE);
			view_noNet.setVisibility(View.VISIBLE);
			view_noNet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					view_noNet.setVisibility(View.GONE);
					getNewProject(false);
				}
			});
		} else {
			mActivity.showCustomToast("网络获取失败，请稍后重试！");

			// When result is empty, Gson returns null, so rows already shown stay as they are.
			Gson gson = new Gson();
			HttpReceiveDataParam<List<SubscripProject>> projectList1 = gson
					.fromJson(result,
							new TypeToken<HttpReceiveDataParam<List<SubscripProject>>>() {
							}.getType());
			if (projectList1 != null) {
				if (projectList.size() > 0)
					projectList.clear();
				// The cache holds only the first page, so paging restarts there and the next load
				// more asks for page 2.
				page = 1;
				if (projectList1.getDatas() != null) {
					projectList.addAll(projectList1.getDatas());
					mListView.setVisibility(View.VISIBLE);
					projectSubIAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 下拉重新加载
	 */
	@Override
	public void onRefresh() {
		// Restarts at page 1 and passes true, so initDatas clears old rows and, for the default
		// list, rewrites the cache.
		page = 1;
		if (refushListener != null) {
			refushListener.onRefresh(1, page);
		}

		getNewProject(true);
	}

	private void onLoad() {
		// Ends both pull animations and stamps the refresh time; it is called on every outcome.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// The page stays incremented even if the request fails.
		page++;
		if (refushListener != null) {
			refushListener.onRefresh(2, page);
		}
		getNewProject(false);
	}

	public void setOnRefushListener(OnRefushListener onRefushListener) {
		this.refushListener = onRefushListener;
	}
}
