/*
 * Keeps an instant-messaging session logged in through the TaldelorAPI singleton from a background
 * service. Callers pass credentials to the static login helper, which packs them into an
 * ACTION_LOGIN intent. onStartCommand then runs api.login on a worker thread, and isRun makes it
 * skip new attempts while one is marked running. onCreate registers mDelegate as the API listener
 * and adds a connectivity receiver that sends that login intent again whenever the active network
 * reports CONNECTED. After login, the delegate sets the application user's true name as the IM
 * nickname unless Modify shows this is already done. saveUser and getUser keep credentials in the
 * private login_config preferences.
 */
package common.exhibition.im.taldelor;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.activities.NewActivity;

import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorDelegate;
import com.taldelor.api.TaldelorMessage;
import com.taldelor.api.TaldelorUser;

public class TaldelorService extends Service {
	public static final String ACTION_LOGIN = "gotyeim.login";

	public static final String EXTRA_USERNAME = "extra_username";
	public static final String EXTRA_USERPSD = "extra_userpsd";
	public static final String EXTRA_NEED_PWD = "extra_need_pwd";

	private static final String lancherActivityClassName = NewActivity.class.getName();
	private static final String CONFIG = "login_config";
	public static int number = 0;
	private TaldelorAPI api;
	/**
	 * Set once the IM nickname is known to equal the application user's true name, either by the
	 * comparison in onLogin or by a successful onModifyUserInfo; while true, onLogin sends no
	 * modify request.
	 */
	private boolean Modify;
	/**
	 * Only read by the debug log in onStartCommand; nothing in this class changes it from 2.
	 */
	private int code = 2;
	/**
	 * Marks a login thread as in progress; volatile because the worker thread clears it while
	 * onStartCommand reads and sets it on the main thread.
	 */
	volatile boolean isRun = false;
	/**
	 * 收听网络状态改变
	 */
	private NetworkReceiver networkReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service unbindable, so it is driven only through startService
		// intents.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Login intents are ignored until the application has set its IM user, even when they
		// carry credentials.
		User user = PartyAllianceApplication.sImUser;

		if (intent != null && user != null) {

			try {
				String action = intent.getAction();
				if (ACTION_LOGIN.equals(action)) {
					final String name = intent.getStringExtra(EXTRA_USERNAME);
					final String pwd = intent.getStringExtra(EXTRA_USERPSD);

					// A thread is built on every ACTION_LOGIN but started only when no earlier
					// login is marked running; otherwise these credentials are dropped.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							api.login(name, pwd);
							// Cleared after login returns so the next ACTION_LOGIN can start a new
							// attempt.
							isRun = false;

						}
					});

					if (!isRun) {
						isRun = true;
						thread.start();
					}

					Log.d("onStartCommand", code + "denglu");
				}
			} catch (Exception e) {
			}
		}

		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		api = TaldelorAPI.getInstance();
		api.enableLog(false, true, false);
		// mDelegate stays registered from here until onDestroy removes it.
		api.addListener(mDelegate);
		// 开始接受离线消息
		api.beginReceiveOfflineMessage();

		// 注册全局网络状态改变

		if (null == networkReceiver) {
			networkReceiver = new NetworkReceiver();
			IntentFilter localIntentFilter = new IntentFilter();
			// The platform connectivity-change broadcast drives NetworkReceiver, which logs in
			// again once a network is connected.
			localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(networkReceiver, localIntentFilter);
		}

	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// No active network gives false; otherwise the result is that network's available flag.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("taldelor_service", "onDestroy");
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		TaldelorAPI.getInstance().removeListener(mDelegate);

		// A new start intent for this class is sent while the service is destroyed, so the system
		// creates it again and onCreate registers the listener and receiver afresh.
		Intent localIntent = new Intent();  
	    localIntent.setClass(this, TaldelorService.class);    
	    startService(localIntent);  
		
	}

	/**
	 * 保存用户信息到sharedPreferences
	 * 
	 * @param context
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param needPwd
	 *            是否需要密码验证
	 */
	public static void saveUser(Context context, String username,
			String password, Boolean needPwd) {
		// needPwd is stored as the string true or false, which getUser turns back with
		// Boolean.valueOf; a null needPwd throws on toString. commit writes synchronously.
		SharedPreferences sp = context.getSharedPreferences(CONFIG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("username", username);
		ed.putString("password", password);
		ed.putString("needPwd", needPwd.toString());
		ed.commit();
	}

	/**
	 * 提取保存的user对象
	 * 
	 * @param context
	 * @return null：未有用户信息被保存
	 */
	public static User getUser(Context context) {
		User user = null;
		SharedPreferences sp = context.getSharedPreferences(CONFIG,
				Context.MODE_PRIVATE);
		// Only the stored username decides the result: without it the method returns null, even if
		// a password exists. needPwd defaults to false, and password may come back null.
		String name = sp.getString("username", null);
		Log.d("zheng", "getUser name:"+name);
		if (name != null) {
			String password = sp.getString("password", null);
			String needPwd = sp.getString("needPwd", "false");
			user = new User();
			user.setUsername(name);
			user.setPwd(password);
			user.setNeedPwd(Boolean.valueOf(needPwd));
		}
		return user;
	}

	/**
	 * Returns mApi unchanged; the login itself runs later and asynchronously in onStartCommand, so
	 * the return value says nothing about success. onStartCommand does not read needPwd from the
	 * intent.
	 */
	public static TaldelorAPI login(Context context, TaldelorAPI mApi,
			String password, String username, boolean needPwd) {
		Intent intent = new Intent(context, TaldelorService.class);
		intent.setAction(ACTION_LOGIN);
		intent.putExtra(EXTRA_USERNAME, username);
		intent.putExtra(EXTRA_USERPSD, password);
		intent.putExtra(EXTRA_NEED_PWD, needPwd);
		context.startService(intent);
		return mApi;
	}

	private TaldelorDelegate mDelegate = new TaldelorDelegate() {
		@Override
		public void onLogout(int code) {


		}

		@Override
		public void onLogin(int code, TaldelorUser user) {
			Log.d("onLogin", "onLogin" + code);
			TaldelorAPI api = null;
			try {
				// Any exception here, including an unset sImUser, is swallowed and leaves api
				// null, which skips the nickname sync.
				api = PartyAllianceApplication.sImUser.getApi();
			} catch (Exception e) {
			}
			if (api != null) {

				if (PartyAllianceApplication.getInstance().getUser_2() != null) {

					// Example: if the IM nickname already equals the true name, Modify becomes
					// true and nothing is sent; otherwise the nickname is replaced locally and
					// sent through reqModifyUserInfo.
					if (user != null
							&& user.getNickname().equals(
									PartyAllianceApplication.getInstance()
											.getUser_2().getTrueName())) {
						Modify = true;
					}

					if (user != null
							&& PartyAllianceApplication.getInstance().getUser_2() != null
							&& !Modify) {
						user.setNickname(PartyAllianceApplication.getInstance()
								.getUser_2().getTrueName());

						api.reqModifyUserInfo(user, null);
					}
				}

			}

		}

		@Override
		public void onModifyUserInfo(int code, TaldelorUser user) {

			// Only code 0 marks the change as done; any other code leaves Modify as it was, so a
			// later onLogin can try again.
			if (code == 0) {
				Modify = true;
			}
		}

		@Override
		public void onReceiveMessage(TaldelorMessage message) {
		}

	};

	/**
	 * Handles every connectivity broadcast: when an application IM user with an API exists and the
	 * active network state is CONNECTED, it sends a login intent with that user's stored password,
	 * username and needPwd. A missing or unconnected network does nothing.
	 */
	private class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			User user = PartyAllianceApplication.sImUser;
			if (user != null) {

				TaldelorAPI api = PartyAllianceApplication.sImUser.getApi();
				if (api != null) {
					boolean success = false;
					ConnectivityManager connManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);

					NetworkInfo networkInfo = connManager
							.getActiveNetworkInfo();
					if (networkInfo == null) {
						success = false;
					} else {
						NetworkInfo.State state = networkInfo.getState();
						if (NetworkInfo.State.CONNECTED == state) {
							success = true;
						}

					}
					if (success) {
						login(context, api, user.getPwd(), user.getUsername(),
								user.isNeedPwd());
					}

				}

			}

		}

	}
}
