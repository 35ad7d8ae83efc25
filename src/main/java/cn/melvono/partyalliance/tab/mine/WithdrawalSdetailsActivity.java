/*
 * Shows the withdrawal details screen, with its title and a 返回 label on the top bar. The OK button
 * uses this activity as its click listener, but onClick's switch has only a default branch, so a
 * tap changes nothing.
 */
package cn.melvono.partyalliance.tab.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

/**
 * 提现详情页面
 * 
 */
public class WithdrawalSdetailsActivity extends BasePartyAllianceActivity  implements View.OnClickListener{
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		addContentView(R.layout.pay_withdrawals_details);
		setTitle("提现详情");
		mTopView.setRightText("返回");
		inintViews();
	}
	private void inintViews() {
		Button tv_btns=(Button)findViewById(R.id.btn_ok_details);
		tv_btns.setOnClickListener(this); 
	}
}
