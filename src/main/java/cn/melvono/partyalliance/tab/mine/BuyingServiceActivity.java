/*
 * Screen for opening, renewing or upgrading a membership tier. onCreate reads intent extras to
 * pick one of several layouts and button behaviours, and onResume fetches the price every time the
 * screen returns. The user picks a province in a separate picker, which comes back through
 * onNewIntent and writes the static provinceId. finalProvinceId holds the province that the
 * purchase and point-exchange paths actually send; it is set from the launching intent, the price
 * response, the picker or the change-province dialog. Point exchange is a chain: getJifen checks
 * the balance, showLog asks for confirmation, and KouJiFen posts the deduction.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.pattern.util.HttpRequest.HttpResponseHandler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.eltarix.myview.DialogLoading;
import com.eltarix.myview.DialogManager;
import com.eltarix.myview.DialogManager.CalInterface;
import com.eltarix.myview.DialogManager.OnBtnClickListener;
import com.eltarix.myview.ProgressDialogWindow;
import com.welrovik.tools.CallUtils;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.onViewClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通服务
 */
public class BuyingServiceActivity extends BasePartyAllianceActivity implements OnClickListener {
	private RelativeLayout city;
	private RelativeLayout btn_buy_now, btn_num_change;
	private String fromMainTab_chuji, memberservice_chuji, memberService_sj;
	private TextView show_city, titt, seemore, ttt, msg1, yuanjia, xianjia, projectfor, xianjiafuhao, num_text, zhu;
	private DialogLoading dialogloadingms;
	private ProgressDialogWindow progressView;
	/**
	 * Static, so the last province returned by the picker outlives this instance and is seen by
	 * later launches in the same process; onNewIntent overwrites it on every new intent.
	 */
	public static String provinceId;
	private String memberService_baoyue_chuji, projectdetail_baoyue_chuji;
	private LinearLayout ll;
	private String chujiPrice;
	private String fg;
	private String fromSeeRelation;
	private LinearLayout ll_fromSeeRelation;
	/**
	 * finalProvinceId is the province the buy listeners and KouJiFen send; while it is null the
	 * onCreate and changeView_chuji buy listeners do nothing on tap, without a toast.
	 */
	private String jiage, flush, areaName, Id, finalProvinceId;
	private LinearLayout linearLayout;
	/**
	 * Price text without its first character, used for the dynamic pay amount in the changeView
	 * layout.
	 */
	private String jia;
	/**
	 * Province id from the launching intent's "cityId" extra; askIfChangeProvince compares the
	 * picked province against it.
	 */
	private String mainTabprovinceId;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The layout must be added before inView, because every findViewById below depends on it.
		addContentView(R.layout.activity_buying_service);
		setTitle("开通服务");
		mTopView.setLeftEnabled(true);
		jiage = this.getIntent().getStringExtra("jiage");
		fg = this.getIntent().getStringExtra("fg");
		memberservice_chuji = this.getIntent().getStringExtra("memberservice_chuji");
		flush = this.getIntent().getStringExtra("flush");
		memberService_baoyue_chuji = this.getIntent().getStringExtra("memberService_baoyue_chuji");
		inView();
		// A non-empty fg selects the primary-membership layout; later setTitle calls override
		// earlier ones, so the upgrade title wins over the "sss" renewal title when both extras
		// are present.
		if (!TextUtils.isEmpty(fg)) {
			ll.setGravity(Gravity.LEFT);
			titt.setText("查看工程信息权限只针对一个省份,请您细心选择");
			mTopView.setTitle("开通初级会员");
			if (memberservice_chuji != null && memberservice_chuji.equals("sss")) {
				mTopView.setTitle("初级会员续费");
			}
			if (memberService_baoyue_chuji != null) {
				mTopView.setTitle("升级初级会员");
			}
			// For VIP levels 1 and 2 the ttt hint is hidden unless memberservice_chuji was passed.
			if (mApplication.getUser_2().getVipLevel() == 2 | mApplication.getUser_2().getVipLevel() == 1) {
				ttt.setVisibility(View.GONE);
				if (memberservice_chuji != null) {
					ttt.setVisibility(View.VISIBLE);
				}
			}
		}
		projectdetail_baoyue_chuji = this.getIntent().getStringExtra("projectdetail_baoyue_chuji");
		fromSeeRelation = getIntent().getStringExtra("fromSeeRelation");
		// fromSeeRelation switches to the pay layout built by changeView, which hides the buy
		// button and turns the exchange button into a pay button.
		if (fromSeeRelation != null) {
			changeView();
		}
		fromMainTab_chuji = this.getIntent().getStringExtra("fromMainTab_chuji");
		mainTabprovinceId = this.getIntent().getStringExtra("cityId");
		areaName = this.getIntent().getStringExtra("city");
		if (fromMainTab_chuji != null | !TextUtils.isEmpty(fg) | projectdetail_baoyue_chuji != null) {
			// With a city name from the intent, the label shows it in the highlight colour; with
			// none it reads "未选择", the text the anonymous listeners test to block buying and
			// exchanging.
			if (areaName != null && (show_city != null | fg != null)) {
				show_city.setText(areaName);
				show_city.setTextColor(getResources().getColor(R.color.color_00aeff));
			} else if (areaName == null) {
				show_city.setText("未选择");
			}
			if (memberService_baoyue_chuji != null | fg != null | fromMainTab_chuji != null | projectdetail_baoyue_chuji != null) {
				// Main-tab and project-detail entries get the renewal/upgrade layout:
				// strike-through original price, "付费地区" label, left-aligned hint, and seemore and
				// ttt hidden for VIP level 1.
				if (fromMainTab_chuji != null | projectdetail_baoyue_chuji != null) {
					setTitle("初级会员续费");
					if (memberService_baoyue_chuji != null | projectdetail_baoyue_chuji != null) {
						setTitle("升级初级会员");
					}
					ll_fromSeeRelation = (LinearLayout) findViewById(R.id.ll_fromSeeRelation);
					ll_fromSeeRelation.setVisibility(View.VISIBLE);
					xianjia = (TextView) findViewById(R.id.xianjia);
					seemore = (TextView) findViewById(R.id.seemore);
					seemore.setText("续费/升级后原会员权限累加");
					seemore.setTextColor(Color.parseColor("#59acc4"));
					if (mApplication.getUser_2().getVipLevel() == 1) {
						seemore.setVisibility(View.GONE);
						ttt.setVisibility(View.GONE);
					}
					yuanjia = (TextView) findViewById(R.id.yuanjia);
					yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					msg1 = (TextView) findViewById(R.id.msg1);
					msg1.setText("付费地区");
					zhu.setVisibility(View.GONE);
					ttt.setVisibility(View.GONE);
					ll.setGravity(Gravity.LEFT);
					titt.setText(" 请选择工程信息付费地区（互助信息不限）");
					titt.setTextColor(Color.parseColor("#999999"));
					titt.setGravity(Gravity.LEFT);
					titt.setPadding(11, 0, 0, 0);

				}
				// The intent's province becomes the default purchase province; the picker or the
				// price response may replace it later.
				if (!TextUtils.isEmpty(mainTabprovinceId)) {
					finalProvinceId = mainTabprovinceId;
				}
				// Replaces the activity-level listener that inView registered on this button, so
				// taps no longer reach onClick.
				btn_buy_now.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (show_city.getText().equals("未选择")) {
							showCustomToast("请先选择付费地区");
						} else {
							Intent intent = new Intent(BuyingServiceActivity.this, ProjectInfoBuyingNowActivity.class);
							intent.putExtra("yuanjia", "499");
							intent.putExtra("fg", "fg");
							if (!TextUtils.isEmpty(chujiPrice)) {
								intent.putExtra("jiage", chujiPrice);
							}
							// For upgrades the province picked in the picker wins over the
							// resolved one; if nothing was picked, provinceId is null and the tap
							// starts nothing.
							if (memberService_baoyue_chuji != null) {
								finalProvinceId = provinceId;
							}
							if (memberService_baoyue_chuji != null) {
								intent.putExtra("memberService_baoyue_chuji", "memberService_baoyue_chuji");
							}
							if (memberservice_chuji != null && memberservice_chuji.equals("sss")) {
								intent.putExtra("memberservice_chuji", memberservice_chuji);
							}

							if (fromMainTab_chuji != null) {
								intent.putExtra("fromMainTab_chuji", fromMainTab_chuji);
							}
							if (projectdetail_baoyue_chuji != null) {
								intent.putExtra("projectdetail_baoyue_chuji", "projectdetail_baoyue_chuji");
							}
							if (finalProvinceId != null) {
								intent.putExtra("provinceId", finalProvinceId);
								startActivity(intent);
							}

						}
					}
				});
				// Exchange only checks the balance here (ispay false); the deduction happens only
				// after the confirmation in showLog.
				btn_num_change.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (show_city.getText().equals("未选择")) {
							showCustomToast("请选择工程信息服务省份");
						} else {
							getJifen(false);
						}

					}
				});
			} else {
				changeView_chuji();
			}

		}
	}

	/**
	 * Builds the renewal layout and installs its own buy and exchange listeners. A
	 * memberservice_chuji value of "sss" keeps the title "初级会员续费" and shows ttt instead of
	 * rebuilding the views.
	 */
	private void changeView_chuji() {
		if (!memberservice_chuji.equals("sss")) {
			if (fromMainTab_chuji != null | memberservice_chuji != null) {
				setTitle("初级会员续费");
				if (memberService_baoyue_chuji != null) {
					setTitle("升级初级会员");
				}

				ll_fromSeeRelation = (LinearLayout) findViewById(R.id.ll_fromSeeRelation);
				ll_fromSeeRelation.setVisibility(View.VISIBLE);
				xianjia = (TextView) findViewById(R.id.xianjia);
				seemore = (TextView) findViewById(R.id.seemore);
				seemore.setText("续费/升级后原会员权限累加");
				seemore.setTextColor(Color.parseColor("#59acc4"));
				if (mApplication.getUser_2().getVipLevel() == 1) {
					seemore.setVisibility(View.GONE);
					ttt.setVisibility(View.GONE);
				}
				yuanjia = (TextView) findViewById(R.id.yuanjia);
				yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				msg1 = (TextView) findViewById(R.id.msg1);
				msg1.setText("付费地区");
				zhu.setVisibility(View.GONE);
				ttt.setVisibility(View.GONE);
				ll.setGravity(Gravity.LEFT);
				titt.setText(" 请选择工程信息付费地区（互助信息不限）");
				titt.setTextColor(Color.parseColor("#999999"));
				titt.setGravity(Gravity.LEFT);
				titt.setPadding(11, 0, 0, 0);
			}
		} else {
			setTitle("初级会员续费");
			ttt.setVisibility(View.VISIBLE);
		}
		// Resets the purchase province to the intent's province, whatever was resolved before.
		finalProvinceId = mainTabprovinceId;
		btn_buy_now.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (show_city.getText().equals("未选择")) {
					showCustomToast("请先选择付费地区");
				} else {
					Intent intent = new Intent(BuyingServiceActivity.this, ProjectInfoBuyingNowActivity.class);
					intent.putExtra("yuanjia", "499");
					intent.putExtra("fg", "fg");
					if (!TextUtils.isEmpty(chujiPrice)) {
						intent.putExtra("jiage", chujiPrice);
					}
					if (memberService_baoyue_chuji != null) {
						finalProvinceId = provinceId;
					}

					// Unlike the onCreate listener, this forwards memberservice_chuji whatever its
					// value.
					if (memberservice_chuji != null) {
						intent.putExtra("memberservice_chuji", memberservice_chuji);
					}

					if (finalProvinceId != null) {
						intent.putExtra("provinceId", finalProvinceId);
						startActivity(intent);
					}

				}
			}
		});
		btn_num_change.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (show_city.getText().equals("未选择")) {
					showCustomToast("请选择工程信息服务省份");
				} else {
					getJifen(false);
				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The price is refetched on every resume, so coming back from the picker or the purchase
		// screen refreshes the price and, while flush is set, the province.
		memberPrice();
	}

	private void memberPrice() {
		if (!hasNetwork()) {
			showCustomToast("请检查网络连接");
			return;
		} else {
			HttpUtils httpUtils = new HttpUtils();
			// Cache expiry 0 keeps HttpUtils from answering with a cached price.
			httpUtils.configDefaultHttpCacheExpiry(0);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("key", mApplication.getUserKey());
			String url = PartyAllianceApplication.BASE_URL + "member_web/privileges/vipprice/1";
			httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					showCustomToast("网络连接错误");
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					try {
						JSONObject jsonObject2 = new JSONObject(result);
						switch (Integer.valueOf(jsonObject2.getString("status"))) {
							case 200:
								try {
									// onePrice carries a leading symbol: for a value "X199",
									// xianjiafuhao shows "X", jia becomes "199", xianjia shows
									// "199/年", and in the fromSeeRelation layout the button reads
									// "支付199元".
									chujiPrice = jsonObject2.getString("onePrice");
									if (BuyingServiceActivity.this != null && !EditTxtUtils.isNull(chujiPrice + "")) {
										jia = chujiPrice.substring(1);
										xianjiafuhao.setText(chujiPrice.substring(0, 1));
										if (xianjia != null) {
											xianjia.setText(chujiPrice.substring(1) + "/年");
										}
										if (!TextUtils.isEmpty(jia) && fromSeeRelation != null) {
											num_text.setText("支付" + jia + "元");
										}

									}
									// flush is one-shot: once the server's province and area name
									// are applied it is cleared, so later resumes do not overwrite
									// a province the user picked.
									if (flush != null && show_city != null) {
										Id = jsonObject2.getString("provinceId");
										areaName = jsonObject2.getString("areaName");
										if (!TextUtils.isEmpty(Id) && !TextUtils.isEmpty(areaName)) {
											show_city.setText(areaName);
											show_city.setTextColor(getResources().getColor(R.color.color_00aeff));
											finalProvinceId = Id;
											flush = null;
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
								break;

							default:
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
					e.printStackTrace();
				}
				}
			});

		}
	}

	/**
	 * Builds the pay layout for fromSeeRelation entries: seemore and publicproject become
	 * underlined links handled by onClick, and the buy button is hidden.
	 */
	private void changeView() {
		setTitle("开通初级会员");
		ll_fromSeeRelation = (LinearLayout) findViewById(R.id.ll_fromSeeRelation);
		ll_fromSeeRelation.setVisibility(View.VISIBLE);
		xianjia = (TextView) findViewById(R.id.xianjia);
		seemore = (TextView) findViewById(R.id.seemore);
		seemore.setOnClickListener(this);
		seemore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		seemore.getPaint().setAntiAlias(true);
		yuanjia = (TextView) findViewById(R.id.yuanjia);
		yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		msg1 = (TextView) findViewById(R.id.msg1);
		msg1.setText("付费地区");
		zhu.setVisibility(View.GONE);
		ttt.setVisibility(View.GONE);
		titt.setText(" 请选择工程信息付费地区（互助信息不限）");
		titt.setTextColor(getResources().getColor(R.color.gray_8f8f8f));
		ll.setGravity(Gravity.LEFT);
		titt.setGravity(Gravity.LEFT);
		titt.setPadding(11, 0, 0, 0);
		show_city.setText("未选择");
		btn_buy_now.setVisibility(View.GONE);
		// A fixed amount is shown until memberPrice replaces it with the server price.
		num_text.setText("支付199元");
		btn_num_change.setBackgroundResource(R.drawable.btn_selector_bule);
		// In this layout the exchange button is a pay button: it opens the purchase screen with
		// scoreNotEnoughForPay and sends the picked provinceId directly, not finalProvinceId.
		btn_num_change.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (show_city.getText().equals("未选择")) {
					if (fromSeeRelation != null) {
						showCustomToast("请先选择付费地区");
					}
				} else {
					Intent intent = new Intent(BuyingServiceActivity.this, ProjectInfoBuyingNowActivity.class);
					intent.putExtra("yuanjia", "499");
					intent.putExtra("fg", "fg");
					intent.putExtra("scoreNotEnoughForPay", "scoreNotEnoughForPay");
					if (!TextUtils.isEmpty(provinceId)) {
						intent.putExtra("provinceId", provinceId + "");
					}

					if (!TextUtils.isEmpty(chujiPrice)) {
						intent.putExtra("jiage", chujiPrice);
					}
					if (fromSeeRelation != null) {
						intent.putExtra("fromSeeRelation", "fromSeeRelation");
					}

					startActivity(intent);
					// Any exception from RequestDo is swallowed, so the navigation already started
					// still stands.
					try {
						RequestDo(mApplication.getUserKey(), "69", "", BuyingServiceActivity.this, false);
					} catch (Exception e) {
					}
				}

			}
		});
		projectfor = (TextView) findViewById(R.id.publicproject);
		projectfor.setOnClickListener(this);
		projectfor.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		projectfor.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// provinceId is taken from every new intent, even one without Tag 8; only Tag 8 updates
		// the label and the purchase province.
		provinceId = intent.getStringExtra("provinceId");
		String provinceName = intent.getStringExtra("provinceName");
		if (intent.getIntExtra("Tag", 0) == 8) {
			show_city.setText(provinceName);
			show_city.setTextColor(getResources().getColor(R.color.color_00aeff));
			// VIP level 1 takes the pick directly. Otherwise, main-tab renewals always go through
			// askIfChangeProvince; fg entries ask when memberservice_chuji is null or "sss" and
			// take the pick directly otherwise; project-detail entries take it directly. An
			// upgrade entry with neither flag leaves finalProvinceId alone, because its buy and
			// exchange paths read provinceId instead.
			if (mApplication.getUser_2().getVipLevel() != 1) {
				if (memberService_baoyue_chuji == null | fromMainTab_chuji != null | projectdetail_baoyue_chuji != null) {
					if (fromMainTab_chuji != null | !TextUtils.isEmpty(fg)) {
						if (fromMainTab_chuji != null) {
							askIfChangeProvince();
						} else if (memberservice_chuji == null || memberservice_chuji.equals("sss")) {
							askIfChangeProvince();
						} else {
							finalProvinceId = provinceId;
						}
					}else if(projectdetail_baoyue_chuji != null && projectdetail_baoyue_chuji != null){
						finalProvinceId = provinceId;	
					}
				}
			} else {
				finalProvinceId = provinceId;
			}
		}
	}

	/**
	 * Asks before switching away from the member's current province. Example: with intent province
	 * "10", Id null and a picked "10", no dialog appears and the pick is taken; picking "12" shows
	 * the confirmation.
	 */
	private void askIfChangeProvince() {
		// No dialog is shown on a window that is closing.
		if (isFinishing()) {
			return;
		}
		if (!provinceId.equals(mainTabprovinceId) | (Id != null && !provinceId.equals(Id))) {
			String msg = "当前地区与原会员权限地区不一致，是否变更地区？（变更后原权限地区不能再使用）";
			DialogManager.showConfirmPopTwo(this, mViewContent, msg, "确定", new OnBtnClickListener() {

				@Override
				public void OnClick(View v) {
					if (provinceId != null) {
						finalProvinceId = provinceId;
					}
				}
			}, new OnBtnClickListener() {
				// Cancel restores the previous area name on the label and reverts to the intent's
				// province; while flush is still set, a non-empty server Id takes precedence.
				@Override
				public void OnClick(View v) {
					if (areaName != null && (show_city != null | fg != null | flush != null)) {
						if (flush != null) {
							if (!TextUtils.isEmpty(areaName)) {
								show_city.setText(areaName);
							}
						} else {
							show_city.setText(areaName);
						}
					}
					if (mainTabprovinceId != null) {
						finalProvinceId = mainTabprovinceId;
					}
					if (flush != null) {
						if (!TextUtils.isEmpty(Id)) {
							finalProvinceId = Id;
						}
					}
				}
			});
		} else {
			finalProvinceId = provinceId;
		}
	}

	/**
	 * 查询当前积分，积分足够时确认扣除积分换购初级会员
	 */
	public void getJifen(Boolean ispay) {
		// Uses a different HTTP stack from the rest of the class, with MainTabActivity.instance
		// given to the response handler; ispay adds type=pay, and every caller in this class
		// passes false.
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("key", PartyAllianceApplication.getInstance_2().getUserKey());
		if (ispay) {
			params.put("type", "pay");
		}
		android.pattern.util.HttpRequest.get("members/get_member_jifen_new.do", params, false, new HttpResponseHandler(MainTabActivity.instance) {

			@Override
			public void onFailure(JSONObject response) {
				super.onFailure(response);
				try {
					Integer.valueOf(response.getString("status"));
				} catch (NumberFormatException | JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					switch (Integer.valueOf(response.getString("status"))) {
						case 200:
							if (response.getString("jifen") != null) {
								// A balance of at least 5000 opens the confirmation; for example
								// "4999" instead shows the insufficient-points dialog, whose
								// dismiss callback does nothing.
								if (Integer.valueOf(response.getString("jifen")) >= 5000) {
									showLog();
								} else {
									DialogManager.showDialogsMessage(linearLayout, BuyingServiceActivity.this, "您的积分不足，不能换购初级会员", "确定", new CalInterface() {
										@Override
										public void onclicksDismiss() {
										}
									});
								}
							}
							break;
						// Status -6 logs the user out through the main tab.
						case -6:
							MainTabActivity.instance.QuitLogin(getActivity());
							break;
						default:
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

	@Override
	protected void initEvents() {
	}

	/**
	 * All three clickable views register the activity as their listener; onCreate,
	 * changeView_chuji and changeView may later replace the listeners on both buttons.
	 */
	private void inView() {
		show_city = (TextView) findViewById(R.id.show_city);
		city = (RelativeLayout) findViewById(R.id.city_selecte);
		city.setOnClickListener(this);
		btn_buy_now = (RelativeLayout) findViewById(R.id.btn_buy_now);
		btn_buy_now.setOnClickListener(this);
		btn_num_change = (RelativeLayout) findViewById(R.id.btn_num_change);
		btn_num_change.setOnClickListener(this);
		linearLayout = (LinearLayout) findViewById(R.id.container);
		dialogloading = new DialogLoading();
		ll = (LinearLayout) findViewById(R.id.ll);
		titt = (TextView) findViewById(R.id.titt);
		num_text = (TextView) findViewById(R.id.num_text);
		xianjiafuhao = (TextView) findViewById(R.id.xianjiafuhao);
		zhu = (TextView) findViewById(R.id.zhu);
		ttt = (TextView) findViewById(R.id.ttt);
	}

	/**
	 * Activity-level click handler, reached only by views whose listener was not replaced.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.seemore:// 更多权限
				Intent intent = new Intent(this, MemberServicesActivity.class);
				startActivity(intent);
				try {
					RequestDo(mApplication.getUserKey(), "70", "", this, false);
				} catch (Exception e) {
				}
				break;
			case R.id.city_selecte:// 选择地区
				// The picker is launched with "city" 8; onNewIntent acts only on results whose Tag
				// extra is 8.
				Intent intent3 = new Intent(this, ProjectCitySeclectActivity.class);
				intent3.putExtra("city", 8);
				startActivity(intent3);
				break;
			case R.id.btn_num_change:// 积分换购

				if (show_city.getText().equals("请选择")) {
					showCustomToast("请选择工程信息服务省份");
				} else {
					// Without a resolved province the exchange tap is silently ignored.
					if (!TextUtils.isEmpty(finalProvinceId)) {
						getJifen(false);
					}

				}
				break;
			case R.id.btn_buy_now:// 立即购买
				if (show_city.getText().equals("请选择")) {
					showCustomToast("请选择工程信息服务省份");
				} else {
					Intent intent2 = new Intent(this, ProjectInfoBuyingNowActivity.class);
					// The picked province is used when no province has been resolved.
					String buyProvinceId = finalProvinceId != null ? finalProvinceId : provinceId;
					if (buyProvinceId != null) {
						intent2.putExtra("provinceId", buyProvinceId);
					}
				// Entry flags are forwarded so the purchase screen knows which flow opened it.
				intent2.putExtra("yuanjia", "499");
				if (!TextUtils.isEmpty(jiage)) {
					intent2.putExtra("jiage", jiage);
				}
				if (!TextUtils.isEmpty(fg)) {
					intent2.putExtra("fg", fg);
				}
				if (fromMainTab_chuji != null) {
					intent2.putExtra("fromMainTab_chuji", fromMainTab_chuji);
				}
				if (memberservice_chuji != null) {
					intent2.putExtra("memberservice_chuji", memberservice_chuji);
				}
				if (memberService_sj != null) {
					intent2.putExtra("memberService_sj", memberService_sj);
				}
				startActivity(intent2);
			}
			break;
			case R.id.publicproject:// 购买积分
				Intent projectforIntent = new Intent(this, BuyCerditsActivity.class);
				startActivity(projectforIntent);
				try {
					RequestDo(mApplication.getUserKey(), "71", "", this, false);
				} catch (Exception e) {
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The confirmation is skipped on a closing activity; its confirm callback runs KouJiFen and no
	 * cancel callback is given.
	 */
	private void showLog() {
		if (isFinishing())
			return;
		CallUtils callutil = new CallUtils();
		String msg = "确定扣除5000积分购买初级会员吗？";
		callutil.showLoacationDialog(BuyingServiceActivity.this, mScreenWidth, mViewContent, msg, new onViewClick() {
			@Override
			public void OnClick(int tag) {
				KouJiFen();
			}
		}, null);
	}

	/**
	 * Province choice: main-tab and fg entries send finalProvinceId, replaced by the picked
	 * provinceId for upgrades; other entries send the picked provinceId when it is not empty.
	 * Without a province the POST goes out with only the key.
	 */
	protected void KouJiFen() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("key", mApplication.getUserKey() + "");
		if (fromMainTab_chuji != null | fg != null) {
			if (memberService_baoyue_chuji != null) {
				finalProvinceId = provinceId;
			}
			if (finalProvinceId != null) {
				params.addQueryStringParameter("provinceId", finalProvinceId);
			}
		} else if (!TextUtils.isEmpty(provinceId)) {
			params.addQueryStringParameter("provinceId", provinceId);
		}
		String url = PartyAllianceApplication.BASE_URL + "member_web/privileges";
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				hideProgressDialog();
				showCustomToast("请检查网络设置");
			}

			// The progress dialog opens when the request starts, and each outcome below closes it.
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("正在加载...", BuyingServiceActivity.this);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jsonObject2 = new JSONObject(result);
					switch (Integer.valueOf(jsonObject2.getString("status"))) {
						case 200:
							hideProgressDialog();// 关闭进度条
							// Raises the static MineFragment.isrefreshPhoto flag before the
							// post-membership callback runs.
							MineFragment.isrefreshPhoto = true;
							afterBecomeMember(new onViewClick() {
								@Override
								public void OnClick(int tag) {
									Intent intent = null;
									// Main-tab entries return to MainTabActivity with xfcg.
									// Otherwise, unless mIsMenuHomeClicked is set, fg entries open
									// MemberServicesActivity with intentflag 3 for
									// memberservice_chuji, 4 for memberService_sj or an upgrade,
									// and 1 otherwise; with no intent the screen stays.
									if (fromMainTab_chuji != null) {
										intent = new Intent(getApplicationContext(), MainTabActivity.class);
										intent.putExtra("xfcg", "xfcg");
									}else{
										if (!mIsMenuHomeClicked) {
											if (fg != null) {
												intent = new Intent(getApplicationContext(), MemberServicesActivity.class);
												if (memberservice_chuji != null) {
													intent.putExtra("intentflag", 3);
												} else if (memberService_sj != null) {
													intent.putExtra("intentflag", 4);
												} else if (memberService_baoyue_chuji != null) {
													intent.putExtra("intentflag", 4);
												} else {
													intent.putExtra("intentflag", 1);
												}
											}
										}
									}
									if (intent != null) {
										startActivity(intent);
									}
								}
							}, true);
							break;
						// Status -24 shows the same insufficient-points message that getJifen
						// uses.
						case -24:
							hideProgressDialog();// 关闭进度条
							DialogManager.showDialogsMessage(linearLayout, BuyingServiceActivity.this, "您的积分不足，不能换购初级会员", "确定", new CalInterface() {
								@Override
								public void onclicksDismiss() {
								}
							});
							break;
						case -999:
							hideProgressDialog();// 关闭进度条
							showCustomToast("服务器请求失败");
							break;
						default:
							hideProgressDialog();// 关闭进度条
							break;
					}
				} catch (JSONException e) {
					hideProgressDialog();// 关闭进度条
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Each call creates a new DialogLoading and replaces the reference, so hideProgressDialog
	 * dismisses only the most recent one.
	 */
	public void showProgressDialog(String msg, Context mContext) {
		dialogloadingms = new DialogLoading();
		dialogloadingms.createLoadingDialog(mContext, msg);
	}

	public void hideProgressDialog() {
		if (dialogloadingms != null) {
			dialogloadingms.disMiss();
		}
	}
}
