/*
 * Shows a paged list of help projects from the server's "project_web/aidproject" endpoint, with a
 * list header that holds a banner carousel, a coupon web page and an optional popup ad. onRefresh
 * and onLoadMore set the paging state (page, fg, isSearch), then getFillterNewProject sends the
 * GET request. A good reply goes through initDatas into mProjectList and the adapter; a failed
 * request or a missing network falls back to the cached first page via loadHelpProjectFailure.
 * inviewVapager adds the header, requests banners through getBinnerPic and starts autoChange,
 * whose thread ticks the handler every two seconds until flag is cleared, which onDestroy does.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.pattern.BaseActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.AdDto;
import cn.melvono.partyalliance.data.AdProjectDto;
import cn.melvono.partyalliance.data.BinnerData;
import cn.melvono.partyalliance.data.ProjectData;
import cn.melvono.partyalliance.tab.message.SignedActivity;
import cn.melvono.partyalliance.tab.mine.BuyCerditsActivity;
import cn.melvono.partyalliance.tab.mine.MemberServicesActivity;
import cn.melvono.partyalliance.tab.mine.MyMessageActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.myview.AdPop;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.http.HttpReceiveDataParam;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.OnRefushListener;
import com.welrovik.tools.onViewClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses mListView, mProjectList, mProjectInfoAdapter, page, mActivity and the local cache helpers
 * without declaring them, so they come from BaseListFragment.
 */
public class HelpProjectFragment extends BaseListFragment {
	// 类型
	public String type = "";
	// 阶段
	public String jieduanCode = "";
	// 判断搜索
	public String isSearch = "";
	// 地点
	public String areaStr = "";
	// 重新加载
	public Boolean fg = true;
	// 是否已收藏
	public static Boolean iscollect = false;
	/**
	 * Banner views in pager order. getBinnerPic creates it before autoChange starts, so the
	 * handler never finds it null.
	 */
	private List<ImageView> list;
	private OnRefushListener refushListener;
	private MyPagerAdapter adapter;
	private View views;
	private WebView webView;
	private ViewPager pager;
	private LinearLayout container;
	private AdPop window;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_banner)
			.showImageForEmptyUri(R.drawable.default_banner)
			.showImageOnFail(R.drawable.default_banner).cacheInMemory(true)
			.cacheOnDisc(true).build();
	/**
	 * Keeps the autoChange loop running. It is cleared in onDestroy, or by the handler once an
	 * adapter exists and there is at most one banner.
	 */
	private boolean flag = true;
	private int bannerPosition = 0;
	/**
	 * Handles the what == 0 ticks posted from the autoChange thread. With three banners the
	 * position runs 1, 2, then 3 >= 3 wraps to 0. Before the adapter is set, a list of zero or one
	 * banners just keeps ticking without effect.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (list.size() > 1) {
					bannerPosition++;
					if (bannerPosition >= list.size()) {
						bannerPosition = 0;
					}
					pager.setCurrentItem(bannerPosition);
				} else if (adapter != null) {
					flag = false;
				}
			}
		}
	};

	// 设置刷新监听
	public void setOnRefushListener(OnRefushListener listener) {
		this.refushListener = listener;
	}

	// 初始化帮忙项目信息列表
	public void initProjectInfoList() {
		// A fresh list is created before initProjectListView binds it, so later replies fill this
		// instance.
		mProjectList = new ArrayList<ProjectData>();
		// 初始化帮忙项目信息
		initProjectListView(mProjectList, true);
		// 获取帮忙项目信息
		getFillterNewProject(true, true);
		// The listener gets code 3 for the first load; onRefresh sends 1 and onLoadMore sends 2,
		// each with the current page.
		if (refushListener != null) {
			refushListener.onRefresh(3, page);
			mListView.setTopImageview(back_top);
		}

	}

	public void onResume() {
		super.onResume();
		// Redraws rows on return so that changes to the viewed-project marks show.
		mProjectInfoAdapter.notifyDataSetChanged();
		// 权限变更活动监听
		if (mActivity != null) {
			mActivity.afterBecomeMember(new onViewClick() {
				@Override
				public void OnClick(int methodCode) {

					if (!EditTxtUtils.isNull(mApplication.getUser_2().getMsg())) {
						vip.setVisibility(View.VISIBLE);
						String s = PartyAllianceApplication.getInstance()
								.getUser_2().getMsg();
						vip.setText(s);
						try {
							// Keeps the text before the first slash and adds "/全国"; for example
							// "A/B" becomes "A/全国". When there is no slash, the full message
							// stays.
							if (s.contains("/")) {
								s = s.substring(0, s.indexOf("/"));
								s = s + "/全国";
								vip.setText(s);
							}
						} catch (Exception e) {
						}
					} else {
						vip.setVisibility(View.GONE);
					}
				}
			}, false);
		}
	}

	@Override
	public void onDestroy() {
		// Clearing flag ends the loop, and removing the queued messages stops ticks that are
		// already waiting from moving the pager after destroy.
		flag = false;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 过滤获取帮忙项目信息
	public void getFillterNewProject(final Boolean isrefrsh,
			Boolean isshowLocal) {

		if (mActivity.hasNetwork()) {

			// A pull refresh shows a blocking dialog. Otherwise, on page 1, the cached list is
			// shown at once while the request runs.
			if (isrefrsh) {

				showProgressDialog("加载中…");

			} else {
				if (page == 1) {
					// 第一页的时候读取本地缓存
					loadFromLocalCache("project_web/aidproject");
				}
			}
			if (getActivity() != null) {
				HttpUtils httpUtils = new HttpUtils();
				// Replies for later pages are cached by the HTTP client for 500 ms and page 1 for
				// 3000 ms.
				if (page != 1) {
					httpUtils.configCurrentHttpCacheExpiry(500l);
				} else {
					httpUtils.configCurrentHttpCacheExpiry(3000l);
				}

				RequestParams params = new RequestParams();
				params.addQueryStringParameter("isBatch", "false");

				params.addQueryStringParameter("key", MainTabActivity.getKey());
				params.addQueryStringParameter("pg", page + "");
				params.addQueryStringParameter("isSearch", isSearch);
				params.addQueryStringParameter("industry", jieduanCode);
				params.addQueryStringParameter("areaStr", areaStr);
				httpUtils.send(HttpRequest.HttpMethod.GET, PartyAllianceApplication.BASE_URL
						+ "project_web/aidproject", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								// Undoes the page++ from onLoadMore, so the next load asks for the
								// same page again.
								if (!isrefrsh && page > 1) {
									page--;
								}
								if (getActivity() != null) {

									loadHelpProjectFailure("project_web/aidproject");

								}
							}

							@Override
							public void onStart() {

								super.onStart();
								if (isrefrsh) {
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {

								hideProgressDialog();
								try {
									JSONObject response = null;

									response = new JSONObject(arg0.result);
									Log.e("说的撒旦", response.toString());
									// The status arrives as a string. A non-numeric value throws
									// NumberFormatException, which is only logged, but the finally
									// block still resets the list UI.
									int status = Integer.valueOf(response
											.getString("status"));
									if (mActivity == null) {

										return;
									}
									switch (status) {
									case 200:

										// An empty "datas" array shows the no-data view only on
										// page 1. The return still runs the finally block, so the
										// dialog hides and the refresh spinners stop.
										if (EditTxtUtils
												.isNull(response.getJSONArray(
														"datas").toString())) {

											if (page == 1) {
												tv_nodata.setVisibility(View.VISIBLE);
											}
											return;
										}
										// 设置本地展示
										if (!EditTxtUtils
												.isNull(response.getJSONArray(
														"datas").toString())) {

											initDatas(response);

										}
										break;

									// Status -6 ends the session through QuitLogin.
									case -6:// 被挤下来

										mActivity.QuitLogin(((BaseActivity) getActivity()));
										break;
									default:
										break;
									}
								} catch (NumberFormatException e) {
									// status is not number
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									// Any other error, including one thrown from initDatas, is
									// handled like a network failure and falls back to the cache.
									loadHelpProjectFailure("project_web/aidproject");
								} finally {
									// After a refresh, scrolls back to the top and re-enables pull
									// refresh, whatever the outcome.
									if (isrefrsh) {
										mListView.setSelection(0);
									}
									hideProgressDialog();
									mListView.setPullRefreshEnable(true);
									onLoad();
								}

							}
						});
			}
		} else {
			// Without a network, no request is sent; the page is rolled back the same way as in
			// onFailure, and the cache fallback runs.
			if (!isrefrsh && page > 1) {
				page--;
			}
			loadHelpProjectFailure("project_web/aidproject");
		}
	}

	/**
	 * Parses the whole reply with Gson into HttpReceiveDataParam, replaces or appends the rows,
	 * and marks which of them the user has already viewed.
	 */
	private void initDatas(JSONObject response) {
		view_noNet.setVisibility(View.GONE);
		tv_nodata.setVisibility(View.GONE);
		Gson gson = new Gson();
		HttpReceiveDataParam<List<ProjectData>> data = gson.fromJson(response.toString(), new TypeToken<HttpReceiveDataParam<List<ProjectData>>>() {
		}.getType());

		// Only a fresh first page clears the rows and viewed marks and stores "datas" as the new
		// cache under the endpoint path.
		if (fg && page == 1) {
			if (mProjectList.size() > 0) {
				mProjectList.clear();
			}
			if (mProjectInfoAdapter.getLookList().size() > 0) {
				mProjectInfoAdapter.clearLook();
			}
			try {
				// 保持缓存
				backupToLocalCache("project_web/aidproject",
						response.getJSONArray("datas").toString());
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
		// 查询浏览过的项目
		StringBuilder id = new StringBuilder();
		// Joins the ids with commas; for example ids 5, 8 and 13 give "5,8,13". This is sent as
		// "(5,8,13)" with the user id and "project_help" to selectLooked, whose result sets the
		// viewed marks.
		for (int i = 0; i < data.getDatas().size(); i++) {
			if (i == data.getDatas().size() - 1) {
				id.append(data.getDatas().get(i).getId());
			} else {

				id.append(data.getDatas().get(i).getId() + ",");
			}
		}
		if (id.length() > 0) {
			List<Integer> selectLooked = PartyAllianceApplication.getDb()
					.selectLooked(
							"(" + id + ")",
							PartyAllianceApplication.getInstance()
									.getUserId_2(),
							"project_help");
			mProjectInfoAdapter.setLookList(selectLooked);
		}
		mProjectList.addAll(data.getDatas());
		mListView.setVisibility(View.VISIBLE);
		mProjectInfoAdapter.notifyDataSetChanged();
		// 判断时有加在更多数据
		if (data.getDatas().size() < 20) {
			mListView.setPullLoadEnable(false);

		} else {
			mListView.setPullLoadEnable(true);
		}

	}

	// 请求失败方法 判断本地有无数据
	private void loadHelpProjectFailure(String key) {
		// When the cache string is non-empty or rows are already shown, it shows a toast and
		// reloads from the cache. Otherwise it hides the list and shows the no-network view, and
		// tapping that view retries as a refresh.
		if (getActivity() != null) {

			hideProgressDialog();
			onLoad();
			String localProjects = PartyAllianceApplication.getUserPreferences()
					.getString(key);
			if (!TextUtils.isEmpty(localProjects) || mProjectList.size() != 0) {
				// 没有网络的时候有数据显示数据
				mActivity.showCustomToast("网络获取失败，请稍后重试！");
				loadFromLocalCache(key);
			} else {
				view_noNet.setVisibility(View.VISIBLE);
				// 没有网络的时候没有缓存
				mListView.setVisibility(View.GONE);
				view_noNet.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						view_noNet.setVisibility(View.GONE);
						// 再次请求数据
						getFillterNewProject(true, false);
					}
				});
			}
		}

	}

	/**
	 * 下拉刷新方法逻辑处理
	 */
	public void onRefresh() {
		// 重新调用过滤方法无需清空list
		isSearch = "";
		// Starting again at page 1 with fg true makes the reply replace the list and the cache.
		fg = true;
		page = 1;
		if (refushListener != null) {
			refushListener.onRefresh(1, page);
		}
		getFillterNewProject(true, false);
	}

	/**
	 * Stops both the refresh and load-more spinners and records the refresh time; it is called on
	 * success, failure and no-network paths.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
	}

	// 加载数据方法逻自己处理
	public void onLoadMore() {
		// The page is raised before the request; onFailure or a missing network lowers it again.
		fg = false;
		isSearch = "";
		page++;
		if (refushListener != null) {

			refushListener.onRefresh(2, page);
		}
		getFillterNewProject(false, false);

	}

	// 轮播图点击传送的数据
	private void bannerAction(String Url, String key, int bannerId) {
		// This is the loopj RequestParams, not the xUtils one imported above. It posts the user
		// key and banner id, and the reply is ignored.
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("key", key);
		params.put("bannerId", bannerId + "");
		AsyncHttpRequestUtil.post(Url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
			}
		});
	}

	// 为pager集合增加数据
	public ImageView getImageView(ImageView img, final BinnerData data) {

		// showType 1 opens SignedActivity with the banner url and title. showType 2 treats the url
		// as one of three screen names and opens the matching screen. Any other type or unknown
		// name does nothing on tap. Each screen that opens is first reported through bannerAction.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data.getShowType() == 1) {
					Intent intent = new Intent(getActivity(),
							SignedActivity.class);
					intent.putExtra("banner", data.getUrl());
					intent.putExtra("title", data.getTitle());
					// 调用传送地址
					bannerAction("banner/actionlog.do", PartyAllianceApplication
							.getInstance().getUserKey(), data.getId());
					startActivity(intent);

				} else if (data.getShowType() == 2) {
					if (!EditTxtUtils.isNull(data.getUrl())) {
						// 我的私信
						if (data.getUrl().equals("MyMessageActivity")) {
							Intent intent = new Intent(getActivity(),
									MyMessageActivity.class);
							// 调用传送地址
							bannerAction("banner/actionlog.do",
									PartyAllianceApplication.getInstance()
											.getUserKey(), data.getId());
							startActivity(intent);
						}
						// 购买信用点
						if (data.getUrl().equals("BuyCerditsActivity")) {
							Intent intent = new Intent(getActivity(),
									BuyCerditsActivity.class);
							// 调用传送地址
							bannerAction("banner/actionlog.do",
									PartyAllianceApplication.getInstance()
											.getUserKey(), data.getId());
							startActivity(intent);
						}
						// 会员购买界面
						if (data.getUrl().equals("MemberServicesActivity")) {
							Intent intent = new Intent(getActivity(),
									MemberServicesActivity.class);
							// 调用传送地址
							bannerAction("banner/actionlog.do",
									PartyAllianceApplication.getInstance()
											.getUserKey(), data.getId());
							startActivity(intent);
						}
					}
				}

			}
		});
		// default_banner is shown while loading, for an empty url and on failure; images are
		// cached in memory and on disk.
		ImageLoader.getInstance().displayImage(data.getImage(), img, options);
		return img;
	}

	private void showImageView(AdDto adDto) {
		// Reads a preference keyed by the ad id, defaulting to true, so the popup shows unless
		// false has been stored for that id.
		boolean isshow = PartyAllianceApplication.getUserPreferences()
				.getBoolean(adDto.getId() + "", true);
		if (isshow) {
			window = new AdPop(mActivity, adDto);
			window.showAtLocation(mListView, Gravity.CENTER, 0, 0);
		}
	}

	// 引入vapager
	public void inviewVapager() {

		// Inflated with no parent because the list view takes it as a header.
		views = LayoutInflater.from(mActivity).inflate(
				R.layout.layout_binnner, null, false);

		pager = (ViewPager) views.findViewById(R.id.list_pager);
		webView = (WebView) views.findViewById(R.id.web_project);
		container = (LinearLayout) views.findViewById(R.id.point_container);

		mListView.addHeaderView(views);
		getBinnerPic();
		autoChange();
	}

	// 设置自动切换
	private void autoChange() {
		// The loop posts a tick after each two-second sleep and stops once flag is false or the
		// thread is interrupted.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					while (flag) {
						Thread.sleep(2000);
						Message message = new Message();
						message.what = 0;
						handler.sendMessage(message);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	// 设置监听
	private void setLisener(int size) {
		// Dot 0 is marked first, matching the pager's initial page.
		changPointSelected(0, size);

		pager.setOnPageChangeListener(new InnerOnPageChangeListener());
	}

	// 获取banner图片
	private void getBinnerPic() {
		list = new ArrayList<ImageView>();
		HttpUtils httpUtils = new HttpUtils();
		// Banners use android.pattern.util.HttpRequest.BASE_URL, not the application's BASE_URL
		// used for the project list.
		String pathString = android.pattern.util.HttpRequest.BASE_URL + "banner/show.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("key", PartyAllianceApplication
				.getInstance().getUserKey());
		httpUtils.send(HttpRequest.HttpMethod.GET, pathString, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("ss");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String js = arg0.result;
						try {
							JSONObject jsonObject = new JSONObject(js);
							int status = Integer.valueOf(jsonObject
									.getString("status"));
							switch (status) {
							case 200:
								Gson gson = new Gson();
								JSONArray jsArray = jsonObject
										.getJSONArray("datas");

								if (!EditTxtUtils.isNull(jsArray.toString())) {
									ArrayList<BinnerData> datas = gson
											.fromJson(
													jsArray.toString(),
													new TypeToken<List<BinnerData>>() {
													}.getType());
									if (datas != null) {
										for (int i = 0; i < datas.size(); i++) {
											BinnerData data = datas.get(i);
											// Image views are made only while the fragment is
											// attached; when it is not, the adapter setup below is
											// skipped.
											if (mActivity != null) {
												ImageView img = new ImageView(
														mActivity);
												img.setScaleType(ImageView.ScaleType.CENTER_CROP);
												list.add(getImageView(img, data));
											}
										}
									}
									if (mActivity == null) {
										break;
									}
									adapter = new MyPagerAdapter(list, mActivity);
									pager.setAdapter(adapter);
									// Dots are added only for two or more banners. With one
									// banner, changPointSelected finds no children and changes
									// nothing.
									if (jsArray.length() > 1) {
										addPoints(jsArray.length());
									}
									setLisener(jsArray.length());
									// 判断是否显示界面
								} else {
									if (pager != null) {
										pager.setVisibility(View.GONE);
									}
								}
								// Collects the top-level keys so the optional "ad" and "coupon"
								// objects are parsed only when present.
								Iterator iterator = jsonObject.keys();
								List<String> keysList = new ArrayList<String>();

								while (iterator.hasNext()) {
									String key = (String) iterator.next();
									keysList.add(key);
								}
								if (keysList.contains("ad")) {
									JSONObject object = jsonObject
											.getJSONObject("ad");
									// 展示广告
									AdDto adDto = gson.fromJson(
											object.toString(), AdDto.class);
									if (adDto != null) {
										showImageView(adDto);
									}
								}
								if (keysList.contains("coupon")) {
									JSONObject objects = jsonObject
											.getJSONObject("coupon");
									// 展示广告
									AdProjectDto adProjectDto = gson.fromJson(
											objects.toString(),
											AdProjectDto.class);
									// The coupon page loads only when its status is 1.
									if (adProjectDto != null
											&& adProjectDto.getStatus() == 1) {
										showWebView(adProjectDto);
									}

								}
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * 展示webview
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void showWebView(AdProjectDto adProjectDto) {
		if (webView != null) {
			// The user key is added as the only query parameter of the coupon url.
			webView.loadUrl(adProjectDto.getUrl() + "?key="
					+ mApplication.getUserKey());
			// Exposes this fragment to page script as "project", through which the page calls
			// setIntent.
			webView.addJavascriptInterface(this, "project");
			webView.setWebViewClient(new MyWebViewClient());
		}

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only pages of the coupon page's host open here, where their script reaches the
			// "project" bridge; a link to another host opens in the browser.
			String host = Uri.parse(url).getHost();
			if (host != null && host.equals(Uri.parse(view.getUrl()).getHost())) {
				view.loadUrl(url);
			} else {
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// JavaScript is enabled both when a page starts and when it finishes loading.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error hides the coupon view so no broken page is left in the header.
			if (webView != null) {
				webView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called from the coupon page's script through the "project" bridge. It opens
	 * AdprojectWebPayActivity with the same "banner" and "title" extras that the banner taps use.
	 */
	@JavascriptInterface
	public void setIntent(String tittle, String url) {
		Intent intent = new Intent(mActivity, AdprojectWebPayActivity.class);

		intent.putExtra("banner", url);
		intent.putExtra("title", tittle);
		mActivity.startActivity(intent);
	}

	// 小圆点变色
	protected void changPointSelected(int position, int size) {
		// Marks only the dot at position as focused. For size 3 and position 1, dots 0 and 2 are
		// unfocused and dot 1 is focused. Missing children are skipped.
		for (int i = 0; i < size; i++) {
			ImageView imgs = (ImageView) container.getChildAt(i);
			if (imgs != null) {
				if (i == position) {
					imgs.setImageResource(R.drawable.page_indicator_focused);
				} else {
					imgs.setImageResource(R.drawable.page_indicator_unfocused);
				}
			}
		}
	}

	// 增加小圆点
	private void addPoints(int size) {
		if (mActivity != null) {
			for (int i = 0; i < size; i++) {
				ImageView img = new ImageView(mActivity);
				// Each dot is 15 by 15 pixels with a 7-pixel left margin and starts unfocused.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						15, 15);
				layoutParams.setMargins(7, 0, 0, 0);
				img.setLayoutParams(layoutParams);
				img.setImageResource(R.drawable.page_indicator_unfocused);
				container.addView(img);
			}
		}

	}

	private class InnerOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		private int position;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			position = arg0;
			// Uses the adapter's count as the dot count, so the dots follow the pager's pages.
			changPointSelected(position, adapter.getCount());
		}

	}

}
