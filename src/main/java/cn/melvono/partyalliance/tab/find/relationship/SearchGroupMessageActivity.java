/*
 * Runs a keyword search over the "groups" endpoint and shows the matching groups in a
 * pull-to-refresh list. Each edit that leaves non-blank text resets to page 1 and sends the
 * trimmed text as "q"; blank text clears the results. Responses are parsed into mConnectionList in
 * the network callback, and the visible change is posted to mHandler. Message 100 shows either the
 * results or the no-data text, 4 clears them, and -8 hides the list after a failure. onRreshs is
 * cleared when a pull starts and set again when a request or handler message finishes, so any
 * further pull is ignored until then.
 */
package cn.melvono.partyalliance.tab.find.relationship;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.util.CharacterParser;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.FriendData;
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

public class SearchGroupMessageActivity extends BasePartyAllianceActivity implements
		View.OnClickListener, MyListView.IXListViewListener {
	private CharacterParser mCharacterParser;
	
	private MyListView mListView;
	private EditText mClearEditText;
	private TextView tv_noData;
	private String keyword;
	/**
	 * Holds this activity for use as a Context inside the anonymous click listener.
	 */
	private SearchGroupMessageActivity instance;
	// 关系圈集合
	private List<SearchGroupBean> mConnectionList = new ArrayList<SearchGroupBean>();
	private RelationAdapter adapter;
	public int groupPageType = 1;
	// 当前页
	private int pg = 1;
	private final static int  TYPE_MYSELF = 0;
    private final static int  TYPE_OTHER = 1;

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.layout_searchgroup_headviews);
		findViewById(R.id.search_cannle).setOnClickListener(this);
		instance = this;
		hideActionBar();
		intList();
	}

	private void intList() {
		mClearEditText = (EditText) findViewById(R.id.et_searchText);
		mCharacterParser = CharacterParser.getInstance();
		mListView = (MyListView) findViewById(R.id.search_message_list);
		tv_noData = (TextView)findViewById(R.id.tv_noNum);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// 实现监听
		mListView.setXListViewListener(this);
		mListView.setDividerHeight(0);

		adapter = new RelationAdapter(this, mConnectionList);
		mListView.setAdapter(adapter);
		mListView.setDividerHeight(0);
		// Here the join button has no full-group check and sends no "group/log" report; only type
		// 1 groups open the join request screen.
		adapter.setOnInViewClickListener(R.id.tv_join,
				new BaseListAdapter.OnInternalClickListener() {
					@Override
					public void OnClickListener(View parentV, View v,
							Integer position, Object values) {
						SearchGroupBean bean = (SearchGroupBean) values;
						if (bean != null && bean.getType() == 1) {
							Intent intent = new Intent(instance,
									WantJoinGropActivity.class);
							intent.putExtra("typePage", "Add_GROUP");
							intent.putExtra("GroupId",
									bean.getGroupId() + "");
							instance.startActivity(intent);
						}
					}
				});
		adapter.setOnInViewClickListener(R.id.root_view,
				new BaseListAdapter.OnInternalClickListener() {
					@Override
					public void OnClickListener(View parentV, View v,
							Integer position, Object values) {
						SearchGroupBean bean = (SearchGroupBean) values;
						if (bean != null) {
							// Type 0 opens the group chat with the bean packed as FriendData JSON,
							// and type 1 opens the group info page.
							if (bean.getType() == 0) {
								FriendData friendData = new FriendData();
								friendData.setMemberId(bean.getGroupId() + "");
								friendData.setMemberName(bean.getName());
								friendData.setGroupChat(true);
								friendData.setHeadImage("");
								Bundle bundle = new Bundle();
								String json = new Gson().toJson(friendData,
										FriendData.class);
								bundle.putString("friend", json);
								if (GroupChatActivity.instance != null) {
									// 退出群聊界面
									ScreenManager.getScreenManager().popActivity(
											GroupChatActivity.instance);
								}
								SearchGroupMessageActivity.this.startActivity(
										GroupChatActivity.class, bundle);
							} else if (bean.getType() == 1) {
								Bundle bundle = new Bundle();
								bundle.putInt("groupId", bean.getGroupId());
								bundle.putBoolean("isjoin", false);
								SearchGroupMessageActivity.this.startActivity(
										GroupinfoActivity.class, bundle);
							}
						}

					}
				});

		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Measured after trimming, so input made only of spaces counts as blank.
				textleng = s.toString().trim().length();
				if (textleng > 0) {
					// Every edit sends a request without waiting for the previous one; because pg
					// is 1, each answer replaces the list, so the last to arrive is what shows.
					keyword = s.toString().trim();
					groupPageType =1;
					pg = 1;
					httpPostRquest(keyword);
				} else {
					mHandler.sendEmptyMessage(4);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	private int textleng;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the list when it has rows and the no-data text otherwise; setList hands the
			// adapter the current list before updata redraws with totalJoin.
			case 100:
				onRreshs = true;
				// 更新
				tv_noData.setVisibility(8);
				mListView.setVisibility(0);
				if(mConnectionList.size() == 0){
					mListView.setVisibility(8);
					tv_noData.setVisibility(0);
				}else{
					mListView.setVisibility(0);
					tv_noData.setVisibility(8);
				}
				if (adapter != null && mConnectionList != null) {
					adapter.setList(mConnectionList);
					adapter.updata(inttotlaJoin);
				}
				break;
			// Clears the results but keeps keyword, so a later pull refresh repeats the last
			// search.
			case 4:
				onRreshs = true;
				mConnectionList.clear();
				 tv_noData.setVisibility(0);
				 mListView.setVisibility(8);
				break;
			// A failure hides the list even if earlier results were on screen.
			case -8:
				onRreshs = true;
				mListView.setVisibility(8);
				tv_noData.setVisibility(0);
				break;
			default:
				break;
			}
		};
	};
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
	}
	@Override
	public void onClick(View arg0) {
		// Only the cancel button uses this listener, so any click closes the screen.
		finish();
	}
	@Override
	public void onRefresh() {
		pg = 1;
		groupPageType = 1;
		// Acts only once a keyword exists and no pull is in flight; the flag is cleared here and
		// set again by the callback.
		if (keyword != null && onRreshs) {
			onRreshs = false;
			httpPostRquest(keyword);
		}
	}

	@Override
	public void onLoadMore() {
		if (keyword != null && onRreshs) {
			onRreshs = false;
			pg++;
			httpPostRquest(keyword);
		}
	}
	
	boolean onRreshs = true;

	public void httpPostRquest(String guanjianci) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String RequestUrl = AsyncHttpRequestUtil.baseurlString+"groups";
	    params.addQueryStringParameter("key",PartyAllianceApplication.getInstance().getUserKey());
	    params.addQueryStringParameter("pg", pg+"");
	    // Same endpoint and paging as the group list, narrowed by the "q" keyword; no cache is
	    // read or written here.
	    params.addQueryStringParameter("q", guanjianci + "");
		httpUtils.send(HttpRequest.HttpMethod.GET, RequestUrl, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					mHandler.sendEmptyMessage(-8);
					onLoad();
					onRreshs = true;
				}

				@Override
				public void onSuccess(ResponseInfo<String> response1) {
					String tempJson = response1.result;
					try {
						JSONObject response = new JSONObject(tempJson);
						// status arrives as a string; -6 logs the user out, 200 parses the rows,
						// and any other status only ends loading.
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
						onLoad();
						onRreshs = true;
					}

				}
		});
	}
	private int inttotlaJoin;
	public void parseJson(JSONObject response) {
		try {
			JSONObject jaDd = response.getJSONObject("datas");
			// 如果为null
			if (EditTxtUtils.isNull(jaDd.toString())) {
				mConnectionList.clear();
				mHandler.sendEmptyMessage(100);
				onRreshs = true;
			} else {
				publictempMangerParse(response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void publictempMangerParse(JSONObject response) {
		try {
			Gson gson = new Gson();
			JSONObject jsondatas = response.getJSONObject("datas");
			if (jsondatas != null) {
				JSONArray rowsList = (JSONArray) jsondatas.get("rows");
				// totalJoin is required alongside rows; if it is missing, the exception is logged
				// and the list stays as it was.
				inttotlaJoin = jsondatas.getInt("totalJoin");
				if (rowsList != null) {
					Type type = new TypeToken<List<SearchGroupBean>>() {
					}.getType();
					List<SearchGroupBean> retList = gson.fromJson(
							rowsList.toString(), type);
					// Page 1 replaces the results and later pages append to them, for example page
					// 2's rows after page 1's.
					if (retList != null && pg == 1) {
						mConnectionList.clear();
					}
					mConnectionList.addAll(retList);
					// The visible update goes through mHandler instead of touching the views here.
					mHandler.sendEmptyMessage(100);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
