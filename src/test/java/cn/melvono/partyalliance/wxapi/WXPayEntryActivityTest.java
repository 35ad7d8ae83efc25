/*
 * Checks the WeChat pay answer screen: both WeChat entry activities are exported; a paid answer
 * with no callback set shows 支付成功 and finishes; with a callback set, errCode 0 goes to the
 * callback; and destroying the screen leaves another open screen running. paidAnswer sends an
 * empty PayReq through the api that the pay screens' helper builds, and returns the activity the
 * application starts in reply.
 */
package cn.melvono.partyalliance.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.android.photopicker.util.WeixinPayCallback;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.melvono.partyalliance.AppTestBase;
import cn.melvono.partyalliance.activities.LoginActivity;
import net.sourceforge.simcpux.Util;

public class WXPayEntryActivityTest extends AppTestBase {

	/** Sends a pay request the way the pay screens do and returns the screen WeChat answers with. */
	private static Intent paidAnswer(Application app) {
		IWXAPI api = Util.getInstanceApi(app, "wx0000000000000000");
		// Makes the next pay request come back as paid, so the reply is the answer screen.
		WXAPIFactory.answerNextPaymentPaid();
		assertTrue(api.sendReq(new PayReq()));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void thePaidAnswerIsShownOrHandedToThePayScreensCallback() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, WXPayEntryActivity.class), 0).exported);
		assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0).exported);

		WXPayEntryActivity shown = follow(WXPayEntryActivity.class, paidAnswer(app));
		assertEquals("支付成功", lastToast());
		assertTrue(shown.isFinishing());

		// Starts at 99 so that a 0 can only come from the callback.
		final int[] code = { 99 };
		WXPayEntryActivity.setWeinPay(new WeixinPayCallback() {
			@Override
			public void getCode(int errCode) {
				code[0] = errCode;
			}
		});
		try {
			follow(WXPayEntryActivity.class, paidAnswer(app));
			assertEquals(0, code[0]);
		} finally {
			WXPayEntryActivity.setWeinPay(null);
		}

		// the result screen going away leaves the app's other screens open
		LoginActivity login = start(LoginActivity.class, new Intent());
		// The screen is built, set up and then destroyed in one chain to check the effect of its
		// teardown.
		Robolectric.buildActivity(WXPayEntryActivity.class, paidAnswer(app)).setup().destroy();
		assertFalse(login.isFinishing());
	}
}
