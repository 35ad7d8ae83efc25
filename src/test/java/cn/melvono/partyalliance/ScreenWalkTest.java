package cn.melvono.partyalliance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.melvono.partyalliance.activities.LoginActivity;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.activities.NewActivity;
import cn.melvono.partyalliance.activities.WelcomeActivity;
import cn.melvono.partyalliance.tab.find_projects.PrivateMessageActivity;
import cn.melvono.partyalliance.tab.mine.MyMessageActivity;
import cn.melvono.partyalliance.tab.mine.MySetting;
import partyalliance.server.ReplacementServer;

/**
 * The way in from the first screen on a phone of 360 by 740 dp, by touch: each control that a screen shows has a
 * size, lies on the screen (or in a part that scrolls) and takes the touch at its middle.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest extends AccountTestBase {

	@Test
	public void eachScreenFromTheStartIsUsedByTouch() throws Exception {
		ReplacementServer.Member member = member("abc123");
		helpProject(member("abc123"), "厂房改造工程");
		NewActivity splash = start(NewActivity.class, new Intent());
		idleFor(2500);
		WelcomeActivity guide = follow(WelcomeActivity.class, nextStarted(splash));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_welcome);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		idleFor(100);
		tap(guide.findViewById(R.id.btn_welocme3_enter_main));
		LoginActivity login = follow(LoginActivity.class, nextStarted(guide));
		checkControls(login.getWindow().getDecorView());
		type(login, R.id.userNameEditTexts, member.userName);
		type(login, R.id.userPasswordEditTexts, "abc123");
		tap(login.findViewById(R.id.login));
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(login)) != null);
		MainTabActivity main = follow(MainTabActivity.class, next[0]);
		View screen = main.getWindow().getDecorView();
		// with no subscription, the projects tab recommends the newest projects above its list
		final ViewGroup projects = (ViewGroup) main.findViewById(R.id.ll_xiangmu);
		waitFor(() -> {
			idleFor(50);
			return projects.getChildCount() > 0;
		});
		checkControls(screen);
		// a swipe up brings the first recommended project to the top of the list
		ListView list = (ListView) main.findViewById(android.R.id.list);
		int[] row = new int[2], top = new int[2];
		list.getLocationInWindow(top);
		for (int swipe = 0; swipe < 10; swipe++) {
			projects.getChildAt(0).getLocationInWindow(row);
			list.scrollListBy(Math.min(row[1] - top[1], list.getHeight() / 2));
			idleFor(100);
		}
		tap(projects.getChildAt(0));
		open(main, PrivateMessageActivity.class);

		for (int tab : new int[] { R.id.tab_2, R.id.tab_3, R.id.tab_4, R.id.tab_5 }) {
			tap(main.findViewById(tab));
			waitForRequests();
			PopupWindow guidePage = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (guidePage != null && guidePage.isShowing()) {
				// the message tab's guide page, shown on its first opening, goes with a tap
				checkControls(guidePage.getContentView().getRootView());
				tap(guidePage.getContentView().findViewById(R.id.layout_roots));
				assertFalse(guidePage.isShowing());
			}
			checkControls(screen);
		}
		tap(main.findViewById(R.id.rl_phone));
		PopupWindow call = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		checkControls(call.getContentView().getRootView());
		tap(call.getContentView().findViewById(R.id.btn_dialog_confirm_cancel));
		assertFalse(call.isShowing());
		tap(main.findViewById(R.id.rl_my_message));
		open(main, MyMessageActivity.class);
		tap(main.findViewById(R.id.rl_setting));
		open(main, MySetting.class);
	}

	private static void open(Activity from, Class<? extends Activity> type) throws Exception {
		Activity screen = follow(type, nextStarted(from));
		waitForRequests();
		checkControls(screen.getWindow().getDecorView());
	}

	/** Taps the middle of the view as a finger does, after checking that no other view takes that touch. */
	private static void tap(View view) {
		checkControls(view);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		idleFor(100);
	}

	/** Each shown control under the view: not 0 px, on the screen unless it scrolls, and the touch at its middle is its own. */
	private static void checkControls(View view) {
		boolean scrolls = false;
		for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
			scrolls |= scrolls((View) parent);
		}
		checkControls(view, scrolls);
	}

	private static boolean scrolls(View view) {
		return view instanceof ScrollView || view instanceof AbsListView || view instanceof ViewPager
				|| view.getClass().getSimpleName().contains("ScrollView");
	}

	private static void checkControls(View view, boolean scrolls) {
		if (!view.isShown() || collapsed(view)) {
			return;
		}
		View root = view.getRootView();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceName(view.getId());
		if (view.isClickable() && view.hasOnClickListeners()) {
			assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
			float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
			// the part of the view that its parents leave on the screen
			android.graphics.Rect shown = new android.graphics.Rect();
			boolean inWindow = view.getGlobalVisibleRect(shown) && shown.intersect(0, 0, root.getWidth(), root.getHeight());
			boolean onScreen = inWindow && shown.width() == view.getWidth()
					&& shown.height() == view.getHeight();
			assertTrue(name + " is off the screen", onScreen || scrolls);
			View touched = inWindow && shown.contains((int) x, (int) y) ? touched(root, x, y) : view;
			assertTrue(name + " does not get the touch at its middle: " + touched,
					touched == view || touched != null && within(touched, view));
		}
		if (view instanceof ViewGroup) {
			boolean inside = scrolls || scrolls(view);
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				checkControls(((ViewGroup) view).getChildAt(i), inside);
			}
		}
	}

	/** A view set to 0 px on purpose (a list's load-more footer while there is nothing more), not by weight. */
	private static boolean collapsed(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		return params != null && (params.height == 0 || params.width == 0)
				&& !(params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) params).weight > 0);
	}

	private static boolean within(View view, View ancestor) {
		for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
			if (parent == ancestor) {
				return true;
			}
		}
		return false;
	}

	/** The view a touch at this place of the window goes to: the last drawn clickable one under it. */
	private static View touched(View view, float x, float y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth()
				|| y >= at[1] + view.getHeight()) {
			return null;
		}
		if (view instanceof ViewGroup) {
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				View touched = touched(((ViewGroup) view).getChildAt(i), x, y);
				if (touched != null) {
					return touched;
				}
			}
		}
		return view.isClickable() ? view : null;
	}
}
