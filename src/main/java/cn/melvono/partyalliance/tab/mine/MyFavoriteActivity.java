/*
 * Shows the user's followed items in two ViewPager pages with a row of radio-button tabs and
 * indicator images above them. onCreate must run inView before initPager and initTitle, since both
 * use the views it looks up, and check relies on the arrays initTitle builds. Tapping a tab pages
 * the ViewPager, and the pager's onPageSelected repaints the tabs, so clicks and swipes share one
 * highlighting path. The static instance is set in onCreate and cleared in onDestroy.
 */
package cn.melvono.partyalliance.tab.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.find_projects.MyFavoriteFragment;
import cn.melvono.partyalliance.tab.find_projects.MyFragmentPagerAdapter;
import cn.melvono.partyalliance.tab.find_projects.ProjectFragment;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteActivity extends BasePartyAllianceActivity implements OnClickListener,OnPageChangeListener{
	private ViewPager myPager;
	private MyFragmentPagerAdapter adapter;
	private RadioGroup container;
	private RadioButton project;
	private RadioButton help;

	private ImageView iv_gongcheng;
	private ImageView iv_huzhu;
	private RadioButton[] title;
	private ImageView[] title_img;
	private List<Fragment> list;
	
	public static MyFavoriteActivity instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.myfavoriterproject);
		instance = this;
		mTopView.setTitle("我的关注");
		inView();
		
		initPager();
		initTitle();
	}
	private void initTitle(){
		// Index order must match the pager: 0 is the help tab and its image over
		// MyFavoriteFragment, 1 is the project tab and its image over ProjectFragment.
		title = new RadioButton[]{
				help,project
		};
		title_img = new ImageView[]{
				iv_huzhu,iv_gongcheng
		};
		for (int i = 0; i < title.length; i++) {
			title[i].setOnClickListener(this);
		}
		check(0);
	}


	private void initPager(){
		list = new ArrayList<Fragment>();
		MyFavoriteFragment atthp=new MyFavoriteFragment();
		ProjectFragment attpj=new ProjectFragment();
		list.add(atthp);
		list.add(attpj);
		// Only the ProjectFragment gets the "key" argument; the first page receives no arguments.
		Bundle bundle=new Bundle();
		bundle.putString("key", "project_web/project/attention");
		attpj.setArguments(bundle);
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list);
		myPager.setAdapter(adapter);
		myPager.setOnPageChangeListener(this);
	}
	private void inView() {
		container = (RadioGroup)findViewById(R.id.radiogroup_notice);
		project = (RadioButton)findViewById(R.id.radiobutton_gongcheng);
		help = (RadioButton)findViewById(R.id.radiobutton_huzhu);
		iv_gongcheng = (ImageView)findViewById(R.id.iv_gongcheng);
		iv_huzhu =(ImageView)findViewById(R.id.iv_huzhu);
		
		myPager = (ViewPager)findViewById(R.id.mypager);
	}
	@Override
	protected void initEvents() {
		
	}
	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// An id other than the two tabs falls back to page 0.
		int position = 0;
		switch (v.getId()) {
		case R.id.radiobutton_huzhu:
			position = 0;
			break;
		case R.id.radiobutton_gongcheng:
			position = 1;
			break;
		}
		// Changing the page fires onPageSelected, which calls check, so the tabs are not
		// recoloured here.
		myPager.setCurrentItem(position, true);
		
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		
	}
	@Override
	public void onPageSelected(int position) {
		check(position);
		
	}
	/**
	 * The selected index gets blue text and a blue indicator, every other tab dark text and a
	 * white indicator; e.g. position 1 paints the project tab blue and the help tab dark.
	 */
	private void check(int position) {
		for (int i = 0; i < title.length; i++) {
			if (position!=i) {
				title[i].setTextColor(getResources().getColor(R.color.black_333f53));
				title_img[i].setBackgroundColor(getResources().getColor(R.color.white));
			}else {
				title[i].setTextColor(getResources().getColor(R.color.blue_00aeff));
				title_img[i].setBackgroundColor(getResources().getColor(R.color.blue_00aeff));
			}
		}
	}

	
}
