/*
 * Opens the project trace screen: sets the title, enables the left top-bar button and adds its
 * layout. inView then inflates a header layout with no parent and keeps no reference to it.
 */
package cn.melvono.partyalliance.tab.mine;

import android.os.Bundle;
import android.view.LayoutInflater;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

/**
 * 项目追踪
 * 
 *
 */
public class CheckMyTraceActivity extends BasePartyAllianceActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("项目踪迹");
		mTopView.setLeftEnabled(true);
		addContentView(R.layout.activity_check_my_trace);
		inView();
		
	}
	
	
	private void inView() {
		LayoutInflater.from(this).inflate(R.layout.activity_check_my_trace_header, null, false);
		
	}


	@Override
	protected void initEvents() {
		
	}
}
