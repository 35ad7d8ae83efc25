/*
 * Lets the member choose where to withdraw to. Each of the two options opens
 * WithdrawalsSumMoneryActivity with a "way" extra of "zhifubao" or "bankCadr". The confirmed
 * amount from the launching Intent is passed on under the same "sure_monery" key. A static field
 * refers to the live instance while the screen exists.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

/**
 * 会员选择提现类型
 * 
 */
public class WithdrawalsActivity extends BasePartyAllianceActivity implements View.OnClickListener {

	/**
	 * Points to the most recently created instance while it is alive; it is set in inintViews
	 * and cleared in onDestroy.
	 */
	static WithdrawalsActivity instance;
    private String sure_progress;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_ailpay://提现到支付宝
			Intent intent1 = new Intent(this,WithdrawalsSumMoneryActivity.class);
			intent1.putExtra("way", "zhifubao");
			if(sure_progress!=null){
				intent1.putExtra("sure_monery", sure_progress);
			}
			startActivity(intent1);
			break;
		case R.id.ll_credit_card://提现到银行卡
			Intent intent2 = new Intent(this,WithdrawalsSumMoneryActivity.class);
			intent2.putExtra("way", "bankCadr");
			if(sure_progress!=null){
				intent2.putExtra("sure_monery", sure_progress);
			}
			startActivity(intent2);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.pay_withdrawals);
		// This is null when the caller sent no amount, and onClick then leaves that extra out.
		sure_progress = getIntent().getStringExtra("sure_monery");//填写的确认金额 
		inintViews();
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if no newer instance has replaced it, so destroying an older
		// screen keeps the newer reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	private void inintViews() {
		setTitle("提现方式");
		instance = this; 
		LinearLayout tv_zhifubao=(LinearLayout)findViewById(R.id.ll_ailpay);
		LinearLayout tv_weixin=(LinearLayout)findViewById(R.id.ll_credit_card);
		tv_zhifubao.setOnClickListener(this);
		tv_weixin.setOnClickListener(this);
	}
}
