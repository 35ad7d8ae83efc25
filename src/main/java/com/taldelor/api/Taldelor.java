/*
 * Holds the single shared SDK entry point: one of the two init overloads configures it once, and
 * then it hands out one API object per user. Init reads the app key, stream type and "system" from
 * the supplied properties. An empty "system" selects local mode, which uses looper handlers and a
 * callback thread. A non-empty value selects server-side handler, context and HTTP queue classes.
 * Both paths then start MediaManager and Log with the chosen context. makeTaldelorAPIForUser
 * requires a completed init and caches APIs in apiMap under appKey plus username, keeping one of
 * them as currentApi.
 */
package com.taldelor.api;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;

import com.taldelor.api.platform.AndroidContext;
import com.taldelor.api.platform.LooperHandler;
import com.taldelor.api.absl.AbsBundle;
import com.taldelor.api.absl.AbsContext;
import com.taldelor.api.absl.AbsHandler;
import com.taldelor.api.absl.AbsHttpQueue;
import com.taldelor.api.server.ServerContext;
import com.taldelor.api.server.ServerHandler;
import com.taldelor.api.server.ServerHttpQueueFactory;
import com.taldelor.api.exception.TaldelorInitializedException;
import com.taldelor.api.impl.TaldelorApiImpl;
import com.taldelor.api.media.MediaManager;
import com.taldelor.api.net.HttpQueueFactory;
import com.taldelor.api.net.command.CommandManager;
import com.taldelor.api.net.login.LoginConfig;
import com.taldelor.api.utils.Log;
import com.taldelor.api.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Taldelor {

	public static final String PRO_APP_KEY = "taldelor.app.appkey";

	public static final String PRO_STREAM_TYPE = "taldelor.app.streamType";
	
	private static Taldelor instance = new Taldelor();

	private AbsContext context;

	private AbsBundle bundle;

	private String appKey;

	private String appSecret;
	
	private String system;

	private AbsHandler messageHandler;

	private AbsHandler callbackHandler;

	private TaldelorAPI currentApi;
	
	/**
	 * Reads and writes are wrapped in synchronized(apiMap); keys are appKey concatenated with
	 * username.
	 */
	private Map<String, TaldelorAPI> apiMap = new HashMap<String, TaldelorAPI>();

	/**
	 * Set true at the start of init, so a concurrent second init returns at once, and set back to
	 * false only when checkAppKey fails.
	 */
	private boolean initialized = false;

	private Taldelor() {
	}

	public static Taldelor getInstance() {
		return instance;
	}

	/**
	 * The flag is claimed under the lock before any work, so only the first call configures the
	 * instance; an empty app key throws and clears the flag, which lets init be retried.
	 */
	public void init(Context ctx, Bundle properties) {
		synchronized (this) {
			if (initialized) {
				return;
			} else {
				initialized = true;
			}
		}
		bundle = new AbsBundle(properties);
		appKey = bundle.getString(PRO_APP_KEY);
		checkAppKey();
		bundle.getString("taldelor_version");
		system = bundle.getString("system");
		// Defaults to 3 when the property is missing or not numeric. The value is written back, so
		// later readers always get a numeric string; for example "abc" becomes "3".
		int streamType = 3;
		try {
			streamType = Integer.parseInt(bundle.getString(PRO_STREAM_TYPE));
		} catch (Exception e) {

		}
		bundle.putString(PRO_STREAM_TYPE, streamType + "");
		if(StringUtil.isEmpty(system)){
			initLocal(ctx);
		}else{
			// Server mode with a Bundle still wraps the Android application context, but it
			// creates no callback handler, so callbackHandler stays null.
			context = new AndroidContext(ctx.getApplicationContext());
			messageHandler = new ServerHandler();
		}
		MediaManager.getInstance().setContext(context);
		MediaManager.getInstance().setStreamBundle(bundle);
		MediaManager.getInstance().start();
		Log.init(context, "TaldelorAPI");
	}

	/**
	 * The HandlerThread is started before getLooper is called, and CommandManager.handler is
	 * assigned before CommandManager.init runs.
	 */
	private void initLocal(Context ctx){
		context = new AndroidContext(ctx.getApplicationContext());
		messageHandler = new LooperHandler();
		//创建回调线程，供callbackHandler使用
		HandlerThread callbackThread = new HandlerThread("");
		callbackThread.start();
		callbackHandler = new LooperHandler(callbackThread.getLooper());
		CommandManager.handler = callbackHandler;
		CommandManager.init(ctx);
	}
	
	public void init(Context ctx, Properties p) {
		synchronized (this) {
			if (initialized) {
				return;
			} else {
				initialized = true;
			}
		}
		bundle = new AbsBundle(p);
		appKey = bundle.getString(PRO_APP_KEY);
		checkAppKey();
		bundle.getString("taldelor_version");
		system = bundle.getString("system");
		int streamType = 3;
		try {
			streamType = Integer.parseInt(bundle.getString(PRO_STREAM_TYPE));
		} catch (Exception e) {

		}
		bundle.putString(PRO_STREAM_TYPE, streamType + "");
		if(StringUtil.isEmpty(system)){
			initLocal(ctx);
		}else{
			// Unlike the Bundle overload, server mode here uses a ServerContext and takes nothing
			// from ctx.
			context = new ServerContext();
			messageHandler = new ServerHandler();
		}
		MediaManager.getInstance().setContext(context);
		MediaManager.getInstance().setStreamBundle(bundle);
		MediaManager.getInstance().start();
		Log.init(context, "TaldelorAPI");
	}

	/**
	 * Clears initialized before throwing so that a later init call is not rejected as a repeat.
	 */
	private void checkAppKey() {
		if (StringUtil.isEmpty(appKey)) {
			initialized = false;
			throw new NullPointerException("appkey is empty string");
		}
	}

	/**
	 * 获得用户对应的api实例
	 */
	public TaldelorAPI makeTaldelorAPIForUser(String username) {
		// While currentApi is online it is returned as is and the cache is left untouched;
		// otherwise a different user's current API is logged out and evicted before the lookup.
		if (StringUtil.isEmpty(username)) {
			throw new NullPointerException("username is empty string.");
		}
		checkInitialized();
		TaldelorAPI api = null;
		if(currentApi!=null && currentApi.isOnline()){
			api = currentApi;
		}else{
			if(currentApi!=null && !currentApi.getUsername().equals(username)){
				currentApi.logout();
				synchronized (apiMap) {
					apiMap.remove(appKey + username);
				}
				currentApi = null;
			}
			// currentApi is set to the cached entry even when it is null, which drops the previous
			// offline reference.
			synchronized (apiMap) {
				api = apiMap.get(appKey + username);
				currentApi = api;
			}
			if(api == null){
				AbsHttpQueue queue = null;
				String center = system;
				// The queue follows the same mode choice as init: HttpQueueFactory when system is
				// empty, ServerHttpQueueFactory otherwise.
				if(StringUtil.isEmpty(center)){
					queue = HttpQueueFactory.create(username);
				}else{
					queue = ServerHttpQueueFactory.create(username);
				}
				api = new TaldelorApiImpl(context, appKey, username, bundle, messageHandler, queue,callbackHandler);
			}
			// Stores a newly built API; when the API came from the cache, this re-puts the same
			// object.
			synchronized (apiMap) {
				apiMap.put(appKey + username, api);
			}
		}
		return api;
	}

	/**
	 * Writes a static LoginConfig field, so the value is shared by every API this class creates.
	 */
	public void setLoginIP(String ip) {
		LoginConfig.loginIp = ip;
	}

	public void setLoginPort(int port) {
		LoginConfig.loginPort = port;
	}

	/**
	 * Throws if init has not completed or its app key check failed.
	 */
	private void checkInitialized() {
		if (!initialized) {
			initialized = false;
			throw new TaldelorInitializedException("taldelor api not init");
		}
	}

	public AbsContext getApplicationContext() {
		return context;
	}

}
