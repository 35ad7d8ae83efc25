/*
 * Hosts a payment web page in a WebView, using the same loading, back-navigation and no-network
 * handling as the plain banner page, with the action bar hidden. The activity is exposed to the
 * page as "project_pay": the page can set the title, close the screen, or start an Alipay or
 * WeChat payment with money, project, member, company and phone values. Both payment paths POST
 * those values plus the user key to the server. The Alipay response goes to AlipayUtils, whose
 * result comes back through mHandler. The WeChat response becomes a PayReq sent through IWXAPI,
 * and its result comes back through getCode after weixinPay registers this activity with
 * WXPayEntryActivity.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.mine.MineFragment;
import cn.melvono.partyalliance.wxapi.WXPayEntryActivity;

import com.android.photopicker.util.WeixinPayCallback;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.partalliabce.alipay.pay.AlipayUtils;
import com.partalliabce.alipay.pay.PayResult;
import com.eltarix.myview.DialogManager;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.HttpMethodUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import net.sourceforge.simcpux.Constants;
import net.sourceforge.simcpux.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AdprojectWebPayActivity extends BasePartyAllianceActivity implements WeixinPayCallback {
	private WebView mWebView;
	private String url;
	private String title;
	/**
	 * Starts at 1 so only the first page start shows the loading dialog; each later start just
	 * increments it.
	 */
	private int showNum = 1;
	private LinearLayout ll_nonet;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_signed_web);



		url = getIntent().getStringExtra("banner");
		title = getIntent().getStringExtra("title");

		// The intent title is not shown at creation; it is only applied when the user steps back
		// through the page history.
		mTopView.hideActionBar();
		initViews();
		initEvents();
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			 // Before going back, the intent title is re-applied in place of any title the page
			 // set through setZhaobiaoTitle.
			 if (title != null) {
					setTitle(title);
				}
			if (mWebView != null) {
				mWebView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onLeftClicked(View view) {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			 if (title != null) {
				 setTitle(title);
			 }
		} else {
			super.onLeftClicked(view);
		}
	}

	 @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void initViews() {
		mWebView = (WebView) findViewById(R.id.myWeb);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);

		ll_nonet = (LinearLayout) findViewById(R.id.ll_noNet);
		ll_nonet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ll_nonet.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.loadUrl(url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		// Page scripts reach this activity as window.project_pay; the title, callback,
		// alipayRequest and weixinPay methods are the ones it can call.
		mWebView.addJavascriptInterface(this, "project_pay");
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new MyWebViewClient());
	}

	@JavascriptInterface
	public void setZhaobiaoTitle(String tittle) {
		// Called on the WebView's JavaScript thread, so the title is passed to cwjHandler; text
		// rejected by EditTxtUtils.isNull is ignored.
		if (!EditTxtUtils.isNull(tittle)) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = tittle;
			cwjHandler.sendMessage(msg);
		}
	}
	@JavascriptInterface
	public void callback(){
		// Lets the page close this screen, for example once it has finished its own flow.
		AdprojectWebPayActivity.this.finish();
	}

	@JavascriptInterface
	public void alipayRequest(String money, String projectId, String memberName, String companyName, String phone){
		// Stops early with a toast when there is no network, and stops again with a login prompt
		// when the application has no user key.
		if(!hasNetwork()){
			showCustomToast("网络连接错误");
		} else {
			if (EditTxtUtils.isNull(PartyAllianceApplication.getInstance_2().getUserKey())) {
				Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
				return;
			}
			HttpUtils httpUtils = new HttpUtils();
			RequestParams par = new RequestParams();
			par.addQueryStringParameter("key",mApplication.getUserKey());
			par.addQueryStringParameter("money", money);
			par.addQueryStringParameter("projectId", projectId);
			par.addQueryStringParameter("memberName", memberName);
			par.addQueryStringParameter("companyName", companyName);
			par.addQueryStringParameter("phone", phone);


			// The dialog is hidden in both HTTP callbacks, whichever way the request ends.
			showProDialog("支付加载中……");
			String pathString = PartyAllianceApplication.BASE_URL + "member_web/pay/alipay/member2/privileges";
			httpUtils.send(HttpRequest.HttpMethod.POST, pathString, par, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					showCustomToast("网络连接错误");
					hideProDialog();
					return;
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String response = arg0.result;
					hideProDialog();
					// The raw server response is handed to AlipayUtils unparsed; the payment
					// result returns later as an SDK_PAY_FLAG message to mHandler.
					AlipayUtils pay = new AlipayUtils(mHandler, AdprojectWebPayActivity.this);
					pay.payFor(response);
				}
			});
			}
	}
	@JavascriptInterface
	public void weixinPay(String money, String projectId, String memberName, String companyName, String phone) {
		// Registers this activity as the receiver of the WeChat result before any request, so
		// WXPayEntryActivity can call getCode.
		WXPayEntryActivity.setWeinPay(this);
		if (!hasNetwork()) {
			showCustomToast("请检查网络连接");
		} else {
			showProDialog("支付加载……");
			HttpUtils httpUtils = new HttpUtils();
			RequestParams par = new RequestParams();
			par.addQueryStringParameter("key", mApplication.getUserKey());
			par.addQueryStringParameter("money", money);
			par.addQueryStringParameter("projectId", projectId);
			par.addQueryStringParameter("memberName", memberName);
			par.addQueryStringParameter("companyName", companyName);
			par.addQueryStringParameter("phone", phone);
			String pathString = PartyAllianceApplication.BASE_URL + "member_web/pay/weixinpay/member2/privileges";
			httpUtils.send(HttpRequest.HttpMethod.POST, pathString, par, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					final String responses = arg0.result;
					try {
						JSONObject jsonObject = new JSONObject(responses);
						int status = Integer.valueOf(jsonObject.getString("status"));
						switch (status) {
						case 200:
							// The request fields are read from the top level of the same response
							// that carried status; a missing key throws, the inner catch absorbs
							// it, no request is sent, and finally still hides the dialog.
							PayReq req = Util.getInstanceReq();
							try {
								if (responses != null) {
									if (responses.length() > 0) {
										String appid = "";
										String partnerid = "";
										String prepayid = "";
										String packages = "";
										String noncestr = "";
										String timestamp = "";
										String sign = "";
										JSONObject jsonobjects = new JSONObject(responses);
										appid = (String) jsonobjects.get("appid");
										partnerid = (String) jsonobjects.get("partnerid");
										prepayid = (String) jsonobjects.get("prepayid");
										packages = (String) jsonobjects.get("package");
										noncestr = (String) jsonobjects.get("noncestr");
										timestamp = (String) jsonobjects.get("timestamp");
										sign = (String) jsonobjects.get("sign");

										if (appid != null) {
											req.appId = appid;
											// Overwrites the shared static Constants.APP_ID with
											// the app id the server returned.
											Constants.APP_ID = appid;
										}
										if (partnerid != null) {
											req.partnerId = partnerid;
										}

										if (prepayid != null) {
											req.prepayId = prepayid;
										}
										if (packages != null) {
											req.packageValue = packages;
										}
										if (noncestr != null) {
											req.nonceStr = noncestr;
										}
										if (timestamp != null) {
											req.timeStamp = timestamp;
										}
										if (sign != null) {
											req.sign = sign;
										}
										Bundle bundle = new Bundle();
										bundle.putInt("type", 2);
										req.toBundle(bundle);
										// The order number is kept in a static field on
										// HttpMethodUtils, where other code can read it.
										HttpMethodUtils.out_trade_no = jsonobjects.getString("out_trade_no");
										IWXAPI mapis = Util.getInstanceApi(AdprojectWebPayActivity.this, appid);
										// sendReq returns false when the request cannot be handed
										// to WeChat, which produces the install-or-switch toast;
										// both returns still pass through finally, so the dialog
										// is hidden.
										boolean b = mapis.sendReq(req);
										if (b == true) {
											return;
										} else {
											showCustomToast("请安装微信，或者更换其他方式支付");
											return;
										}
									}
								}
							} catch (Exception e) {
							} finally {
								hideProDialog();
							}
							break;
						case -999:
							showCustomToast("服务器请求失败");
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if (this != null) {
						hideProDialog();
						showCustomToast("请检查网络连接");
					}
				}
			});
		}
	}
	@Override
	public void getCode(int code) {

		if(code==0){
			Toast.makeText(this, "支付成功", 2).show();
			toAnswerFromServer();
		}else if(code==1){
			Toast.makeText(this, "支付失败", 2).show();
		}else if(code==-2){
			Toast.makeText(this, "取消支付", 2).show();
		}
	}
	private void toAnswerFromServer(){
		DialogManager.showAlertDialog(AdprojectWebPayActivity.this, "", "支付成功,工作人员会在5个工作日内与您沟通对接情况", null, "知道了");
	}



	/**
	 * Created with the activity, so its messages run on the main thread; message 0 sets the top
	 * bar title, and exceptions are swallowed.
	 */
	final Handler cwjHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					mTopView.setTitle((String) msg.obj);
				} catch (Exception e) {

				}
				break;
			}
		}
	};

	/**
	 * Message codes mHandler reads; SDK_PAY_FLAG carries the Alipay result string in obj, and
	 * SDK_CHECK_FLAG carries a value that is shown in a toast.
	 */
	static final int SDK_PAY_FLAG = 1;
	static final int SDK_CHECK_FLAG = 2;
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Set for every Alipay result, before the status is checked, so failed and
				// cancelled payments also set it.
				MineFragment.isneedrefresh = true;
				// PayResult parses the result string from AlipayUtils into the result text and the
				// status code compared below.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();

				Log.i("tag", resultInfo);
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					showCustomToast("支付成功");
					sendPayCompleteRequest();
				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						showCustomToast("支付结果确认中");

					} else if (TextUtils.equals(resultStatus, "6001")) {
						showCustomToast("取消支付");
					} else if (TextUtils.equals(resultStatus, "6002")) {
						showCustomToast("网络连接错误");
					} else {
						// 其他值判断为支付失败
						showCustomToast("支付失败");
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				showCustomToast("检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * Makes no network call; it only shows the same confirmation dialog as toAnswerFromServer.
	 */
	private void sendPayCompleteRequest() {
		DialogManager.showAlertDialog(this, "", "支付成功,工作人员会在5个工作日内与您沟通对接情况", null, "知道了");
	}

	// 使打开的网页在本WebView中显示
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			hideProDialog();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			// Only the first page start shows the dialog, so later navigations load without one;
			// onPageFinished and onReceivedError both hide it.
			if (showNum == 1) {
				showProDialog("加载中……");
			}
			showNum++;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			hideProDialog();
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Replaces the WebView with the retry panel, whose click reloads the intent URL.
			ll_nonet.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
		}
	}

}
