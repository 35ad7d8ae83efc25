/*
 * Acts as the process-wide application object. Its constructor stores the instance that every
 * static accessor here reads, and its static initializer points the HTTP helper libraries at their
 * base URLs. onCreate starts push, analytics, IM and image loading, then builds two city lookup
 * tables from XML resources into static fields that are filled once per process. The signed-in
 * user is kept in mUser and restored on demand from the login SharedPreferences as JSON; its id
 * names the per-user Preferences stores. Every static helper relies on the application object
 * already having been constructed.
 */
package cn.melvono.partyalliance;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.pattern.BaseApplication;
import android.pattern.util.HttpRequest;
import android.text.TextUtils;
import android.util.Log;

import cn.melvono.partyalliance.data.ChatUserData;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.utility.Preferences;
import cn.melvono.partyalliance.utility.ProjectPreferences;
import cn.melvono.partyalliance.utility.Utility;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taldelor.api.TaldelorAPI;
import com.igexin.sdk.PushManager;
import com.eltarix.db.ProjectDb;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.http.XutilsHttpRequestUtil;
import com.welrovik.tools.StaticUtil;
import com.welrovik.tools.HttpMethodUtils;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipushdemo.DemoMessageReceiver;

import common.exhibition.im.taldelor.DataCenter;
import common.exhibition.im.taldelor.TaldelorManager;
import common.exhibition.im.taldelor.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class PartyAllianceApplication extends BaseApplication {


	/**
	 * Set in the constructor, so getAppInstance returns null, and the static helpers below fail,
	 * until Android has constructed the application object.
	 */
	private static PartyAllianceApplication mInstance;

	private cn.melvono.partyalliance.data.User mUser;
	private static DataCenter dataCenter;

	/**
	 * Store selectors for getImUserPreferences, which tests only for IM_SINGLE_CHAT; any other
	 * value picks the group store.
	 */
	public static final int IM_SINGLE_CHAT = 0;
	public static final int IM_GROUP_CHAT = 1;
	public static final int IM_GROUP_SINGLE_CHAT = 2;
	private static DemoMessageReceiver.DemoHandler handler = null;
	public static ProjectDb projectDb;

	public static final String XiaoMi_APP_ID = "YOUR_XIAOMI_APP_ID";
	public static final String XiaoMi_APP_KEY = "YOUR_XIAOMI_APP_KEY";

	public PartyAllianceApplication app;
	
	/** 项目跟进城市数据 */
	public static HashMap<LocationData, ArrayList<LocationData>> sLocationList;
	/** 顶级位置,不包括子级城市,即省 */
	public static ArrayList<LocationData> parentList;
	/** 项目跟进的位置,包括所有省和子级城市 */
	public static ArrayList<LocationData> areaList;
	/** 级联城市,有关系的城市所对应的下标 */
	public static Map<Integer, ArrayList<Integer>> arrMap;
	/**城市*/
	public HashMap<String, ArrayList<LocationData>> mCitiesMap;
	
	
	/** 接受项目来源城市数据  */
	public static HashMap<LocationData, ArrayList<LocationData>> sLocationList2;

	/** 接受项目来源位置,包括所有省和子级城市 */
	public static ArrayList<LocationData> areaList2;
	/** 接受项目来源级联的城市,有关系的城市所对应的下标 */
	public static Map<Integer, ArrayList<Integer>> arrMap2;

	
	public static final String CONFIG = "login_config";
	private boolean isDownload;
	
	
	public static User sImUser;
	

	public static PartyAllianceApplication getInstance() {
		return getAppInstance();
	}

	public static PartyAllianceApplication getInstance_2() {
		return getAppInstance();
	}

	/** 人脉筛选的地区，"-1" 为全国 */
	public static String lastLoginArea = "-1";

	/**
	 * With the system property partyalliance.server (e.g. http://127.0.0.1:8085/) set, the scheme,
	 * host and port of a server address are taken from it; without it the address stays.
	 */
	public static String server(String url) {
		String server = System.getProperty("partyalliance.server");
		if (server == null || url == null) {
			return url;
		}
		return url.replaceFirst("^\\w+://[^/]+/", server.endsWith("/") ? server : server + "/");
	}

	public PartyAllianceApplication() {
		// Assigning the static field here rather than in onCreate makes getAppInstance usable as
		// soon as the object exists, including during onCreate itself.
		this.mInstance = this;
	}
	
	public  boolean isDownload() {
		return isDownload;
	}

	public  void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
	/**
	 * 保存用户信息
	 * 
	 * @param context
	 * @param PublicName
	 *            存储的键
	 * @param PublicData
	 * 要存储的数据
	 */
	public static void ShapeSavePublicData(Context context, String PublicName,
			String PublicData) {
		// Nothing is written when the context, key or value is null. commit writes synchronously,
		// and any exception is printed and dropped, so callers get no failure signal.
		if (context != null) {
			if (PublicName != null && PublicData != null) {
				try {
					SharedPreferences preference = context
							.getSharedPreferences("savaPublic",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preference.edit();
					editor.putString(PublicName, PublicData);
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Created on first call under the name project_looked and reused for the rest of the process;
	 * it needs getAppInstance to be non-null.
	 */
	public static ProjectDb getDb() {
		if (projectDb == null) {
			projectDb = new ProjectDb(getAppInstance(),
					"project_looked");
		}
		return projectDb;
	}
	/**
	 * 获取用户存储的信息
	 * 
	 * @param context
	 * @param PublicName
	 *            存储的键
	 */
	public static String getShapePublicData(Context context, String PublicName) {
		// Unlike the save method there is no null check, so a null context throws. A missing key
		// yields an empty string, so an empty stored value and no value look the same.
		SharedPreferences preference = context.getSharedPreferences(
				"savaPublic", Context.MODE_PRIVATE);
		return preference.getString(PublicName, "");
	}
	
	public static String getShapePublic(Context context, String PublicName,String values) {
		SharedPreferences preference = context.getSharedPreferences(
				"savaPublic", Context.MODE_PRIVATE);
		return preference.getString(values, "");
	}

	/**
	 * 得到登录记录
	 * 
	 * @param context
	 * @param userId
	 */
	public static boolean getHasLogin(Context context, String userId) {
		// Login flags are stored per user under haslogin plus the user id, e.g. haslogin42 for
		// user 42, and default to false.
		SharedPreferences sp = context.getSharedPreferences(CONFIG,
				Context.MODE_PRIVATE);
		return sp.getBoolean("haslogin" + userId, false);
	}
	/**
	 * 清除登录记录
	 * 
	 * @param context
	 * @param userId
	 */
	public static void clearHasLogin(Context context, String userId) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove("haslogin" + userId);
		edit.commit();
	}
	@Override
	public void onCreate() {
		// 注册push服务,只在主进程中注册
		if (shouldInit()) {
			MiPushClient.registerPush(this, XiaoMi_APP_ID, XiaoMi_APP_KEY);
		}

		// Sends the push SDK's log output to Logcat at debug level under TAG; the tag the SDK
		// supplies is ignored.
		LoggerInterface newLogger = new LoggerInterface() {
			@Override
			public void setTag(String tag) {
				// ignore
			}

			@Override
			public void log(String content, Throwable t) {
				Log.d(TAG, content, t);
			}

			@Override
			public void log(String content) {
				Log.d(TAG, content);
			}
		};
		Logger.setLogger(this, newLogger);
		// Kept in a static field and created only when absent; getHandler returns null before this
		// point.
		if (handler == null) {
			handler = new DemoMessageReceiver.DemoHandler(getApplicationContext());
		}
		isDownload = false;
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		PushManager.getInstance().initialize(this);
		PushManager.getInstance().turnOnPush(this);
		TaldelorAPI.getInstance().init(this, APP_KEY);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// The location tables are built before super.onCreate, so they are already populated when
		// the base class's onCreate runs.
		initLocations();
		initLocationArea();
		super.onCreate();
	}

	private boolean shouldInit() {
		// The application can run in several processes. Only the process whose pid is ours and
		// whose name equals the package name counts as the main one, so push registration is
		// skipped in the others.
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am
				.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public static DemoMessageReceiver.DemoHandler getHandler() {
		return handler;
	}

	/**
	 * 项目跟进的城市
	 */
	public void initLocations() {
		// The null check on sLocationList makes the build run once per process. If parsing fails,
		// the map stays empty and the other tables stay null, and a later call will not retry.
		if (null == sLocationList) {
			sLocationList = new HashMap<LocationData, ArrayList<LocationData>>();
			Resources res = getResources();
			List<LocationData> locationList = null;
			// Parse errors are swallowed; locationList stays null and both passes below are
			// skipped.
			try {
				XmlResourceParser xpp = res.getXml(R.xml.area);
				locationList = Utility.parseXML(xpp);
			} catch (XmlPullParserException e) {
			} catch (IOException e) {
			}
			if (null != locationList) {
				for (LocationData currentLocation : locationList) {
					if (areaList == null) {
						areaList = new ArrayList<LocationData>();
						parentList = new ArrayList<LocationData>();
					}
					areaList.add(currentLocation);
					// A parentId of 0 marks a top-level entry; it goes into parentList and gets an
					// empty child list.
					if (0 == currentLocation.parentId) {
						parentList.add(currentLocation);
						sLocationList.put(currentLocation,
								new ArrayList<LocationData>());
					} else {
						// Otherwise the whole list is scanned for the first entry whose id equals
						// parentId, and the child is appended to that parent's list, which is
						// created if missing. An entry whose parent is absent ends up only in
						// areaList. The scan makes this pass quadratic in the number of entries.
						for (LocationData parentLocation : locationList) {
							if (parentLocation.id == currentLocation.parentId) {
								ArrayList<LocationData> childLocations = sLocationList
										.get(parentLocation);
								if (null == childLocations) {
									childLocations = new ArrayList<LocationData>();
									sLocationList.put(parentLocation,
											childLocations);
								}
								childLocations.add(currentLocation);
								break;
							}
						}
					}
				}
				if (arrMap == null) {
					arrMap = new HashMap<Integer, ArrayList<Integer>>();
				}
				// areaList is still null only when the parsed list was empty; arrMap is then left
				// as an empty map.
				if (areaList == null) {
					return;
				}
				// Second pass: maps each parent id to its child ids. Example: entries 1 (parent
				// 0), 5 (parent 1), 6 (parent 1) in that order give {1=[5,6]}. If 5 came before 1,
				// key 1 is created while visiting 5, and visiting 1 then falls to the else branch,
				// which adds an empty list under key 0.
				for (LocationData ld : areaList) {
					if ((ld.getParentId() == 0) && !arrMap.containsKey(ld.getId())) {
						arrMap.put(ld.getId(), new ArrayList<Integer>());
					} else {
						// This containsKey test only picks between two branches that both append
						// the id to its parent's list. It is true when this entry's own children
						// were met earlier.
						if (!arrMap.containsKey(ld.getId())) {
							if (arrMap.get(ld.getParentId()) == null) {
								arrMap.put(ld.getParentId(),
										new ArrayList<Integer>());
								if (ld.getParentId() != 0) {
									ArrayList<Integer> list = arrMap.get(ld
											.getParentId());
									list.add(ld.getId());
									arrMap.put(ld.getParentId(), list);
								}
							} else {
								ArrayList<Integer> list = arrMap.get(ld
										.getParentId());
								list.add(ld.getId());
								arrMap.put(ld.getParentId(), list);
							}
						} else {
							if (arrMap.get(ld.getParentId()) == null) {
								arrMap.put(ld.getParentId(),
										new ArrayList<Integer>());
								if (ld.getParentId() != 0) {
									arrMap.get(ld.getParentId()).add(ld.getId());
								}
							} else {
								ArrayList<Integer> list = arrMap.get(ld
										.getParentId());
								list.add(ld.getId());
								arrMap.put(ld.getParentId(), list);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 接受项目的来源地
	 */
	public void initLocationArea() {
		// Builds the second set of tables from R.xml.area1 with the same two passes as
		// initLocations, except that no top-level list is kept.
		if (null == sLocationList2) {
			sLocationList2 = new HashMap<LocationData, ArrayList<LocationData>>();
			Resources res = getResources();
			List<LocationData> locationList = null;
			try {
				XmlResourceParser xpp = res.getXml(R.xml.area1);
				locationList = Utility.parseXML(xpp);
			} catch (XmlPullParserException e) {
			} catch (IOException e) {
			}
			if (null != locationList) {
				for (LocationData currentLocation : locationList) {
					if (areaList2 == null) {
						areaList2 = new ArrayList<LocationData>();
					}
					areaList2.add(currentLocation);
					if (0 == currentLocation.parentId) {
						sLocationList2.put(currentLocation,
								new ArrayList<LocationData>());
					} else {
						for (LocationData parentLocation : locationList) {
							if (parentLocation.id == currentLocation.parentId) {
								ArrayList<LocationData> childLocations = sLocationList2
										.get(parentLocation);
								if (null == childLocations) {
									childLocations = new ArrayList<LocationData>();
									sLocationList2.put(parentLocation,
											childLocations);
								}
								childLocations.add(currentLocation);
								break;
							}
						}
					}
				}
				if (arrMap2 == null) {
					arrMap2 = new HashMap<Integer, ArrayList<Integer>>();
				}
				if (areaList2 == null) {
					return;
				}
				for (LocationData ld : areaList2) {
					if ((ld.getParentId() == 0) && !arrMap2.containsKey(ld.getId())) {
						arrMap2.put(ld.getId(), new ArrayList<Integer>());
					} else {
						if (!arrMap2.containsKey(ld.getId())) {
							if (arrMap2.get(ld.getParentId()) == null) {
								arrMap2.put(ld.getParentId(),
										new ArrayList<Integer>());
								if (ld.getParentId() != 0) {
									ArrayList<Integer> list = arrMap2.get(ld
											.getParentId());
									list.add(ld.getId());
									arrMap2.put(ld.getParentId(), list);
								}
							} else {
								ArrayList<Integer> list = arrMap2.get(ld
										.getParentId());
								list.add(ld.getId());
								arrMap2.put(ld.getParentId(), list);
							}
						} else {
							// Unlike initLocations, when this id is already a key and its parent
							// has no list yet, an empty list is created for the parent but this id
							// is not added to it.
							if (arrMap2.get(ld.getParentId()) == null) {
								arrMap2.put(ld.getParentId(),
										new ArrayList<Integer>());
							} else {
								ArrayList<Integer> list = arrMap2.get(ld
										.getParentId());
								list.add(ld.getId());
								arrMap2.put(ld.getParentId(), list);
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Static initializers run in textual order. Because this is declared above the static block,
	 * the block's server() rewrite is not overwritten; moving it below would undo the rewrite.
	 * APP_KEY is read in onCreate.
	 */
	public static String BASE_URL = "http://app.example:8085/";
	// 在此填写申请得到的AppKey
	public static String APP_KEY = "YOUR_TALDELOR_APP_KEY";
	static {
		HttpMethodUtils.user_url ="https://qplusapi.taldelor.com.cn:8443/api/ImportUser?email=user@mail.example&devpwd=YOUR_DEV_PASSWORD&appkey=";
		HttpRequest.BASE_URL = "http://app.example:8989/ServiceLM_V2/";
		com.welrovik.http.HttpRequest.BASE_URL = HttpRequest.BASE_URL;
		AsyncHttpRequestUtil.baseurlString ="http://app.example:180/group_web/";

		// 测试环境开关
		boolean isTest = false;
		if (isTest) {
			HttpRequest.BASE_URL = "http://192.168.20.238:8080/ServiceLM/";
			 com.welrovik.http.HttpRequest.BASE_URL = HttpRequest.BASE_URL;
			 
			AsyncHttpRequestUtil.baseurlString ="http://192.168.20.238:8080/group_web/";
			BASE_URL = "http://192.168.20.238:8080/";
			 HttpMethodUtils.upda_photo =
			 "http://192.168.20.238:8080/ServiceLM/members/uploadHeadImg.do";
		}
		// Every base URL passes through server() last, including those the libraries set
		// themselves, so one system property redirects them all. The second HttpRequest copy is
		// refreshed after the rewrite so both stay equal.
		BASE_URL = server(BASE_URL);
		HttpRequest.BASE_URL = server(HttpRequest.BASE_URL);
		com.welrovik.http.HttpRequest.BASE_URL = HttpRequest.BASE_URL;
		AsyncHttpRequestUtil.baseurlString = server(AsyncHttpRequestUtil.baseurlString);
		XutilsHttpRequestUtil.baseurlString = server(XutilsHttpRequestUtil.baseurlString);
		HttpMethodUtils.upda_photo = server(HttpMethodUtils.upda_photo);
		HttpMethodUtils.user_url = server(HttpMethodUtils.user_url);
		StaticUtil.downloadurl = server(StaticUtil.downloadurl);
	}
	/** ImUser信息* */
	public static HashMap<String, ChatUserData> mImUserMap = new HashMap<String, ChatUserData>();
	
	public TaldelorAPI getTaldelorApi() {
		// With no IM user cached, a login through TaldelorManager is attempted. The result is null if
		// that login yields null.
		if(sImUser == null){
			if(TaldelorManager.loginTaldelorUser(this) == null){
				return null;
			}else{
				return TaldelorManager.loginTaldelorUser(this).getApi();
			}
		}else{
			return sImUser.getApi();
		}
		
	}

	/**
	 * 是否已经注册 true--已注册, false--未注册
	 */
	public static boolean isREgister = false;

	public void setUser(cn.melvono.partyalliance.data.User user) {
		mUser = user;
	}

	public cn.melvono.partyalliance.data.User getUser_2() {
		// The user is restored lazily. The last login name is read from shared_preferences_login,
		// then the JSON stored under key_login_user_ plus that name (e.g. key_login_user_u1) is
		// parsed with Gson. With nothing stored the result stays null. Once a user is set, stored
		// data is not read again.
		if (mUser == null) {
			SharedPreferences share = getSharedPreferences(
					"shared_preferences_login",
					Context.MODE_PRIVATE);
			String userName = share
					.getString(
							"key_login_username",
							"");
			String userinfo = share.getString(
					"key_login_user_"
							+ userName, "");
			if (!TextUtils.isEmpty(userinfo)) {
				Gson gson = new Gson();
				cn.melvono.partyalliance.data.User user = gson.fromJson(
						userinfo, cn.melvono.partyalliance.data.User.class);
				setUser(user);
			}
		}
		return mUser;
	}

	public String getUserId_2() {
		// Reads only the cached user and never restores it, so it returns null until getUser_2,
		// getUserKey or setUser has supplied one.
		if (mUser == null)
			return null;
		else
			return mUser.getUserId();
	}
	
	public DataCenter getDataCenter(){
		// Held in a static field and created on first use, so all callers share one DataCenter.
		if (dataCenter == null) {
			dataCenter = new DataCenter();
		}
		return dataCenter;
	}
	/**
	 * 获取用户昵称
	 */
	public String getUserNickname() {
		if (mUser == null)
			return "";
		else
			return mUser.getTrueName();
	}

	public String getUserKey() {
		// Same restore path as getUser_2, but when nothing is stored it returns an empty string
		// instead of dereferencing a null user.
		if (mUser == null) {
			SharedPreferences share = getSharedPreferences(
					"shared_preferences_login",
					Context.MODE_PRIVATE);
			String userName = share
					.getString(
							"key_login_username",
							"");
			String userinfo = share.getString(
					"key_login_user_"
							+ userName, "");
			if (!TextUtils.isEmpty(userinfo)) {
				Gson gson = new Gson();
				cn.melvono.partyalliance.data.User user = gson.fromJson(
						userinfo, cn.melvono.partyalliance.data.User.class);
				setUser(user);
			} else {
				return "";
			}
		}
		return mUser.getKey();
	}

	

	public static PartyAllianceApplication getAppInstance() {
		return mInstance;
	}

	public static ProjectPreferences getUserProjectPreferences() {
		String userId = null;
		if (getAppInstance().mUser != null) {
			userId = getAppInstance().mUser.getUserId();
		}
		// With no user the id is null, and string concatenation produces the name nullproject, so
		// every signed-out caller gets the same store.
		return ProjectPreferences.getInstance(getAppInstance(), userId
				+ "project");
	}

	public static Preferences getUserPreferences() {
		String userId = null;
		if (getAppInstance().mUser != null) {
			userId = getAppInstance().mUser.getUserId();
		}
		// Passes null itself as the name when no user is loaded.
		return Preferences.getInstance(getAppInstance(), userId);
	}

	public static Preferences getUserConfigPreferences() {
		String userId = null;
		if (getAppInstance().mUser != null) {
			// The config suffix is added only when a user exists; otherwise null is passed. By
			// contrast, getChatUserPreferences would build nullchat.
			userId = getAppInstance().mUser.getUserId() + "config";
		}
		return Preferences.getInstance(getAppInstance(), userId);
	}

	public static Preferences getChatUserPreferences() {
		String userId = null;
		if (getAppInstance().mUser != null) {
			userId = getAppInstance().mUser.getUserId();
		}
		return Preferences.getInstance(getAppInstance(), userId + "chat");
	}
	
	  
    /**
     * SingleChat 消息存储
     * GroupChat 群消息存储
     */
    public static Preferences getImUserPreferences(int type){
        String userId = null;
        if (getAppInstance().mUser != null) {
            userId = getAppInstance().mUser.getUserId();
        }
        // Any type other than IM_SINGLE_CHAT, including IM_GROUP_SINGLE_CHAT, selects the group
        // chat store.
        return type == IM_SINGLE_CHAT? Preferences.getInstance(getAppInstance(), "IM-SingleChat-User-"+userId):Preferences.getInstance(getAppInstance(), "IM-GroupChat-User-"+userId);
    }
	  /**
     * 是否已经成为好友
     */
    public static Preferences getImFriendsPreferences(){
        String userId = null;
        if (getAppInstance().mUser != null) {
            // getUser_2 is reached only when mUser is already set, so this never triggers the
            // restore from preferences.
            userId = getAppInstance().getUser_2().getUserId();
        }
        return Preferences.getInstance(getAppInstance(), "IM-Isfriends-User-"+userId);
    }
}
