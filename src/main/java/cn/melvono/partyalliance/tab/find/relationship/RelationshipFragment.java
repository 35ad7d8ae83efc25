/*
 * Shows the user's groups in a pull-to-refresh list, filled first from a per-user JSON cache in
 * preferences and then from the "groups" endpoint, one page at a time. init wires the adapter and
 * row click handlers, then SendRequest loads page 1. Refresh resets pg to 1, and load-more
 * increments it, before calling SendRequest again. Each server response goes through parseJson,
 * which picks whether the list or the no-data panel is visible. It then goes to
 * publictempMangerParse, which replaces the list and rewrites the cache on page 1, or appends on
 * later pages. The search header and the create button open the search screen and the
 * group-creation screens.
 */
package cn.melvono.partyalliance.tab.find.relationship;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.melvono.partyalliance.Config;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.BasePartyAllianceFragment;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.MessageData;
import cn.melvono.partyalliance.tab.message.GroupChatActivity;
import cn.melvono.partyalliance.tab.message.GroupinfoActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eltarix.myview.MyListView;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.ScreenManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelationshipFragment extends BasePartyAllianceFragment implements
		View.OnClickListener, MyListView.IXListViewListener {
	private LinearLayout ll_relationship_nodata;
	private LinearLayout ll_relationship_noNet;
	private MyListView relation_listview;
	// 搜索的headview
	private View headviews;
	private RelativeLayout filter_edits_accc;
	private RelationAdapter adapter;
	//关系圈集合
	private List<SearchGroupBean> mConnectionList = new ArrayList<SearchGroupBean>();
	private ArrayList<MessageData> mMessageList = new ArrayList<MessageData>();
	public int groupPageType = 1;
	/**
	 * Page number sent as the "pg" query parameter, starting at 1; page 1 also decides when the
	 * cache is read and when the list is cleared and re-cached.
	 */
	private int pg = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_relationcircle, container,
				false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		ll_relationship_nodata = (LinearLayout) findViewById(R.id.ll_relationship_nodata);
		ll_relationship_noNet = (LinearLayout) findViewById(R.id.ll_relationship_noNet);
		ll_relationship_nodata.setOnClickListener(this);
		ll_relationship_noNet.setOnClickListener(this);
		relation_listview = (MyListView) findViewById(R.id.relationcircle_list);
		headviews = View.inflate(getActivity(),
				R.layout.headview_group_search, null);

		filter_edits_accc = (RelativeLayout) headviews
				.findViewById(R.id.filter_edits_accc);
		filter_edits_accc.setOnClickListener(this);
		findViewById(R.id.tv_create_group).setOnClickListener(this);
		relation_listview.addHeaderView(headviews);
		relation_listview.setPullLoadEnable(true);
		relation_listview.setPullRefreshEnable(true);
		//实现监听
		relation_listview.setXListViewListener(this);
		relation_listview.setDividerHeight(0);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
		// The adapter must exist before SendRequest, because publictempMangerParse only redraws
		// the list and ends loading when adapter is non-null.
		getFriendsList();
		SendRequest(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		pg = 1;
		groupPageType = 1;
		SendRequest(true);
	}
	@Override
	public void onLoadMore() {
		// pg is advanced before the request is built, and httpPostRquest rolls it back if that
		// page fails.
		pg++;
		SendRequest(true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_relationship_noNet:
			// 没有网络
			SendRequest(true);
			break;
		case R.id.filter_edits_accc:
			Intent intent2 = new Intent(mActivity,SearchGroupMessageActivity.class);
			intent2.putParcelableArrayListExtra("messagelist", mMessageList);
			intent2.putParcelableArrayListExtra("friendlist", MainTabActivity.friendData);
			startActivity(intent2);
			break;
		case R.id.tv_create_group:
			// 建群条件：未满足时进建群条件页，否则进创建群第一页（可创建的个数或已满）
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("key", PartyAllianceApplication.getInstance().getUserKey());
			new HttpUtils().send(HttpRequest.HttpMethod.GET, AsyncHttpRequestUtil.baseurlString + Config.API_GROUP_QUERY,
					params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					showCustomToast("当前网络异常,请检查网络连接");
				}
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					try {
						// datas must hold pageType, pageNum, level and memberNum; a missing key
						// throws JSONException, which shows the data error toast instead of
						// opening any screen.
						JSONObject datas = new JSONObject(response.result).getJSONObject("datas");
						String pageType = datas.getString("pageType");
						// Either of these two pageType values opens CreateGroupActivity; any other
						// value opens CreateGroupPreActivity.
						boolean wizard = pageType.equals("create_Page") || pageType.equals("create_ProjectPage_Full");
						Intent intent = new Intent(mActivity, wizard ? CreateGroupActivity.class : CreateGroupPreActivity.class);
						intent.putExtra("pageType", pageType);
						intent.putExtra("pageNum", datas.getString("pageNum"));
						intent.putExtra("level", datas.getInt("level"));
						intent.putExtra("memberNum", datas.getInt("memberNum"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
						showCustomToast("数据异常，请稍后重试");
					}
				}
			});
			break;
		default:
			break;
		}
	}

	public void sendReques() {
		pg = 1;
		groupPageType = 1;
		SendRequest(false);
	}

	public void SendRequest(boolean show) {
		// The cache key is "groups" plus the user id, so each user keeps a separate cached first
		// page.
		String localConnections = PartyAllianceApplication.getUserPreferences()
				.getString(
						"groups"
								+ PartyAllianceApplication.getInstance()
										.getUserId_2());
		// The cache is used only for page 1, so the list can show rows before the network answers;
		// later pages always come from the server.
		if (!TextUtils.isEmpty(localConnections) && pg==1) {
			cacheParse(localConnections);
		}
		// relation_listview stays null until initViews has run, so a call before that sends no
		// request.
		if (relation_listview != null && mConnectionList != null) {
			httpPostRquest(show);
		}
	}
	
	private void onLoad() {
		relation_listview.stopRefresh();
		relation_listview.stopLoadMore();
		hideProgressDialog();
		relation_listview.setRefreshTime();
	}
	/**
	 * The adapter wraps mConnectionList itself, so the clear and addAll calls on that list are
	 * what it shows once updata is called.
	 */
	private void getFriendsList() {
		adapter = new RelationAdapter(getActivity(), mConnectionList);
		relation_listview.setAdapter(adapter);
		adapter.setOnInViewClickListener(R.id.root_view,
				new BaseListAdapter.OnInternalClickListener() {
					@Override
					public void OnClickListener(View parentV, View v,
							Integer position, Object values) {
						SearchGroupBean bean = (SearchGroupBean) values;
						if (bean != null) {
							// Reports the tap to "group/log" with "3"; the join button below
							// reports "2".
							mActivity.RequestGroupDo(
									"group/log",
									mApplication.getUserKey(),
									"3",
									bean.getGroupId() + "", mActivity);
							// Type 0 opens the group chat and type 1 opens the group info page
							// with isjoin false; any other type only sends the report.
							if (bean.getType() == 0) {
								FriendData friendData = new FriendData();
								friendData.setMemberId(bean.getGroupId() + "");
								friendData.setMemberName(bean.getName());
								friendData.setGroupChat(true);
								friendData.setHeadImage("");
								Bundle bundle = new Bundle();
								String json = new Gson().toJson(friendData,FriendData.class);
								bundle.putString("friend",json);
								if(GroupChatActivity.instance != null){
									//退出群聊界面
									ScreenManager.getScreenManager().popActivity(GroupChatActivity.instance);
								}
								mActivity.startActivity(GroupChatActivity.class,bundle);
							} else if (bean.getType() == 1) {
								Bundle bundle = new Bundle();
								bundle.putInt("groupId", bean.getGroupId());
								bundle.putBoolean("isjoin", false);
								mActivity.startActivity(GroupinfoActivity.class,bundle);
							}
						}
					}
				});

		adapter.setOnInViewClickListener(R.id.tv_join,
				new BaseListAdapter.OnInternalClickListener() {
					@Override
					public void OnClickListener(View parentV, View v,
							Integer position, Object values) {
						SearchGroupBean bean = (SearchGroupBean) values;
						// A group counts as full once currNum reaches num, for example 50 of 50;
						// then only the toast appears and no report is sent.
						if (bean.getCurrNum() >= bean.getNum()) {
							showCustomToast("群满了，换个群吧！");
						} else {
							// 统计++
							mActivity.RequestGroupDo(
									"group/log",
									mApplication.getUserKey(),
									"2",
									bean.getGroupId() + "", mActivity);
							// Only type 1 groups open the join request screen; for other types the
							// tap is still reported, but nothing opens.
							if (bean != null && bean.getType() == 1) {
								Intent intent = new Intent(mContext,
										WantJoinGropActivity.class);
								intent.putExtra("typePage", "Add_GROUP");
								intent.putExtra("GroupId",
										bean.getGroupId() + "");
								mActivity.startActivity(intent);
							}
						}
					}
				});
	}
	private int inttotlaJoin;
	private void parseJson(JSONObject response) {

		try {
			JSONObject jaDd = response.getJSONObject("datas");
			// 如果为null
			if (EditTxtUtils.isNull(jaDd.toString())) {
				relation_listview.setVisibility(8);
				ll_relationship_noNet.setVisibility(8);
				ll_relationship_nodata.setVisibility(0);
				return;
			} else {
				ll_relationship_noNet.setVisibility(8);
				ll_relationship_nodata.setVisibility(8);
				relation_listview.setVisibility(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached when reading datas throws; publictempMangerParse then fails the same way
		// and logs it.
		publictempMangerParse(response);
	}
	/**
	 * Stores the whole response, status included, so cacheParse can later feed it back through
	 * publictempMangerParse.
	 */
	public void saveCache(JSONObject response) {
		try {
			PartyAllianceApplication.getUserPreferences().putString(
					"groups"
							+ PartyAllianceApplication.getInstance().getUserId_2(),
					response.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 公共解析其他管理
	private void publictempMangerParse(JSONObject response) {
		try {
			Gson gson = new Gson();
			JSONObject jsondatas = response.getJSONObject("datas");
			if (jsondatas != null) {
				// rows and totalJoin are both required; if either is missing, the exception skips
				// the list update, and only httpPostRquest's finally ends the loading.
				JSONArray rowsList =  (JSONArray) jsondatas.get("rows");
				inttotlaJoin = jsondatas.getInt("totalJoin");
				if (rowsList != null) {
					Type type = new TypeToken<List<SearchGroupBean>>() {
					}.getType();
					List<SearchGroupBean> retList = gson.fromJson(
							rowsList.toString(), type);
					// Page 1 replaces the list and becomes the new cache, while later pages append
					// to it. For example, page 1 with 10 rows followed by page 2 with 10 rows
					// leaves 20 in the list.
					if (retList != null && pg == 1) {
						mConnectionList.clear();
						saveCache(response);
					}
					mConnectionList.addAll(retList);
					if (adapter != null) {
						adapter.updata(inttotlaJoin);
						onLoad();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cacheParse(String localConnections) {
		try {
			JSONObject jsondatas = new JSONObject(localConnections);
			publictempMangerParse(jsondatas);
			// A cached page with rows shows the list, while a cached page with no rows shows the
			// no-network panel rather than the no-data one.
			if (mConnectionList != null && mConnectionList.size() > 0) {
				relation_listview.setVisibility(0);
				ll_relationship_nodata.setVisibility(8);
				ll_relationship_noNet.setVisibility(8);
				if (adapter != null) {
					adapter.updata(inttotlaJoin);
				}
			} else if (mConnectionList != null && mConnectionList.size() == 0) {
				relation_listview.setVisibility(8);
				ll_relationship_nodata.setVisibility(8);
				ll_relationship_noNet.setVisibility(0);
			}
		} catch (Exception e) {
		}
	}

	private void httpPostRquest(boolean show) {
		if(isAdded() && show){
			showProgressDialog("加载中");
		}
		HttpUtils httpUtils = new HttpUtils();
		// Sets a 5000 ms expiry for this HttpUtils instance's response cache.
		httpUtils.configCurrentHttpCacheExpiry(1000 * 5);
		RequestParams params = new RequestParams();
		String RequestUrl = AsyncHttpRequestUtil.baseurlString+"groups";
	    params.addQueryStringParameter("key",PartyAllianceApplication.getInstance().getUserKey());
	    params.addQueryStringParameter("pg", pg+"");
		// pg is copied because a refresh or another load-more can change it before this callback
		// runs.
		final int requestPg = pg;
		httpUtils.send(HttpRequest.HttpMethod.GET, RequestUrl, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if (MainTabActivity.isshowNonet) {
						showCustomToast("当前网络异常,请检查网络连接");
						MainTabActivity.isshowNonet = false;
					}
					// A failed load-more undoes its own increment, but only if pg is unchanged.
					// For example, page 3 failing with pg still at 3 sets it to 2, so the next
					// load-more asks for 3 again.
					if (requestPg > 1 && pg == requestPg) {
						pg--;
					}
					onLoad();
				}
				@Override
				public void onSuccess(ResponseInfo<String> response1) {

					String tempJson = response1.result;
					try {
						JSONObject response = new JSONObject(tempJson);
						// status arrives as a string; a non-numeric value throws
						// NumberFormatException, which is logged. Status -6 logs the user out, and
						// any status other than 200 changes nothing.
						int status = Integer.valueOf(response.getString("status"));
						switch (status) {
						case -6:
							MainTabActivity.instance.QuitLogin(MainTabActivity.instance);
							break;
						case 200:
							// 关系圈成功
							parseJson(response);
							break;
						default:
							break;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Runs for every status and every parse error, so the pull animations and
						// the progress dialog always stop.
						onLoad();
					}
				}
		});
	}

}
