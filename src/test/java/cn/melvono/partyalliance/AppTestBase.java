package cn.melvono.partyalliance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import partyalliance.server.ReplacementServer;

/** Starts the replacement server once for the test JVM and drives screens the way the app starts them. */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

	protected static ReplacementServer server;
	private static int phones = 0;

	static {
		try {
			server = ReplacementServer.shared();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// as in a fresh process: no GET cache lifetime left by an earlier test's screens (a static of xUtils)
		com.lidroid.xutils.HttpUtils.configDefaultHttpCacheExpiry(0);
		// loopj hands one HttpContext to all its requests at once; httpclient 4.5's proxy-auth step (which
		// Android's own client lacks) reads the connection from it and may find another request's, already
		// released ("Connection has been shut down"). No proxy is used here.
		((org.apache.http.impl.client.DefaultHttpClient) com.welrovik.http.AsyncHttpRequestUtil.getAsyncHttpClient()
				.getHttpClient()).removeRequestInterceptorByClass(org.apache.http.client.protocol.RequestProxyAuthentication.class);
	}

	/** Lets replies still on their way reach this test's screens, not the next test's. */
	@After
	public void letRepliesArrive() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	/** The query strings of the calls to a server path from now on (each is then answered as before). */
	protected static java.util.List<String> queriesTo(String path) {
		final java.util.List<String> queries = new java.util.concurrent.CopyOnWriteArrayList<String>();
		server.route(path, call -> {
			queries.add(call.query);
			return null;
		});
		return queries;
	}

	/** A phone number no other test has used in this JVM. */
	protected static synchronized String newPhone() {
		return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000L);
	}

	/** Runs the main looper until the condition holds (server replies arrive on other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// the app's clock moves on with the wait, so layout passes and short delays run
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	/** Waits until the app's JSON requests (loopj) have all been answered and handled. */
	protected static void waitForRequests() throws Exception {
		java.lang.reflect.Field field = com.loopj.android.http.AsyncHttpClient.class.getDeclaredField("threadPool");
		field.setAccessible(true);
		final java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) field
				.get(com.welrovik.http.AsyncHttpRequestUtil.getAsyncHttpClient());
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		idleFor(100);
	}

	/** Lets the app's delayed posts (splash, countdowns) run. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static Intent nextStarted(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Logs in through the login screen and returns the main tabs it opens. */
	protected static cn.melvono.partyalliance.activities.MainTabActivity login(String phone, String password)
			throws Exception {
		final cn.melvono.partyalliance.activities.LoginActivity login = start(
				cn.melvono.partyalliance.activities.LoginActivity.class, new Intent());
		type(login, R.id.userNameEditTexts, phone);
		type(login, R.id.userPasswordEditTexts, password);
		login.findViewById(R.id.login).performClick();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(login)) != null);
		return follow(cn.melvono.partyalliance.activities.MainTabActivity.class, next[0]);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T follow(Class<T> type, Intent intent) {
		assertTrue("expected " + type.getSimpleName() + " but was " + intent,
				intent != null && intent.getComponent().getClassName().equals(type.getName()));
		return start(type, intent);
	}

	/** True when a visible text view of the screen shows exactly this text (croutons, labels). */
	protected static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	private static boolean shows(android.view.View view, String text) {
		if (view.getVisibility() != android.view.View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The texts of the shown labels of a view, outside its lists. */
	protected static java.util.List<String> labels(android.view.View view) {
		java.util.List<String> labels = new java.util.ArrayList<String>();
		if (view.getVisibility() == android.view.View.VISIBLE && view instanceof TextView
				&& ((TextView) view).length() > 0) {
			labels.add(((TextView) view).getText().toString());
		} else if (view.getVisibility() == android.view.View.VISIBLE && view instanceof android.view.ViewGroup
				&& !(view instanceof android.widget.AbsListView)) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				labels.addAll(labels(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return labels;
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** True when any toast of this test showed the text (a later toast may have replaced it since). */
	protected static boolean toastShown(String text) {
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			TextView view = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_text);
			if (view != null && text.equals(view.getText().toString())) {
				return true;
			}
		}
		return ShadowToast.showedToast(text);
	}

	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		if (text == null && toast.getView() != null) {
			TextView view = (TextView) toast.getView().findViewById(R.id.toast_text);
			text = view == null ? null : view.getText().toString();
		}
		return text;
	}

	/** A help project row published by the member. */
	protected static Map<String, Object> helpProject(ReplacementServer.Member owner, String name) {
		Map<String, Object> project = new LinkedHashMap<String, Object>();
		project.put("id", (long) server.nextId());
		project.put("membersId", Long.parseLong(owner.userId));
		project.put("memberName", owner.trueName);
		project.put("name", name);
		project.put("projectType", 1);
		project.put("projectStage", 1);
		project.put("projectArea", 5);
		project.put("moneyReleaseDemand", "1");
		project.put("moneyRole", "1");
		project.put("relationStatus", "34");
		project.put("periodDays", 30);
		project.put("controlTime", System.currentTimeMillis() / 1000);
		server.table("projects").add(project);
		return project;
	}
}
