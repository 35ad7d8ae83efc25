/*
 * A score-shop screen built on AbstractNavActivity, which gets the layout and navigation view ids
 * from the getters. The right navigation button opens EarnScoreActivity with a push-left
 * animation.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eltarix.activity.AbstractNavActivity;
import cn.melvono.partyalliance.R;

/**
 * 积分商城页面
 */
public class ScoreShippingActivity extends AbstractNavActivity {

	@SuppressWarnings("unused")
	private EditText oldPassEt;
	@SuppressWarnings("unused")
	private EditText newPassEt;
	@SuppressWarnings("unused")
	private EditText rePassEt;
	@SuppressWarnings("unused")
	private Button passModyBtn;

	@Override
	public void afterSetContentView() {
		super.afterSetContentView();

	}

	@Override
	public int getNavigationViewId() {
		return R.id.nav_score_shipping;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_scoreshipping;
	}

	@Override
	public void onNavRightBtnClick(View v) {
		super.onNavRightBtnClick(v);
		Intent i = new Intent(ScoreShippingActivity.this,
				EarnScoreActivity.class);
		startActivity(i);
		// Called directly after startActivity so the custom slide applies to this launch instead
		// of the default transition.
		overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);

	}
}
