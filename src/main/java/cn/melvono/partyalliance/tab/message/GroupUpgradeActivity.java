/*
 * Shows the group-upgrade rules layout under the title 升群规则; initViews and initEvents are empty,
 * so the screen only displays the layout.
 */
package cn.melvono.partyalliance.tab.message;

import android.os.Bundle;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

/**
 * 升群规则页面
 */
public class GroupUpgradeActivity extends BasePartyAllianceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_update_group);
		setTitle("升群规则");
		
		initViews();
		initEvents();
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
