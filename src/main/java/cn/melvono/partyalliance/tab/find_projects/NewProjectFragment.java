/*
 * Shows a project feed: a list whose header holds a banner carousel, the user's subscription
 * conditions and shortcut buttons. initProjectInfoList builds the list, applies the saved
 * subscription config and fetches it again, inflates the header, then starts banner loading, a
 * 2-second ticker thread and the first project request. Projects come from the subscription
 * endpoint while showSup is true. After a 404, or once the config holds no area and no category,
 * they come from the recommendation endpoint, whose results are drawn into two header
 * LinearLayouts instead of the list. Successful responses are cached in user preferences under the
 * endpoint path and replayed when a request fails. The static areaId and catergotyId lists are
 * shared by every instance and are updated from the server config, the local cache or a confirmed
 * setConfig post.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter.OnInternalClickListener;
import android.pattern.util.HttpRequest;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.CommssionProjectInfoAdapter;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.SubscripProjectInfoAdapter;
import cn.melvono.partyalliance.data.AreaInfoDto;
import cn.melvono.partyalliance.data.BinnerData;
import cn.melvono.partyalliance.data.Category;
import cn.melvono.partyalliance.data.HttpConfigDataParam;
import cn.melvono.partyalliance.data.PersonalSubConfig;
import cn.melvono.partyalliance.data.ProjectData;
import cn.melvono.partyalliance.data.ShouyeData;
import cn.melvono.partyalliance.data.SubscripProject;
import cn.melvono.partyalliance.tab.message.AdActivity;
import cn.melvono.partyalliance.tab.message.SignedActivity;
import cn.melvono.partyalliance.tab.mine.MemberServicesActivity;
import cn.melvono.partyalliance.tab.mine.MyMessageActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.myview.MyListView;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.http.HttpReceiveDataParam;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.StaticUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewProjectFragment extends BaseListFragment implements
		OnPageChangeListener, OnClickListener {

	/**
	 * Request codes for the area and category picker screens; onActivityResult dispatches on them
	 * to decide which list came back.
	 */
	private static final int REQUESTCODE_RANG = 600;
	private static final int REQUESTCODE_HANGYE = 700;
	/**
	 * Backing list of the header-less project list; it is cleared and refilled in place, and each
	 * change is followed by notifyDataSetChanged.
	 */
	private ArrayList<SubscripProject> projectList;
	private SubscripProjectInfoAdapter projectSubIAdapter;
	private ViewPager pager;
	private MemberServicesActivity memberServicesActivity;
	/**
	 * The banner views of this fragment instance. getBinnerPic
	 * replaces the list on each load.
	 */
	private List<ImageView> list;
	/**
	 * Static, so every instance and a recreated fragment see the same selections; null means the
	 * user has no condition of that kind.
	 */
	public static ArrayList<Integer> areaId;
	public static ArrayList<Integer> catergotyId;
	public String areaStr = "", commssion = "";
	/**
	 * fg is true only for a pull-refresh (onRefresh), which lets a successful first page replace
	 * the list and be cached; showSup picks the subscription endpoint when true and the
	 * recommendation endpoint when false.
	 */
	public Boolean fg = false, showSup = true;
	/**
	 * Keeps the ticker loop in autoChange running; cleared in onDestroy or when there are too few
	 * banners to rotate.
	 */
	private boolean flag = true;
	/**
	 * Page the ticker moves to next; it is not updated by manual swipes, so after a swipe the
	 * ticker continues from its own count.
	 */
	private int bannerIndex = 0;
	private LinearLayout container;
	/**
	 * Header sections made visible when recommendations are drawn; tv_tuijianxiangmu is hidden
	 * again when subscription data arrives.
	 */
	public LinearLayout tv_tuijian, tv_tuijianxiangmu;
	private View view_liView;
	/**
	 * ll_gongcheng receives subscription-project rows and ll_xiangmu project rows from
	 * recommendation data; both stay null until setViewPager inflates the header, which is why
	 * callers check them.
	 */
	private LinearLayout ll_gongcheng, ll_xiangmu;

	public static ArrayList<Integer> getCatergotyId() {
		return catergotyId;
	}

	public static void setCatergotyId(ArrayList<Integer> categoryId) {
		catergotyId = categoryId;
	}

	public static ArrayList<Integer> getAreaId() {
		return areaId;
	}

	public static void setAreaId(ArrayList<Integer> cityIds) {
		areaId = cityIds;
	}

	public static Boolean iscollect = false;
	private MyPagerAdapter adapter;

	/**
	 * Opens ProjectDetalActivity with the project as the serializable extra "project", using the
	 * BaseActivity startActivity helper on mActivity.
	 */
	private void setIntent(Context activity, SubscripProject project) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("project", project);
		mActivity.startActivity(ProjectDetalActivity.class, bundle);
	}

	DisplayImageOptions options = new DisplayImageOptions.Builder()
			// 设置图片下载期间显示的图片
			.showStubImage(R.drawable.default_banner)
			// 设置图片Uri为空或是错误的时候显示的图片
			.showImageForEmptyUri(R.drawable.default_banner)
			// 设置图片加载/解码过程中错误时候显示的图片
			.showImageOnFail(R.drawable.default_banner)
			// 设置下载的图片是否缓存在内存中
			.cacheInMemory(true)
			// 设置下载的图片是否缓存在SD卡中
			.cacheOnDisc(true).build();

	/**
	 * Wires a banner image to its action and starts the asynchronous image load with the
	 * default_banner placeholders. showType 1 opens SignedActivity as a banner page carrying the
	 * url and title. showType 2 treats url as the name of a screen, and only three names are
	 * recognised. Every recognised click first logs the banner id through bannerAction. Any other
	 * showType or name makes the click do nothing. The same ImageView is returned.
	 */
	public ImageView getImageView(ImageView img, final BinnerData data) {

		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (data.getShowType() == 1) {
					Intent intent = new Intent(getActivity(),
							SignedActivity.class);
					intent.putExtra("isbanner", true);
					intent.putExtra("banner", data.getUrl());
					intent.putExtra("title", data.getTitle());
					bannerAction("banner/actionlog.do",
							PartyAllianceApplication.getInstance_2()
									.getUserKey(), data.getId());

					startActivity(intent);
				} else if (data.getShowType() == 2) {
					// Only a non-empty url is matched against screen names; the checks are
					// independent ifs, but at most one name can equal the url.
					if (!EditTxtUtils.isNull(data.getUrl())) {

						if (data.getUrl().equals("MyMessageActivity")) {
							Intent intent = new Intent(getActivity(),
									MyMessageActivity.class);
							bannerAction("banner/actionlog.do",
									PartyAllianceApplication.getInstance_2()
											.getUserKey(), data.getId());
							startActivity(intent);
						}
						// This name leads to SignedActivity without the banner extras that
						// showType 1 adds.
						if (data.getUrl().equals("BuyCerditsActivity")) {
							Intent intents = new Intent(getActivity(),
									SignedActivity.class);
							bannerAction("banner/actionlog.do",
									PartyAllianceApplication.getInstance_2()
											.getUserKey(), data.getId());
							startActivity(intents);
						}
						if (data.getUrl().equals("MemberServicesActivity")) {
							Intent intents = new Intent(getActivity(),
									MemberServicesActivity.class);
							bannerAction("banner/actionlog.do",
									PartyAllianceApplication.getInstance_2()
											.getUserKey(), data.getId());
							startActivity(intents);
						}
					}
				}
			}
		});
		ImageLoader.getInstance().displayImage(data.getImage(), img, options);
		return img;
	}

	public TextView tv_subdivision;

	/**
	 * Order matters: initProjectList sets mListView, which setViewPager needs for addHeaderView.
	 * The first request always asks for subscriptions (subScrip true) regardless of showSup; a 404
	 * then switches to recommendations inside susess.
	 */
	@Override
	public void initProjectInfoList() {
		projectList = new ArrayList<SubscripProject>();
		initProjectList(projectList);
		getConfig(true);
		setViewPager();
		getNewProject(true, true);

	}

	/**
	 * Pull-refresh and load-more start disabled; susess enables refresh after any response and
	 * enables load-more only when a page comes back full. A row click opens the detail screen only
	 * when the project has a non-null projectId.
	 */
	private void initProjectList(List<SubscripProject> projectList) {
		mListView = (MyListView) this.getListView();
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setDividerHeight(0);
		projectSubIAdapter = new SubscripProjectInfoAdapter(this, projectList,
				new BitmapUtils(mActivity));
		projectSubIAdapter.setOnInViewClickListener(
				R.id.project_subscrip_root_view,
				new OnInternalClickListener() {

					@Override
					public void OnClickListener(View parentV, View v,
							Integer position, Object values) {
						SubscripProject daProject = (SubscripProject) values;
						if (daProject.getProjectId() != null)
							setIntent(mActivity, daProject);

					}
				});
		mListView.setAdapter(projectSubIAdapter);
	}

	private View views;

	/**
	 * Inflates the list header, binds its views and registers this fragment for their clicks. Then
	 * it adds the header and starts banner loading and the ticker. Fields such as tv_range and
	 * tv_product remain null until this runs, so label updates made earlier by the local config
	 * are skipped.
	 */
	private void setViewPager() {
		views = LayoutInflater.from(getActivity()).inflate(
				R.layout.new_project_binner, null, false);
		rl_business_range = (RelativeLayout) views
				.findViewById(R.id.rl_business_range);
		rl_my_product = (RelativeLayout) views
				.findViewById(R.id.rl_my_product);
		this.ll_gongcheng = (LinearLayout) views.findViewById(R.id.ll_gongcheng);
		this.ll_xiangmu = (LinearLayout) views.findViewById(R.id.ll_xiangmu);
		tv_product = (TextView) views.findViewById(R.id.tv_hangye);
		tv_range = (TextView) views.findViewById(R.id.tv_range);
		rl_business_range.setOnClickListener(this);
		view_liView = views.findViewById(R.id.view_liView);
		tv_subdivision = (TextView) views.findViewById(R.id.tv_subdivision);
		rl_my_product.setOnClickListener(this);
		tv_tuijian = (LinearLayout) views.findViewById(R.id.tv_tuijian);
		tv_tuijianxiangmu = (LinearLayout) views
				.findViewById(R.id.tv_tuijian_xiangmu);

		my_sub = (TextView) views.findViewById(R.id.my_sub);
		views.findViewById(R.id.tv_wujin).setOnClickListener(this);
		views.findViewById(R.id.tv_project).setOnClickListener(this);
		views.findViewById(R.id.tv_help).setOnClickListener(this);
		pager = (ViewPager) views.findViewById(R.id.list_pager);

		container = (LinearLayout) views.findViewById(R.id.point_container);

		mListView.addHeaderView(views);
		mListView.setDividerHeight(0);

		getBinnerPic();
		autoChange();
	}

	/**
	 * A background thread sleeps 2000 ms and then posts message 0, repeating while flag is true.
	 * Because the flag is only checked after each post, a flag cleared during a sleep still lets
	 * one more message through.
	 */
	private void autoChange() {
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

	/**
	 * Created without a Looper argument, so messages are handled on the thread that constructed
	 * the fragment, where touching the pager is allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// While the banner request is pending, list is empty and adapter is null, so
				// neither branch acts and the ticker keeps waiting. With 3 banners the index steps
				// 0, 1, 2, 0.
				if (list.size() > 1) {
					bannerIndex++;
					// The index wraps back to 0 once it reaches list.size().
					if (bannerIndex >= list.size()) {
						bannerIndex = 0;
					}
					pager.setCurrentItem(bannerIndex);
				} else if (adapter != null) {
					// Once the banners have loaded, with zero or one banner there is nothing to
					// rotate, so the ticker thread is stopped.
					flag = false;
				}
			}
		};
	};

	/**
	 * Highlights the first dot and installs InnerOnPageChangeListener, which wraps this fragment
	 * (whose page callbacks are empty) and moves the highlight on each page change.
	 */
	private void setLisener(int size) {
		changPointSelected(0, size);
		pager.setOnPageChangeListener(new InnerOnPageChangeListener(this));
	}

	/**
	 * 设置小圆圈的 选中和非选中状图
	 * 
	 * @param position
	 */
	protected void changPointSelected(int position, int size) {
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

	/**
	 * Adds size dots of 15×15 pixels with a 7-pixel left margin, all unfocused; nothing is added
	 * once the fragment is detached (mActivity null).
	 */
	private void addPoints(int size) {
		if (mActivity != null) {
			for (int i = 0; i < size; i++) {
				ImageView img = new ImageView(mActivity);
				LayoutParams layoutParams = new LayoutParams(15, 15);
				layoutParams.setMargins(7, 0, 0, 0);
				img.setLayoutParams(layoutParams);
				img.setImageResource(R.drawable.page_indicator_unfocused);
				container.addView(img);

			}
		}
	}

	/**
	 * Resets the banner list, then GETs banner/show.do. Only status 200 is handled: each entry
	 * becomes a BinnerData and a clickable ImageView, and the pager gets a new adapter. Every one
	 * of the six fields must be present; a missing one throws JSONException, which ends parsing
	 * before the adapter is set. A request failure is ignored, leaving adapter null and the ticker
	 * idling.
	 */
	private void getBinnerPic() {
		list = new ArrayList<ImageView>();
		HttpUtils httpUtils = new HttpUtils();
		String pathString = HttpRequest.BASE_URL + "banner/show.do";
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addQueryStringParameter("key", PartyAllianceApplication
				.getInstance_2().getUserKey());
		params.addQueryStringParameter("version", PartyAllianceApplication
				.getInstance_2().getUserKey());
		httpUtils.send(HttpMethod.GET, pathString, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String js = arg0.result;
						try {
							JSONObject jsonObject = new JSONObject(js);
							int s = Integer.valueOf(jsonObject
									.getString("status"));
							switch (s) {
							case 200:
								JSONArray jsArray = jsonObject
										.getJSONArray("datas");
								JSONObject jsobj;

								for (int i = 0; i < jsArray.length(); i++) {
									jsobj = jsArray.getJSONObject(i);
									BinnerData data = new BinnerData();
									data.setContent(jsobj.getString("content"));
									data.setImage(jsobj.getString("image"));
									data.setShowType(jsobj.getInt("showType"));
									data.setUrl(jsobj.getString("url"));
									data.setTitle(jsobj.getString("title"));
									data.setId(jsobj.getInt("id"));
									if (mActivity != null) {
										ImageView img = new ImageView(mActivity);
										img.setScaleType(ScaleType.CENTER_CROP);
										list.add(getImageView(img, data));
									}
								}
								if (mActivity != null) {
									adapter = new MyPagerAdapter(list,
											mActivity);
									pager.setAdapter(adapter);
									// Dots are drawn only for two or more banners, but setLisener
									// runs for any count so the listener is always installed.
									if (jsArray.length() > 1) {
										addPoints(jsArray.length());
									}
									setLisener(jsArray.length());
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
	 * Posts the user key and banner id to the given relative path; the response is ignored and the
	 * caller starts its screen without waiting.
	 */
	private void bannerAction(String url, String userKey, int bannerId) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("key", userKey);
		params.put("bannerId", bannerId + "");
		AsyncHttpRequestUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);

			}
		});
	}

	/**
	 * isrefrsh decides two things: on failure a load-more rolls page back so the same page is
	 * retried (page 2 fails, page returns to 1), and on success a refresh scrolls to the top.
	 * subScrip chooses the endpoint. The HTTP cache expiry is 0 and the socket timeout is 6000 ms.
	 * With no activity attached, only the refresh indicators are stopped.
	 */
	private void getNewProject(final Boolean isrefrsh, final Boolean subScrip) {
		if (this.isAdded()) {
			showProgressDialog("加载中……");
		}
		if ((BaseActivity) getActivity() != null) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.configSoTimeout(6000);
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addQueryStringParameter("pg", page + "");
			params.addQueryStringParameter("key", mApplication.getUserKey());
			String url = PartyAllianceApplication.BASE_URL
					+ "project_web/project/subscription";
			if (!subScrip) {
				url = PartyAllianceApplication.BASE_URL
						+ "project_web/project/recommendation/1";
			}
			httpUtils.send(HttpMethod.GET, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							onLoad();
							if (getActivity() != null) {
								failue(subScrip);
							}
							if (!isrefrsh) {
								page--;
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> response1) {
							susess(response1, subScrip, isrefrsh);
						}

					});
		} else {
			onLoad();
		}
	}

	/**
	 * Shows a failure toast, then replays the cache stored under the endpoint path. Subscription
	 * cache holds the whole response (status plus datas), while recommendation cache holds only
	 * the datas object, so the two are parsed as different types.
	 */
	private void failue(Boolean subScrip) {
		hideProgressDialog();
		mActivity.showCustomToast("网络请求失败，请稍后重试");
		String str;
		String url;
		if (subScrip) {
			url = "project_web/project/subscription";
			str = PartyAllianceApplication.getUserPreferences().getString(url);
		} else {
			url = "project_web/project/recommendation/1";
			str = PartyAllianceApplication.getUserPreferences().getString(url);
		}
		if (TextUtils.isEmpty(str)) {
			// With no subscription cache, the recommendation cache is shown in the header instead,
			// and the method returns even if parsing fails, leaving the list unchanged.
			if (subScrip) {
				str = PartyAllianceApplication.getUserPreferences().getString(
						"project_web/project/recommendation/1");
				if (!TextUtils.isEmpty(str)) {
					try {
						Gson gson = new Gson();
						ShouyeData data = gson.fromJson(str,
								new TypeToken<ShouyeData>() {
								}.getType());
						if (data != null && ll_gongcheng != null
								&& ll_xiangmu != null) {
							addNosubScrip(data);

						}
						return;
					} catch (Exception e) {
						return;
					}

				}
			}
			projectList.clear();
			projectSubIAdapter.notifyDataSetChanged();
		} else {
			// Cached data is only replayed for page 1; a failed later page leaves the list as it
			// is, and the caller then decrements page.
			if (subScrip && page == 1) {
				try {
					Gson gson = new Gson();
					HttpReceiveDataParam<List<SubscripProject>> data = gson
							.fromJson(
									str,
									new TypeToken<HttpReceiveDataParam<List<SubscripProject>>>() {
									}.getType());
					projectList.clear();
					projectList.addAll(data.getDatas());
					projectSubIAdapter.notifyDataSetChanged();
					mListView.setVisibility(View.VISIBLE);

				} catch (Exception e) {

				}
			} else if (!subScrip && page == 1) {
				Gson gson = new Gson();
				ShouyeData data = gson.fromJson(str,
						new TypeToken<ShouyeData>() {
						}.getType());
				if (data != null && ll_gongcheng != null && ll_xiangmu != null) {
					addNosubScrip(data);
				}
			}
		}
	}

	/**
	 * Parses the status: 200 renders data, 404 on a subscription request retries as a
	 * recommendation request, and -6 logs the user out. Every path, including the early return and
	 * any exception, reaches the finally block, which resets the list's refresh state.
	 */
	private void susess(ResponseInfo<String> response1, boolean subScrip,
			boolean isrefrsh) {
		try {
			hideProgressDialog();
			JSONObject response = new JSONObject(response1.result);
			int status = Integer.valueOf(response.getString("status"));
			switch (status) {
			case 200:
				mListView.setVisibility(View.VISIBLE);
				if (subScrip) {
					hideProgressDialog();
					showSup = true;
					ll_gongcheng.removeAllViews();
					ll_xiangmu.removeAllViews();
					// When EditTxtUtils.isNull reports the datas array text as empty, the user is
					// told to change the subscription conditions, and the list keeps its previous
					// items.
					if (EditTxtUtils.isNull(response.getJSONArray("datas")
							.toString())) {
						mActivity.showCustomToast("没有数据了，修改订阅条件查看更多");
						return;
					}
					my_sub.setText("我的订阅");
					tv_tuijianxiangmu.setVisibility(View.GONE);
					Gson gson = new Gson();
					HttpReceiveDataParam<List<SubscripProject>> data = gson
							.fromJson(
									response.toString(),
									new TypeToken<HttpReceiveDataParam<List<SubscripProject>>>() {
									}.getType());
					// Only a refresh of page 1 replaces the list and caches the response; other
					// pages, and the initial load (fg starts false), append and are not cached.
					if (fg && page == 1) {
						if (view_liView.getVisibility() == View.VISIBLE) {
							view_liView.setVisibility(View.GONE);
						}
						if (projectList.size() > 0) {
							projectList.clear();
						}
						PartyAllianceApplication.getUserPreferences()
								.putString(
										"project_web/project/subscription",
										response.toString());
					}
					projectList.addAll(data.getDatas());
					mListView.setVisibility(View.VISIBLE);
					projectSubIAdapter.notifyDataSetChanged();
					// Pages hold up to 20 items, so a short page means no more data: 20 items keep
					// load-more on, 7 turn it off.
					if (data.getDatas().size() < 20) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
				} else {
					// The recommendation "datas" object is parsed as ShouyeData and cached in that
					// same form, matching what failue expects to read back.
					Gson gson = new Gson();
					ShouyeData data = gson.fromJson(response
							.getString("datas").toString(),
							new TypeToken<ShouyeData>() {
							}.getType());
					PartyAllianceApplication.getUserPreferences().putString(
							"project_web/project/recommendation/1",
							response.getString("datas").toString());
					if (data != null && ll_gongcheng != null
							&& ll_xiangmu != null) {
						addNosubScrip(data);
					}
					hideProgressDialog();
				}
				break;
			case 404:
				if (subScrip) {
					// Later refreshes and load-mores also use recommendations until getConfig or
					// setConfig sets showSup back to true.
					showSup = false;
					getNewProject(isrefrsh, showSup);
				}
				break;
			case -6:
				mActivity.QuitLogin((BaseActivity) getActivity());
				break;
			default:
				break;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {

		} finally {
			if (isrefrsh) {
				mListView.setSelection(0);
			}
			mListView.setPullRefreshEnable(true);
			onLoad();
		}
	}

	/**
	 * Rebuilds both header sections from recommendation data. A local SubscripProjectInfoAdapter
	 * (shadowing the field, so the list's adapter is untouched) and mProjectInfoAdapter are used
	 * only to produce row views through bindView. Each row gets its own click handler. A "view
	 * more" footer, tagged "gongcheng" or "xiangmu" for onClick routing, is added only to a
	 * non-empty section.
	 */
	private void addNosubScrip(ShouyeData data) {
		if (mActivity != null) {
			tv_tuijian.setVisibility(View.VISIBLE);
			tv_tuijianxiangmu.setVisibility(View.VISIBLE);
			ll_gongcheng.removeAllViews();
			ll_xiangmu.removeAllViews();
			view_liView.setVisibility(View.VISIBLE);
			SubscripProjectInfoAdapter projectSubIAdapter = new SubscripProjectInfoAdapter(
					this, data.getSubscripProjects(), new BitmapUtils(mActivity));
			for (int i = 0; i < data.getSubscripProjects().size(); i++) {
				View view = projectSubIAdapter.bindView(i, null, null);
				final SubscripProject daProject = data.getSubscripProjects()
						.get(i);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (daProject.getProjectId() != null)
							setIntent(mActivity, daProject);
					}
				});
				ll_gongcheng.addView(view);
			}
			mProjectInfoAdapter = new CommssionProjectInfoAdapter(this,
					data.getProjectDatas());
			for (int i = 0; i < data.getProjectDatas().size(); i++) {
				View view = mProjectInfoAdapter.bindView(i, null, null);
				final ProjectData datas = data.getProjectDatas()
						.get(i);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Project rows open PrivateMessageActivity with the project id;
						// is_my_project is added when Utility.isPublishedByMe matches the member
						// id, and myiconDelete only when it equals "yes".
						if (data != null) {
							Intent intent = new Intent();
							intent.putExtra("projectid", datas.getId());
							PartyAllianceApplication app = (PartyAllianceApplication) getActivity()
									.getApplication();
							if (Utility.isPublishedByMe(app,
									String.valueOf(datas.membersId))) {
								intent.putExtra("is_my_project", true);
								if (null != datas.myiconDelete
										&& "yes".equals(datas.myiconDelete)) {
									intent.putExtra("myiconDelete",
											datas.myiconDelete);
								}

							}
							intent.setClass(getActivity(),
									PrivateMessageActivity.class);
							getActivity().startActivity(intent);
						}
					}
				});
				ll_xiangmu.addView(view);
			}
			if (data.getSubscripProjects().size() > 0) {
				View foot_view = LayoutInflater.from(mActivity).inflate(
						R.layout.new_project_foot_item, null);
				TextView tv_chakan = (TextView) foot_view
						.findViewById(R.id.chakan);
				tv_chakan.setTag("gongcheng");
				tv_chakan.setOnClickListener(this);
				foot_view.setBackgroundColor(mActivity.getResources().getColor(
						R.color.white));
				ll_gongcheng.addView(foot_view);
			}
			if (data.getProjectDatas().size() > 0) {
				View foot_view1 = LayoutInflater.from(mActivity).inflate(
						R.layout.new_project_foot_item, null);
				TextView tv_chakan1 = (TextView) foot_view1
						.findViewById(R.id.chakan);
				tv_chakan1.setText(" 立即点击查看更多项目信息> ");
				tv_chakan1.setTag("xiangmu");
				foot_view1.setBackgroundColor(mActivity.getResources()
						.getColor(R.color.white));
				tv_chakan1.setOnClickListener(this);
				ll_xiangmu.addView(foot_view1);
			}

			ll_gongcheng.setVisibility(View.VISIBLE);
			ll_xiangmu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With local true, the cached config is applied first. Then, if there is a network, the server
	 * config is fetched. On 200 it is cached under the path plus user id, and the static lists,
	 * the labels and showSup are updated. A failure falls back to the cache again, and -999 logs
	 * out. Projects are not reloaded here.
	 */
	private void getConfig(boolean local) {
		if (local) {
			LocalConfin();
		}

		if (mActivity.hasNetwork()) {
			HttpUtils httpUtils = new HttpUtils();

			httpUtils.configDefaultHttpCacheExpiry(2000);
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addQueryStringParameter("key", mApplication.getUserKey());
			httpUtils.send(HttpMethod.GET, PartyAllianceApplication.BASE_URL
					+ "project_web/member/subscription", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							LocalConfin();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response1) {
							try {
								JSONObject response = new JSONObject(
										response1.result);
								int status = Integer.valueOf(response
										.getString("status"));
								switch (status) {
								case 200:
									Gson sGson = new Gson();
									PersonalSubConfig data = sGson.fromJson(
											response.getString("datas")
													.toString(),
											new TypeToken<PersonalSubConfig>() {
											}.getType());
									PartyAllianceApplication
											.getUserPreferences().putString(
													"project_web/member/subscription"
															+ mApplication
																	.getUserId_2(),
													response.getString("datas")
															.toString());
									setAreaId(data.getAreaId());
									setCatergotyId(data.getCategoryId());
									if (data.getAreaId() != null) {
										initData(getAreaId());
									}
									if (data.getCategoryId() != null) {
										initCategoryData(getCatergotyId());
									}
									// With neither list set there is nothing to subscribe to, so
									// the next refresh asks for recommendations.
									if (getAreaId() == null
											&& getCatergotyId() == null) {
										showSup = false;
									} else {
										if (tv_subdivision != null) {
											tv_subdivision.setText("当前订阅条件");
										}
										showSup = true;
									}

									break;
								case -999:
									mActivity
											.QuitLogin((BaseActivity) getActivity());
									break;
								default:
									break;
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
	}

	/**
	 * Reads the cached config for the current user id. Unlike the network path, the label builders
	 * are called even with null lists, which makes them fetch the area and category dictionaries
	 * instead.
	 */
	private void LocalConfin() {
		String loacalData = PartyAllianceApplication.getUserPreferences()
				.getString(
						"project_web/member/subscription"
								+ mApplication.getUserId_2());
		if (!EditTxtUtils.isNull(loacalData)) {
			Gson sGson = new Gson();
			PersonalSubConfig data = sGson.fromJson(loacalData,
					new TypeToken<PersonalSubConfig>() {
					}.getType());
			setAreaId(data.getAreaId());
			setCatergotyId(data.getCategoryId());
			initData(getAreaId());
			initCategoryData(getCatergotyId());
			if (getAreaId() == null && getCatergotyId() == null) {
				showSup = false;
			} else {

				showSup = true;
			}

		}
	}

	/**
	 * Resets to page 1 with fg true so a successful response replaces the list and refreshes the
	 * cache.
	 */
	@Override
	public void onRefresh() {
		fg = true;
		page = 1;
		getNewProject(fg, showSup);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
	}

	/**
	 * Advances page before the request; getNewProject rolls it back if the request fails.
	 */
	@Override
	public void onLoadMore() {
		fg = false;
		page++;
		getNewProject(fg, showSup);
	}

	/**
	 * Forwards every callback to the wrapped listener and, on selection, moves the dot highlight
	 * using the adapter's page count; position keeps the last selected page.
	 */
	private class InnerOnPageChangeListener implements OnPageChangeListener {

		private OnPageChangeListener listener;
		private int position;

		public InnerOnPageChangeListener(OnPageChangeListener listener) {

			this.listener = listener;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

			if (listener != null) {
				listener.onPageScrollStateChanged(arg0);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

			if (listener != null) {
				listener.onPageScrolled(arg0, arg1, arg2);
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			position = arg0;
			changPointSelected(position, adapter.getCount());
			if (listener != null) {
				listener.onPageSelected(arg0);
			}
		}
	}

	/**
	 * Intentionally empty; these receive the calls forwarded by InnerOnPageChangeListener.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	/**
	 * Stops the banner ticker; the thread exits after its current sleep.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		flag = false;
	}

	private RelativeLayout rl_business_range, rl_my_product;
	public TextView tv_product, tv_range, my_sub;

	/**
	 * The range and category rows need the area and category dictionaries in StaticUtil. If either
	 * is missing, the tap only fetches them and opens nothing, so a second tap is needed. The
	 * current selection is passed as "select" so the picker can preselect it. Footer links are
	 * routed by their tag and open the same screens as the tv_project and tv_help shortcuts.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_business_range:
			if (StaticUtil.category == null || StaticUtil.area == null) {
				getConfig();
			} else {
				Intent intent = new Intent(mActivity,
						CitySubscripActivity.class);
				intent.putIntegerArrayListExtra("select", getAreaId());
				startActivityForResult(intent, REQUESTCODE_RANG);
				mActivity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.rl_my_product:
			if (StaticUtil.category == null || StaticUtil.area == null) {
				getConfig();
			} else {
				Intent intent1 = new Intent(mActivity,
						HangyeSubscripActivity.class);
				intent1.putExtra("help", true);
				intent1.putIntegerArrayListExtra("select", getCatergotyId());
				startActivityForResult(intent1, REQUESTCODE_HANGYE);
				mActivity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.tv_project:

			Intent lIntent = new Intent(mActivity, EnginInformationActivity.class);
			lIntent.putExtra("key", "工程信息");
			startActivity(lIntent);

			break;
		case R.id.tv_help:

			Intent intent1 = new Intent(mActivity,
					EnginInformationActivity.class);
			intent1.putExtra("key", "互助信息");
			startActivity(intent1);

			break;
		case R.id.tv_wujin:
			mActivity.startActivity(AdActivity.class);
			break;
		case R.id.chakan:
			String tag = (String) view.getTag();
			switch (tag) {
			case "xiangmu":
				Intent intents = new Intent(mActivity,
						EnginInformationActivity.class);
				intents.putExtra("key", "互助信息");
				startActivity(intents);
				break;
			case "gongcheng":
				Intent intent = new Intent(mActivity,
						EnginInformationActivity.class);
				intent.putExtra("key", "工程信息");
				startActivity(intent);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only when the picker reports "change". The label is updated at once, while the static
	 * lists are replaced only after setConfig's request succeeds. Each result sends just the list
	 * that changed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			boolean change = data.getBooleanExtra("change", false);
			if (change) {
				switch (requestCode) {
				case REQUESTCODE_RANG:
					ArrayList<Integer> cityIds = data
							.getIntegerArrayListExtra("cityid");
					if (cityIds != null) {
						initData(cityIds);
						setConfig(null, cityIds);
					}

					break;
				case REQUESTCODE_HANGYE:
					ArrayList<Integer> categoryid = data
							.getIntegerArrayListExtra("categoryid");
					if (categoryid != null) {
						initCategoryData(categoryid);
						setConfig(categoryid, null);
					}
					break;

				default:
					break;
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * POSTs the new selection with one query parameter per id: categoryId [3, 5] becomes
	 * categoryId=3&categoryId=5. A null list sends nothing for that kind. On 200 the statics are
	 * replaced, showSup is set to true and onRefresh reloads page 1 of subscriptions. Nothing
	 * happens without a network.
	 */
	private void setConfig(final ArrayList<Integer> categoryId,
			final ArrayList<Integer> areaId) {
		if (mActivity.hasNetwork()) {
			mActivity.showProDialog("加载中……");
			HttpUtils httpUtils = new HttpUtils();
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addQueryStringParameter("key", mApplication.getUserKey());
			if (categoryId != null) {
				for (int i = 0; i < categoryId.size(); i++) {

					params.addQueryStringParameter("categoryId", ""
							+ categoryId.get(i));
				}
			}
			if (areaId != null) {
				for (int i = 0; i < areaId.size(); i++) {

					params.addQueryStringParameter("areaId", "" + areaId.get(i));
				}
			}
			httpUtils.send(HttpMethod.POST, PartyAllianceApplication.BASE_URL
					+ "project_web/member/subscription", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mActivity.hideProDialog();
							mActivity
									.showCustomToast("网络请求失败，请稍后重试");
						}

						@Override
						public void onSuccess(ResponseInfo<String> response1) {
							try {
								mActivity.hideProDialog();
								JSONObject response = new JSONObject(
										response1.result);
								int status = Integer.valueOf(response
										.getString("status"));
								switch (status) {
								case 200:
									if (categoryId != null) {
										setCatergotyId(categoryId);
									}
									if (areaId != null) {
										setAreaId(areaId);
									}
									if (categoryId != null || areaId != null) {
										showSup = true;
										onRefresh();
									}
									break;
								default:
									break;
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
	}

	/**
	 * Joins the names of the selected categories with ";" and drops the trailing separator: ids
	 * [2, 7] named A and B show "A;B". Id 0 is never shown. Without a list or dictionary it only
	 * requests the dictionary, and the label is not filled in once that arrives.
	 */
	private void initCategoryData(ArrayList<Integer> catergotyId) {
		if (catergotyId == null || StaticUtil.category == null) {
			getConfig();
		} else {
			StringBuilder sBuilder = new StringBuilder();
			for (int i = 0; i < catergotyId.size(); i++) {
				for (Category areaData : StaticUtil.category) {
					if (catergotyId.get(i) == areaData.getCateogryId()) {
						if (catergotyId.get(i) != 0) {
							sBuilder.append(areaData.getCategoryName() + ";");
							break;
						}
					}
				}
			}
			String str = null;
			if (sBuilder != null) {
				str = sBuilder.toString();
			}
			if (tv_product != null && str != null && str.length() > 0) {
				tv_product.setText(str.substring(0, str.length() - 1));
			}
		}
	}

	/**
	 * Same as initCategoryData but for areas against StaticUtil.area, writing to tv_range.
	 */
	private void initData(ArrayList<Integer> cityIds) {
		if (cityIds == null || StaticUtil.area == null) {
			getConfig();
		} else {

			StringBuilder sBuilder = new StringBuilder();
			for (int i = 0; i < cityIds.size(); i++) {
				for (AreaInfoDto areaData : StaticUtil.area) {
					if (cityIds.get(i) == areaData.getAreaId()) {
						if (cityIds.get(i) != 0) {
							sBuilder.append(areaData.getAreaName() + ";");
							break;
						}
					}
				}
			}
			String str = null;
			if (sBuilder != null) {
				str = sBuilder.toString();
			}
			if (tv_range != null && str != null && str.length() > 0) {
				tv_range.setText(str.substring(0, str.length() - 1));
			}
		}
	}

	/**
	 * Fetches the area and category dictionaries with version 0 and stores them in StaticUtil's
	 * static fields on status 200; failures are ignored, and no label is redrawn afterwards.
	 */
	private void getConfig() {
		HttpUtils httpUtils = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addQueryStringParameter("version", "0");
		httpUtils.send(HttpMethod.GET, PartyAllianceApplication.BASE_URL
				+ "project_web/args/config", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> response1) {
						try {
							JSONObject response = new JSONObject(
									response1.result);
							int status = Integer.valueOf(response
									.getString("status"));
							switch (status) {
							case 200:
								Gson gson = new Gson();
								HttpConfigDataParam data = gson.fromJson(
										response.getString("datas").toString(),
										new TypeToken<HttpConfigDataParam>() {
										}.getType());
								StaticUtil.area = data.getArea();
								StaticUtil.category = data.getCategory();
								break;
							default:
								break;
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
}
