/*
 * Shows which group-creation requirements are still open: releasing a project and completing the
 * profile. It reads the "pageType" extra to mark each row as done or not done. Only open rows get
 * click listeners, and a tap opens EarnScoreActivity or MyMessageActivity and closes this screen.
 */
package cn.melvono.partyalliance.tab.find.relationship;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.mine.EarnScoreActivity;
import cn.melvono.partyalliance.tab.mine.MyMessageActivity;

public class CreateGroupPreActivity extends BasePartyAllianceActivity implements
		OnClickListener {
	/**
	 * Static handle to the live screen, set in onCreate; onDestroy clears it only while it still
	 * refers to this instance.
	 */
	public static CreateGroupPreActivity instance;
	private TextView go_relese;
	private TextView go_complete;
	private String pageType;
	private RelativeLayout rl_no_release_project;
	private RelativeLayout rl_no_complete;
	private ImageView iv_rights;
	private ImageView iv_project_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_creategroup_pre);
		instance = this;
		mTopView.setTitle("建群条件");
		initEvents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	protected void initEvents() {
		rl_no_release_project = (RelativeLayout) findViewById(R.id.rl_no_release_project);
		rl_no_complete = (RelativeLayout) findViewById(R.id.rl_no_complete);
		go_relese = (TextView) findViewById(R.id.go_relese);
		go_complete = (TextView) findViewById(R.id.go_complete);
		iv_rights = (ImageView) findViewById(R.id.iv_right);
		iv_project_right = (ImageView) findViewById(R.id.iv_project_right);

		pageType = getIntent().getStringExtra("pageType");
		String pageNum = getIntent().getStringExtra("pageNum");
		int memberNum = getIntent().getIntExtra("memberNum", 50);
		int Num = Integer.valueOf(pageNum);
		
		if (pageType != null) {
			// A null or unknown pageType matches no case, so no labels change and no row is
			// clickable.
			switch (pageType) {
			case "both":
				go_relese.setText("未完成");
				//跳入赚积分界面
				rl_no_release_project.setOnClickListener(this);
				//跳入完善资料界面
				rl_no_complete.setOnClickListener(this);
				go_relese
						.setTextColor(getResources().getColor(R.color.color_00aeff));
				go_complete.setText("未完成");
				go_complete
						.setTextColor(getResources().getColor(R.color.color_00aeff));
				break;
			// Only the profile requirement is open: the project row shows done, gets no listener,
			// and iv_project_right is hidden.
			case "consummateDate_Page":
				// 完善资料
				go_complete.setText("未完成");

				// 隐藏右边箭头
				iv_project_right.setVisibility(View.INVISIBLE);

				go_relese.setText("已完成");

				//跳入完善资料界面
				rl_no_complete.setOnClickListener(this);
				go_complete
						.setTextColor(getResources().getColor(R.color.color_00aeff));
				break;

			// Only the project requirement is open: the profile row shows done, iv_rights is
			// hidden, and only the project row is clickable.
			case "create_ProjectPage":
				// 发布项目
				go_relese.setText("未完成");
				go_complete.setText("已完成");
				// 隐藏右边箭头
				iv_rights.setVisibility(View.INVISIBLE);
				rl_no_release_project.setOnClickListener(this);
				go_relese
						.setTextColor(getResources().getColor(R.color.color_00aeff));
				break;
				
			}

		}
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_no_release_project:
			//跳入赚积分界面
			Intent intentProject = new Intent(this, 	EarnScoreActivity.class);
			startActivity(intentProject);
			// finish() removes this screen, so back from the opened page does not return here.
			finish();
			break;

		case R.id.rl_no_complete:
			//跳入完善信息界面
			Intent intentMesage = new Intent(this, MyMessageActivity.class);
			startActivity(intentMesage);
			finish();
			break;
		}
	}
}
