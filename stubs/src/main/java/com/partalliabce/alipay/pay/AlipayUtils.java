// Stands in for the app's Alipay wrapper; there is no Alipay here, so a payment answers cancelled (resultStatus 6001).
package com.partalliabce.alipay.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public class AlipayUtils {

	/** what of the result message (the callers' SDK_PAY_FLAG). */
	public static final int SDK_PAY_FLAG = 1;

	private static boolean nextPaymentPaid;

	private final Handler handler;
	private final Activity activity;

	public AlipayUtils(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	/**
	 * For tests only (no app code calls this): the next payment with an order answers paid
	 * (resultStatus 9000).
	 */
	public static synchronized void answerNextPaymentPaid() {
		nextPaymentPaid = true;
	}

	private static synchronized boolean takeNextPaymentPaid() {
		boolean paid = nextPaymentPaid;
		nextPaymentPaid = false;
		return paid;
	}

	/**
	 * Posts the payment's result string to the handler as Message{what=SDK_PAY_FLAG,
	 * obj=result}: failed (4000) without an order, paid (9000) when a test armed it, else
	 * cancelled (6001).
	 */
	public void payFor(String orderInfo) {
		String result;
		if (TextUtils.isEmpty(orderInfo)) {
			result = "resultStatus={4000};memo={订单信息为空};result={}";
		} else if (takeNextPaymentPaid()) {
			result = "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		} else {
			result = "resultStatus={6001};memo={支付未完成};result={}";
		}
		Message msg = Message.obtain(handler, SDK_PAY_FLAG, result);
		handler.sendMessage(msg);
	}
}
