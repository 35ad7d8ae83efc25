/*
 * Shows a disclaimer page titled 免责声明: onCreate inflates its layout and sets the title, and the
 * view and event setup hooks are empty.
 */
package cn.melvono.partyalliance.activities;

import android.os.Bundle;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

public class MianzeActivity extends BasePartyAllianceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_mianze);
		setTitle("免责声明");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

}
