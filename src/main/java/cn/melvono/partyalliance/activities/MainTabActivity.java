/*
 * Hosts the five main tabs as fragments in one container, switching them by hide and show, and
 * loads data the tabs share into static fields. onCreate sets the layout, stores itself in
 * instance and builds tabs and fragments; initEvents then finishes the login screens, shows the
 * first tab and starts the version check, industry list, industry tree, my-project and friend
 * requests. Launch intents and those from onNewIntent may carry a project id, opened in
 * PrivateMessageActivity, or a notify flag that selects the messages tab. Results of requests
 * started by the activity itself go to the visible fragment.
 */
package cn.melvono.partyalliance.activities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.pattern.BaseActivity;
import android.pattern.util.HttpRequest;
import android.pattern.util.HttpRequest.HttpResponseHandler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.Config;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.IndustryData;
import cn.melvono.partyalliance.data.LocationData_ParentId;
import cn.melvono.partyalliance.tab.find.relationship.RelationshipFragment;
import cn.melvono.partyalliance.tab.find_connections.FindConnectionFragment;
import cn.melvono.partyalliance.tab.find_connections.SearchActivity;
import cn.melvono.partyalliance.tab.find_projects.NewProjectFragment;
import cn.melvono.partyalliance.tab.find_projects.PrivateMessageActivity;
import cn.melvono.partyalliance.tab.message.MessageFragment;
import cn.melvono.partyalliance.tab.mine.MineFragment;

import com.eltarix.myview.DialogManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.welrovik.tools.StaticUtil;

import common.exhibition.im.taldelor.TaldelorManager;

/**
 * 主界面：项目、群、人脉、消息、我的 五个标签。
 * Holds the lists that the tabs share (friends, my projects, industries) while the user is logged in.
 */
public class MainTabActivity extends BasePartyAllianceActivity implements OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so
	 * destroying an older instance does not clear a newer one.
	 */
	public static MainTabActivity instance;
	/**
	 * Same indexes as mFragments; index 3 is the messages tab, whose TextView carries the unread
	 * dot.
	 */
	public static View[] mTabs;
	/** 消息标签的未读标记 */
	public static boolean sHasNewMessage = false;
	public static boolean isshowNonet = true;
	/** 刚注册完成 */
	public static boolean isREgister = false;
	public static boolean isNewAlliance = false;
	public static int cms = -1;
	public static String clientVersionCode;
	/** 好友的 memberId */
	public static List<String> mFriends = new ArrayList<String>();
	/**
	 * Filled from the same response as mFriends; both are cleared and refilled only on a
	 * status-200 response with datas.
	 */
	public static ArrayList<FriendData> friendData = new ArrayList<FriendData>();
	/** 我发布的项目 id */
	public static List<String> mProject = new ArrayList<String>();
	/**
	 * This list and industryList receive the same items on each successful getIndustries.
	 */
	public static List<IndustryData> projectTypeList = new ArrayList<IndustryData>();
	public static List<IndustryData> industryList = new ArrayList<IndustryData>();
	/**
	 * Top-level entries of the industry tree (parent_id 0); their children are kept in
	 * map_typeList.
	 */
	public static List<LocationData_ParentId> List_Difference = new ArrayList<LocationData_ParentId>();
	/** 行业树：父 id → 子行业 */
	public Map<Integer, List<LocationData_ParentId>> map_typeList = new HashMap<Integer, List<LocationData_ParentId>>();

	private Fragment[] mFragments;
	/**
	 * -1 until the first showTab, so that first call hides nothing.
	 */
	private int mCurrent = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_main_tab);
		instance = this;
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		hideActionBar();
		setTitle("人脉");
		// The top bar appears only for the connections tab (see showTab), so its title and 查找
		// button are set up for that tab.
		mTopView.setRightText("查找");
		mTopView.mLeftView.setVisibility(View.GONE);
		mTabs = new View[] { findViewById(R.id.tab_1), findViewById(R.id.tab_2), findViewById(R.id.tab_3),
				findViewById(R.id.tab_4), findViewById(R.id.tab_5) };
		// Each fragment is created once; showTab adds it on its first display and afterwards only
		// hides or shows it, which keeps each tab's state.
		mFragments = new Fragment[] { new NewProjectFragment(), new RelationshipFragment(),
				new FindConnectionFragment(), new MessageFragment(), new MineFragment() };
		for (View tab : mTabs) {
			tab.setOnClickListener(this);
		}
	}

	@Override
	protected void initEvents() {
		PackageInfo info = getInfo(this);
		if (info != null) {
			// versionCode as a decimal string, e.g. 23 becomes "23".
			clientVersionCode = info.versionCode + "";
		}
		// 登录页、短信登录页已完成使命
		if (LoginActivity.instance != null) {
			LoginActivity.instance.finish();
		}
		if (SmsLoginActivity.instance != null) {
			SmsLoginActivity.instance.finish();
		}
		showTab(0);
		// 启动时检查新版本（设置页据 StaticUtil.isNew 标出新版本）
		updateSystem(findViewById(R.id.fragment_container));
		// openProject handles the launch intent here and later intents in onNewIntent.
		openProject(getIntent());
		getIndustries(this, null);
		sendindustrysDetail(false, false, null);
		getProjectId(this);
		getFriends(this);
		checkNewMessageNotice();
		// 登录 IM：用户名为会员 id，不用密码
		TaldelorManager.initTaldelorUser(this, PartyAllianceApplication.getInstance().getUserId_2(), "", false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newest intent.
		setIntent(intent);
		// A notify extra of 1 selects the messages tab; any other value keeps the current tab.
		if (intent.getIntExtra("notify", 0) == 1) {
			showTab(3);
		}
		openProject(intent);
		// 建群、申请加群后回到这里：群标签重新加载（RelationshipFragment.sendReques 留给宿主调用）
		if (mFragments[1].isAdded()) {
			((RelationshipFragment) mFragments[1]).sendReques();
		}
	}

	/**
	 * 链接或推送带来的项目（启动页传 "projectid"，登录页传 "projectId"）
	 */
	private void openProject(Intent intent) {
		// Either extra name is accepted; the all-digits check keeps Long.valueOf from throwing, so
		// "1024" opens project 1024 while "abc" or an empty string is ignored.
		String id = intent.getStringExtra("projectid");
		if (id == null) {
			id = intent.getStringExtra("projectId");
		}
		if (id != null && id.matches("\\d+")) {
			Intent project = new Intent(this, PrivateMessageActivity.class);
			project.putExtra("projectid", Long.valueOf(id));
			startActivity(project);
		}
	}

	@Override
	public void onClick(View v) {
		// Compares view identity, so only the five registered tab views switch tabs.
		for (int i = 0; i < mTabs.length; i++) {
			if (mTabs[i] == v) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		// Re-selecting the current tab does nothing.
		if (index == mCurrent) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mCurrent >= 0) {
			ft.hide(mFragments[mCurrent]);
		}
		if (mFragments[index].isAdded()) {
			ft.show(mFragments[index]);
		} else {
			ft.add(R.id.fragment_container, mFragments[index]);
		}
		// commitAllowingStateLoss lets the switch happen even after state has been saved, at the
		// cost of that change being lost if the activity is restored.
		ft.commitAllowingStateLoss();
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == index);
		}
		mCurrent = index;
		// 人脉标签有顶栏：右边"查找"打开 SearchActivity（请求码 400，结果交给 FindConnectionFragment）
		findViewById(R.id.navibar_layout).setVisibility(index == 2 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRightClicked(View view) {
		// 查找 acts only on the connections tab; request code 400 comes back through
		// onActivityResult to that tab.
		if (mCurrent == 2) {
			startActivityForResult(new Intent(this, SearchActivity.class), 400);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 顶部按钮打开的页面（城市、搜索、筛选）把结果交给当前标签
		if ((requestCode & 0xffff0000) == 0 && mCurrent >= 0) {
			// Only requests whose upper 16 bits are zero, started by this activity itself such as
			// 400, are passed on, and only to the tab currently shown.
			mFragments[mCurrent].onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public void QuitLogin(Activity context) {
		// The cast throws ClassCastException for an activity that is not a BaseActivity.
		QuitLogin((BaseActivity) context);
	}

	/**
	 * 消息标签的小红点
	 */
	public void checkNewMessageNotice() {
		// mTabs is static and set in initViews, so before that the dot is skipped; otherwise the
		// dot drawable goes on the right of tab 3 when sHasNewMessage is set and is removed when
		// it is not.
		if (mTabs != null) {
			((TextView) mTabs[3]).setCompoundDrawablesWithIntrinsicBounds(0, 0,
					sHasNewMessage ? R.drawable.bg_msgtip_point : 0, 0);
		}
	}

	/**
	 * 收到新的聊天消息
	 */
	public void NoticeUpdate(Context context) {
		// The flag is set first so checkNewMessageNotice draws the dot; the list is refreshed only
		// if the messages fragment has already been added.
		sHasNewMessage = true;
		checkNewMessageNotice();
		MessageFragment message = (MessageFragment) mFragments[3];
		if (message.isAdded()) {
			message.updateList();
		}
	}

	/**
	 * 项目类型（行业）列表
	 */
	public static void getIndustries(BaseActivity activity, final OnSuccessFromServerAPIListener listener) {
		HttpRequest.get(Config.API_GET_INDUSTRIES, new RequestParams(), false, new HttpResponseHandler(activity) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// A non-200 status leaves both lists unchanged.
				if (response.optInt("status") != 200) {
					return;
				}
				List<IndustryData> list = new Gson().fromJson(response.optJSONArray("datas").toString(),
						new TypeToken<List<IndustryData>>() {
						}.getType());
				// The lists are cleared and refilled in place, so any code holding these list
				// references sees the new content.
				projectTypeList.clear();
				projectTypeList.addAll(list);
				industryList.clear();
				industryList.addAll(list);
				// The listener, when given, runs only after both lists are updated.
				if (listener != null) {
					listener.onSuccessFromServerAPI();
				}
			}
		});
	}

	/**
	 * 我发布的项目 id
	 */
	public void getProjectId(BaseActivity activity) {
		RequestParams params = new RequestParams();
		params.put("key", getKey());
		HttpRequest.get(Config.API_MY_PROID, params, false, new HttpResponseHandler(activity) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JSONArray ids = response.optJSONArray("datas");
				if (response.optInt("status") == 200 && ids != null) {
					mProject.clear();
					for (int i = 0; i < ids.length(); i++) {
						// Ids are read as strings through optString, so a numeric id 57 becomes
						// "57".
						mProject.add(ids.optString(i));
					}
				}
			}
		});
	}

	/**
	 * 好友（消息列表据 mFriends 显示好友消息，查找页用 friendData）
	 */
	public void getFriends(BaseActivity activity) {
		RequestParams params = new RequestParams();
		params.put("key", getKey());
		// Only the first page of friends is requested.
		params.put("pg", "1");
		HttpRequest.get(Config.API_ALL_FRIENDS, params, false, new HttpResponseHandler(activity) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JSONArray datas = response.optJSONArray("datas");
				if (response.optInt("status") == 200 && datas != null) {
					List<FriendData> friends = new Gson().fromJson(datas.toString(), new TypeToken<List<FriendData>>() {}.getType());
					mFriends.clear();
					for (FriendData friend : friends) {
						mFriends.add(friend.getMemberId());
					}
					friendData.clear();
					friendData.addAll(friends);
				}
			}
		});
	}

	/**
	 * 行业树，存入用户配置（键为接口路径），并按父 id 分组
	 */
	public void sendindustrysDetail(final boolean showProgress, final boolean refresh, final Activity activity) {
		if (showProgress) {
			showProgress();
		}
		HttpRequest.get(Config.API_DIFFERENCE, new RequestParams(), false, new HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				hideProgress();
				JSONArray tree = response.optJSONArray("datas");
				if (response.optInt("status") != 200 || tree == null) {
					return;
				}
				// The raw tree JSON is saved under the key Config.API_DIFFERENCE in the user
				// preferences before it is parsed.
				PartyAllianceApplication.getUserPreferences().putString(Config.API_DIFFERENCE, tree.toString());
				List_Difference.clear();
				map_typeList.clear();
				// A single pass: parent_id 0, or a missing one since optInt defaults to 0, makes a
				// top-level item, and the rest are appended under their parent id; items {id 5,
				// parent 0} and {id 9, parent 5} give List_Difference [5] and map_typeList {5:
				// [9]}.
				for (int i = 0; i < tree.length(); i++) {
					JSONObject item = tree.optJSONObject(i);
					LocationData_ParentId industry = new LocationData_ParentId();
					industry.id = item.optInt("id");
					industry.name = item.optString("name");
					int parentId = item.optInt("parent_id");
					if (parentId == 0) {
						List_Difference.add(industry);
					} else {
						if (map_typeList.get(parentId) == null) {
							map_typeList.put(parentId, new ArrayList<LocationData_ParentId>());
						}
						map_typeList.get(parentId).add(industry);
					}
				}
				// The caller is recreated only when asked and still running, so it rebuilds with
				// the new tree.
				if (refresh && activity != null && !activity.isFinishing()) {
					activity.recreate();
				}
			}

			@Override
			public void onFailure(JSONObject errorResponse) {
				// Progress is hidden on failure too, since the request may have shown it.
				hideProgress();
			}
		});
	}

	/**
	 * 检查新版本，有新版本时提示下载
	 */
	public void updateSystem(final View parent) {
		HttpRequest.get(Config.CHECK_VERSON + "?type=2", new RequestParams(), false, new HttpResponseHandler(this) {
			@Override
			public void onSuccess(final JSONObject response) {
				super.onSuccess(response);
				PackageInfo info = getInfo(MainTabActivity.this);
				// isNew is true only when the server's v_number exceeds the installed versionCode,
				// e.g. 24 over 23; a missing v_number reads as 0.
				StaticUtil.isNew = info != null && response.optInt("v_number") > info.versionCode;
				if (!StaticUtil.isNew) {
					return;
				}
				DialogManager.showPopupSystem(parent, response, MainTabActivity.this,
						new DialogManager.OnBtnClickListener() {
							@Override
							public void OnClick(View v) {
								// 只有"升级"按钮下载；取消和点外面只关闭
								if (v.getId() != R.id.btn_dialog_confirm_submits) {
									return;
								}
								// Uses the same file name and folder as DownloadService:
								// partyalliance.apk in the app's external downloads folder.
								String savePath = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
										"partyalliance.apk").getPath();
								downLoadNewApk(StaticUtil.downloadurl, savePath, true, null, true);
							}
						});
			}
		});
	}
}
