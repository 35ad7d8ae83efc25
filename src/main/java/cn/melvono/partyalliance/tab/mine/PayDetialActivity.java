/*
 * Runs the recharge screen for one payment channel and one of three price tiers, both taken from
 * the launching Intent. initViews maps the "pay" extra to a title and typePay, and hands the
 * "amount" extra to setAuount, which fills the price and score texts and payMoney. Picking a row
 * in the PaypopWindow runs setAuount again through onTvClick. The recharge button either starts a
 * WeChat order through weixscuccess, which asks the server for prepay fields and passes a PayReq
 * to the WeChat SDK, or posts an Alipay order through sendPayAlipayRequest. Alipay results arrive
 * as SDK_PAY_FLAG messages on mHandler, where status "9000" reports the trade number back with
 * sendPayCompleteRequest and then exits the app.
 */
package cn.melvono.partyalliance.tab.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.pattern.BaseActivity;
import com.eltarix.myview.DialogManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.wxapi.WXPayEntryActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.partalliabce.alipay.pay.PayResult;
import com.eltarix.myview.PaypopWindow;
import com.eltarix.myview.ProgressDialogWindow;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.http.HttpRequest;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.HttpMethodUtils;
import com.welrovik.tools.ScreenManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import net.sourceforge.simcpux.Constants;
import net.sourceforge.simcpux.Util;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PayDetialActivity extends BasePartyAllianceActivity implements
		View.OnClickListener, PaypopWindow.OnTextClickListener {
	/**
	 * Static handle to the live screen, set in onCreate; onDestroy clears it only while it still
	 * points at this object, so destroying an older screen does not wipe a newer one.
	 */
	public static PayDetialActivity instance;
	private String typePay;
	private LinearLayout ll_pay;
	private TextView price, tv_pay, tv_add;
	/**
	 * Tier picker popup; its row clicks come back through onTvClick.
	 */
	private PaypopWindow window;
	private Button charge;
	/**
	 * Price of the current tier as a string in hundredths of a yuan (tier 1 gives "9900" for 99元);
	 * it stays null until setAuount sees a tier from 1 to 3, and it is what the WeChat path sends.
	 */
	private String payMoney;
	private int amount;
	private ProgressDialogWindow progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_pay_detail);
		// Pushed here and popped in onDestroy, so the ScreenManager stack holds this screen only
		// while it is alive.
		ScreenManager.getScreenManager().pushActivity(PayDetialActivity.this);
		instance=this;
		initViews();
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(PayDetialActivity.this);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initEvents() {

	}

	/** call alipay sdk pay. */
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_CHECK_FLAG = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Set before the status is checked, so the mine tab is flagged for refresh after
				// any Alipay outcome, failed or cancelled ones included.
				MineFragment.isneedrefresh=true;
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				Log.i("tag", resultInfo);

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// Pulls the order number out of the quoted out_trade_no field of the result,
					// so the server can credit that trade.
					String trade_outString=gatValue(resultInfo,"&out_trade_no=\"");
					sendPayCompleteRequest(trade_outString);
					Toast.makeText(PayDetialActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// Success closes the app right after the confirm request is queued; that
					// request's reply is handled asynchronously.
					ScreenManager.getScreenManager().exitApp();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayDetialActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						if (TextUtils.equals(resultStatus, "6001")) {
							Toast.makeText(PayDetialActivity.this, "取消支付",
									Toast.LENGTH_SHORT).show();
						} else {
							if (TextUtils.equals(resultStatus, "6002")) {
								Toast.makeText(PayDetialActivity.this, "网络连接错误",
										Toast.LENGTH_SHORT).show();

							} else {
								Toast.makeText(PayDetialActivity.this,
										"支付失败" + resultInfo, Toast.LENGTH_SHORT)
										.show();
							}

						}
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(PayDetialActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * Returns the text between the first occurrence of rep and the next double quote after it; for
	 * content a&out_trade_no="X1"&b and rep &out_trade_no=" it returns X1.
	 */
	public static String gatValue(String content, String rep) {
	     String data = content;
	     // 擷取rep之後的字串資料
	     data = data.substring(data.indexOf(rep)+rep.length());
	     // 擷取到下一個雙引號前的字串資料
	     data = data.substring(0,data.indexOf("\""));
	     return data;
	 }
	@Override
	protected void initViews() {
		// Cleared before the title is checked, so an unknown channel leaves typePay null and the
		// recharge button starts nothing.
		typePay = null;
		super.initViews();
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		ll_pay.setOnClickListener(this);
		window = new PaypopWindow(this, false, "");
		String title = getIntent().getStringExtra("pay");
		charge = (Button) findViewById(R.id.pay_recharge);
		charge.setOnClickListener(this);
		amount = getIntent().getIntExtra("amount", 0);
		if ("weixin".equals(title)) {
			setTitle("微信");
			typePay = "weixin";
		} else if ("zhifubao".equals(title)) {
			setTitle("支付宝");
			typePay = "zhifubao";
		} else if ("yinlian".equals(title)) {
			setTitle("银联");
			typePay = "yinlian";
		} else {
			// finish() only schedules the close, so the lines below still run and bind the views.
			finish();
		}
		tv_pay = (TextView) findViewById(R.id.tv_pay_amount);
		tv_add = (TextView) findViewById(R.id.tv_addscore);
		price = (TextView) findViewById(R.id.price);
		setAuount(amount);
	}

	/**
	 * Only tiers 1, 2 and 3 set the texts, amount and payMoney; any other value leaves all three
	 * as they were. Tier 2, for example, shows 199元 with 200 bonus points, a total of 1200 points,
	 * and sets payMoney to "19900".
	 */
	private void setAuount(int amount) {
		String payMsg = null;
		String addscore = null;
		if (amount == 1) {
			this.amount = amount;
			payMsg = "<font color='#333333'>99元 </font>";
			addscore = "<font color='#999999'>可得:</font><font color='#06bf04'>500"
					+ "</font><font color='#999999'>积分</font>";
			payMoney = new String("9900");
		} else if (amount == 2) {
			this.amount = amount;
			payMsg = "<font color='#333333'>199元 </font><font color='#ff6c00'>(送200积分)</font>";
			addscore = "<font color='#999999'>可得:</font><font color='#06bf04'>1200"
					+ "</font><font color='#999999'>积分</font>";
			payMoney = new String("19900");
		} else if (amount == 3) {
			this.amount = amount;
			payMsg = "<font color='#333333'>299元 </font><font color='#ff6c00'>(送600积分)</font>";
			addscore = "<font color='#999999'>可得:</font><font color='#06bf04'>2100"
					+ "</font><font color='#999999'>积分</font>";
			payMoney = new String("29900");
		}

		// Guards the case where no tier matched, so the texts keep their layout defaults.
		if (payMsg != null && addscore != null) {
			tv_pay.setText(Html.fromHtml(payMsg));
			tv_add.setText(Html.fromHtml(addscore));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_pay:
			// The popup is rebuilt before each showing and the listener set again, so a tier
			// choice always reaches onTvClick.
			window.initAlertFilterWindow();
			window.showAtLocation(ll_pay, Gravity.CENTER, 0, 0);
			window.setOnWindowItemClickListener(this);
			break;
		case R.id.pay_recharge:
			if ("weixin".equals(typePay)) {
				weixscuccess(PayDetialActivity.this, payMoney);
			} else if ("zhifubao".equals(typePay)) {
				// The Alipay price is in yuan as a double string, unlike payMoney: tier 1 gives
				// 1*100.0-1.0 = 99.0 and sends "99.0", and tier 3 sends "299.0".
				double price = this.amount * 100.0 - 1.0;
				sendPayAlipayRequest(price + "");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the Alipay order to the server with the user key and the price in yuan; with no user
	 * key, it shows a login prompt and sends nothing.
	 */
	private void sendPayAlipayRequest(String price) {
		RequestParams params = new RequestParams();
		params.put("key", PartyAllianceApplication.getInstance_2().getUserKey());
		params.put("price", price);
		if (EditTxtUtils.isNull(PartyAllianceApplication.getInstance_2()
				.getUserKey())) {
			Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT)
					.show();
		} else {
			AsyncHttpRequestUtil.post("alipay/saveorder.do", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							DialogManager.showTipMessage(
									getApplicationContext(), "网络请求失败，请检查网络");
							super.onFailure(e, errorResponse);
						}

						@Override
						public void onSuccess(JSONObject response) {
							try {
								// A non-numeric status or a missing status field is caught below
								// and only logged.
								switch (Integer.valueOf(response
										.getString("status"))) {
								default:
									break;
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onSuccess(response);
						}
					});
		}
	}

	/**
	 * Reports a finished Alipay trade so the server adds the points, sending the user key and the
	 * out_trade_no that mHandler pulled from the result.
	 */
	private void sendPayCompleteRequest(String trade_put) {
		RequestParams params = new RequestParams();
		params.put("key", PartyAllianceApplication.getInstance_2().getUserKey());
		params.put("out_trade_no", trade_put);
		if (EditTxtUtils.isNull(PartyAllianceApplication.getInstance_2()
				.getUserKey())) {
			Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT)
					.show();
		} else {
			HttpRequest.get("alipay/addscorenew.do", params, false,
					new HttpRequest.HttpResponseHandler(this) {
						@Override
						public void onFailure(JSONObject response) {
							DialogManager.showTipMessage(
									getApplicationContext(), "网络请求失败，请检查网络");
							super.onFailure(response);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								switch (Integer.valueOf(response
										.getString("status"))) {
								// Status 200 means the points were added and needs no message; any
								// other numeric status shows a failure tip.
								case 200:
									break;
								default:
									DialogManager.showTipMessage(
											getApplicationContext(), "积分添加失败");
									break;
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	@Override
	public void onTvClick(int choseType, String tittle) {
		// The popup's choseType is used directly as the tier, so it must be 1, 2 or 3 for
		// setAuount to change anything.
		setAuount(choseType);
	}

	/**
	 * Null check only; the WeChat callbacks can call this several times for one request.
	 */
	private void dismissProgress() {
		if (progressView != null) {
			progressView.disMis();
		}
	}

	/**
	 * Requests a WeChat unified order for the given price, which in practice is payMoney in
	 * hundredths of a yuan, then fills a PayReq from the server reply and sends it through the
	 * WeChat API.
	 */
	public void weixscuccess(final BaseActivity activity, String price) {
		// The result of this payment is not one for an earlier membership screen's callback.
		WXPayEntryActivity.setWeinPay(null);
		// The progress window is shown only when a network is present, so dismissProgress may find
		// none or an older one.
		if (activity.hasNetwork()) {
			progressView = new ProgressDialogWindow(activity, "支付加载…");
			progressView.showAtLocation(activity.mViewContent,
					Gravity.CENTER, 0, 0);
		}
		// With no user key, no request is made and the progress window is closed at once.
		if (StringUtils.isEmpty(PartyAllianceApplication.getInstance_2()
				.getUserKey())) {
			 Toast.makeText(getApplicationContext(), "请登录", 2).show();
			 dismissProgress();
			 } else {
			 RequestParams requestparams = new RequestParams();
			 requestparams.add("price", price);
			 requestparams.add("key",
			 PartyAllianceApplication.getInstance_2().getUserKey());
			 HttpRequest.get("weixin/unifiedorder.do", requestparams, false,
			 new HttpRequest.HttpResponseHandler(PayDetialActivity.this) {
			 @Override
			 public void onFailure(JSONObject response) {
			 super.onFailure(response);
			 // The progress window is closed on each way the request can end (failure, finish, and
			 // the finally below), so no path leaves it on screen.
			 dismissProgress();
			 }

			 @Override
			 public void onFinish() {
			 super.onFinish();
			 dismissProgress();
			 }

			 @Override
			 public void onFailure(Throwable e, JSONObject errorResponse) {
			 super.onFailure(e, errorResponse);
			 dismissProgress();
			 }

			 @Override
			 public void onSuccess(JSONObject response) {
			 super.onSuccess(response);
			 PayReq req = Util.getInstanceReq();
			 try {
			 // The reply is turned into a string and parsed again into a new object before its
			 // fields are read.
			 final String responses = response
			 .toString();

			 if (responses != null
			 && responses.length() > 0) {

			 JSONObject jsonobjects;
			 jsonobjects = new JSONObject(responses);

			 // Each field is read with get and cast to String; a missing key or a non-string value
			 // throws, which the catch below turns into a "支付失败" tip.
			 String appid2 = (String) jsonobjects
			 .get("appid");
			 String partnerid2 = (String) jsonobjects
			 .get("partnerid");
			 String prepayid2 = (String) jsonobjects
			 .get("prepayid");
			 String package2 = (String) jsonobjects
			 .get("package");
			 String noncestr2 = (String) jsonobjects
			 .get("noncestr");
			 String timestamp2 = (String) jsonobjects
			 .get("timestamp");
			 String sign2 = (String) jsonobjects
			 .get("sign");

			 if (null != appid2) {
			 req.appId = appid2;
			 // Also overwrites the shared Constants.APP_ID with the server's app id, so later code
			 // that reads it uses this value.
			 Constants.APP_ID = appid2;
			 }
			 if (null != partnerid2) {
			 req.partnerId = partnerid2;
			 }
			 if (null != prepayid2) {
			 req.prepayId = prepayid2;
			 }
			 if (null != package2) {
			 req.packageValue = package2;
			 }
			 if (null != noncestr2) {
			 req.nonceStr = noncestr2;
			 }
			 if (null != timestamp2) {
			 req.timeStamp = timestamp2;
			 }
			 if (null != sign2) {
			 req.sign = sign2;
			 }
			 Bundle bundle = new Bundle();
			 bundle.putInt("type", 2);
			 req.toBundle(bundle);
			 // Stores the order number in a static field on HttpMethodUtils, where code outside
			 // this method can read it once WeChat returns.
			 HttpMethodUtils.out_trade_no = jsonobjects
			 .getString("out_trade_no");
			 IWXAPI mapis = Util.getInstanceApi(
			 PayDetialActivity.this, appid2);
			 mapis.sendReq(req);
			 }

			 } catch (Exception e) {
			 // Any parse or SDK error ends the attempt with a tip; the return still runs the
			 // finally block, so the progress window closes.
			 e.printStackTrace();
			 DialogManager.showTipMessage(
			 getApplicationContext(), "支付失败");
			 return;
			 } finally {
			 dismissProgress();
			 }
			 }
			 });
		}
	}
}
