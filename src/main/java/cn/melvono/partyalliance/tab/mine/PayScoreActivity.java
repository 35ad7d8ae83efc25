/*
 * Lets the user choose how to pay for the recharge tier passed in as the "amount" extra. The
 * offline row always opens LinePaymentActivity. The Alipay, WeChat and UnionPay rows open
 * PayDetialActivity with the tier and a channel name, but only when the tier is not 0.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

import com.welrovik.tools.ScreenManager;

public class PayScoreActivity extends BasePartyAllianceActivity implements
		View.OnClickListener {

	private LinearLayout ll_alipay;
	private LinearLayout ll_weixin;
	private LinearLayout ll_xianxia;
	private LinearLayout ll_yinlian;
	private double money;
	/**
	 * Tier from the launching Intent; 0 means none was given, and then only the offline row does
	 * anything.
	 */
	private int amount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_pay_score);
		ScreenManager.getScreenManager().pushActivity(PayScoreActivity.this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(PayScoreActivity.this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initEvents() {
	}

	/** 支付宝相关常量 */
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_CHECK_FLAG = 2;

	@Override
	protected void initViews() {
		super.initViews();
		setTitle("充值方式");
		amount = getIntent().getIntExtra("amount", 0);
		// Tier 4 changes only the title. PayDetialActivity's setAuount handles tiers 1 to 3, so
		// for tier 4 its texts keep their layout defaults.
		if (amount == 4) {
			setTitle("付款方式");
		}
		ll_alipay = (LinearLayout) findViewById(R.id.ll_ailpay);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_xianxia = (LinearLayout) findViewById(R.id.ll_xianxia);
		ll_yinlian = (LinearLayout) findViewById(R.id.ll_yinlian);
		ll_alipay.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		ll_xianxia.setOnClickListener(this);
		ll_yinlian.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		
		// Checked before the tier test, so offline payment opens even when no tier was given.
		if (v.getId() == R.id.ll_xianxia){//线下
			Intent intent = new Intent(getApplicationContext(),
					LinePaymentActivity.class);
			startActivity(intent);
			return ;
		}
		if (amount != 0){
			
			Intent intent = new Intent(getApplicationContext(),
					PayDetialActivity.class);
			intent.putExtra("amount", amount);
			switch (v.getId()){
			case R.id.ll_ailpay://支付宝
				intent.putExtra("pay", "zhifubao");
				break;
			case R.id.ll_weixin://微信支付
				// The second putExtra with the same key replaces the first, so this row sends
				// "weixin".
				intent.putExtra("pay", "zhifubao");
				intent.putExtra("pay", "weixin");

				break;
			case R.id.ll_yinlian://银联支付
				intent.putExtra("pay", "yinlian");
				break;
			}
			startActivity(intent);
			
		}
		
	}

}
