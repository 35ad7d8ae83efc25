/*
 * Shows the login verification screen for withdrawals, with a 返回 label on the top bar. Its one
 * button opens WithdrawalSdetailsActivity without extras, and clicks on any other view are
 * ignored.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

/**
 * 会员登录验证及提现
 * 
 */
public class WithdrawalsPassWordActivity extends BasePartyAllianceActivity  implements View.OnClickListener{
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Withdrawals_km://进入提现详情
			Intent intent = new Intent(this,WithdrawalSdetailsActivity.class);
			startActivity(intent);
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
		addContentView(R.layout.pay_withdrawals_passsword);
		setTitle("登录验证");
		mTopView.setRightText("返回");
		// The button is looked up after addContentView because it belongs to that layout.
		inintViews();
		
	}
  
	private void inintViews() {
		Button tv_btns=(Button)findViewById(R.id.btn_Withdrawals_km);
		tv_btns.setOnClickListener(this);
	}
}
