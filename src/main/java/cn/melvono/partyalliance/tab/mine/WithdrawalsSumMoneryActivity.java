/*
 * Lets the user withdraw part of an available balance to an Alipay account or a bank card,
 * choosing the mode from the "way" intent extra. A click on the withdraw button clears
 * on_withdraw_deposit, then check_Oks validates the fields in order and stores their trimmed
 * values in fields. When every check passes, sendRequestData posts those values. Each validation
 * failure and each response path sets the flag again. A successful withdrawal shows a dialog whose
 * dismissal closes this screen and the withdrawals screen.
 */
package cn.melvono.partyalliance.tab.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltarix.myview.DialogManager;
import com.welrovik.http.AsyncHttpRequestUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class WithdrawalsSumMoneryActivity extends BasePartyAllianceActivity
		implements View.OnClickListener, DialogInterface.OnDismissListener {
	private RelativeLayout rl_mywallet;
	private TextView account_inputs;
	private RelativeLayout rl_bank_sure_monerys;
	private RelativeLayout rl_account_input, rl_open_an_account_bank,
			rl_Branch_bank_input, rl_Branch_bank_area_input;
	private EditText ed_zhje_code, ed_open_an_account_input,
			ed_open_an_account_bank, ed_Branch_bank_input, ed_Branch_bank_area_input,
			ed_bank_sure_monery, ed_bank_phone_code_input, ed_code_tv;
	/**
	 * Filled by check_Oks and read by sendRequestData, so validation must run before a request is
	 * built; suremonery is the available balance from the intent, defaulted to "0.00".
	 */
	private String suremonery, bank_sure_monery, bank_phone_code_input,
			cared_code_s;
	private String ed_zhje_code_item, open_an_account_area, bank_area,
			bank_input;

	private View views_one, viewsk;
	/**
	 * True selects bank-card mode, which validates the extra bank fields and sends type "bank".
	 * False is Alipay mode.
	 */
	private boolean type_zfubao = false;
	private DialogManager dailog;
	/**
	 * Guards against double submission. It is cleared on click and restored by every validation
	 * failure and by each response branch that calls setTrue.
	 */
	boolean on_withdraw_deposit = true;// 是否任可点击

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Withdrawals_ks:
			// While a validation or request is in flight the flag is false, so repeated taps are
			// ignored.
			if (on_withdraw_deposit) {
				setFalse();
				check_Oks();
			}
			break;
		}
	}

	/**
	 * Each check stops at the first failure with a toast and re-enables the button. Only when all
	 * checks pass does it call sendRequestData, which reads the fields set here.
	 */
	private void check_Oks() {
		ed_zhje_code_item = ed_zhje_code.getText().toString().trim();
		boolean b;
		if (type_zfubao) {
			// In bank mode this field holds the account holder's name, which must be only CJK
			// ideographs. The emptiness check runs first, so an empty name gets the "cannot be
			// empty" toast rather than the "must be Chinese" one.
			String chinese = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";
			b = ed_zhje_code_item.matches(chinese);
			if (ed_zhje_code_item == null || ed_zhje_code_item.length() <= 0) {
				Toast.makeText(mApplication, "姓名不能为空。", 2)
						.show();
				setTrue();
				return;
			} else if (!b) {
				Toast.makeText(mApplication, "姓名必须为汉字。", 2)
						.show();
				setTrue();
				return;
			}
		} else {
			if (ed_zhje_code_item == null || ed_zhje_code_item.length() <= 0) {
				Toast.makeText(mApplication, "支付宝账号不能为空。", 2)
						.show();
				setTrue();
				return;
			}
		}
		if (type_zfubao) {
			cared_code_s = ed_open_an_account_input.getText().toString().trim();
			// The card number must be digits only and at most 30 characters long.
			String numbers = "^[0-9]+$";
			if (StringUtils.isEmpty(cared_code_s)) {
				Toast.makeText(mApplication, "账号不能为空。", 2)
						.show();
				setTrue();
				return;
			} else if (!cared_code_s.matches(numbers)) {
				Toast.makeText(mApplication, "账号只能为数字。", 2)
						.show();
				setTrue();
				return;
			} else if (cared_code_s.length() > 30) {
				Toast.makeText(mApplication, "账号不能超过30位。", 2)
						.show();
				setTrue();
				return;
			}
		}
		if (type_zfubao) {
			open_an_account_area = ed_Branch_bank_area_input.getText().toString()
					.trim();
			if (open_an_account_area == null
					|| open_an_account_area.length() <= 0) {
				Toast.makeText(mApplication, "开户地区不能为空。", 2)
						.show();
				setTrue();
				return;
			}
		}
		if (type_zfubao) {
			bank_area = ed_open_an_account_bank.getText().toString().trim();
			if (bank_area == null || bank_area.length() <= 0) {
				Toast.makeText(mApplication, "开户银行不能为空。", 2)
						.show();
				setTrue();
				return;
			}
		}
		if (type_zfubao) {
			bank_input = ed_Branch_bank_input.getText().toString().trim();
			if (bank_input == null || bank_input.length() <= 0) {
				Toast.makeText(mApplication, "开户支行不能为空。", 2)
						.show();
				setTrue();
				return;
			}
		}
		bank_sure_monery = ed_bank_sure_monery.getText().toString().trim();
		// 判断提现金额规则
		if (bank_sure_monery == null || bank_sure_monery.length() <= 0) {
			Toast.makeText(mApplication, "请填写有效提现金额。", 2).show();
			setTrue();
		} else {
			// This accepts an optional minus sign, an integer part without leading zeros, and up
			// to two decimals. For example, "12.5" and "0.01" pass, while "012" and "1.234" fail.
			Pattern pattern = Pattern
					.compile("^(-)?(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,2})?$");
			Matcher matcher = pattern.matcher(bank_sure_monery);
			if (!matcher.matches()) {
				Toast.makeText(mApplication, "可提现金额,只能为数字", 2)
						.show();
				setTrue();
			} else {
				// After onCreate, suremonery is never null. For example, with an available
				// "100.00", an input of "150" is rejected as too large, and "-3" passes the
				// pattern but is caught by the sum <= 0 check.
				if (suremonery != null) {

					Double suremoery = Double.parseDouble(suremonery);
					Double sum = Double.parseDouble(bank_sure_monery);
					if (sum <= 0) {
						Toast.makeText(mApplication, "请填写有效提现金额。",
								2).show();
						setTrue();
						return;
					}
					if (sum > suremoery) {
						Toast.makeText(mApplication, "提现金额不能大于总提现金额。",
								2).show();
						setTrue();
						return;
					}
				}
				bank_phone_code_input = ed_bank_phone_code_input.getText()
						.toString().trim();
				boolean phone_match = isMobileNum(bank_phone_code_input);
				if (bank_phone_code_input == null
						|| bank_phone_code_input.length() <= 0 || !phone_match) {
					Toast.makeText(mApplication, "手机号不符合格式。", 2)
							.show();
					setTrue();
				} else {
					sendRequestData();
				}
			}
		}
	}

	/**
	 * Builds the form from the validated fields. "type" starts as "alipay" and is overwritten with
	 * "bank" in bank mode, where "account" carries the holder's name.
	 */
	private void sendRequestData() {
		RequestParams params = new RequestParams();
		params.put("key", PartyAllianceApplication.getInstance_2().getUserKey());
		params.put("type", "alipay");
		params.put("account", ed_zhje_code_item);
		if (type_zfubao) {
			params.put("type", "bank");
			params.put("bankcard", cared_code_s);
			params.put("accountcity", open_an_account_area);
			params.put("accountbank", bank_area);
			params.put("accountbankbranch", bank_input);
		}
		// The amount is sent in hundredths as an integer. Rounding matters here: "0.29" * 100 is
		// 28.999999999999996, which Math.round turns into 29, whereas a plain cast would give 28.
		Double cm = Double.parseDouble(bank_sure_monery);
		double ks = cm * 100;
		int priceFen = (int) Math.round(ks);

		params.put("price", priceFen + "");

		params.put("mobile", bank_phone_code_input);
		AsyncHttpRequestUtil.post("qlm_lm/money_withdraw/withdraw.do", params,
				new JsonHttpResponseHandler() {
					// The numeric form of the response's "status" string, which selects the branch
					// below.
					private Integer status;

					@Override
					public void onFailure(Throwable error) {
						// Timeouts and I/O errors re-enable the button after a 2-second delay
						// with a network toast; other errors re-enable it at once.
						if (error instanceof SocketTimeoutException
								|| error instanceof IOException) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									showCustomToast("当前网络异常,请检查网络连接");
									setTrue();
								}
							}, 2000);

						} else {
							showCustomToast("提现失败,请稍后重试");
							setTrue();
						}
						super.onFailure(error);
					}

					@SuppressLint("NewApi")
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							String stuatusz = response.getString("status");
							if (stuatusz != null) {
								status = Integer.parseInt(stuatusz);
							}
							// Only status 200 counts as success. Any other value shows a failure
							// toast.
							switch (status) {
							case 200:
								View views = View.inflate(
										WithdrawalsSumMoneryActivity.this,
										R.layout.confirm_dialog, null);
								views.setBackgroundResource(R.drawable.bg_shape_s);
								AlertDialog.Builder alertdialog = new AlertDialog.Builder(
										WithdrawalsSumMoneryActivity.this);
								// Dismissing the confirmation dialog calls onDismiss, which
								// finishes this activity and the withdrawals screen.
								alertdialog
										.setOnDismissListener(WithdrawalsSumMoneryActivity.this);
								alertdialog.setView(views);
								alertdialog.show();
								setTrue();
								break;

							default:
								showCustomToast("提现失败,请稍后重试");
								setTrue();
								break;
							}

						} catch (Exception e) {
						}
					}
				});
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.pay_withdrawals_summonery);
		// "zhifubao" selects Alipay mode and "bankCadr" selects bank mode.
		String way = getIntent().getStringExtra("way");
		suremonery = getIntent().getStringExtra("sure_monery");
		// With no balance passed in, the available amount is "0.00", so any positive amount fails
		// the upper-limit check.
		if (suremonery == null) {
			suremonery = "0.00";
		}
		inintViews(way);

	}

	/**
	 * Binds the views, shows the available amount as the amount hint, and sets up the layout for
	 * the chosen mode. For any other or missing "way", no title is set, no rows are hidden and
	 * type_zfubao stays false.
	 */
	private void inintViews(String way) {
		account_inputs = (TextView) findViewById(R.id.tv_kfzh);
		Button tv_btns = (Button) findViewById(R.id.btn_Withdrawals_ks);
		tv_btns.setOnClickListener(this);
		ed_zhje_code = (EditText) findViewById(R.id.ed_code_tv);

		ed_open_an_account_input = (EditText) findViewById(R.id.ed_open_an_account_input);
		ed_open_an_account_bank = (EditText) findViewById(R.id.ed_open_an_account_bank);
		ed_Branch_bank_input = (EditText) findViewById(R.id.ed_Branch_bank_input);
		ed_Branch_bank_area_input = (EditText) findViewById(R.id.ed_Branch_bank_area_input);
		ed_bank_sure_monery = (EditText) findViewById(R.id.ed_bank_sure_monery);
		ed_bank_phone_code_input = (EditText) findViewById(R.id.ed_bank_phone_code_input);

		rl_bank_sure_monerys = (RelativeLayout) findViewById(R.id.rl_bank_sure_monery);
		views_one = findViewById(R.id.views_one);
		rl_mywallet = (RelativeLayout) findViewById(R.id.rl_earn_mywallet);
		rl_open_an_account_bank = (RelativeLayout) findViewById(R.id.rl_open_an_account_bank);
		rl_Branch_bank_input = (RelativeLayout) findViewById(R.id.rl_Branch_bank_input);
		rl_Branch_bank_area_input = (RelativeLayout) findViewById(R.id.rl_Branch_bank_area_input);
		rl_account_input = (RelativeLayout) findViewById(R.id.rl_open_an_account_input);
		ed_bank_sure_monery.setHint("可提现金额 " + suremonery);
		viewsk = findViewById(R.id.rl_views_threes);
		// Alipay mode hides the bank rows and zeroes the amount row's top margin so it sits right
		// under the account row.
		if ("zhifubao".equals(way)) {
			setTitle("提现到支付宝");
			type_zfubao = false;
			account_inputs.setText("账        号");
			ed_zhje_code.setHint("请输入支付宝账户/手机号");
			rl_open_an_account_bank.setVisibility(View.GONE);
			rl_Branch_bank_input.setVisibility(View.GONE);
			rl_Branch_bank_area_input.setVisibility(View.GONE);
			rl_account_input.setVisibility(View.GONE);
			views_one.setVisibility(View.GONE);
			viewsk.setVisibility(View.GONE);
			LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) rl_bank_sure_monerys
					.getLayoutParams();
			lps.topMargin = 0;
			rl_bank_sure_monerys.setLayoutParams(lps);
		} else if ("bankCadr".equals(way)) {
			setTitle("提现到银行卡");
			type_zfubao = true;
		}
	}

	/**
	 * Matches 11 digits starting 13x, 14x, 15x (except 154), 16x, 17x, 18x or 19x. [^4,\D] excludes 4,
	 * the comma and non-digits.
	 */
	public static boolean isMobileNum(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The withdrawals screen is closed through its static instance when one is set, so both
		// screens leave the stack together.
		if (WithdrawalsActivity.instance != null) {
			WithdrawalsActivity.instance.finish();
		}
		finish();
	}

	/**
	 * Re-enables the withdraw button. It is called on every validation failure and by each
	 * response branch.
	 */
	public void setTrue() {
		on_withdraw_deposit = true;
	}

	/**
	 * Called once per accepted click, before validation begins.
	 */
	public void setFalse() {
		on_withdraw_deposit = false;
	}

}
