/*
 * Lets the user pick one of three score packages by tapping image tiles, then opens the payment
 * screen for the chosen one. A tap swaps the backgrounds of all three tiles so only the tapped
 * tile shows its selected image, and stores its tier in acount. The recharge button reports the
 * action through EarnScoreAction and then hands acount to PayScoreActivity.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

public class BuyCerditsActivity extends BasePartyAllianceActivity implements View.OnClickListener {
	private Button chargeButton;
	private ImageView iv1, iv2, iv3;
	/**
	 * Tier of the chosen package, from 1 to 3. It starts at 1, so recharging without tapping any
	 * tile sends the first tier.
	 */
	private int acount=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_buycreidt_detail);
		initViews();
		initEvents();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initEvents() {


	}

	@Override
	protected void initViews() {
		mTopView.setTitle(R.string.earnscore);
		chargeButton = (Button) findViewById(R.id.recharge);
		iv1 = (ImageView) findViewById(R.id.iv_score1);
		iv2 = (ImageView) findViewById(R.id.iv_score2);
		iv3 = (ImageView) findViewById(R.id.iv_score3);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		chargeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tile case resets all three backgrounds, not only the tapped one, which clears the
		// earlier highlight. For example, tapping the second tile shows 100, 200 selected and 300,
		// and sets acount to 2.
		switch (v.getId()) {
		case R.id.iv_score1:
			iv1.setBackground(getResources().getDrawable(R.drawable.score_100_selected));
			iv2.setBackground(getResources().getDrawable(R.drawable.score_200));
			iv3.setBackground(getResources().getDrawable(R.drawable.score_300));
			acount=1;
			break;

		case R.id.iv_score2:
			iv1.setBackground(getResources().getDrawable(R.drawable.score_100));
			iv2.setBackground(getResources().getDrawable(R.drawable.score_200_selected));
			iv3.setBackground(getResources().getDrawable(R.drawable.score_300));
			acount=2;
			break;
		
		case R.id.iv_score3:
			iv1.setBackground(getResources().getDrawable(R.drawable.score_100));
			iv2.setBackground(getResources().getDrawable(R.drawable.score_200));
			iv3.setBackground(getResources().getDrawable(R.drawable.score_300_selected));
			acount=3;
			break;
		
		case R.id.recharge:
			// The tier reaches PayScoreActivity as an int under the key "amount", not as a price.
			EarnScoreAction("2", this, "qlm_lm/buy_jifen/count.do");
			Intent intent = new Intent(this, PayScoreActivity.class);
			intent.putExtra("amount",acount);
			startActivity(intent);
			break;
			default:
				break;
		}
	}
	
}
