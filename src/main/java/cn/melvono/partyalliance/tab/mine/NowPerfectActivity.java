/*
 * Screen for earning points whose single button opens MyMessageActivity.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

public class NowPerfectActivity extends BasePartyAllianceActivity implements
		View.OnClickListener {
	private Button btns;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.mine_nowperfect);
		setTitle("赚积分");
		btns = (Button) findViewById(R.id.perfect_nowb_btn);
		// The activity handles its own clicks. onClick routes by view id, and perfect_nowb_btn is
		// the only id it acts on.
		btns.setOnClickListener(this);
	}
	@Override
	protected void initEvents() {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.perfect_nowb_btn:
			Intent intent = new Intent(NowPerfectActivity.this,
					MyMessageActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
