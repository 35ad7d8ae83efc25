// Stands in for the WeChat SDK's API factory; the WeChat app is not installed here, so a payment is not sent and stays unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_RESP_TYPE = "_wxapi_resp_type";
	private static final String EXTRA_RESP_ERRCODE = "_wxapi_resp_errcode";
	private static final String EXTRA_RESP_ERRSTR = "_wxapi_resp_errstr";
	private static final String EXTRA_RESP_TRANSACTION = "_wxapi_resp_transaction";

	private static boolean nextPaymentPaid;

	/**
	 * For tests only (no app code calls this): the next pay request is taken as if WeChat were
	 * there and the user paid, so the app's WXPayEntryActivity is started with errCode 0.
	 */
	public static synchronized void answerNextPaymentPaid() {
		nextPaymentPaid = true;
	}

	private static synchronized boolean takeNextPaymentPaid() {
		boolean paid = nextPaymentPaid;
		nextPaymentPaid = false;
		return paid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context, appId);
	}

	private static class StandInApi implements IWXAPI {

		private final Context context;
		private String appId;

		StandInApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			if (TextUtils.isEmpty(appId)) {
				return false;
			}
			this.appId = appId;
			return true;
		}

		/**
		 * Returns false (not sent: no WeChat app here) unless a test armed a paid answer for a
		 * pay request.
		 */
		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq) || !takeNextPaymentPaid()) {
				return false;
			}
			// WeChat answers a payment by starting the app's <package>.wxapi.WXPayEntryActivity.
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_RESP_TYPE, req.getType());
			intent.putExtra(EXTRA_RESP_ERRCODE, 0);
			intent.putExtra(EXTRA_RESP_TRANSACTION, req.transaction);
			context.startActivity(intent);
			return true;
		}

		/**
		 * Hands a WeChat answer carried by the intent to the handler; false when the intent
		 * carries none.
		 */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra(EXTRA_RESP_TYPE)) {
				return false;
			}
			if (intent.getIntExtra(EXTRA_RESP_TYPE, 0) != PayReq.TYPE_PAY) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, -1);
			resp.errStr = intent.getStringExtra(EXTRA_RESP_ERRSTR);
			resp.transaction = intent.getStringExtra(EXTRA_RESP_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
