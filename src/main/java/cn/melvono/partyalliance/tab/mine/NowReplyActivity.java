/*
 * Screen with two buttons that route elsewhere: the release button opens EarnScoreActivity and the
 * reply button opens MyReleaseActivity. Both buttons share the activity as their click listener,
 * so onClick picks the target screen from the view id. Each press starts a new activity without
 * finishing this one.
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
 * 主要功能描述:试用回复界面
 * 
 */
public class NowReplyActivity extends BasePartyAllianceActivity implements
		View.OnClickListener {
	/**
	 * 立即发布 按钮
	 */
	private Button btn_release;
	/**
	 * 回复按钮
	 */
	private Button btn_reply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.mine_nowreply);
		setTitle("赚积分");
		btn_release = (Button) findViewById(R.id.nowreply_release);
		btn_reply = (Button) findViewById(R.id.nowreply_reply);

		btn_release.setOnClickListener(this);
		btn_reply.setOnClickListener(this);

	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onClick(View v) {
		// Any other view id falls through to default and starts nothing.
		switch (v.getId()) {
		case R.id.nowreply_release:// 立即发布
			Intent intent = new Intent(NowReplyActivity.this,
					EarnScoreActivity.class);
			startActivity(intent);
			break;
		case R.id.nowreply_reply:// 我要试用
			Intent intents = new Intent(NowReplyActivity.this,
					MyReleaseActivity.class);
			startActivity(intents);
			break;
		default:
			break;
		}
	}
}
