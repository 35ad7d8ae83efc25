/*
 * Shows a project's share trail: a header with the project's title, address, description and share
 * count, and a list of MyRoad entries below it. onCreate reads the "id" and "isShare" extras,
 * initViews builds the list with its header and adapter, and initEvents loads the first page
 * through getZongji. The response's SimpleProject fills the header and is kept in datas, which
 * both click handlers need before they can open another screen. The static refresh flag makes
 * onResume reload page 1, and the static instance points at the live activity from onCreate until
 * onDestroy.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.ProjectShareListAdapter;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.SimpleProject;
import cn.melvono.partyalliance.data.SubscripProject;
import cn.melvono.partyalliance.tab.message.PersonalinfoActivity;
import cn.melvono.partyalliance.tab.mine.MyRoad;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eltarix.myview.MyListView;
import com.welrovik.http.HttpReceiveData;
import com.welrovik.tools.EditTxtUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目转发
 * 
 */
public class ShareProjectNoteActivity extends BasePartyAllianceActivity
		implements MyListView.IXListViewListener, View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no such screen is alive.
	 */
	public static ShareProjectNoteActivity instance;
	private RelativeLayout bottom_bar_look;
	private ProjectShareListAdapter adapter;
	private List<MyRoad> list;
	private int page = 1;
	private MyListView mListView;
	private String proId;
	private TextView ta_chakan;
	private TextView tv_area;
	private TextView tv_introduction;
	private TextView share_num;
	private TextView tv_tittle;
	private String tittle;
	private String area;
	private String num;
	private String info;
	/**
	 * Copied from the "isShare" extra, defaulting to 0; only 0 lets the bottom bar open the share
	 * screen.
	 */
	private int ishsare;
	/**
	 * Null until a successful response carries a SimpleProject; both click handlers do nothing
	 * useful while it is null.
	 */
	SimpleProject datas;
	/**
	 * Static, so any code can set it; onResume reloads page 1 only when it is true and proId is
	 * set, then clears it so the reload runs once.
	 */
	public static boolean refresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		addContentView(R.layout.activity_share_note);
		proId = getIntent().getStringExtra("id");
		ishsare = getIntent().getIntExtra("isShare", 0);
		setTitle("项目踪迹");
		initViews();
		initEvents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	protected void initViews() {
		super.initViews();
		mListView = (MyListView) findViewById(R.id.share_list);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		// Inflated with a null parent and added as a list header, so the title, address and count
		// views scroll with the entries.
		View view = LayoutInflater.from(this).inflate(
				R.layout.latout_sharenote_header, null);
		mListView.setDividerHeight(0);
		mListView.addHeaderView(view);
		tv_tittle = (TextView) view.findViewById(R.id.tittle);
		tv_introduction = (TextView) view.findViewById(R.id.introduction);
		share_num = (TextView) view.findViewById(R.id.share_num);
		ta_chakan = (TextView) view.findViewById(R.id.tv_chakan);
		ta_chakan.setOnClickListener(this);
		bottom_bar_look = (RelativeLayout) findViewById(R.id.bottom_bar_look);
		bottom_bar_look.setOnClickListener(this);
		tv_area = (TextView) view.findViewById(R.id.project_address);
		list = new ArrayList<MyRoad>();
		adapter = new ProjectShareListAdapter(this, list);
		adapter.setOnInViewClickListener(R.id.ll_avatar,
				new BaseListAdapter.OnInternalClickListener() {
					@Override
					public void OnClickListener(View parentV, View v,
							Integer position, Object values) {
						// Calls RequestDo before opening the profile, then passes the tapped row's
						// member id as a string under "detail" together with this screen's name
						// under "from".
						ShareProjectNoteActivity.this.RequestDo(ShareProjectNoteActivity.this.mApplication.getUserKey(), "47", "", ShareProjectNoteActivity.this, false);
						MyRoad myRoad = (MyRoad) values;
						Bundle b = new Bundle();
						b.putString("detail", "" + myRoad.getMemberId());
						b.putString("from", "ShareProjectNoteActivity");
						startActivity(PersonalinfoActivity.class, b);
					}
				});
		mListView.setAdapter(adapter);

	}

	private void updateView(SimpleProject data) {
		try {
			tittle = data.getProjectTitle();
			area = data.getProjectAddress();
			// The count is turned into text and wrapped into the summary line, so a count of 3
			// gives "共发布了3条项目踪迹".
			num = data.getNum() + "";
			info = data.getProjectDescription();
			tv_area.setText(area);
			// A null description is shown as empty text instead of being passed to Html.fromHtml.
			tv_introduction.setText(Html.fromHtml(info == null ? "" : info));
			String ssString = "共发布了" + num + "条项目踪迹";
			share_num.setText(Html.fromHtml(ssString));
			tv_tittle.setText(tittle);
		} catch (NullPointerException e) {
			return;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (proId != null&&refresh) {
			page = 1;
			refresh   = false;
			getZongji(proId);
		}
	}

	@Override
	protected void initEvents() {
		if (proId != null) {
			getZongji(proId);
		}
	}

	/**
	 * 获取详情
	 * 
	 * @param message
	 */
	private void getZongji(String message) {
		// When there is no network, it shows a toast, resets the list indicators and sends no
		// request.
		if (!hasNetwork()) {
			showCustomToast("网络请求失败，请检查网络");
			onLoad();
			return;
		}
		showProDialog("加载中……");
		HttpUtils httpUtils = new HttpUtils();
		String url = PartyAllianceApplication.BASE_URL
				+ "project_web/project/share/"+ message;
		// Sets this HttpUtils instance's cache expiry to 5000 ms for the GET below.
		httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("key", mApplication.getUserKey());
		// The page number goes in "pg" next to the user key; page 1 also clears the old entries
		// when the response arrives.
		params.addQueryStringParameter("pg", page + "");
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						onLoad();
						showCustomToast("网络请求失败，请稍后再试");
						hideProDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							onLoad();

							JSONObject jsonObject = new JSONObject(arg0.result);
							int status = Integer.valueOf(jsonObject
									.getString("status"));
							// A response without "datas" stops here before the status is checked,
							// so neither the list nor the -6 logout branch runs; the finally block
							// still hides the dialog.
							if(jsonObject.isNull("datas")){return;}
							switch (status) {
							case 200:
								Gson gson = new Gson();

								HttpReceiveData<List<MyRoad>> ssReceiveData = gson
										.fromJson(
												jsonObject.toString(),
												new TypeToken<HttpReceiveData<List<MyRoad>>>() {
												}.getType());

								if (ssReceiveData.getSimpleProject()!=null) {
									datas = ssReceiveData.getSimpleProject();
									updateView(ssReceiveData.getSimpleProject());
								}
								// Only page 1 replaces the list, so a later page would be appended
								// to the current entries.
								if (page == 1) {
									list.clear();
								}
								// 设置加载更多
								if (ssReceiveData.getDatas() != null
										&& ssReceiveData.getDatas().size() == 20) {
									mListView.setPullLoadEnable(true);
								} else {
									mListView.setPullLoadEnable(false);
								}
								list.addAll(ssReceiveData.getDatas());
								adapter.notifyDataSetChanged();
								break;
							case -6:
								QuitLogin(ShareProjectNoteActivity.this);
								break;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							hideProDialog();
						}
					}
				});
	}

	/**
	 * Stops the pull-refresh and load-more indicators and stamps the refresh time; it is called on
	 * success, on failure and when there is no network.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 点击事件监听，
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_bar_look:
			RequestDo(mApplication.getUserKey(), "41", null, this, false);
			// Before anything else, RequestDo is called on every tap. With isShare 0 and the
			// project loaded, the share screen opens with the title and id. Otherwise a toast says
			// it was shared today and the bar stops taking clicks.
			if (ishsare == 0) {
				if (datas == null) {
					break;
				}
				Intent mIntent = new Intent(this, ProjectShareActivity.class);
				mIntent.putExtra("tittle", datas.getProjectTitle());
				mIntent.putExtra("id", proId);
				startActivity(mIntent);
			} else {
				showCustomToast("这个项目今天已经分享过啦");
				//这里设置不可点击
				bottom_bar_look.setClickable(false);
			}
			break;
		case R.id.tv_chakan:
			// Opens the project detail screen with a SubscripProject built from the loaded title
			// and create time. proId must be numeric here, because Integer.valueOf throws
			// otherwise.
			if (datas == null) {
				break;
			}
			SubscripProject subscripProject = new SubscripProject();
			subscripProject.setTitle(datas.getProjectTitle());
			subscripProject.setProjectId(Integer.valueOf(proId));
			subscripProject.setCreateTime(datas.getCreateTime());
			Bundle b = new Bundle();
			b.putSerializable("project", subscripProject);
			startActivity(ProjectDetalActivity.class, b);

			break;

		default:
			break;
		}
	}
}
