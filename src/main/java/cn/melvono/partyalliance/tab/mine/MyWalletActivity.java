/*
 * Wallet screen that, on every resume, posts the user key to qlm_lm/money_mybags/getmoney.do. It
 * fills the available, frozen and total amounts from the "datas" array of a status-200 reply. The
 * available amount is kept and handed to WithdrawalsActivity when the withdraw button is tapped.
 * Two underlined labels open PromptActivity with different "types" values. The right-hand title
 * text opens PayBillsActivity.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltarix.myview.DialogLoading;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.EditTxtUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyWalletActivity extends BasePartyAllianceActivity implements
		View.OnClickListener {
	/**
	 * Holds the values from the last successful load and stays null until then.
	 */
	private String strforzprices;
	private String stravaprice;
	private TextView be_in_progress_monery, count_exquisite,
			sure_propose_menony;

	protected void initEvents() {
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		addContentView(R.layout.mywallet);
		setTitle("我的钱包");
		mTopView.setRightText("收支明细");
		initView();
	}

	private void sendCountMoneryRequest() {
		showProgressDialog("加载中");
		RequestParams params = new RequestParams();
		params.put("key", PartyAllianceApplication.getInstance().getUserKey());
		String url = "qlm_lm/money_mybags/getmoney.do";
		AsyncHttpRequestUtil.post(url, params, new JsonHttpResponseHandler() {
			// Holds the total from the latest array element so it can be shown after the loop
			// reads it.
			private String totaila;

			@Override
			public void onFailure(Throwable arg0) {
				// For any IOException, including timeouts, the dialog is hidden after a 2000 ms
				// delay. Other failures hide it immediately.
				if (arg0 instanceof SocketTimeoutException
						|| arg0 instanceof IOException) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							hideProgressDialog();

						}
					}, 2000);

				} else {
					hideProgressDialog();
				}
				super.onFailure(arg0);
			}

			@Override
			public void onSuccess(JSONObject arg0) {
				try {
					hideProgressDialog();

					// A missing "status", a non-numeric status or a missing "datas" array throws,
					// and the catch below only logs it. The dialog has already been hidden by
					// then.
					int statu = Integer.valueOf(arg0.getString("status"));

					switch (statu) {
					case 200:
						if (!EditTxtUtils.isNull(arg0.getJSONArray("datas")
								.toString())) {
							JSONArray mentArray = arg0.getJSONArray("datas");
							if (mentArray != null) {
								// Each element overwrites the fields and views, so with two
								// elements the second one's amounts are what the screen shows.
								for (int i = 0; i < mentArray.length(); i++) {
									JSONObject mJsonObject = mentArray
											.getJSONObject(i);
									strforzprices = mJsonObject
											.getString("frozprice");
									stravaprice = mJsonObject
											.getString("avaprice");
									totaila = mJsonObject.getString("totail");
									if (stravaprice != null) {
										sure_propose_menony.setText(stravaprice);
									}
									if (strforzprices != null) {
										be_in_progress_monery
												.setText(strforzprices + "");
									}
									if (count_exquisite!=null) {
										count_exquisite.setText(totaila);
									}
								}
							}
						}
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void initView() {
		sure_propose_menony = (TextView) findViewById(R.id.sure_propose_menony);
		be_in_progress_monery = (TextView) findViewById(R.id.be_in_progress_monery);
		count_exquisite = (TextView) findViewById(R.id.count_exquisite);
		TextView btn_tx = (TextView) findViewById(R.id.tv_Withdrawals);
		TextView tv_progress_monery = (TextView) findViewById(R.id.why_e_in_progress_monery);
		TextView sure_projress = (TextView) findViewById(R.id.sure_progress_monery);
		// setFlags replaces every paint flag with the underline flag alone, clearing
		// anti-aliasing. That is why setAntiAlias(true) is called after it.
		tv_progress_monery.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_progress_monery.getPaint().setAntiAlias(true);// 抗锯齿

		sure_projress.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		sure_projress.getPaint().setAntiAlias(true);// 抗锯齿

		tv_progress_monery.setOnClickListener(this);
		sure_projress.setOnClickListener(this);
		btn_tx.setOnClickListener(this);
	}

	@Override
	public void onRightClicked(View v) {
		Intent intent = new Intent(MyWalletActivity.this, PayBillsActivity.class);
		startActivity(intent);
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyWalletActivity");
		// Running the request here refreshes the amounts each time the screen returns, for example
		// after a withdrawal.
		sendCountMoneryRequest();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyWalletActivity");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_progress_monery:
			Intent intentb = new Intent(MyWalletActivity.this,
					PromptActivity.class);
			intentb.putExtra("types", "sure_progress");
			startActivity(intentb);
			break;
		case R.id.why_e_in_progress_monery:
			Intent intenta = new Intent(MyWalletActivity.this,
					PromptActivity.class);
			intenta.putExtra("types", "progress_monery");
			startActivity(intenta);
			break;
		case R.id.tv_Withdrawals:
			Intent intent = new Intent(MyWalletActivity.this,
					WithdrawalsActivity.class);
			// Before the first successful load, the withdrawal screen opens without a
			// "sure_monery" extra.
			if (stravaprice != null) {
				intent.putExtra("sure_monery", stravaprice);
			}
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	public void showProgressDialog(String waitMsg) {
		// Each call replaces the reference, so hideProgressDialog dismisses only the most recently
		// created dialog.
		dialogloading = new DialogLoading();
		dialogloading.createLoadingDialog(MyWalletActivity.this, waitMsg);
	}

	public void hideProgressDialog() {
		if (dialogloading != null) {
			dialogloading.disMiss();
		}
	}

}
