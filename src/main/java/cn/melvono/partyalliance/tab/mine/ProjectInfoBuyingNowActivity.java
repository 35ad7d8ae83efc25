/*
 * Runs the purchase screen for a membership tier, paid by Alipay, WeChat Pay or offline transfer.
 * onCreate reads string extras that mark which screen opened it, then adjusts titles, prices and
 * layout; the same extras later decide the gradeId sent to the server (2, or 5 when MemberMonthly
 * is set) and which screen opens after payment. Tapping Alipay or WeChat disables both buttons and
 * posts to the server for order data. Alipay results come back through mHandler and WeChat results
 * through getCode. On success, a 2-second delayed task calls afterBecomeMember, whose callback
 * updates the user's VIP level and routes onward.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.tab.find_projects.PrivateMessageActivity;
import cn.melvono.partyalliance.tab.find_projects.ProjectDetalActivity;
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
import com.eltarix.myview.ProgressDialogWindow;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.HttpMethodUtils;
import com.welrovik.tools.onViewClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import net.sourceforge.simcpux.Constants;
import net.sourceforge.simcpux.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WeixinPayCallback so that, once weixinPay registers it with WXPayEntryActivity, the
 * WeChat result is delivered to getCode.
 */
public class ProjectInfoBuyingNowActivity extends BasePartyAllianceActivity
		implements View.OnClickListener,WeixinPayCallback{

	/**
	 * 支付宝的参数
	 */
	public static final int SDK_PAY_FLAG = 1;
	/**
	 * mHandler switches on these msg.what values; SDK_PAY_FLAG messages carry the raw Alipay
	 * result string that PayResult parses, and SDK_CHECK_FLAG messages only have their obj shown
	 * in a toast.
	 */
	public static final int SDK_CHECK_FLAG = 2;

	/**
	 * Bound in inView; changeView and changeView_baoyue look some of them up again by the same ids
	 * before using them.
	 */
	private TextView chuji_price,txt,ttt,freesee,seemore,yuanjia,xianjia,onsee, yi, nian,
	onekeysee,jia,fuhao,xianjiafuhao;
	/**
	 * Always toggled together with rl_payali, so that only one online payment request can be
	 * started until PayCanClick re-enables them.
	 */
	public RelativeLayout rl_payweixin;// 微信支付
	private RelativeLayout rl_payali;// 支付宝支付
	private RelativeLayout rl_payxianxia;// 线下支付
	/**
	 * Starts as the intent extra, but either pay request overwrites it with "0" when MemberMonthly
	 * is set, and the field keeps that value for later requests.
	 */
	private String provinceId;

	private LinearLayout cin;
	public RelativeLayout one;
	private LinearLayout two;
	private LinearLayout ll_fromSeeRelation;
	/**
	 * textString holds HTML that changeView and changeView_baoyue render into freesee;
	 * MemberService_byxf switches the screen to renewal wording, and memberService_sj only affects
	 * routing after payment.
	 */
	private String textString,MemberService_byxf,memberService_sj;
	/**
	 * When set, both pay requests send gradeId 5 and provinceId "0", and post-payment routing
	 * takes the monthly branches.
	 */
	private String MemberMonthly;// 包月会员标识
	private String MemberService;
	private String fromSeeRelation;
	/**
	 * These extras are mostly tested only for null or empty; the exception is memberservice_chuji,
	 * whose value "sss" selects intentflag 3 after payment.
	 */
	private String fromMainTab_chuji,fromMainTab_baoyue,privateMessageActivity,
	scoreNotEnoughForPay,memberService_baoyue_chuji,projectdetail_baoyue_chuji,memberservice_chuji;
	private String alipay_out_trade_no;

	/**
	 * yunajiage picks the struck-through original price in inView, where only "150" and "499"
	 * change the label. fg non-empty gives the junior-membership title, and when fg is null
	 * changeView sets fixed prices.
	 */
	private String yunajiage,fg;
	/**
	 * A new window is created for each pay request; PayCanClick reads isShowing on it to decide
	 * whether the buttons come back.
	 */
	private ProgressDialogWindow progressView;
	/**
	 * 支付宝支付结果
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Set for every Alipay result, whatever its status, so the mine tab refreshes.
				MineFragment.isneedrefresh = true;
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();

				Log.i("tag", resultInfo);

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ProjectInfoBuyingNowActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// Only status "9000" leads to the delayed membership follow-up; all other
					// statuses just show a toast.
					sendPayCompleteRequest();
				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(ProjectInfoBuyingNowActivity.this,
								"支付结果确认中", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(resultStatus, "6001")) {
						// 用户中途取消
						Toast.makeText(ProjectInfoBuyingNowActivity.this,
								"取消支付", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(resultStatus, "6002")) {
						// 网络连接出错
						Toast.makeText(ProjectInfoBuyingNowActivity.this,
								"网络连接错误", Toast.LENGTH_SHORT).show();
					} else {
						// 其它值判断为支付失败
						Toast.makeText(ProjectInfoBuyingNowActivity.this,
								"支付失败" + resultInfo, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(ProjectInfoBuyingNowActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 从返回内容中截取 txt 之后到下一个 & 之前的参数值
	 */
	private String gatValue(String body, String txt) {
	    	// Example: body "a=1&out_trade_no=XY&b=2" with txt "&out_trade_no=" gives "XY&b=2",
	    	// then the text before the next "&", which is "XY". If no "&" follows, indexOf is -1
	    	// and substring throws, so the caller wraps this call in try.
	    	String wholeSubtring = body.substring(body.indexOf(txt) + txt.length());
			return wholeSubtring.substring(0, (wholeSubtring.indexOf("&")));
	}

	/**
	 * Callers dismiss progressView first, so the check passes and both online pay buttons become
	 * clickable again; nothing happens while the window is still showing or before any request has
	 * created it.
	 */
	protected void PayCanClick() {
		if (null != progressView) {
			if (!progressView.isShowing()) {
				rl_payali.setClickable(true);
				rl_payweixin.setClickable(true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		// Every extra is read before inView because inView already reads yunajiage and
		// MemberService; the layout changes run after inView because they use the views it binds.
		super.onCreate(arg0);
		addContentView(R.layout.activity_projectinfo_buying_now);
		setTitle("开通服务");
		mTopView.setLeftEnabled(true);
		// Rendered through Html.fromHtml, so the first part shows red and the rest dark gray.
		textString = "<font color='#FF535F'>"
				+ " 25次/30</font><font color='#3e3e39'>天极速通话包</font>";
		/**
		 * 原价标识
		 */
		yunajiage = getIntent().getStringExtra("yuanjia");
		/**
		 * 包月会员标识
		 */
		MemberMonthly = getIntent().getStringExtra("MemberMonthly");
		memberService_sj = getIntent().getStringExtra("memberService_sj");
		/**
		 * 续费标识（标题改变为--包月会员续费）
		 */
		MemberService_byxf = getIntent().getStringExtra("MemberService_byxf");
		MemberService = getIntent().getStringExtra("MemberService");
		memberservice_chuji = getIntent().getStringExtra("memberservice_chuji");
		fromSeeRelation = getIntent().getStringExtra("fromSeeRelation");
		fromMainTab_chuji = getIntent().getStringExtra("fromMainTab_chuji");

		fg = getIntent().getStringExtra("fg");
		scoreNotEnoughForPay = getIntent().getStringExtra(
				"scoreNotEnoughForPay");

		memberService_baoyue_chuji = getIntent().getStringExtra("memberService_baoyue_chuji");
		projectdetail_baoyue_chuji = getIntent().getStringExtra("projectdetail_baoyue_chuji");
		inView();
		if (MemberMonthly != null) {
			mTopView.setTitle("开通包月会员");
		}
		// The first character is taken as the currency sign and the rest as the amount: "￥49"
		// shows "￥" in fuhao and "49" in chuji_price. If price is not empty but has no characters
		// after the sign, the amount label is just empty.
		String price = getIntent().getStringExtra("jiage");
		if (!EditTxtUtils.isNull(price)) {
			String qianString = price.substring(1);
			String fuhaoString = price.substring(0, 1);
			chuji_price.setText(qianString);
			fuhao.setText(fuhaoString);
		}

		// fg only changes the labels here; the gradeId sent to the server depends on
		// MemberMonthly, not on fg.
		if (!TextUtils.isEmpty(fg)) {
			txt.setText("购买初级会员服务");

		} else {
			txt.setText("购买包月会员服务");
			yi.setText("25次/30");
			nian.setText("天");
		}

		privateMessageActivity = getIntent().getStringExtra(
				"privateMessageActivity");
		// Coming from private messages, the tier cards are swapped for the single offer layout
		// with a clickable link.
		if (!TextUtils.isEmpty(privateMessageActivity)) {
			changeView();
		}
		
		fromMainTab_baoyue = getIntent().getStringExtra("fromMainTab_baoyue");
		// If both flags are present, changeView_baoyue runs second and its texts replace those of
		// changeView.
		if (!TextUtils.isEmpty(fromMainTab_baoyue)) {
			changeView_baoyue();
		}
		
		// Runs last, so the renewal title and hint win over any title set above.
		if(!TextUtils.isEmpty(MemberService_byxf)){
			mTopView.setTitle("包月会员续费");
			ttt.setText("续费成功后，原会员权限累加");
			ttt.setTextColor(Color.parseColor("#59acc4"));
		}
	}
    /*
     * 包月会员续费修改布局
     * */
	private void changeView_baoyue() {
		mTopView.setTitle("包月会员续费");
		one.setVisibility(View.GONE);
		two.setVisibility(View.GONE);
		ll_fromSeeRelation.setVisibility(View.VISIBLE);
		xianjia = (TextView) findViewById(R.id.xianjia);
		yuanjia = (TextView) findViewById(R.id.yuanjia);
		if (fg == null) {
			xianjiafuhao.setText("￥");
			xianjia.setText("49");
			yuanjia.setText("原价：￥150");
		} 
		seemore = (TextView) findViewById(R.id.seemore);
		seemore.setText("续费成功后，原会员权限累加");
		// setFlags replaces the whole flag set of the paint with the strike-through flag.
		yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   
		yuanjia.setTextColor(getResources().getColor(R.color.gray_colors));
		freesee.setText(Html.fromHtml(textString));
	}
	
	
	/**
	 * 布局改变
	 */
	private void changeView() {
		one.setVisibility(View.GONE);
		two.setVisibility(View.GONE);
		ll_fromSeeRelation.setVisibility(View.VISIBLE);
		xianjia = (TextView) findViewById(R.id.xianjia);
		if (fg == null) {
			xianjiafuhao.setText("￥");
			xianjia.setText("49");
			// yuanjia here is still the view bound in inView; it is looked up again below only
			// before it is styled.
			yuanjia.setText("原价：￥150");
		} 
		onsee.setVisibility(View.VISIBLE);
		seemore = (TextView) findViewById(R.id.seemore);
		seemore.setOnClickListener(this);
		seemore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		seemore.getPaint().setAntiAlias(true);
		yuanjia = (TextView) findViewById(R.id.yuanjia);
		yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		yuanjia.setTextColor(getResources().getColor(R.color.gray_colors));
		freesee.setText(Html.fromHtml(textString));

	}

	private void inView() {
		/**
		 * 微信 支付宝 线下 支付
		 */
		rl_payali = (RelativeLayout) findViewById(R.id.pay_ali);
		rl_payweixin = (RelativeLayout) findViewById(R.id.pay_weixin);
		rl_payxianxia = (RelativeLayout) findViewById(R.id.pay_xianxia);

		/**
		 * 对三种方式的支付方式添加监听
		 */
		rl_payali.setOnClickListener(this);
		rl_payweixin.setOnClickListener(this);
		rl_payxianxia.setOnClickListener(this);
		/**
		 * 地区id
		 */
		provinceId = getIntent().getStringExtra("provinceId");

		chuji_price = (TextView) findViewById(R.id.chuji_price);
		txt = (TextView) findViewById(R.id.tit);
		yi = (TextView) findViewById(R.id.yi);
		nian = (TextView) findViewById(R.id.nian);
		cin = (LinearLayout) findViewById(R.id.cin);
		one = (RelativeLayout) findViewById(R.id.one);
		two = (LinearLayout) findViewById(R.id.two);
		ll_fromSeeRelation = (LinearLayout) findViewById(R.id.ll_fromSeeRelation);
		freesee = (TextView) findViewById(R.id.freesee);
		fuhao = (TextView) findViewById(R.id.fuhao);
		yuanjia = (TextView) findViewById(R.id.yuanjia);
		xianjiafuhao= (TextView) findViewById(R.id.xianjiafuhao);
		jia = (TextView) findViewById(R.id.jia);
		// Struck through and grayed whether or not yunajiage matches one of the cases below.
		jia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		jia.setTextColor(getResources().getColor(R.color.gray_colors));
		if(yunajiage!=null){
			switch (yunajiage) {
			case "150":
			 jia.setText("原价：￥150");
			break;
			case "499":
			jia.setText("原价：￥499");
			break;
			default:
			break;
			}
		}
		 
		ttt = (TextView) findViewById(R.id.ttt);
		onekeysee = (TextView) findViewById(R.id.onekeysee);
		onsee = (TextView) findViewById(R.id.onesee);
		/**
		 * 包月续费
		 */
		if (MemberService != null) {
			ttt.setText("续费/升级后原会员权限累加");
			ttt.setTextColor(Color.parseColor("#59acc4"));
		}
		mApplication.getUser_2().getVipLevel();

	}

	@Override
	protected void initEvents() {

	}

	/**
	 * Each branch does its main action first and then calls RequestDo with a code string.
	 * RequestDo exceptions are swallowed so that this reporting can never stop navigation or
	 * payment.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.seemore:
				Intent intent = new Intent(ProjectInfoBuyingNowActivity.this,
						MemberServicesActivity.class);
				startActivity(intent);

			// Sent only when the screen was opened from private messages.
			if (privateMessageActivity != null) {
				try {
					RequestDo(mApplication.getUserKey(), "68", "", this, false);
				} catch (Exception e) {
				}
			}
			break;
		case R.id.pay_ali:
			// Both online options are disabled before the async request so that a second tap
			// cannot start a second order.
			rl_payali.setClickable(false);
			rl_payweixin.setClickable(false);
			// Returns at once, since the request runs in the background; the RequestDo calls below
			// run before any payment result exists.
			alipayRequest();
			// Non-short-circuit | on booleans, so both null checks run; the report goes out when
			// either flag is set.
			if (MemberService != null | fg != null) {
				try {
					RequestDo(mApplication.getUserKey(), "61", "", this, false);
				} catch (Exception e) {
				}
			}

			if (privateMessageActivity != null) {
				try {
					RequestDo(mApplication.getUserKey(), "67", "", this, false);
				} catch (Exception e) {
				}
			}
			if (scoreNotEnoughForPay != null) {
				try {
					RequestDo(mApplication.getUserKey(), "72", "", this, false);
				} catch (Exception e) {
				}
			}
			break;
		case R.id.pay_weixin:
			rl_payali.setClickable(false);
			rl_payweixin.setClickable(false);
			// Same flow as the Alipay branch, but with a different report code for the same flag
			// checks.
			weixinPay();
			if (MemberService != null | fg != null) {
				try {
					RequestDo(mApplication.getUserKey(), "62", "", this, false);
				} catch (Exception e) {
				}
			}
			if (privateMessageActivity != null) {
				try {
					RequestDo(mApplication.getUserKey(), "67", "", this, false);
				} catch (Exception e) {
				}
			}
			if (scoreNotEnoughForPay != null) {
				try {
					RequestDo(mApplication.getUserKey(), "72", "", this, false);
				} catch (Exception e) {
				}
			}
			break;
		case R.id.pay_xianxia:
			// Opens the offline payment screen with flag 1; no request is made here and the online
			// buttons stay enabled.
			Intent intent_ = new Intent(getApplicationContext(),
					LinePaymentActivity.class);
			intent_.putExtra("flag", 1);
			startActivity(intent_);
			if (MemberService != null | fg != null) {
				try {
					RequestDo(mApplication.getUserKey(), "63", "", this, false);
				} catch (Exception e) {
				}
			}
			if (privateMessageActivity != null) {
				try {
					RequestDo(mApplication.getUserKey(), "67", "", this, false);
				} catch (Exception e) {
				}
			}
			if (scoreNotEnoughForPay != null) {
				try {
					RequestDo(mApplication.getUserKey(), "72", "", this, false);
				} catch (Exception e) {
				}
			}
			break;
		}
	}

	private void weixinPay() {
		// Registration comes first so that the later WeChat result can reach getCode on this
		// activity.
		WXPayEntryActivity.setWeinPay(this);
		// Without a network connection the buttons are re-enabled right away, because no callback
		// will ever do it.
		if (!hasNetwork()) {
			showCustomToast("请检查网络连接");
			rl_payali.setClickable(true);
			rl_payweixin.setClickable(true);
			return;
		} else {
			 // Shown before the request starts; onSuccess and onFailure dismiss it and then call
			 // PayCanClick.
			 progressView = new ProgressDialogWindow(this, "支付加载…");
			progressView.showAtLocation(mViewContent, Gravity.CENTER, 0, 0);
		}
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("key", mApplication.getUserKey());
		boolean b = true;
		// Same tier rule as alipayRequest: gradeId 2 by default, 5 with provinceId "0" for monthly
		// membership.
		if (MemberMonthly != null) {
			/**
			 * 包月会员地区id传0
			 */
			provinceId = "0";
			b = false;
		} 
		 
	if (b) {
			params.addQueryStringParameter("gradeId", "2");
		} else {
			params.addQueryStringParameter("gradeId", "5");
		}
		params.addQueryStringParameter("provinceId", provinceId + "");
		String bURL = PartyAllianceApplication.BASE_URL
				+ "member_web/pay/weixinpay/member/privileges";
		utils.send(HttpRequest.HttpMethod.POST, bURL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (ProjectInfoBuyingNowActivity.this != null) {
							progressView.dismiss();
							showCustomToast("请检查网络连接");
							PayCanClick();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
				 
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (ProjectInfoBuyingNowActivity.this != null) {
							// Dismiss must come before PayCanClick, which re-enables the buttons
							// only once the window is no longer showing.
							progressView.dismiss();
							PayCanClick();
						}
						String body = info.result;
						JSONObject json;
						try {
							json = new JSONObject(body);
							// Only statuses 200 and -999 are acted on; any other status is ignored
							// with no message.
							int status = Integer.valueOf(json
									.getString("status"));
							switch (status) {
							case 200:
								// The signed payment fields are read from the top level of the
								// same response body that carries status.
								PayReq req = Util.getInstanceReq();
								try {
									if (body != null && body.length() > 0) {
										JSONObject json2 = new JSONObject(body);
										String appid = (String) json2
												.get("appid");
										String partnerid = (String) json2
												.get("partnerid");
										String prepayid = (String) json2
												.get("prepayid");
										String membrerpackage = (String) json2
												.get("package");
										String noncestr = (String) json2
												.get("noncestr");
										String timestamp = (String) json2
												.get("timestamp");
										String sign = (String) json2.get("sign");
										if (appid != null) {
											req.appId = appid;
											// Writes the server's appid into the static
											// Constants.APP_ID, so any other code that reads that
											// field sees this value.
											Constants.APP_ID = appid;
										}
										if (partnerid != null) {
											req.partnerId = partnerid;
										}
										if (prepayid != null) {
											req.prepayId = prepayid;
										}
										if (membrerpackage != null) {
											req.packageValue = membrerpackage;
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
										// Kept in the static HttpMethodUtils.out_trade_no; a
										// missing key throws here and is swallowed by the catch
										// below, so sendReq is then skipped.
										HttpMethodUtils.out_trade_no = json2
												.getString("out_trade_no");

										IWXAPI wxapi = Util
												.getInstanceApi(
														ProjectInfoBuyingNowActivity.this,
														appid);

										// sendReq returning false is treated as WeChat not being
										// available, and the user is asked to choose another
										// method.
										boolean sendReq = wxapi.sendReq(req);
										if (!sendReq) {
											showCustomToast("请安装微信，或者更换其他方式支付");
										}
									}
								} catch (Exception e) {
								}finally{
									// Runs after the payment hand-off whether it succeeded or
									// threw.
									if(progressView!=null){
										progressView.disMis();
									}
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
				});
	}

	/**
	 * 支付宝支付请求
	 */
	private void alipayRequest() {
		// Three outcomes: no network, not logged in, or send the request; the first two re-enable
		// the buttons themselves because no callback follows.
		if (!hasNetwork()) {
			showCustomToast("网络连接错误");
			rl_payali.setClickable(true);
			rl_payweixin.setClickable(true);
			return;
		} else if (EditTxtUtils.isNull(PartyAllianceApplication
				.getInstance_2().getUserKey())) {
			Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT)
					.show();
			rl_payali.setClickable(true);
			rl_payweixin.setClickable(true);
		} else {
			HttpUtils utils = new HttpUtils();
			RequestParams par = new RequestParams();
			par.addQueryStringParameter("key", mApplication.getUserKey());
			// Example: MemberMonthly null sends gradeId "2" with the original provinceId;
			// MemberMonthly set sends gradeId "5" and provinceId "0".
			String b = "2";
			if (MemberMonthly == null) {

			} else {
				provinceId = "0";
				b = "5";
			}
			par.addQueryStringParameter("gradeId", b + "");
			par.addQueryStringParameter("provinceId", provinceId + "");
			String bURL = PartyAllianceApplication.BASE_URL
					+ "member_web/pay/alipay/member/privileges";

			utils.send(HttpRequest.HttpMethod.POST, bURL, par,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							progressView.dismiss();
							showCustomToast("网络连接错误");
							PayCanClick();
						}

						@Override
						public void onStart() {
							super.onStart();
							// Unlike weixinPay, the progress window is created only when the
							// request starts, and with the application context.
							progressView = new ProgressDialogWindow(
									getApplicationContext(), "支付加载…");
							progressView.showAtLocation(mViewContent,
									Gravity.CENTER, 0, 0);
						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							// As in weixinPay, the window is dismissed before PayCanClick so that
							// the buttons come back.
							progressView.dismiss();
							PayCanClick();
							String payInfo = info.result;
							try {
								// Failure to find the trade number is swallowed so that it never
								// blocks handing payInfo to the Alipay SDK.
								alipay_out_trade_no = gatValue(payInfo,
										"&out_trade_no=");
							} catch (Exception e) {
							}
							// AlipayUtils gets mHandler, whose SDK_PAY_FLAG case handles the
							// Alipay result.
							AlipayUtils alipayUtils = new AlipayUtils(mHandler,
									ProjectInfoBuyingNowActivity.this);
							alipayUtils.payFor(payInfo);
						}
					});
		}
	}

	/**
	 * 支付宝支付成功后延时处理
	 */
	private void sendPayCompleteRequest() {
		// Waits 2000 ms and skips everything if the activity is finishing; afterBecomeMember then
		// calls OnClick, which picks the next screen.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!ProjectInfoBuyingNowActivity.this.isFinishing()) {
					afterBecomeMember(new onViewClick() {
						@Override
						public void OnClick(int position) {
							Intent intent = null;
							// b is true for every purchase except monthly, c marks the
							// monthly-to-junior route, and either one or memberservice_chuji
							// selects the junior branch.
							boolean b = false;
							boolean c = false;
							if (MemberMonthly != null) {
							} else {
								b = true;
							}
							if (memberService_baoyue_chuji != null) {
								c = true;
							}
							 if (b | c | memberservice_chuji != null) {
								// Opens the main tab with "xfcg" and returns at once, so
								// setVipLevel(2) below is not reached on this path.
								if (fromMainTab_chuji != null) {
									intent = new Intent(
											getApplicationContext(),
											MainTabActivity.class);
									intent.putExtra("xfcg", "xfcg");
									startActivity(intent);
									return;
								} else {
									intent = new Intent(
											getApplicationContext(),
											MemberServicesActivity.class);
									// Example: memberservice_chuji "sss" gives intentflag 3;
									// memberservice_chuji set to another value with
									// MemberService_byxf null adds no intentflag; neither set
									// gives 1.
									if (memberService_baoyue_chuji!=null) {
										intent.putExtra("intentflag", 4);
									}else{
										 if (memberservice_chuji!=null|MemberService_byxf!=null) {
												if (MemberService_byxf!=null||"sss".equals(memberservice_chuji)) {
													intent.putExtra("intentflag", 3);
												}
											 
											 
										 }else{
											 intent.putExtra("intentflag", 1);
										 }
									}
								}
								
								
								// Replaces the intent built above, so any intentflag is dropped
								// and the project detail screen opens with "toast".
								if (fromSeeRelation != null|projectdetail_baoyue_chuji!=null) {
									intent = new Intent(
											getApplicationContext(),
											ProjectDetalActivity.class);
									intent.putExtra("toast", "toast");
								}
								 
								mApplication.getUser_2().setVipLevel(2);

							} else {
								// Monthly branch: coming from the main tab or from a project
								// detail does not change the stored VIP level.
								if (fromMainTab_baoyue!=null|fromMainTab_chuji!=null) {
									intent = new Intent(
											getApplicationContext(),
											MainTabActivity.class);
									intent.putExtra("xfcg", "xfcg");
									
								}
								else if (fromSeeRelation != null) {
									intent = new Intent(
											getApplicationContext(),
											ProjectDetalActivity.class);
									intent.putExtra("toast", "toast");
								} else {
									// VIP level 5 is stored only when none of the return routes
									// above matched.
									mApplication.getUser_2().setVipLevel(5);
									if (MemberService != null) {
										intent = new Intent(
												getApplicationContext(),
												MemberServicesActivity.class);
										intent.putExtra("intentflag", 1);
										intent.putExtra("tusi", "tusi");
									} else if (memberservice_chuji != null | MemberService_byxf != null|memberService_sj!=null) {

										intent = new Intent(
												getApplicationContext(),
												MemberServicesActivity.class);
										if (memberService_sj != null) {
											intent.putExtra("intentflag", 3);
										} else if ("sss"
												.equals(memberservice_chuji)) {
											intent.putExtra("intentflag", 3);
										} else {
											intent.putExtra("intentflag", 4);
										}

									} else if (MemberMonthly != null) {
										// Example: MemberMonthly "MemberMonthly_memberservice"
										// returns to member services with "tusi"; any other value
										// opens private messages with intentflag 1.
										if (MemberMonthly
												.equals("MemberMonthly_memberservice")) {
											intent = new Intent(
													getApplicationContext(),
													MemberServicesActivity.class);
											intent.putExtra("intentflag", 1);
											intent.putExtra("tusi", "tusi");
										} else {
											intent = new Intent(
													getApplicationContext(),
													PrivateMessageActivity.class);
											intent.putExtra("intentflag", 1);
										}
									} else {
										intent = new Intent(
												getApplicationContext(),
												PrivateMessageActivity.class);
										intent.putExtra("intentflag", 1);
									}
								}
							}
							// Every path that reaches this line has assigned intent; the only path
							// that leaves it null returns earlier.
							startActivity(intent);
						}
					}, false);
				}
			}
		}, 2000);
	}

	/**
	 * 微信返回的code 结果
	 */
	public void getCode(int code) {
		// 0 starts the delayed follow-up, 1 and -2 only show a toast, and any other code is
		// ignored.
		if (code == 0) {
			Toast.makeText(this, "支付成功", 2).show();
			toAnswerFromServer();

		} else if (code == 1) {
			Toast.makeText(this, "支付失败", 2).show();
		} else if (code == -2) {
			Toast.makeText(this, "取消支付", 2).show();
		}

	}

	/**
	 * 
	 * 微信延时发送请求
	 *
	 */
	private void toAnswerFromServer() {

		// Same routing as the Alipay follow-up after the same 2000 ms delay, with small
		// differences: here the main-tab path inside the junior branch starts its activity in
		// place instead of returning, and setVipLevel(2) runs just before startActivity.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!ProjectInfoBuyingNowActivity.this.isFinishing()) {
					afterBecomeMember(new onViewClick() {
						@Override
						public void OnClick(int position) {
							boolean b = false;
							boolean c = false;
							if (MemberMonthly != null) {
							} else {
								b = true;
							}
							if (memberService_baoyue_chuji != null) {
								c = true;
							}
							
							if (b | c | memberservice_chuji != null) {
								
								if (fromMainTab_chuji != null) {
									Intent intent = new Intent(
											getApplicationContext(),
											MainTabActivity.class);
									intent.putExtra("xfcg", "xfcg");
									startActivity(intent);
								} else {
									Intent intent = new Intent(
											getApplicationContext(),
											MemberServicesActivity.class);
									if(memberService_baoyue_chuji!=null){
										intent.putExtra("intentflag", 4);
									}else{
										if (memberservice_chuji!=null|MemberService_byxf!=null) {
											if (MemberService_byxf!=null||"sss"
													.equals(memberservice_chuji)) {
												intent.putExtra("intentflag", 3);
											}
										} else {
											intent.putExtra("intentflag", 1);
										}
									}
									// Overrides the member-services intent in the same way as the
									// Alipay path, dropping its intentflag.
									if(fromSeeRelation!=null|projectdetail_baoyue_chuji!=null){
										intent =new Intent(getApplicationContext(), ProjectDetalActivity.class);
										intent.putExtra("toast", "toast");
									}
									
									mApplication.getUser_2().setVipLevel(2);
									startActivity(intent);
								}
							} else if (fromMainTab_baoyue!=null|fromMainTab_chuji!=null) {
								Intent intent=new Intent(getApplicationContext(), MainTabActivity.class);
								intent.putExtra("xfcg", "xfcg");
								startActivity(intent);
							} else {
								// Stored before choosing the screen, so every remaining route ends
								// with VIP level 5.
								mApplication.getUser_2().setVipLevel(5);
								Intent intent;
								if (MemberService != null) {
									intent = new Intent(
											getApplicationContext(),
											MemberServicesActivity.class);
									intent.putExtra("intentflag", 1);
									intent.putExtra("tusi", "tusi");
								} else if (memberservice_chuji != null | MemberService_byxf !=null|memberService_sj!=null) {
									intent = new Intent(
											getApplicationContext(),
											MemberServicesActivity.class);
									if (memberService_sj != null) {
										intent.putExtra("intentflag", 3);
									}
									else if ("sss"
											.equals(memberservice_chuji)) {
										intent.putExtra("intentflag", 3);
									} else {
										intent.putExtra("intentflag", 4);
									}
								} else if (MemberMonthly != null) {
									if (MemberMonthly
											.equals("MemberMonthly_memberservice")) {
										intent = new Intent(
												getApplicationContext(),
												MemberServicesActivity.class);
										intent.putExtra("intentflag", 1);
										intent.putExtra("tusi", "tusi");
									} else {
										intent = new Intent(
												getApplicationContext(),
												PrivateMessageActivity.class);
										intent.putExtra("intentflag", 1);
									}
								} else {
									intent = new Intent(
											getApplicationContext(),
											PrivateMessageActivity.class);
									intent.putExtra("intentflag", 1);
								}
								startActivity(intent);
							
							}
						}
					}, false);
				}
			}
		}, 2000);
	}

}
