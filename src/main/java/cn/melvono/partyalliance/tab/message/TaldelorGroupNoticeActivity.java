/*
 * Lists group notifications page by page and lets the user act on them. initViews sets up the
 * pull-to-refresh list and its adapter, and initEvents loads page 1. initNoticeList fetches
 * "group/notice" for the current pg: page 1 replaces the list, later pages append, and a failed
 * later page rolls pg back. Row clicks are routed by view id and can open group or personal info,
 * open a group chat, or answer the notice. agreeNoticeList posts result 1 (agree) or 2 (refuse)
 * and updates that row's result when the status is 200.
 */
package cn.melvono.partyalliance.tab.message;

import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.GroupnotifyAdapter;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.GroupNotifyData;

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

import org.json.JSONObject;

/**
 * 群通知Activity
 */
public class TaldelorGroupNoticeActivity extends BasePartyAllianceActivity
		implements MyListView.IXListViewListener, BaseListAdapter.OnInternalClickListener {
	private GroupnotifyAdapter mAdapter;
	private MyListView mListView;
	/**
	 * Page number starting at 1: refresh resets it, load-more raises it, and a failure on a later
	 * page lowers it again. For example, if page 2 fails, pg goes back to 1 and the next load-more
	 * requests page 2 again.
	 */
	private int pg = 1;
	private LinearLayout not_show_page;
	/**
	 * The same list instance is held by the adapter, so changing it and calling
	 * notifyDataSetChanged updates the rows.
	 */
	List<GroupNotifyData> mNotifyDatas;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		addContentView(R.layout.activity_group_notice);
		// initViews must run first, because it creates mListView, mNotifyDatas and mAdapter, which
		// the load callbacks use.
		initViews();
		initEvents();
	}

	@Override
	protected void initEvents() {
		initNoticeList();
	}

	/**
	 * 通知列表
	 */
	private void initNoticeList() {
		// A request is sent only when a user is present and the network is available.
		if (mApplication.getUser_2() != null && hasNetwork()) {
			showProDialog("加载中……");
			RequestParams params = new RequestParams();
			params.put("key", mApplication.getUserKey());
			params.put("pg", pg + "");
			AsyncHttpRequestUtil.get2("group/notice", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Throwable e,
								JSONObject errorResponse) {
							// Only timeouts and other IO errors show the network alert; every
							// failure dismisses the dialog and stops the list indicators.
							if (e instanceof SocketTimeoutException
									|| e instanceof IOException) {
								showAlertCrouton("当前网络异常,请检查网络连接");
							}
							hideProDialog();
							// Restores the previous page so the next load-more asks for the same
							// page again.
							if (pg > 1) {
								--pg;
							}
							onLoad();
							super.onFailure(statusCode, e, errorResponse);
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							System.out.println(response.toString());
							hideProDialog();
							onLoad();
							try {
								// When EditTxtUtils.isNull judges the "datas" array text empty,
								// the list is left unchanged and "已加载全部" is shown.
								if (EditTxtUtils.isNull(response.getJSONArray(
										"datas").toString())) {
									showCustomToast("已加载全部");
								} else {
									// 解析
									Gson gson = new Gson();
									// Gson parses the whole response into the generic wrapper,
									// whose status and datas are read below.
									HttpReceiveDataParam<List<GroupNotifyData>> data = gson
											.fromJson(
													response.toString(),
													new TypeToken<HttpReceiveDataParam<List<GroupNotifyData>>>() {
													}.getType());

									int status = Integer.valueOf(data
											.getStatus());
									switch (status) {
									case 200:
										// Page 1 clears the list, so a refresh replaces it; later
										// pages are appended. Statuses other than 200 are ignored.
										if (pg == 1) {
											mNotifyDatas.clear();
										}
										mNotifyDatas.addAll(data.getDatas());
										mAdapter.notifyDataSetChanged();
										break;

									}
								}

							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
		}

	};

	/**
	 * Creates the list shared with the adapter and sends clicks on the five row sub-views to
	 * OnClickListener.
	 */
	private void inAdapter() {
		mNotifyDatas = new ArrayList<GroupNotifyData>();
		mAdapter = new GroupnotifyAdapter(this, mNotifyDatas);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnInViewClickListener(R.id.btn_notify_agree, this);
		mAdapter.setOnInViewClickListener(R.id.btn_notify_refuse, this);
		mAdapter.setOnInViewClickListener(R.id.btn_notify_operation, this);
		mAdapter.setOnInViewClickListener(R.id.btn_look_group, this);
		mAdapter.setOnInViewClickListener(R.id.notify_item_icon, this);
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTitle("群通知");
		mListView = (MyListView) findViewById(R.id.lv_group_notice);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		not_show_page = (LinearLayout) findViewById(R.id.activity_allances_nothaves);
		mTopView.mLeftView.setText("     ");
		inAdapter();
	}

	/**
	 * Runs on both success and failure, so the pull indicators stop after either outcome.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
	}

	@Override
	public void onRefresh() {
		pg = 1;
		initNoticeList();

	}

	@Override
	public void onLoadMore() {
		if (mApplication.getUser_2() != null && hasNetwork()) {
			// pg is raised only when initNoticeList will actually send a request, so it does not
			// drift while offline.
			++pg;
		}
		initNoticeList();
	}

	@Override
	public void OnClickListener(View parentV, View v, Integer position,
			Object values) {
		// The adapter passes the row's GroupNotifyData as values.
		final GroupNotifyData item = (GroupNotifyData) values;
		switch (v.getId()) {
		case R.id.notify_item_icon:
			Bundle bundles = new Bundle();
			// 类型1、3、6跳转群资料，类型7、4、2跳转个人资料
			if (item.getType() == 1 || item.getType() == 3
					|| item.getType() == 6) {
				// A group page opens only when the group id is present and non-zero; notice types
				// not listed here do nothing.
				if (item.getGroupId() != null && item.getGroupId() != 0) {
					bundles.putInt("groupId", item.getGroupId());
					bundles.putInt("notify", item.getNoticeId());
					bundles.putInt("fromNotify", item.getType());
					startActivity(GroupinfoActivity.class, bundles);
				}
			} else if (item.getType() == 7 || item.getType() == 4
					|| item.getType() == 2) {
				getIntent().getStringExtra("detail");
				// The sender id is passed as "detail" with from="notify".
				bundles.putString("detail", item.getSendId() + "");
				bundles.putString("from", "notify");
				startActivity(PersonalinfoActivity.class, bundles);

			}

			break;
		case R.id.btn_notify_refuse:
			// Refusing sends result "2".
			agreeNoticeList(item.getNoticeId() + "", "2", position);
			break;
		case R.id.btn_look_group:
			Bundle bundle = new Bundle();
			// isjoin=false together with the notice id and type goes to the group info page.
			bundle.putInt("groupId", item.getGroupId());
			bundle.putBoolean("isjoin", false);
			bundle.putInt("notify", item.getNoticeId());
			bundle.putInt("fromNotify", item.getType());
			startActivity(GroupinfoActivity.class, bundle);
			break;
		case R.id.btn_notify_agree:
			Button bt = (Button) v;
			// The button's label decides the action: "进入群聊" opens the chat, "同意" and "同意加入" both
			// send result "1", and any other label does nothing.
			if (bt.getText().equals("进入群聊")) {
				//跳转到群聊
				FriendData friendData = new FriendData();
				// The group id becomes memberId and groupChat is set, so the chat screen treats
				// the group as a conversation partner; the object is passed as JSON under
				// "friend".
				friendData.setMemberId(item.getGroupId() + "");
				friendData.setMemberName(item.getGroupName());
				friendData.setGroupChat(true);
				friendData.setHeadImage(item.getSendImg());
				Bundle bundle2 = new Bundle();
				bundle2.putString("friend", new Gson().toJson(friendData,
						FriendData.class));
				startActivity(GroupChatActivity.class,bundle2);

			} else if (bt.getText().equals("同意")) {
				agreeNoticeList(item.getNoticeId() + "", "1", position);
			} else if (bt.getText().equals("同意加入")) {
				agreeNoticeList(item.getNoticeId() + "", "1", position);
			} 
			break;
		default:
			break;
		}
	}

	/**
	 * 回复通知
	 */
	private void agreeNoticeList(String noticeId, String result, final int postion) {
		if (mApplication.getUser_2() != null && hasNetwork()) {
			showProDialog("加载中");
			RequestParams params = new RequestParams();
			params.put("key", mApplication.getUserKey());
			// The request goes out as a POST that carries a "_method" field set to PATCH, with the
			// notice id in the path.
			params.put("_method", "PATCH");
			params.put("result", result);
			AsyncHttpRequestUtil.post2("group/notice/" + noticeId, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Throwable e,
								JSONObject errorResponse) {
							if (e instanceof SocketTimeoutException
									|| e instanceof IOException) {
								showAlertCrouton("当前网络异常,请检查网络连接");
							}
							hideProDialog();
							super.onFailure(statusCode, e, errorResponse);
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							hideProDialog();
							try {
								int status = Integer.valueOf(response
										.getString("status"));
								switch (status) {
								case 200:
									// postion indexes mNotifyDatas, so the row must still be at
									// that index when the reply arrives. The sent result (1 or 2)
									// is stored on the row before the adapter is refreshed.
									mNotifyDatas.get(postion).setResult(
											Short.parseShort(result));
									mAdapter.updateList(mNotifyDatas);
									break;
								// 601 means the group is full; other statuses only close the
								// dialog.
								case 601:
									showCustomToast("当前群已经满员");
									break;
								}

							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
		}

	};

}
