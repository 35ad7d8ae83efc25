/*
 * Shows the member-services screen: it lists each paid level's benefits, labels the buy buttons by
 * the user's current level, loads prices from the server and routes each purchase. onCreate builds
 * the views and may show a delayed greeting, and onResume reads the cached user level and
 * refetches prices into shared fields. Each buy button first asks the server whether that level
 * can be bought, and the returned status, with the level and prices fetched earlier, picks the
 * next screen or a message dialog. onNewIntent shows notices when the screen is reopened after a
 * purchase, and the dialog helper places a phone call on confirm.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.eltarix.myview.DialogManager;
import com.welrovik.tools.CallUtils;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.onViewClick;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberServicesActivity extends BasePartyAllianceActivity implements View.OnClickListener {
	private RelativeLayout buyChuJi;
	/**
	 * buyZhongji is bound to btn_gmzj, whose click checks level "5", and its price views are
	 * filled from the "baoyue" field, so it acts as the monthly-plan button.
	 */
	private RelativeLayout buyGaoJi, buyZhongji;
	/**
	 * The tt_gm* labels are rewritten in onResume to read buy, renew or upgrade for the current
	 * level.
	 */
	private TextView tt_gmby,tt_gmcj, tt_gmgj,callDel,vipLevel, chuji_text_one,
			chuji_text_two, chuji_text_three, gaoji_text_one, gaoji_text_two,
			baoyue_text_one, baoyue_text_two, baoyue_text_three;
	private onViewClick viewClick;
	/**
	 * statusMsg and isApply are written by the eligibility response just before its callback runs,
	 * and the callbacks read them there; the prices, provinceId and areaName stay null until the
	 * price request succeeds.
	 */
	private String statusMsg, isApply,onePrice,twoPrice, threePrice, provinceId, areaName;
	/**
	 * Set in onResume and read by the purchase callbacks to pick renewal or upgrade extras.
	 */
	private int vip;
	/**
	 * Each *_y view gets the first character of a price string and its partner gets the rest.
	 */
	private TextView cj_price, cj_price_y, zj_price_y, zj_price, gj_price_y, gj_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_member_services);
		mTopView.setTitle("会员服务");
		mTopView.setLeftEnabled(true);
		// Views must exist before onResume, which writes labels into them right after onCreate.
		inView(); 
		projectinfoBuyIntent();
	}

	private void projectinfoBuyIntent() {
		try {
			// A flag of 0 means no notice; only flag 1 is handled here, while flags 2 to 4 are
			// handled only in onNewIntent.
			final int intentflag = getIntent().getIntExtra("intentflag", 0);
			final String tusi = getIntent().getStringExtra("tusi");
			switch (intentflag) {
			case 1:
				// 开启弹窗
				if (intentflag == 1) {
					// The one-second delay lets the screen finish appearing first, and the
					// isFinishing check skips the dialog if the user has already left.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (!isFinishing()) {
								// A non-empty "tusi" extra picks the monthly-member greeting,
								// otherwise the basic-member one.
								if (!TextUtils.isEmpty(tusi)) {
									DialogManager
											.showAlertDialog(
													MemberServicesActivity.this,
													"",
													"恭喜您成为包月会员，祝早日找到称心项目！—乙方联盟",
													null, "知道了");
								} else {
									DialogManager
											.showAlertDialog(
													MemberServicesActivity.this,
													"",
													"恭喜您成为初级会员，祝早日找到称心项目！—乙方联盟",
													null, "知道了");
								}
							}
						}
					}, 1000);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume so the labels and later purchase choices follow any change to the
		// cached level since the screen was last shown.
		vip = PartyAllianceApplication.getInstance_2().getUser_2().getVipLevel();
		// Levels 3 and 4 leave tt_gmby and tt_gmcj with whatever text they last held, and other
		// values change no label.
		switch (vip) {
		case 1:
			// 免费用户
			vipLevel.setText("免费用户");
			break;
		case 2:
			// 初级
			vipLevel.setText("初级会员");
			tt_gmby.setText("立即购买");
			tt_gmcj.setText("立即续费");
			tt_gmgj.setText("升级会员");
			break;
		case 3:
			// 中级
			vipLevel.setText("中级会员");
			tt_gmgj.setText("升级会员");
			break;
		case 4:
			// 高级
			vipLevel.setText("高级会员");
			tt_gmgj.setText("立即续费");
			break;
		case 5:
			// 包月
			vipLevel.setText("包月会员");
			tt_gmby.setText("立即续费");
			tt_gmcj.setText("升级会员");
			tt_gmgj.setText("升级会员");
			break;
		default:
			break;
		}
		// Prices are refetched on each resume, not only once.
		memberPrice();
	}

	// 获取会员价格
	private void memberPrice() {
		// Without a network the price views keep their previous text.
		if (!hasNetwork()) {
			showCustomToast("请检查网络连接");
			return;
		} else {
			HttpUtils httpUtils = new HttpUtils();
			// A cache expiry of zero keeps a stored GET response from being reused, so each resume
			// asks the server again.
			httpUtils.configDefaultHttpCacheExpiry(0L);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("key", mApplication.getUserKey());
			String pathString = new StringBuilder(String.valueOf(PartyAllianceApplication.BASE_URL)).append("member_web/privileges/vipprice/1").toString();
			httpUtils.send(HttpRequest.HttpMethod.GET, pathString, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					showCustomToast("网络连接错误");
					return;
				}
				
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// Only status 200 fills the prices; any other status leaves views and
						// fields unchanged.
						int status = Integer.valueOf(jsonObject.getString("status"));
						switch (status) {
						case 200:
							// 获取到价格
							onePrice = jsonObject.getString("onePrice");
							if (!EditTxtUtils.isNull(onePrice + "")) {
								// A price such as "¥150" is split into "¥" for the small view and
								// "150" for the large one.
								String fuhao = onePrice.substring(0, 1);
								String money = onePrice.substring(1);
								cj_price_y.setText(fuhao);
								cj_price.setText(money);
							}
							twoPrice = jsonObject.getString("baoyue");
							if (!EditTxtUtils.isNull(twoPrice + "")) {
								String fuhao = twoPrice.substring(0, 1);
								String money = twoPrice.substring(1);
								zj_price_y.setText(fuhao);
								zj_price.setText(money);
							}
							threePrice = jsonObject.getString("threePrice");
							if (!EditTxtUtils.isNull(threePrice + "")) {
								String fuhao = threePrice.substring(0, 1);
								String money = threePrice.substring(1);
								gj_price_y.setText(fuhao);
								gj_price.setText(money);
							}
							// provinceId and areaName are forwarded as city extras when a
							// basic-level purchase opens BuyingServiceActivity.
							provinceId = jsonObject.getString("provinceId");
							areaName = jsonObject.getString("areaName");
							break;

						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// 项目详情页面购买跳转后提示权限信息
		if (this != null) {
			try {
				// Flag 1 repeats the onCreate greeting, 2 shows a delayed loading notice, and 3
				// and 4 show renewal or upgrade toasts at once.
				final int intentflag = intent.getIntExtra("intentflag", 0);
				final String tusi = intent.getStringExtra("tusi");
				if (intentflag != 0) {
					switch (intentflag) {
					case 2:
						// 延迟提示
						new Handler().postDelayed(new Runnable() {
							public void run() {
								// A non-empty "tusi" selects the notice that asks the user to save
								// the project and come back.
								if (!TextUtils.isEmpty(tusi)) {
									showCustomToast("正在努力加载权限，请收藏项目稍后再来查看");
								} else {
									showCustomToast("正在努力为您加载权限，请稍后再来查看");
								}

							}
						}, 1000);
						break;
					case 1:
						// 开启弹窗
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (!isFinishing()) {
									if (!TextUtils.isEmpty(tusi)) {
										DialogManager
												.showAlertDialog(
														MemberServicesActivity.this,
														"",
														"恭喜您成为包月会员，祝早日找到称心项目！—乙方联盟",
														null, "知道了");
									} else {
										DialogManager
												.showAlertDialog(
														MemberServicesActivity.this,
														"",
														"恭喜您成为初级会员，祝早日找到称心项目！—乙方联盟",
														null, "知道了");
									}
								}
							}
						}, 1000);
						break;
					case 3:
						showCustomToast("续费成功，权限已更新");
						break;
					case 4:
						showCustomToast("升级成功，权限已更新");
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks the server whether the level in type can be bought and hands the numeric status to
	 * caClick; nothing is called back on network failure, on no network or when parsing fails.
	 */
	private void ifCanBuyService(String type, final onViewClick caClick) {
		if (!hasNetwork()) {
			showCustomToast("请检查网络连接");
			return;
		} else {
			if (caClick != null) {
				viewClick = caClick;
			}
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("key", mApplication.getUserKey());
			// The buttons pass "5" for monthly, "2" for basic and "4" for advanced.
			params.addQueryStringParameter("buyVipLevel", type);
			String pathString = new StringBuilder(String.valueOf(PartyAllianceApplication.BASE_URL)).append("member_web/privileges/isonline_new1").toString();
			httpUtils.send(HttpRequest.HttpMethod.GET, pathString, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					showCustomToast("网络连接错误");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						int status = Integer.valueOf(jsonObject.getString("status"));
						// Both fields are stored before caClick runs because the callbacks read
						// them instead of receiving them.
						statusMsg = jsonObject.getString("msg");
						isApply = jsonObject.getString("isApply");
						if (caClick != null) {
							caClick.OnClick(status);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void inView() {
		buyChuJi = (RelativeLayout) findViewById(R.id.btn_gmcj);
		buyGaoJi = (RelativeLayout) findViewById(R.id.btn_gmgj);
		
		callDel = (TextView) findViewById(R.id.btn_tel);
	    // Underlines the phone link text.
	    callDel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
	    callDel.getPaint().setAntiAlias(true);
	    
	    vipLevel = (TextView) findViewById(R.id.viplevel);
		buyZhongji = (RelativeLayout) findViewById(R.id.btn_gmzj);
		cj_price = (TextView) findViewById(R.id.cj_price);
		zj_price=(TextView) findViewById(R.id.zj_price);
		gj_price=(TextView) findViewById(R.id.gj_price);
		buyChuJi.setOnClickListener(this);
		buyGaoJi.setOnClickListener(this);
		callDel.setOnClickListener(this);
		buyZhongji.setOnClickListener(this);
		cj_price_y = (TextView) findViewById(R.id.cj_price_y);
		zj_price_y = (TextView) findViewById(R.id.zj_price_y);
		gj_price_y = (TextView) findViewById(R.id.gj_price_y);

		baoyue_text_one = (TextView) findViewById(R.id.baoyue_text_one);
		// Html.fromHtml renders the font color tags; text2 and text3 are shared by the monthly and
		// basic rows.
		String text = "两种权限任意支配（<font color='#59acc4'>共25次,30天有效</font>）";
		baoyue_text_one.setText(Html.fromHtml(text));
		baoyue_text_two = (TextView) findViewById(R.id.baoyue_text_two);
		String text2 = "创建群组数量增至<font color='#59acc4'> 2个</font>（<font color='#59acc4'>每个群增至150人</font>）";
		baoyue_text_two.setText(Html.fromHtml(text2));
		baoyue_text_three = (TextView) findViewById(R.id.baoyue_text_three);
		String text3 = "加入群组数量增至<font color='#59acc4'> 3个</font>";
		baoyue_text_three.setText(Html.fromHtml(text3));
		chuji_text_one = (TextView) findViewById(R.id.chuji_text_one);
		String text4 = "三种权限任意支配（<font color='#59acc4'>共200次,1年有效</font>）";
		chuji_text_one.setText(Html.fromHtml(text4));
		chuji_text_two = (TextView) findViewById(R.id.chuji_text_two);
		chuji_text_two.setText(Html.fromHtml(text2));
		chuji_text_three = (TextView) findViewById(R.id.chuji_text_three);
		chuji_text_three.setText(Html.fromHtml(text3));
		String text5 = "创建群组数量增至<font color='#59acc4'>3个</font>（<font color='#59acc4'>每个群增至300人</font>）";
		gaoji_text_one = (TextView) findViewById(R.id.gaoji_text_one);
		gaoji_text_one.setText(Html.fromHtml(text5));
		String text6 = "加入群组数量增至<font color='#59acc4'> 5个</font>";
		gaoji_text_two = (TextView) findViewById(R.id.gaoji_text_two);
		gaoji_text_two.setText(Html.fromHtml(text6));
		tt_gmby = (TextView) findViewById(R.id.tt_gmby);
		tt_gmcj= (TextView) findViewById(R.id.tt_gmcj);
		tt_gmgj= (TextView) findViewById(R.id.tt_gmgj);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 包月服务
		case R.id.btn_gmzj:
			if (!hasNetwork()) {
				showCustomToast("当前网络异常");
				return;
			}
			// Status -44 shows the server message, -42 means renewal when the user is already
			// monthly, and 200 opens the purchase screen.
			ifCanBuyService("5", new onViewClick() {

				@Override
				public void OnClick(int id) {
					switch (id) {
					case -44:
						if (!EditTxtUtils.isNull(statusMsg)) {
							dialog(statusMsg);
						}
						break;
					case -42:
						// Only a monthly member gets the renewal extras on -42; anyone else sees
						// the server message.
						if (vip == 5) {
							if (this != null) {
								Intent intent2 = new Intent(
										getApplicationContext(),
										ProjectInfoBuyingNowActivity.class);
								if (!TextUtils.isEmpty(twoPrice)) {
									intent2.putExtra("jiage", twoPrice + "");
									intent2.putExtra("MemberMonthly", "MemberMonthly");
									intent2.putExtra("MemberService_byxf", "MemberService_byxf");
									intent2.putExtra("memberService_sj", "memberService_sj");
								}
								// The yuanjia extra is the fixed string "150", not the fetched
								// price.
								String yuanjiaString = "150";
								intent2.putExtra("yuanjia", yuanjiaString);
								startActivity(intent2);

							}
						} else {
							if (!EditTxtUtils.isNull(statusMsg)) {
								dialog(statusMsg);
							}
						}

						break;
					case 200:
						if (this != null) {
							Intent intent2 = new Intent(
									getApplicationContext(),
									ProjectInfoBuyingNowActivity.class);
							intent2.putExtra("yuanjia", "150");
							if (!TextUtils.isEmpty(twoPrice)) {
								intent2.putExtra("jiage", twoPrice + "");
								intent2.putExtra("MemberMonthly", "MemberMonthly_memberservice");
							}
							startActivity(intent2);
						}
						break;
					default:
						break;
					}
				}
			});
			// Runs right after the eligibility request is sent, without waiting for its answer,
			// and any exception it throws is ignored.
			try {
				RequestDo(mApplication.getUserKey(), "60", "", MemberServicesActivity.this, false);
			} catch (Exception e) {

			}

			break;
		// 初级会员
		case R.id.btn_gmcj:
			if (!hasNetwork()) {
				showCustomToast("当前网络异常");
				return;
			}
			ifCanBuyService("2", new onViewClick() {

				@Override
				public void OnClick(int id) {
					switch (id) {
					case 200:

						// jiage gets onePrice + "", so it becomes "null" if prices have not loaded
						// yet.
						Intent intent = new Intent(
								getApplicationContext(),
								BuyingServiceActivity.class);
						intent.putExtra("jiage", onePrice + "");
						intent.putExtra("fg", "fg");
						// Every paid level gets the memberservice_chuji extra; level 2 and level 5
						// also get city extras when both location fields are set.
						if (vip!=1) {
							intent.putExtra("memberservice_chuji", "memberservice_chuji");
						}
						if (vip == 2) {
							if(!EditTxtUtils.isNull(areaName)&&!EditTxtUtils.isNull(provinceId)){
								// 传入城市 区域
								intent.putExtra("city", areaName);
								intent.putExtra("cityId", provinceId);
							}
							startActivity(intent);
						} else if (vip == 5) {
							if(!EditTxtUtils.isNull(areaName)&&!EditTxtUtils.isNull(provinceId)){
								intent.putExtra("city", areaName);
								intent.putExtra("cityId", provinceId);
								// 传入城市 区域
								intent.putExtra("memberService_sj", "memberService_sj");
							}
							startActivity(intent);
						} else {
							startActivity(intent);
						}

						break;
					// On -42 basic members renew with city extras, monthly members upgrade with
					// the memberService_baoyue_chuji extra, and others see the server message.
					case -42:
						if (vip == 2) {
							Intent inte = new Intent(getApplicationContext(), BuyingServiceActivity.class);
							inte.putExtra("jiage", onePrice + "");
							inte.putExtra("fg", "fg");
							inte.putExtra("memberservice_chuji", "sss");
							if (!EditTxtUtils.isNull(areaName)&&!EditTxtUtils.isNull(provinceId)
									) {
								// 传入城市 区域
								inte.putExtra("city", areaName);
								inte.putExtra("cityId", provinceId);
							}
							startActivity(inte);
						} else if (vip == 5) {
							Intent intent3 = new Intent(getApplicationContext(), BuyingServiceActivity.class);
							intent3.putExtra("jiage", onePrice + "");
							intent3.putExtra("fg", "fg");
							intent3.putExtra("memberService_baoyue_chuji", "123");
							startActivity(intent3);

						} else {
							if (!EditTxtUtils.isNull(statusMsg)) {
								dialog(statusMsg);
							}
						}
						break;
					default:
						break;
					}
				}
			});
			try {
				RequestDo(mApplication.getUserKey(), "32", "", MemberServicesActivity.this, false);
			} catch (Exception e) {

			}
			break;
		// 购买高级机
		case R.id.btn_gmgj:
			if (!hasNetwork()) {
				showCustomToast("当前网络异常");
				return;
			}
			ifCanBuyService("4", new onViewClick() {
				@Override
				public void OnClick(int id) {
					switch (id) {
					// Both -43 and -44 lead to the trial application when isApply is "0" and to a
					// toast when it is "1"; any other value does nothing.
					case -43:
						if (isApply.equals("0")) {
							// 跳转试用申请页面
							Intent intent = new Intent( getApplicationContext(), VipTryOutActivity.class);
							startActivity(intent);
						} else {
							if (isApply.equals("1")) {
								showCustomToast("您已经申请成功，工作人员会尽快与您联系");
							}
						}
						break;
					case -44:
						if (isApply.equals("0")) {
							// 跳转试用申请页面
							Intent intent = new Intent( getApplicationContext(), VipTryOutActivity.class);
							startActivity(intent);
						} else {
							if (isApply.equals("1")) {
								showCustomToast("您已经申请成功，工作人员会尽快与您联系");
							}
						}
						break;
					case -42:
						if (!EditTxtUtils.isNull(statusMsg)) {
							dialog(statusMsg);
						}
						break;
					default:
						break;
					}
				}
			});
			try {
				RequestDo(mApplication.getUserKey(), "33", "", MemberServicesActivity.this, false);
			} catch (Exception e) {

			}
			break;
		case R.id.btn_tel:
			// Overwrites statusMsg with the call prompt so the shared dialog asks before dialing.
			statusMsg="拨打乙方联盟客服电话010-55501234?";
			dialog(statusMsg);
			break;
		default:
			break;
		}
	}

	/**
	 * Every confirmation of this dialog places the customer-service call, whatever message it
	 * showed, including server status messages.
	 */
	private void dialog(String content) {
		if (this != null) {
			CallUtils calld = new CallUtils();
			calld.showLoacationDialog(this, mScreenWidth, mViewContent, content, new onViewClick() {
				@Override
				public void OnClick(int id) {
					if (id == R.id.btn_dialog_confirm_submit) {
						// 拨打电话
						Intent in2 = new Intent();
						// ACTION_CALL dials straight away instead of opening the dialer, which on
						// Android needs the CALL_PHONE permission.
						in2.setAction("android.intent.action.CALL");
						// An analytics event is logged before the call starts.
						MobclickAgent.onEventValue(getApplicationContext(), "callPhone", null, 2147483638);
						in2.setData(Uri.parse("tel:010-55501234"));
						MemberServicesActivity.this.startActivity(in2);
					}
				}
			}, null);
		}
	}

}
