/*
 * A help page whose title and text depend on the "types" extra. "progress_monery" sets the title,
 * the question and the answer string. "sure_progress" sets only the title. Any other value or a
 * missing extra leaves the layout's own text.
 */
package cn.melvono.partyalliance.tab.mine;

import android.os.Bundle;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

public class PromptActivity extends BasePartyAllianceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.promptviews);
		String type = getIntent().getStringExtra("types");
		TextView tv_promptivews = (TextView) findViewById(R.id.tv_promptivews);
		TextView tv_wenan_tvs = (TextView) findViewById(R.id.tv_wenan_tvs);
		if ("progress_monery".equals(type)) {
			setTitle("收款中金额");
			tv_promptivews.setText("Q : 什么是收款中金额?");
			tv_wenan_tvs.setText(R.string.shoukuai);
		} else if ("sure_progress".equals(type)) {
			setTitle("可提现金额");

		}

	}

	@Override
	protected void initEvents() {

	}
}
