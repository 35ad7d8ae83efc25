/*
 * Hosts one of three fragments chosen by the "biji" intent extra: 1 shows MyNoteFragment, 2 shows
 * MyRodeFragment, and any other value shows MemberRodeFragment with the "id" extra forwarded. The
 * title follows the same choice, with the "name" extra used for the member case.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

public class MyTraceActivity extends BasePartyAllianceActivity {
	
	private LinearLayout container;
	private int biji;
	
	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.addContentView(R.layout.activity_my_trace);
		// A missing extra reads as 0, which selects the member case in both the title and the
		// fragment choice.
		biji = getIntent().getIntExtra("biji", 0);
		String name = getIntent().getStringExtra("name");
		if (biji == 1) {
			mTopView.setTitle("我的笔记");
		}else if (biji == 2) {
			mTopView.setTitle("我的踪迹");
		}else if (name != null) {
			mTopView.setTitle(name+"的项目踪迹");
		}
		mTopView.setLeftEnabled(true);
		inView();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	private void inView(){
		container = (LinearLayout) findViewById(R.id.container);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction trans = fragmentManager.beginTransaction();
		if (biji == 1) {
			MyNoteFragment mynote = new MyNoteFragment();
			// replace removes any fragment already in the container before adding this one.
			trans.replace(R.id.container, mynote);
			trans.show(mynote);
		}else if (biji == 2) {
			MyRodeFragment myrode = new MyRodeFragment();
			trans.replace(R.id.container, myrode);
			trans.show(myrode);
		}else {
			MemberRodeFragment myrode = new MemberRodeFragment();
			Bundle bundle = new Bundle();
			// The id travels as a String argument. It is null when the intent carries no "id".
			bundle.putString("id", getIntent().getStringExtra("id"));
			myrode.setArguments(bundle);
			trans.replace(R.id.container, myrode);
			trans.show(myrode);
		}
		trans.commit();
	}
	
}
