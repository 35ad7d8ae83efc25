/*
 * Shows the signed-in user's friend list, sorted and indexed by the pinyin initial of each name,
 * with a search box and a side letter bar. On init the adapter is bound to mConnectionList.
 * SendRequest then fills that list, first from a cached JSON copy in user preferences and then
 * from the server, and saves each good reply back to that cache. mConnectionList_bf keeps the full
 * unfiltered list, and filterData rebuilds mConnectionList from it on every search edit, so both
 * lists must be refreshed together whenever data arrives. With a "key" argument, tapping a friend
 * sends that key to them as a user-data message and opens a chat; without it, the tap opens the
 * friend's profile.
 */
package cn.melvono.partyalliance.tab.find_connections;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.util.HttpRequest;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.FriendsAdapter;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.BasePartyAllianceFragment;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.ConnectionData;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.tab.message.ChatActivity;
import cn.melvono.partyalliance.tab.message.PersonalinfoActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorDelegate;
import com.taldelor.api.TaldelorMessage;
import com.taldelor.api.TaldelorMessageType;
import com.taldelor.api.TaldelorUser;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltarix.myview.DialogLoading;
import com.eltarix.myview.MyListView;
import com.eltarix.myview.ProgressbarWindow;
import com.eltarix.sortlistview.CharacterParser;
import com.eltarix.sortlistview.PinyinComparator;
import com.eltarix.sortlistview.SideBar;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.http.HttpReceiveDataParam;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.ScreenManager;

import common.exhibition.im.taldelor.TaldelorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的好友
 * 
 */
public class FriendsFragment extends BasePartyAllianceFragment implements View.OnClickListener, MyListView.IXListViewListener {
	private MyListView mListView;
	private FriendsAdapter adapter;
	public RelativeLayout mRootView;
	private List<FriendData> mConnectionList = new ArrayList<FriendData>();
	List<FriendData> mConnectionList_bf = new ArrayList<FriendData>();
	private ProgressbarWindow window;
	private View headviews;
	private View flootviews;
	public static boolean isShowProgress = false;
	private ImageView iv_serarch_delete;
	private EditText mClearEditText;
	public LinearLayout ll_noNet;
	private LinearLayout llt_group_chat;
	private TextView procedure_size;
	/**
	 * Index labels built by filledSortData: two fixed entries first, then each distinct initial in
	 * the order it is first met in the list.
	 */
	List<String> Letters = new ArrayList<String>();
	private TextView tv_procedure;
	private LinearLayout llt_show_groups;
	private LinearLayout llt_group_friends;
	/**
	 * Page counter used by onRefresh and onLoadMore; SendRequest only acts when it is asked for
	 * page 1.
	 */
	private int page = 1;
	/**
	 * Set true when the server returns no friends, and false when it returns some. While true,
	 * typing in the search box does not filter or toggle the header views.
	 */
	boolean friends_b = false;
	private String key;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;
	private String industry;
	private View view_v3;
	private View view_v4;
	/**
	 * When raised, onResume reloads page 1 with a loading dialog; a status-200 reply clears it
	 * again.
	 */
	public static boolean sNeedRefresh = false;
	private DialogLoading dialogloadingms;
	String strarea = null; //行业地区
	
	/**
	 * Registered only when a key argument is given; after a user-data message is sent with code 0,
	 * it shows a toast and closes the host activity.
	 */
	private TaldelorDelegate mDelegate = new TaldelorDelegate() {
		@Override
		public void onSendMessage(int code, TaldelorMessage message) {
			if (code == 0 && message.getType() == TaldelorMessageType.TaldelorMessageTypeUserData) {
				if (getActivity() != null) {
					((DirectorFriendsActivity) getActivity()).showCustomToast("发送成功");
					getActivity().finish();
				}
			}
		}
		
		@Override
		public void onLogout(int code) {}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_find_frineds, container, false);
		// Arguments must be set or this throws; a null key puts row taps in profile mode, and a
		// non-null key puts them in send-and-chat mode.
		key = getArguments().getString("key");
		if (key != null) {
			/** 注册监听 */
			TaldelorAPI.getInstance().addListener(mDelegate);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter gives -1 when no row has this letter, and the header count is added
				// because list positions include header views.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mListView.setSelection(position + mListView.getHeaderViewsCount());
				}
			}
		});
		
		mRootView = (RelativeLayout) findViewById(R.id.root_view);
		mListView = (MyListView) findViewById(R.id.friends_list);
		headviews = View.inflate(getActivity(), R.layout.headview_list_search, null);
		tv_procedure = (TextView) headviews.findViewById(R.id.procedure_size);
		llt_group_chat = (LinearLayout) headviews.findViewById(R.id.llt_group_chat); //有搜索列表时，隐藏工程进展菜单
		flootviews = View.inflate(getActivity(), R.layout.flootview_search, null);
		
		mListView.addHeaderView(headviews);
		mListView.setDividerHeight(0);
		llt_show_groups = (LinearLayout) findViewById(R.id.llt_show_groups);
		llt_show_groups.setOnClickListener(this);
		llt_group_friends = (LinearLayout) findViewById(R.id.llt_group_friends);
		llt_group_friends.setOnClickListener(this);
		ll_noNet = (LinearLayout) findViewById(R.id.ll_friends_noNet);
		iv_serarch_delete = (ImageView) findViewById(R.id.iv_serarch_delete);
		iv_serarch_delete.setOnClickListener(this);
		view_v3 = findViewById(R.id.view_v3);
		view_v4 = findViewById(R.id.view_v4); //没数据时显示
		
		// Retry hides the panel and asks for page 1 again with a loading dialog.
		ll_noNet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ll_noNet.setVisibility(View.GONE);
				SendRequest(page, true);
			}
		});
		mListView.setPullLoadEnable(false);//false不支持底部刷新
		mListView.setPullRefreshEnable(false);//false不支持下拉刷新
		mListView.setXListViewListener(this);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText = (EditText) headviews.findViewById(R.id.filter_et_edits);
		// Every edit, including clearing the text, filters the list again, and the clear icon and
		// the group chat entry swap visibility as text appears or disappears.
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (friends_b == false) {
					if (s.toString().trim().length() > 0) {
						iv_serarch_delete.setVisibility(View.VISIBLE);
						llt_group_chat.setVisibility(View.GONE);
					} else {
						iv_serarch_delete.setVisibility(View.GONE);
						llt_group_chat.setVisibility(View.VISIBLE);
					}
					filterData(s.toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
	}
	
	/**
	 * 为列表数据设置首字母并排序
	 */
	private void filledSortData() {
		// Rebuilds Letters and each friend's sort letter, then sorts mConnectionList in place;
		// callers copy into mConnectionList_bf after this so the backup is sorted too.
		Letters.clear();
		Letters.add("字母");
		Letters.add("检索");
		
		// Example: a name whose pinyin begins with "z" gets sort letter "Z" and adds "Z" to
		// Letters once; a name whose pinyin is empty or begins with a non-letter gets "#".
		for (int i = 0; i < mConnectionList.size(); i++) {
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(mConnectionList.get(i).getMemberName());
			// A name that gives no pinyin character is sorted under "#".
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
			
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				mConnectionList.get(i).setSortLetters(sortString.toUpperCase());
				if (!Letters.contains(sortString.toUpperCase())) Letters.add(sortString.toUpperCase());
			} else {
				mConnectionList.get(i).setSortLetters("#");
				if (!Letters.contains("#")) Letters.add("#");
			}
		}
		Collections.sort(mConnectionList, pinyinComparator);// 根据a-z进行排序
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Candidates always come from the full backup mConnectionList_bf, so both narrowing and
		// widening a search work; the results replace the contents of mConnectionList, so the
		// adapter keeps the same list object.
		List<FriendData> filterDateList = new ArrayList<FriendData>();
		
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList.clear();
			filterDateList = mConnectionList_bf;
			mConnectionList.clear();
			mConnectionList.addAll(filterDateList);
		} else {
			filterDateList.clear();
			// Each friend is matched on its lowercased name, office, area name (held in industry)
			// and industry text (held in strarea); missing values become fixed placeholders such
			// as "全国" or "缺少职务信息", so searching those words finds friends who lack that data.
			for (FriendData mconnection : mConnectionList_bf) {
				String name = mconnection.getMemberName();//人脉姓名
				String Office = mconnection.getMemberOffice();//现任职务
				// An areaId that is not a numeric string is treated as 全国.
				LocationData areas = Utility.getLocation(mconnection //地区
						.getAreaId());
				
				if (areas != null) {
					if (areas.getName() != null) {
						industry = Utility.getAreas(areas.getName());
					} else {
						industry = "全国";
					}
					strarea = mconnection.getMemberIndustryStr(); //行业
				} else {
					industry = "全国";
					strarea = mconnection.getMemberIndustryStr(); //行业
				}
				
				if (name == null) {
					name = "";
				} else {
					name = name.toLowerCase();
				}
				if (Office == null) {
					Office = "";
				} else {
					Office = Office.toLowerCase();
				}
				if ("".equals(Office)) {
					Office = "缺少职务信息".toLowerCase();
				}
				if (strarea == null || "".equals(strarea)) {
					strarea = "全国".toLowerCase();
				}
				if (industry == null) {
					industry = "";
				} else {
					industry = industry.toLowerCase();
				}
				
				// Example: filter "Li" becomes "li" and matches a friend whose name contains "li"
				// or whose name's pinyin starts with "li".
				if (isContains(name, Office, industry, strarea, filterStr.toLowerCase())) {
					filterDateList.add(mconnection);
				}
				
			}
			mConnectionList.clear();
			mConnectionList.addAll(filterDateList);
		}
		// Sorts the filtered rows again and rebuilds Letters from them alone.
		filledSortData();
		// An empty result shows the flootviews footer, and any non-empty result removes it again.
		if (mConnectionList.size() == 0) {
			if (mListView.getFooterViewsCount() <= 1) mListView.addFooterView(flootviews);
		} else {
			if (mListView.getFooterViewsCount() > 0) mListView.removeFooterView(flootviews);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 双方拼音匹配
	 * 
	 * @param name
	 * @param Office
	 * @param industry
	 * @param strarea
	 * @param filterStr
	 */
	public boolean isContains(String name, String Office, String industry, String strarea, String filterStr) {
		// All arguments are expected lowercase and non-null; a field matches when it contains
		// filterStr or when its pinyin starts with it, and one matching field is enough.
		if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())
				|| Office.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(Office).startsWith(filterStr.toString())
				|| industry.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(industry).startsWith(filterStr.toString())
				|| strarea.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(strarea).startsWith(filterStr.toString())) return true;
		return false;
	}
	
	@Override
	protected void initEvents() {
	}
	
	@Override
	protected void init() {
		// On first init mConnectionList is still empty, so this only binds the adapter;
		// SendRequest then fills the list.
		getFriendsList();
		SendRequest(page, false);
	}
	
	public void getFriendsList() {
		filledSortData();
		mConnectionList_bf.clear();
		mConnectionList_bf.addAll(mConnectionList);
		adapter = new FriendsAdapter(this, mConnectionList);
		mListView.setAdapter(adapter);
		// Taps are caught on each row's connect_root_view, and values is that row's FriendData.
		adapter.setOnInViewClickListener(R.id.connect_root_view, new BaseListAdapter.OnInternalClickListener() {
			@Override
			public void OnClickListener(View parentV, View v, Integer position, Object values) {
				final FriendData friendData = (FriendData) values;
				if (key != null) {
					TaldelorUser taUser = new TaldelorUser(friendData.memberId);
					if (taUser != null) {
						// An open chat screen is closed first, so the new chat replaces it.
						if (ChatActivity.instance != null) ScreenManager.getScreenManager().popActivity(ChatActivity.instance);
						
						// The key is sent as its bytes in the platform default charset, with the
						// byte count as the length.
						byte[] userdata = key.getBytes();
						TaldelorMessage userMessage = TaldelorMessage.createUserDataMessage(taUser, userdata, userdata.length);
						int code = TaldelorAPI.getInstance().sendMessage(userMessage);
						
						// Code 0 opens a chat with this friend, passed as JSON with the group-chat
						// flag off, and finishes this screen; code 2 re-initialises the Taldelor
						// user for the signed-in user id; other codes do nothing here.
						if (code == 0) {
							Bundle bundle = new Bundle();
							friendData.setGroupChat(false);
							bundle.putString("friend", new Gson().toJson(friendData, FriendData.class));
							mActivity.startActivity(ChatActivity.class, bundle);
							mActivity.finish();
						}
						if (code == 2) {
							TaldelorManager.initTaldelorUser(getActivity(), PartyAllianceApplication.getInstance_2().getUserId_2(), "",
									false);
							
						}
					}
				} else {
					// Copies the friend's fields into a ConnectionData marked as a friend, which
					// the profile screen receives as a Serializable extra.
					ConnectionData data = new ConnectionData();
					data.setPhone(friendData.mobile);
					data.setHeadImage(friendData.headImage);
					data.setMemberCompany(friendData.memberCompany);
					data.setMemberId(friendData.memberId);
					data.setMemberIndustry(friendData.memberIndustry);
					data.setMemberName(friendData.memberName);
					data.setVipLevel(friendData.vipLevel);
					data.setMemberOffice(friendData.memberOffice);
					data.setFriend(true);
					Bundle bundle = new Bundle();
					bundle.putSerializable("personal", data);
					mActivity.startActivity(PersonalinfoActivity.class, bundle);
				}
			}
		});
		mListView.setAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (sNeedRefresh) {
			SendRequest(1, true);
		}
		// The joined-group count in the header is refreshed on every resume.
		setRequest();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	public void SendRequest(final int pg, final boolean show) {
		// Only page 1 does anything; any other page number, or a call before initViews has set
		// mListView, returns without sending a request.
		if (pg == 1 && mListView != null && mConnectionList != null) {
			// Without a network the no-net panel is shown, yet the cache is still read and the
			// request still sent, so cached rows or a later reply can bring the list back.
			if (!isNetworkAvailable(getActivity())) {
				sideBar.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mClearEditText.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				ll_noNet.setVisibility(View.VISIBLE);
			}
			// The cache key is the endpoint path followed by the user id, so each user has a
			// separate cached list.
			String localConnections = PartyAllianceApplication.getUserPreferences().getString(
					"qlm_lm/friend/all_friends.do" + mApplication.getUserId_2());
			System.out.println(localConnections);
			if (!TextUtils.isEmpty(localConnections)) {
				// A new list object replaces mConnectionList here, so the adapter has to be given
				// it through setList to show it.
				mConnectionList = new Gson().fromJson(localConnections, new TypeToken<List<FriendData>>() {}.getType());
				filledSortData();
				mConnectionList_bf.clear();
				mConnectionList_bf.addAll(mConnectionList);
				if (adapter != null) {
					adapter.setList(mConnectionList);
					adapter.notifyDataSetChanged();
					mListView.setVisibility(View.VISIBLE);
				}
				sideBar.setVisibility(View.VISIBLE);
			} else sideBar.setVisibility(View.GONE);
			// show decides whether a loading dialog appears; init passes false, while refresh,
			// load-more, retry and a flagged resume pass true.
			if (mActivity != null && show) mActivity.showProDialog("加载中...");
			
			RequestParams params = new RequestParams();
			params.put("key", PartyAllianceApplication.getInstance_2().getUserKey());
			params.put("pg", String.valueOf(pg));
			
			HttpRequest.get("qlm_lm/friend/all_friends.do", params, false, new HttpRequest.HttpResponseHandler((BaseActivity) getActivity()) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					FriendsFragment.this.hideProgressDialog();
					try {
						// The status is parsed from a string; a non-numeric value lands in the
						// NumberFormatException catch, and the finally block hides the dialog in
						// every case.
						int status = Integer.valueOf(response.getString("status"));
						switch (status) {
						case -999:
							onLoad();
							break;
						// Status -6 signs the user out through the main tab activity.
						case -6:
							MainTabActivity.instance.QuitLogin(getActivity());
							onLoad();
							break;
						case 200:
							sNeedRefresh = false;
							String datasJson = response.getJSONArray("datas").toString();
							// An empty datas array on page 1 marks the user as having no friends:
							// friends_b turns off search filtering, and the no-data views replace
							// the list.
							if (EditTxtUtils.isNull(datasJson)) {
								onLoad();
								if (page == 1) {
									friends_b = true;
									ll_noNet.setVisibility(View.GONE);
									mListView.setPullLoadEnable(false);//false不支持底部刷新
									mConnectionList.clear();
									mConnectionList_bf.clear();
									adapter.notifyDataSetChanged();
									mListView.setVisibility(View.VISIBLE);
									sideBar.setVisibility(View.GONE);
									view_v3.setVisibility(View.GONE);
									view_v4.setVisibility(View.VISIBLE);
									llt_group_friends.setVisibility(View.VISIBLE);
								}
							} else {
								friends_b = false;
								view_v3.setVisibility(View.VISIBLE);
								view_v4.setVisibility(View.GONE);
								llt_group_friends.setVisibility(View.GONE);
								sideBar.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.VISIBLE);
								mClearEditText.setVisibility(View.VISIBLE);
								ll_noNet.setVisibility(View.GONE);
								Gson gson = new Gson();
								
								// The whole reply is parsed again to get typed FriendData rows,
								// while the raw datas array is saved as the cache for the next
								// start or for a failed request.
								HttpReceiveDataParam<List<FriendData>> data = gson.fromJson(response.toString(),
										new TypeToken<HttpReceiveDataParam<List<FriendData>>>() {}.getType());
								PartyAllianceApplication.getUserPreferences().putString(
										"qlm_lm/friend/all_friends.do" + mApplication.getUserId_2(), response.getJSONArray("datas").toString());
								// MainTabActivity.mFriends gets the member ids in server order,
								// and friendData below gets the sorted list.
								MainTabActivity.mFriends.clear();
								for (int i = 0; i < data.getDatas().size(); i++) {
									MainTabActivity.mFriends.add(data.getDatas().get(i).getMemberId());
								}
								
								// pg is always 1 by this point, so the list is replaced rather
								// than appended to.
								if (pg == 1) {
									mConnectionList.clear();
								}
								mConnectionList.addAll(data.getDatas());
								filledSortData();
								mConnectionList_bf.clear();
								mConnectionList_bf.addAll(mConnectionList);
								MainTabActivity.friendData.clear();
								MainTabActivity.friendData.addAll(mConnectionList);
								if (adapter != null) adapter.notifyDataSetChanged();
								
								onLoad();
							}
							break;
						default:
							break;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						mActivity.hideProDialog();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					mActivity.hideProDialog();
					String localConnections = PartyAllianceApplication.getUserPreferences().getString(
							"qlm_lm/friend/all_friends.do" + mApplication.getUserId_2());
					if (!TextUtils.isEmpty(localConnections)) {
						mConnectionList = new Gson().fromJson(localConnections, new TypeToken<List<FriendData>>() {}.getType());
						filledSortData();
						sideBar.setVisibility(View.VISIBLE);
						mConnectionList_bf.clear();
						mConnectionList_bf.addAll(mConnectionList);
						adapter.setList(mConnectionList);
					} else {
						sideBar.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
						mClearEditText.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
						ll_noNet.setVisibility(View.VISIBLE);
					}
					onLoad();
				}
			});
		}
	}
	
	@Override
	public void onRefresh() {
		// Resets the counter so that the request is for page 1.
		page = 1;
		SendRequest(page, true);
	}
	
	/**
	 * Stops the pull-to-refresh and load-more indicators and stamps the refresh time, so the list
	 * stops showing progress after a reply.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
	}
	
	@Override
	public void onLoadMore() {
		// Load-more is turned off in initViews; if this is called anyway, page moves past 1, which
		// SendRequest does not request.
		page++;
		SendRequest(page, true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_serarch_delete:
			// Clearing the text fires the watcher, which restores the full list unless friends_b
			// is set.
			mClearEditText.setText("");
			break;
		case R.id.llt_show_groups:
			
			Intent gointent = new Intent(getActivity(), ShowGroupActivity.class);
			// Passes on the same key, which may be null.
			gointent.putExtra("key", key);
			getActivity().startActivity(gointent);
			
			break;
		case R.id.llt_group_friends:
			Intent intentfrends = new Intent(getActivity(), FriendsNoDataActivity.class);
			getActivity().startActivity(intentfrends);
			break;
		}
	}
	
	/**
	 * 
	 * 判断网络是否联网
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true only for an active network that is both connected and in the CONNECTED
		// state; a missing service or no active network gives false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}
	
	public void setRequest() {
		// Asks the server how many groups the user has joined; parseJson shows the reply in the
		// header, and a failure shows "获取中..." instead.
		RequestParams params = new RequestParams();
		params.put("key", PartyAllianceApplication.getInstance_2().getUserKey());
		AsyncHttpRequestUtil.get2("groups/own/size", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					parseJson(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Deprecated
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				tv_procedure.setText("获取中...");
			}
		});
	}
	
	/** 这个是销毁监听的方法，*/
	@Override
	public void onDestroy() {
		// Uses the same key check as the registration in onCreateView, so the listener is removed
		// only when it was added.
		if (mDelegate != null && key != null) TaldelorAPI.getInstance().removeListener(mDelegate);
		super.onDestroy();
	}
	
	/** 请求返回处理数据 */
	public void parseJson(JSONObject response) {
		try {
			// Example: status "200" with datas.dataSize "3" sets the header to "[共加入3个群]"; any
			// other status, or a missing field, leaves the text unchanged.
			if ("200".equals(response.getString("status"))) {
				JSONObject object = response.getJSONObject("datas");
				String size = object.getString("dataSize");
				if (tv_procedure != null) tv_procedure.setText("[共加入" + size + "个群]");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
