/*
 * Screen with a single release button that opens EarnScoreActivity. onCreate sets the layout and
 * title and registers the activity as the button's click listener, so onClick dispatches on the
 * clicked view's id.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

/**
 * 
 * 主要功能描述:免费发布界面
 * 
 * 
 */
public class NowReleaseActivity extends BasePartyAllianceActivity implements
		View.OnClickListener {
	/**
	 * 立即发布按钮
	 */
	private Button btn_release;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.mine_nowrelease);
		setTitle("赚积分");
		btn_release = (Button) findViewById(R.id.nowrelpse_release);
		btn_release.setOnClickListener(this);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	public void onClick(View v) {
		// Only the release button is registered, so the default branch does nothing.
		switch (v.getId()) {
		case R.id.nowrelpse_release:// 立即发布
			Intent intent = new Intent(NowReleaseActivity.this,
					EarnScoreActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
