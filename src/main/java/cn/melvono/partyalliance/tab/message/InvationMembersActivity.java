/*
 * Lets the user pick friends to invite into a group. The friend list comes from
 * MainTabActivity.friendData when that is non-empty. Otherwise it comes from a per-user
 * preferences cache, which a network request then refreshes. Friends already named in the Intent's
 * "membersList" are dropped, and the rest are sorted by pinyin and shown with a letter sidebar and
 * a search box. Tapping a row toggles its check state in the adapter's map and adds or removes an
 * avatar in a horizontal strip. countChecked and checkedList track the selection, and the
 * top-right "确定" button posts a "group/invit" request for all checked friends.
 */
package cn.melvono.partyalliance.tab.message;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.pattern.util.CharacterParser;
import android.pattern.util.HttpRequest;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldelor.api.TaldelorGroup;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltarix.myview.ClearEditText;
import com.eltarix.sortlistview.PinyinComparator;
import com.eltarix.sortlistview.SideBar;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.http.HttpReceiveDataParam;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.ScreenManager;
import com.welrovik.tools.URIUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvationMembersActivity extends BasePartyAllianceActivity implements AdapterView.OnItemClickListener {
	private ListView lvContact;
	private List<FriendData> memberList;
	private List<FriendData> checkedList;
	private ContactAdapter adapter;// 自定义的适配器
	private LinearLayout menuLinerLayout;
	/**
	 * Display size in pixels, read in onCreate; screenWidth sizes both maxCount and the scroll
	 * strip.
	 */
	private int screenWidth, screenHeigh;
	/** 最大的选中数 */
	private int maxCount;
	/** X轴缩放密度 */
	private float dx = 2f;
	/** 左右滑动的容器 */
	private HorizontalScrollView horizontalScrollView;
	/** 初始化汉字转拼音类 */
	private CharacterParser mCharacterParser;
	private PinyinComparator mPinyinComparator;
	private SideBar mRightLetter;
	private TextView dialog;
	private ClearEditText mClearEditText;
	/**
	 * Mirrors the size of checkedList and drives the confirm button label, for example "确定(3)" for
	 * three picks.
	 */
	private int countChecked = 0;
	private List<String> exitingMembers = new ArrayList<String>();
	private TaldelorGroup group;

	/* 联盟好友接口 缓存 */
	private void initMemberList(final BasePartyAllianceActivity activity) {
		// A non-empty in-memory list skips both the cache and the network request.
		if (MainTabActivity.friendData.size() != 0) {
			memberList.addAll(MainTabActivity.friendData);
		} else {
			// The cache key is the endpoint path followed by the user id, so each user keeps
			// separate cached data.
			String myFriends = PartyAllianceApplication.getUserPreferences().getString(
					"qlm_lm/friend/all_friends.do" + mApplication.getUserId_2());
			if (!TextUtils.isEmpty(myFriends)) {
				/* 缓存 数据 */
				memberList.clear();
				Gson gson = new Gson();
				// Gson builds a new list object, so memberList points to a different list from
				// here on.
				memberList = gson.fromJson(myFriends, new TypeToken<List<FriendData>>() {
				}.getType());
			}
			/* 联盟好友接口 */
			RequestParams params = new RequestParams();
			params.put("key", PartyAllianceApplication.getInstance_2().getUserKey());
			params.put("pg", "1");
			HttpRequest.get("qlm_lm/friend/all_friends.do", params, false, new HttpRequest.HttpResponseHandler(this) {
				@Override
				public void onSuccess(JSONObject JsonData) {
					super.onSuccess(JsonData);
					int status;
					try {
						status = Integer.valueOf(JsonData.getString("status"));

						switch (status) {
						case 200:
							// The list is replaced and re-cached only when the "datas" array text
							// is not empty.
							if (!EditTxtUtils.isNull(JsonData.getJSONArray("datas").toString())) {
								Gson gson = new Gson();
								HttpReceiveDataParam<List<FriendData>> data = gson.fromJson(JsonData.toString(),
										new TypeToken<HttpReceiveDataParam<List<FriendData>>>() {
										}.getType());
								// Clear followed by addAll keeps the same list object; an empty
								// result still alerts the user and clears the list.
								memberList.clear();
								if (data.getDatas().size() == 0) {
									activity.showAlertCrouton("您还没有联盟好友");
								}
								memberList.addAll(data.getDatas());
								// adapter is null until showMembers has run in initViews; only an
								// existing adapter is refreshed here.
								if (adapter != null) {
									// 网络来的好友同样去掉已在群里的，按拼音排序
									showMembers();
									// 新列表没有旧的选中状态，清空已选并沿用当前的搜索词
									for (FriendData checked : new ArrayList<FriendData>(checkedList)) {
										deleteImage(checked);
									}
									filterData(mClearEditText.getText().toString().trim());
								}
								/* 缓存 数据 */
								PartyAllianceApplication.getUserPreferences().putString(
										"qlm_lm/friend/all_friends.do" + mApplication.getUserId_2(),
										JsonData.getJSONArray("datas").toString());
							}
							break;
						case -6:
							// Status -6 routes to QuitLogin.
							QuitLogin(InvationMembersActivity.this);
							break;
						default:
							break;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onRightClicked(View view) {
		super.onRightClicked(view);

		// 发送到网络，再邀请群聊
		if (checkedList.size() > 0) {
			// Disabled to block repeat sends; onFailure and the finally block in InvationMember
			// turn it back on.
			view.setClickable(false);
			RequestParams params = new RequestParams();

			for (int i = 0; i < checkedList.size(); i++) {
				// RequestParams.add appends, so the request carries one "receiveId" value per
				// checked friend.
				params.add("receiveId", checkedList.get(i).getMemberId());
			}

			params.put("key", mApplication.getUserKey());
			// Without a group the request goes out with no groupId.
			if (group != null) {
				params.put("groupId", group.getGroupID() + "");
			}
			InvationMember(InvationMembersActivity.this, params, view);
		}
	}

	// 邀请群成员
	private void InvationMember(final BasePartyAllianceActivity activity, RequestParams params, final View view) {
		AsyncHttpRequestUtil.post2("group/invit", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, JSONObject arg1) {
				super.onFailure(arg0, arg1);
				view.setClickable(true);
				if (arg0 instanceof SocketTimeoutException || arg0 instanceof IOException) {
					activity.showCustomToast("当前网络异常,请检查网络连接");
				}
			}

			@Override
			public void onSuccess(int statusCode, JSONObject arg0) {
				super.onSuccess(statusCode, arg0);
				try {
					int status = Integer.parseInt(arg0.getString("status"));
					if (status == 200) {
						activity.showCustomToast("成功邀请，等待对方回应");
						// Calls exitApp on the ScreenManager stack that this activity joined in
						// onCreate, then finishes this activity.
						ScreenManager.getScreenManager().exitApp();
						finish();
					} else if (status == 601) {
						String meString = arg0.getString("msg");
						if (meString != null) {
							showCustomToast(meString);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on every success path, including the 200 case that has just finished
					// the activity.
					view.setClickable(true);
				}

			}

		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.invation_members_contactlist);
		// Paired with popActivity in onDestroy.
		ScreenManager.getScreenManager().pushActivity(this);
		mCharacterParser = CharacterParser.getInstance();
		mPinyinComparator = new PinyinComparator();
		// set Top Views
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		setTitle("邀请联盟成员");
		mTopView.setRightText("确定");
		TextView sure = (TextView) findViewById(R.id.btn_top_bar_right);

		// The confirm button starts grey and unclickable; showCheckImage enables it and
		// deleteImage disables it again at zero picks.
		sure.setTextColor(getResources().getColor(R.color.six_gray));
		sure.setClickable(false);
		// dx scales the fixed sizes 50, 45 and 80 used for the avatar strip.
		dx = URIUtil.getMsScreem(this);
		group = (TaldelorGroup) getIntent().getSerializableExtra("group");
		initViews();

	}

	@Override
	protected void initViews() {
		super.initViews();
		lvContact = (ListView) findViewById(R.id.ListView_catalog);

		memberList = new ArrayList<FriendData>();

		// Runs before checkedList and the adapter exist, which is why the network callback checks
		// adapter for null.
		initMemberList(this);
		menuLinerLayout = (LinearLayout) this.findViewById(R.id.linearLayoutMenu);
		// Gives the number of 50-unit avatars that fit across the screen. For example, a width of
		// 1080 with dx 3 gives 1080 / 150 = 7.
		maxCount = screenWidth / (int) (50 * dx);
		horizontalScrollView = (HorizontalScrollView) this.findViewById(R.id.horizonMenu);
		mRightLetter = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.tv_city_dialog);
		mRightLetter.setTextView(dialog);
		mRightLetter.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lvContact.setSelection(position);
				}

			}
		});
		checkedList = new ArrayList<FriendData>();
		showMembers();
		lvContact.setOnItemClickListener(this);
		lvContact.setDividerHeight(0);
		/* 根据输入框输入值的改变来过滤搜索 */
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edits);
		mClearEditText.setHint("搜索");
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shown first, then hidden again by filterData if the filter leaves nothing.
				mRightLetter.setVisibility(View.VISIBLE);
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void showMembers() {
		if (memberList.size() != 0) {
			// Also stored in the field, so onItemClick and the adapter see the same exclusion
			// list; it is null when the extra is absent.
			exitingMembers = getIntent().getStringArrayListExtra("membersList");
			List<FriendData> showList = new ArrayList<FriendData>();
			for (int i = 0; i < memberList.size(); i++) {
				if (exitingMembers != null) {
					if (!exitingMembers.contains(memberList.get(i).getMemberId())) {
						showList.add(memberList.get(i));
					}
				} else
					showList.add(memberList.get(i));
			}
			// Rewrites memberList in place with the members not already in the group.
			memberList.clear();
			memberList.addAll(showList);
		}
		// filledData returns a new list holding the same FriendData objects, each with its sort
		// letter set, so the sort below can group rows by letter.
		memberList = filledData(memberList);
		// 根据a-z进行排序
		Collections.sort(memberList, mPinyinComparator);
		// Each call creates a fresh adapter, which loses any check state held by the previous one.
		adapter = new ContactAdapter(this, memberList, exitingMembers);
		lvContact.setAdapter(adapter);
	}

	/**
	 * Returns the index of the entry in checkedList whose memberId equals id, or -1 when none
	 * matches.
	 */
	private int findCheckedPositionByName(String id) {
		int i = -1;
		for (FriendData m : checkedList) {
			i++;
			if (id.equals(m.memberId)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ScreenManager.getScreenManager().popActivity(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		List<FriendData> list = adapter.getData();
		Map<Integer, Boolean> checkedMap = adapter.getCheckedMap();
		// position indexes the adapter's current, possibly filtered, list rather than memberList.
		FriendData map = list.get(position);
		LinearLayout l = (LinearLayout) view;
		// Relies on the row layout: the second child of the row holds the CheckBox as its first
		// child.
		LinearLayout l2 = (LinearLayout) l.getChildAt(1);
		// id
		String _id;
		_id = map.memberId;
		CheckBox ckb = ((CheckBox) l2.getChildAt(0));
		// Friends already in the group cannot be toggled.
		if (exitingMembers == null || !exitingMembers.contains(_id)) {
			// The toggle reads the CheckBox as drawn, then records the opposite state in the
			// adapter's map.
			if (ckb.isChecked()) {
				// The map is keyed by memberId parsed as an int, so a non-numeric id throws
				// NumberFormatException here.
				checkedMap.put(Integer.parseInt(_id), false);
				deleteImage(list.get(position));
			} else {
				checkedMap.put(Integer.parseInt(_id), true);
				showCheckImage(list.get(position));
			}
			// 通知listView刷新
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initEvents() {
	}

	/** 删除选中的联盟成员 */
	private void deleteImage(FriendData item) {

		// Finds the avatar through the tag that showCheckImage set to this same FriendData.
		View view = menuLinerLayout.findViewWithTag(item);
		if (view != null) {
			menuLinerLayout.removeView(view);
		}
		checkedList.remove(findCheckedPositionByName(item.memberId));
		// Reaching zero hides the strip and returns the confirm button to its grey, disabled state
		// with a plain label.
		int count = --countChecked;
		if (count == 0) {
			menuLinerLayout.setVisibility(View.GONE);
			mTopView.setRightText("确定");
			TextView sure = (TextView) findViewById(R.id.btn_top_bar_right);
			sure.setTextColor(getResources().getColor(R.color.six_gray));
			sure.setClickable(false);
		} else {
			mTopView.setRightText("确定(" + count + ")");
		}
		Scroller(count);

	}

	private void Scroller(int count) {
		// From maxCount picks on, the strip gets a fixed width so it scrolls instead of growing.
		// For example, 1080 - 80 * 3 gives 840 px; below maxCount it wraps its content.
		if (maxCount <= count) {
			// 控制容器位置
			LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams((int) (screenWidth - 80 * dx), (int) (45 * dx));
			horizontalScrollView.setLayoutParams(menuLinerLayoutParames);
		} else {
			LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (45 * dx));
			horizontalScrollView.setLayoutParams(menuLinerLayoutParames);
		}
		// Scrolls toward the right end so the newest avatar stays in view.
		horizontalScrollView.scrollTo(horizontalScrollView.getWidth(), 0);

	}

	/**
	 * 把选择的联盟成员添加到联系人隐藏框中
	 *
	 */

	private void showCheckImage(final FriendData item) {
		LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(this).inflate(R.layout.checked_contact_item, null);
		final ImageView images = (ImageView) view.findViewById(R.id.contactitem_touxiang);
		// The tag lets deleteImage find this view again.
		view.setTag(item);
		if (!EditTxtUtils.isNull(item.headImage)) {
			getImage(images, item.headImage);
		} else {
			images.setImageDrawable(getResources().getDrawable(R.drawable.girl));
		}
		menuLinerLayout.setVisibility(View.VISIBLE);
		menuLinerLayout.addView(view, menuLinerLayoutParames);
		// Both branches append at the end, so checkedList keeps the order of selection.
		if (checkedList.size() < maxCount) {
			checkedList.add(checkedList.size(), item);
		} else {
			checkedList.add(item);
		}

		int count = ++countChecked;
		mTopView.setRightText("确定(" + count + ")");
		TextView sure = (TextView) findViewById(R.id.btn_top_bar_right);
		sure.setTextColor(getResources().getColor(R.color.green_50c815));
		sure.setClickable(true);
		// 滑动
		Scroller(count);
	}

	/** 加载联系人头像 */
	private void getImage(final ImageView view, String touxiang) {
		// Uses loadImage and sets the bitmap by hand, showing the default drawable while loading
		// and when loading fails.
		ImageLoader.getInstance().loadImage(touxiang, AllianceActivity.options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View loadImageView) {
				view.setImageDrawable(getResources().getDrawable(R.drawable.girl));
			}

			@Override
			public void onLoadingFailed(String imageUri, View loadImageView, FailReason failReason) {
				view.setImageDrawable(getResources().getDrawable(R.drawable.girl));
			}

			@Override
			public void onLoadingComplete(String imageUri, View loadImageView, Bitmap loadedImage) {
				view.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View loadImageView) {
			}
		});
	}

	// 为ListView填充数据
	@SuppressLint("DefaultLocale")
	private List<FriendData> filledData(List<FriendData> datas) {
		List<FriendData> mSortList = new ArrayList<FriendData>();

		for (FriendData sortModel : datas) {
			// 汉字转换成拼音
			String pinyin = mCharacterParser.getSelling(sortModel.getMemberName());
			// Takes the first character of the getSelling result, uppercased. A name whose
			// spelling starts "zhang" gets "Z", while a leading digit or symbol gets "#". An empty
			// spelling makes substring throw.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 *
	 */
	private void filterData(String filterStr) {
		List<FriendData> filterDateList = new ArrayList<FriendData>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses memberList itself, so the sort below reorders memberList in
			// place.
			filterDateList = memberList;
		} else {
			filterDateList.clear();
			for (FriendData sortModel : memberList) {
				String name = sortModel.getMemberName();
				// A friend matches when the name contains the text or the getSelling result starts
				// with it. Both checks are case-sensitive; for example, "zh" matches a spelling
				// "zhangsan" but "Zh" does not.
				if (name.indexOf(filterStr.toString()) != -1 || mCharacterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		if (filterDateList.size() == 0) {
			mRightLetter.setVisibility(View.GONE);
		} else {
			mRightLetter.setVisibility(View.VISIBLE);
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, mPinyinComparator);
		// Only the adapter's data changes; memberList keeps the full unfiltered list for later
		// searches.
		adapter.updateListView(filterDateList);
	}
}
