/*
 * Runs the launch screen. onCreate restores the saved config version, refreshes the shared area
 * and category config in the background, reads deep-link query parameters into static fields,
 * records the device id and then picks a route. On first launch it opens WelcomeActivity after two
 * seconds. Otherwise it auto-logs in with the stored account: offline when hasNetwork() is false,
 * and with a network it may show a cached advertisement image with a countdown before moving on.
 * Delayed runnables, image callbacks and the handler share the static instance, islogin and
 * projectid fields, and they check instance or flags so that a destroyed screen or an earlier tap
 * stops the other routes.
 */
package cn.melvono.partyalliance.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.pattern.BaseActivity;
import android.pattern.util.Encryption;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.HttpConfigDataParam;
import cn.melvono.partyalliance.data.User;
import cn.melvono.partyalliance.tab.find_projects.ImgLeadActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.StaticUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NewActivity extends BasePartyAllianceActivity implements
		OnClickListener {

	private ImageView first_img;
	private TextView daoshu;
	private LinearLayout ll_daoshu;
	/**
	 * Countdown remaining in milliseconds, seeded from the ad's "time" value and lowered by 1000
	 * on each handler tick.
	 */
	private int mTime;
	/**
	 * Project id from the launch URI's proId parameter. It is static so the static inAutoLogin and
	 * every route can forward it as the "projectid" extra.
	 */
	public static String projectid;
	private String showType;
	private String title;
	private String intentPath;
	private SharedPreferences sPreferences;
	private int verson;
	/**
	 * Set in onCreate and cleared in onDestroy. Delayed runnables and the handler test it for null
	 * so they do nothing once this screen is destroyed.
	 */
	private static NewActivity instance;
	public static String provinceId;
	public static String vipLevel;
	/**
	 * Set when a tap on the ad opens an external link, so onResume routes onward after the user
	 * comes back.
	 */
	private boolean returnFromLink = false;
	/**
	 * Cleared by a tap on the ad or the skip area; while false, the countdown reaching zero no
	 * longer navigates.
	 */
	private boolean daoshuTag = true;
	/**
	 * True once a stored user has been placed in the application for an offline start. The routes
	 * treat it together with getUser_2() as being signed in.
	 */
	public static boolean islogin = false;
	private static final int LOAD_MAINUI = 0x5;
	public static final String SHARED_PREFERENCES_LOGIN = "shared_preferences_login";
	public static final String KEY_LOGIN_USERNAME = "key_login_username";
	public static final String KEY_LOGIN_PASSWORD = "key_login_password";
	public static final String KEY_LOGIN_USER = "key_login_user_";
	public static final String Confing_Verson = "Configverson";
	/**
	 * True only when the cached ad has status 1. It stops ImgAutoLogin's two-second jump to the
	 * main tab, so the ad and its countdown decide the route.
	 */
	private boolean loadAdImage = false;
	// 升级提示更新信息
	protected static final int SHOW_UPDATE_DIALOG = 4;
	/**
	 * Drives the countdown with message 0, rescheduling itself each second. With mTime 3000 it
	 * shows 3, 2 and 1 a second apart while mTime reaches 0. The next tick opens MainTabActivity
	 * when a user is set and islogin is true, otherwise LoginActivity.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			try {
			// Delayed messages can arrive after onDestroy, when instance is null.
			if (NewActivity.instance==null) {
				return;
			}
				switch (msg.what) {

				case 0:
					if (mTime > 0) {
						if (daoshu != null) {
							daoshu.setText((mTime / 1000) + "");
						}
						handler.sendEmptyMessageDelayed(0, 1000);
						mTime = mTime - (1 * 1000);
					} else {
						// If daoshuTag is false the user already tapped, so there is no second
						// navigation; the handler also stops rescheduling here.
						if (mTime <= 0 && daoshuTag) {
							if (NewActivity.instance==null) {
								return;
							}
							Intent intent;
							if (mApplication.getUser_2() != null && islogin) {

								intent = new Intent(NewActivity.instance,
										MainTabActivity.class);
							} else {

								intent = new Intent(NewActivity.instance,
										LoginActivity.class);
							}

							if (!EditTxtUtils.isNull(projectid)) {
								intent.putExtra("projectid", projectid);
							}
							startActivity(intent);
							finish();
						}
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Counts countdown starts; aboutDaoshu returns once the count exceeds 1.
	 */
	private int loadnum = 0;// 定时操作只让它执行一次

	@Override
	protected void initViews() {
		first_img = (ImageView) findViewById(R.id.first_welcome);
		first_img.setScaleType(ScaleType.FIT_XY);
		daoshu = (TextView) findViewById(R.id.miao);
		ll_daoshu = (LinearLayout) findViewById(R.id.ll_daoshu);
		// On a deep-link launch, the proId, provinceId and viplevel query parameters fill the
		// static fields.
		Uri uri = getIntent().getData();
		if (uri != null) {
			projectid = uri.getQueryParameter("proId");
			provinceId = uri.getQueryParameter("provinceId");
			vipLevel = uri.getQueryParameter("viplevel");
		}
		// Drawable alpha runs from 0 to 255, so 30 makes the countdown background about 12 percent
		// opaque.
		ll_daoshu.getBackground().setAlpha(30);
		hideActionBar();
	};

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getConfig needs sPreferences and verson set first. initViews must run before initEvents
		// because the ad route displays into first_img and forwards projectid.
		addContentView(R.layout.activity_new);
		sPreferences = getSharedPreferences("config", MODE_PRIVATE);
		verson = sPreferences.getInt(Confing_Verson, 0);
		instance = this;
		getConfig();
		initViews();
		initEvents();

	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	/**
	 * 获取手机唯一id
	 */
	public void getPhoneInfo() {
		// Stores the id in StaticUtil.phoneDeviceId, which getLeadPic sends as meid. initEvents
		// calls this before enterWelcome so the ad request can include it.
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// A null device id is stored as an empty string, so no meid is sent for it.
		StaticUtil.phoneDeviceId = tm.getDeviceId() != null ? tm.getDeviceId() : "";
	}

	private void getConfig() {
		// Cached config from the last successful request is applied first, so area and category
		// are filled even without a network. A parse failure is ignored and the request still
		// runs.
		String local = sPreferences.getString("Config", "");
		if (!EditTxtUtils.isNull(local)) {
			try {
				
				Gson gson = new Gson();
				HttpConfigDataParam data = gson.fromJson(local,
						new TypeToken<HttpConfigDataParam>() {
						}.getType());
				StaticUtil.area = data.getArea();
				StaticUtil.category = data.getCategory();
			} catch (Exception e) {
			}			 
		}
		HttpUtils httpUtils = new HttpUtils();
		 com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		 
		// Sends the locally saved config version with the request.
		params.addQueryStringParameter("version", verson + "");

		httpUtils.send(HttpRequest.HttpMethod.GET, PartyAllianceApplication.BASE_URL + "project_web/args/config", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject response = new JSONObject(responseInfo.result);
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
								// Saved only while this screen still exists. The version goes
								// under the same "Configverson" key that onCreate reads through
								// Confing_Verson, and the raw datas JSON becomes the next launch's
								// cached config.
								if (sPreferences != null&&instance!=null) {
									sPreferences.edit()
											.putInt("Configverson",
													data.getVersion()).commit();
									sPreferences
											.edit()
											.putString(
													"Config",
													response.getString("datas")
															.toString())
											.commit();
								}
								break;
							case 500:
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

	/**
	 * 用保存的账号自动登录，有本地用户信息时可离线进入首页
	 */
	public static void inAutoLogin(final BaseActivity activity, boolean auto, final boolean finish) {
		if (activity == null) {
			return;
		}
		// Credentials are stored encrypted. The user-info key is built from the stored, still
		// encrypted username, before decryption.
		final SharedPreferences share = activity.getSharedPreferences(
				SHARED_PREFERENCES_LOGIN, Context.MODE_PRIVATE);
		String userName = share.getString(KEY_LOGIN_USERNAME, "");
		String password = share.getString(KEY_LOGIN_PASSWORD, "");
		final String userinfo = share.getString(KEY_LOGIN_USER + userName, "");
		if (!TextUtils.isEmpty(userName)) {
			userName = Encryption.decrypt(userName);
			if (!TextUtils.isEmpty(password)) {
				password = Encryption.decrypt(password);
			}
			// The online login starts at once. When auto is false and user info is cached, a
			// two-second fallback also sets the cached user as an offline login and opens the main
			// tab.
			LoginActivity.requestLogin(activity, userName, password, false,
					projectid, userinfo, finish,getInfo(activity));

			if (!auto && !EditTxtUtils.isNull(userinfo)
					&& !TextUtils.isEmpty(userName)) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Skipped when the main tab already exists or islogin is already true, so
						// the main tab is not opened twice.
						if(MainTabActivity.instance!=null||islogin){
							return;
						}
						Gson gson = new Gson();
						User user = gson.fromJson(userinfo, User.class);
						// 代表离线登录
						user.setIsloginsusess(false);
						PartyAllianceApplication.getInstance_2().setUser(user);
						// The user is still set when this screen is gone; only the navigation is
						// skipped.
						if (instance == null) {
							return;
						}
						Intent intent = new Intent(activity,
								MainTabActivity.class);
						if (!EditTxtUtils.isNull(projectid)) {
							intent.putExtra("projectid", projectid);
						}
						instance.startActivity(intent);
						instance.finish();
					}
				}, 2000);
			}

		} else {

			// With no saved account, the login page opens after two seconds.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(activity, LoginActivity.class);
					if (!EditTxtUtils.isNull(projectid)) {
						intent.putExtra("projectid", projectid);
					}
					activity.startActivity(intent);
					activity.finish();
				}
			}, 2000);
		}
	}

	/**
	 * 首次启动进入引导页，否则进入自动登录
	 */
	public void enterWelcome() {
		// 第一次登录
		boolean isLoaderWelcome = sPreferences.getBoolean("isLoaderWelcome",
				false);
		// Both preferences default to false on a fresh install, so the first launch goes to
		// WelcomeActivity.
		boolean isLoader = sPreferences.getBoolean("isLoader", false);
		if (isLoader) {
			// 如果登录过账号
			RegisterAction("1", this,"");
		}
		if (!isLoaderWelcome) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (instance == null) {
						return;
					}
					Intent intent = new Intent(instance,
							WelcomeActivity.class);
					startActivity(intent);
					finish();
				}
			}, 2 * 1000);
		} else {
			haveLmgToLogin();
		}
	}

	/**
	 * 有网络时加载广告图并自动登录，否则离线自动登录
	 */
	private void haveLmgToLogin() {
		// Offline, inAutoLogin is called with auto false and finish true, so the cached user can
		// open the main tab after two seconds.
		if (hasNetwork()) {
			ImgAutoLogin(instance);
		} else {

			inAutoLogin(instance, false, true);
		}
	}

	/**
	 * 加载广告图并自动登录
	 */
	private void ImgAutoLogin(final BaseActivity activity) {

		final SharedPreferences share = activity.getSharedPreferences(
				SHARED_PREFERENCES_LOGIN, Context.MODE_PRIVATE);
		String userName = share.getString(KEY_LOGIN_USERNAME, "");
		String password = share.getString(KEY_LOGIN_PASSWORD, "");
		final String userinfo = share.getString(KEY_LOGIN_USER + userName, "");
		if (!TextUtils.isEmpty(userName)) {
			// Called first so that a cached ad with status 1 sets loadAdImage before the
			// two-second runnable below checks it.
			getLeadPic(activity);

			userName = Encryption.decrypt(userName);
			if (!TextUtils.isEmpty(password)) {
				password = Encryption.decrypt(password);
			}
			// With cached user info, the user is set as an offline login at once and islogin turns
			// true. The online login request is sent afterwards in either case, with finish false.
			if (!userinfo.equals("") && !TextUtils.isEmpty(userName)) {
				Gson gson = new Gson();
				User user = gson.fromJson(userinfo, User.class);
				// 代表离线登录
				user.setIsloginsusess(false);
				PartyAllianceApplication.getInstance_2().setUser(user);
				islogin = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// If an ad is showing, its countdown or image callbacks route instead.
						if (!loadAdImage && islogin) {
							Intent intent = new Intent(activity,
									MainTabActivity.class);
							if (!EditTxtUtils.isNull(projectid)) {
								intent.putExtra("projectid", projectid);
							}
							NewActivity.this.startActivity(intent);
							NewActivity.this.finish();
						}
					}
				}, 2000);
			}
			LoginActivity.requestLogin(activity, userName, password, false,
					projectid, userinfo, false,getInfo(activity));

		} else {

			// With no saved account, the login page opens after two seconds and no ad is shown.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					Intent intent = new Intent(activity, LoginActivity.class);
					if (!EditTxtUtils.isNull(projectid)) {
						intent.putExtra("projectid", projectid);
					}
					NewActivity.this.startActivity(intent);
					NewActivity.this.finish();
				}
			}, 2000);
		}
	}

	// 下载图片设置
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.welcome).showImageForEmptyUri(R.drawable.welcome)
			.showImageOnFail(R.drawable.welcome).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
			.displayer(new FadeInBitmapDisplayer(100)).build();

	@Override
	protected void initEvents() {
		/**
		 * 获取手机唯一id
		 */
		getPhoneInfo();
		enterWelcome();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only after an external ad link. The main tab opens unless it already exists, in
		// which case this screen just closes; without a signed-in user the login page opens.
		if (returnFromLink) {
			try {
				Intent intent;
				if (mApplication.getUser_2() != null && islogin) {
					if (MainTabActivity.instance != null) {
						finish();
						return;
					} else {
						intent = new Intent(this, MainTabActivity.class);
					}
				} else {
					intent = new Intent(this, LoginActivity.class);
				}
				if (!EditTxtUtils.isNull(projectid)) {
					intent.putExtra("projectid", projectid);
				}
				startActivity(intent);
				finish();
			} catch (Exception e) {
			}
		}
		// Reset so that a later resume does not route again.
		returnFromLink = false;
	}

	/**
	 * 显示缓存的广告图，并请求最新广告数据存入本地
	 */
	private void getLeadPic(final BaseActivity activity) {
		// Only the cached response from an earlier launch is displayed. The fresh response fetched
		// below is only stored, so a new ad appears on the next launch.
		String iamgeCache = sPreferences.getString("iamgeLoad", "");
		if (!TextUtils.isEmpty(iamgeCache)) {
			setImage(iamgeCache);
		}
		HttpUtils httpUtils = new HttpUtils();
    		// Three-second connect and read timeouts keep the startup request short.
    		httpUtils.configTimeout(3000);
    		httpUtils.configSoTimeout(3000);
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		if(!TextUtils.isEmpty(StaticUtil.phoneDeviceId)){
			params.addQueryStringParameter("meid", StaticUtil.phoneDeviceId);
		}
		params.addQueryStringParameter("mobileType", "android");
		String path = com.welrovik.http.HttpRequest.BASE_URL + "advertisement/show_new.do";
		httpUtils.send(HttpRequest.HttpMethod.POST, path, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("sss");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							// The whole response string is cached, and only when its status is
							// 200, in the format setImage parses.
							if (sPreferences != null) {
								int status = Integer.valueOf(new JSONObject(result)
										.getString("status"));
								if (status == 200) {
									sPreferences.edit()
											.putString("iamgeLoad", result)
											.commit();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取并处理显示接口数据
	 */
	private void setImage(String result) {
		try {
			JSONObject js = new JSONObject(result);
			JSONObject datas = js.getJSONObject("datas");

			// A datas status of 1 means show the ad. 0 or any other value leaves loadAdImage
			// false, so the normal two-second route runs.
			int status = Integer.valueOf(datas.getString("status"));
			switch (status) {
			case 1:
				loadAdImage = true;
				showType = datas.getString("showType");
				title = datas.getString("title");
				intentPath = datas.getString("url");
				String imgpath = datas.getString("image");
				int time = Integer.valueOf(datas.getString("time"));
				// The handler reads this as milliseconds: it shows mTime / 1000 and subtracts 1000
				// per second, so 5000 counts down from 5 to 1.
				mTime = time;

				if (instance != null) {
					loadFromInternet(imgpath, title, intentPath, showType,
							instance);
				}
				break;
			case 0:
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络装载图片
	 */

	protected void loadFromInternet(String imgpath, final String title,
			final String intentPath, final String showtype,
			final BaseActivity activity) {
		// Routes away if the image fails or is cancelled. Once it loads, the countdown starts and
		// the image becomes tappable.
		ImageLoader.getInstance().displayImage(imgpath, first_img, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						try {
							// 图片加载不成功进入登陆页面
							Intent intent;
							// On failure, if a user is signed in and the main tab already exists,
							// this screen just closes.
							if (mApplication.getUser_2() != null && islogin) {
								if (MainTabActivity.instance != null) {
									NewActivity.this.finish();
									return;
								} else {
									intent = new Intent(activity,
											MainTabActivity.class);
								}
							} else {
								intent = new Intent(activity, LoginActivity.class);
							}
							if (!EditTxtUtils.isNull(projectid)) {
								intent.putExtra("projectid", projectid);
							}
							activity.startActivity(intent);
							NewActivity.this.finish();
						} catch (Exception e) {
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						aboutDaoshu();
						first_img.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								// Stops the countdown from navigating while the user follows the
								// ad.
								daoshuTag = false;
								try {
									Intent intent;
									// Only a user whose isloginsusess flag is true follows the ad.
									// Offline users set in this class have it false and go to the
									// login page instead.
									if (mApplication.getUser_2() != null
											&& mApplication.getUser_2()
													.isIsloginsusess()) {
										// showType "1" opens ImgLeadActivity with title, type and
										// URL extras. Any other value opens the URL with
										// ACTION_VIEW and sets returnFromLink for onResume.
										if (showType.equals("1")) {
											intent = new Intent(activity,
													ImgLeadActivity.class);
											if (!EditTxtUtils.isNull(title)) {
												intent.putExtra("tit", title);
											}
											if (!EditTxtUtils
													.isNull(showtype)) {
												intent.putExtra("showType",
														showtype);
											}
											if (!EditTxtUtils
													.isNull(intentPath)) {
												intent.putExtra("intentPath",
														intentPath);
											}
										} else {
											returnFromLink = true;
											intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setData(Uri
													.parse(intentPath));
										}
									} else {
										intent = new Intent(activity,
												LoginActivity.class);
										if (!EditTxtUtils.isNull(projectid)) {
											intent.putExtra("projectid",
													projectid);
										}
									}
									// This screen is not finished here, so the user can come back
									// to it.
									activity.startActivity(intent);
								} catch (Exception e) {
								}
							}
						});
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						System.out.println("取消加载");
						try {
							// 图片加载取消进入登陆页面
							Intent intent;
							// Unlike the failure path, this opens the main tab even if one already
							// exists.
							if (mApplication.getUser_2() != null && islogin) {
								intent = new Intent(activity,
										MainTabActivity.class);
							} else {
								intent = new Intent(activity, LoginActivity.class);
							}
							if (!EditTxtUtils.isNull(projectid)) {
								intent.putExtra("projectid", projectid);
							}
							activity.startActivity(intent);
							NewActivity.this.finish();
						} catch (Exception e) {
						}
					}
				});
	}
	
	public interface ICallbackResult {
		void OnBackResult(Object result);
	}

	/**
	 * 倒数跳转
	 */
	private void aboutDaoshu() {
		// Guards against starting the countdown twice if the load completes more than once.
		loadnum++;
		if (loadnum > 1) {
			return;
		}
		if (instance == null) {
			return;
		}
		if (handler == null) {
			return;
		}
			try {
			// Message 0 starts the handler's once-a-second countdown.
			handler.sendEmptyMessage(0);
			ll_daoshu.setVisibility(View.VISIBLE);
			// The skip area goes straight to the main tab, or just closes this screen when the
			// main tab already exists. It also blocks the countdown's own navigation.
			ll_daoshu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					daoshuTag = false;
					if (MainTabActivity.instance != null) {
						finish();
					} else {
						Intent intent = new Intent(NewActivity.this,
								MainTabActivity.class);
						if (!EditTxtUtils.isNull(projectid)) {
							intent.putExtra("projectid", projectid);
						}
						startActivity(intent);
						finish();
					}
				}
			});
		} catch (Exception e) {
			if(instance==null){
				return;
			}
			// If the countdown cannot be started, the login page opens instead.
			Intent intent = new Intent(instance,LoginActivity.class);
			instance.startActivity(intent);
			finish();
		}
		}

}
