/*
 * Sets the title and wires one button; a tap switches an existing main screen to its first tab and
 * then starts MainTabActivity.
 */
package cn.melvono.partyalliance.tab.find_connections;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;

/**
 * 没有好友时显示此页面，点击按钮跳转到主页的第一个标签
 */
public class FriendsNoDataActivity extends BasePartyAllianceActivity implements View.OnClickListener {
	private Button btns_findProjects;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be added before initViews, which looks up the button in it.
		addContentView(R.layout.activity_friends_nodate);
		initViews();
		initEvents();
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btns_findProjects:
				Intent intents = new Intent(this, MainTabActivity.class);
				// The first tab is clicked only when a MainTabActivity instance exists; without
				// one, the intent alone opens the main screen.
				if(MainTabActivity.instance != null) MainTabActivity.mTabs[0].performClick();
				startActivity(intents);
				break;
		}
		
	}
	@Override
	protected void initViews() {
		setTitle("好友");
		btns_findProjects = (Button) findViewById(R.id.btns_findProjects);
		btns_findProjects.setOnClickListener(this);
	}
	@Override
	protected void initEvents() {}
	
}
