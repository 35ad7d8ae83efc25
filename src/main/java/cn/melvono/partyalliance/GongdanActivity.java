package cn.melvono.partyalliance;

import android.os.Bundle;

/**
 * 工单详情: the work-order page of a project, opened from the project detail ("已有N人与项目关键人联系")
 * with the project id in the extra "id".
 */
public class GongdanActivity extends BasePartyAllianceActivity {
	private String projectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("工单详情");
		projectId = getIntent().getStringExtra("id");
		initViews();
		initEvents();
	}

	@Override
	protected void initEvents() {

	}
}
