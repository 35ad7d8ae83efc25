/*
 * Shows three project lists in a ViewPager, one page each for MyReleaseFragment,
 * MyAuditingFragment and MyNoThroughFragment, and keeps the pager, a RadioGroup and three colored
 * indicator bars in step. Checking a radio button moves the pager and asks that page's fragment
 * for page 1. Swiping the pager checks the matching button and recolors the bars. Each tab switch,
 * resume and pause reports a page start or end to MobclickAgent under a name built from the
 * current tab index, so start and end calls stay paired.
 */
package cn.melvono.partyalliance.tab.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.find_projects.MyAuditingFragment;
import cn.melvono.partyalliance.tab.find_projects.MyNoThroughFragment;
import cn.melvono.partyalliance.tab.find_projects.MyReleaseFragment;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes itself through the static instance field only while alive: onCreate sets it and
 * onDestroy sets it back to null, so anything reading it must check for null.
 */
public class MyReleaseActivity extends BasePartyAllianceActivity implements View.OnClickListener {
	private RadioGroup radiogroup;
	private RadioButton radiobutton_fabu, radiobutton_verify,radiobutton_notongguo;
	private ViewPager viewpagers;
	/**
	 * Page order is fixed: index 0 MyReleaseFragment, 1 MyAuditingFragment, 2 MyNoThroughFragment.
	 * The adapter, the radio listener and the page listener all rely on this order.
	 */
	private List<Fragment> listview;
	private MyReleaseFragment myfavoriter;
 	private MyAuditingFragment auditing;
 	private MyNoThroughFragment nothrough;
 	private ImageView iv_fabu,iv_shehe,iv_notongguo;

	public static Boolean isdelete = false;
	
	public static	String typefragment;
	private int mNewIndex;
	/**
	 * Starts at 0 to match the first page shown. mNewIndex only holds the page just selected so it
	 * can be compared with this value.
	 */
	private int mCurrentTabIndex;
	public static MyReleaseActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.myreleaseproject);
		mTopView.setTitle("我的发布");
		instance = this;
		
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup_action_bar); 
		radiobutton_fabu = (RadioButton) findViewById(R.id.radiobutton_fabu);
		radiobutton_verify = (RadioButton) findViewById(R.id.radiobutton_verify);
		radiobutton_notongguo = (RadioButton) findViewById(R.id.radiobutton_notongguo);
		radiobutton_notongguo.setOnClickListener(this);
		radiobutton_verify.setOnClickListener(this);
		radiobutton_fabu.setOnClickListener(this);
		
		iv_fabu = (ImageView) findViewById(R.id.iv_fabu);
		iv_shehe = (ImageView) findViewById(R.id.iv_shehe);
		iv_notongguo  =(ImageView) findViewById(R.id.iv_notongguo);
		
		// The initial bar colors match page 0: the first bar takes the global color and the other
		// two are white.
		iv_fabu.setBackgroundResource(R.color.global_color);
		iv_shehe.setBackgroundResource(R.color.white);
		iv_notongguo .setBackgroundResource(R.color.white);

		viewpagers = (ViewPager) findViewById(R.id.vPager);
		// With three pages and a limit of 2, every fragment stays attached once created, so the
		// fragment fields used by the radio listener keep pointing at live pages.
		viewpagers.setOffscreenPageLimit(2);
		viewpagers.setCurrentItem(0);

		myfavoriter = new MyReleaseFragment();
		auditing = new MyAuditingFragment();
		nothrough = new MyNoThroughFragment();
		listview = new ArrayList<Fragment>();
		listview.add(myfavoriter);
		listview.add(auditing);
		listview.add(nothrough);

		viewpagers.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
		
		// Each time a different button becomes checked, the pager moves to that tab and the tab's
		// list reloads from its first page.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
			
				switch (checkedId)
				{
				case R.id.radiobutton_fabu:
					
			 	viewpagers.setCurrentItem(0);
			 	
					
					myfavoriter.getMyReleasedProject(1);
					break;

				case R.id.radiobutton_verify: 
					viewpagers.setCurrentItem(1);
					auditing.getMyReleasedProject(1);
					break;
					
				case R.id.radiobutton_notongguo:
					viewpagers.setCurrentItem(2);
					nothrough.getMyReleasedProject(1);
					break;

				default:
					break;
				}
				
			}
		});
		
		viewpagers.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int id)
			{
				// Example: swiping from page 0 to 1 ends analytics page MyReleasefragment0, starts
				// MyReleasefragment1 and stores 1 as current. Reselecting the same page skips both
				// calls.
				mNewIndex = id;
				if (mCurrentTabIndex != mNewIndex)
				{
					MobclickAgent.onPageEnd("MyReleasefragment" + mCurrentTabIndex);
					MobclickAgent.onPageStart("MyReleasefragment" + mNewIndex);
					mCurrentTabIndex = mNewIndex;
				}
				switch (id)
				{
				case 0:
					// Checking a button here also fires the group listener above, which sets the
					// same page and calls getMyReleasedProject(1) on that page's fragment.
					radiobutton_fabu.setChecked(true);
					iv_fabu.setBackgroundResource(R.color.global_color);
					iv_shehe.setBackgroundResource(R.color.white);
					iv_notongguo.setBackgroundResource(R.color.white);
					break;
				case 1: 
					radiobutton_verify.setChecked(true);
					iv_fabu.setBackgroundResource(R.color.white);
					iv_shehe.setBackgroundResource(R.color.global_color);
					iv_notongguo.setBackgroundResource(R.color.white);
					break;
					
				case 2: 
					radiobutton_notongguo.setChecked(true);
					iv_fabu.setBackgroundResource(R.color.white);
					iv_shehe.setBackgroundResource(R.color.white);
					iv_notongguo.setBackgroundResource(R.color.global_color );
					break;

				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				
			}
		});
	}
	
	
	/**
	 * Serves the fragments straight from listview, so its count is always the list size, three
	 * here.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return listview.get(position);
		}

		@Override
		public int getCount() {
			return listview.size();
		}

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Pairs with onPause: the tab shown on resume is reported as started, and the same index
		// is reported as ended on pause.
		MobclickAgent.onPageStart("MyReleasefragment" + mCurrentTabIndex);
	}
	
	@Override
	protected void onPause()
	{
		MobclickAgent.onPageEnd("MyReleasefragment" + mCurrentTabIndex);
		super.onPause();
	}
	
	
	
	@Override
	protected void onDestroy()
	{
		instance=null;
		super.onDestroy();
	}
	@Override
	protected void initEvents() {
		
	}

	/**
	 * Recolors the indicator bars on a direct tap. onPageSelected sets the same colors again when
	 * the pager changes page.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.radiobutton_fabu:
			iv_fabu.setBackgroundResource(R.color.global_color);
			iv_shehe.setBackgroundResource(R.color.white);
			iv_notongguo.setBackgroundResource(R.color.white);
			break;
		case R.id.radiobutton_verify:
			iv_fabu.setBackgroundResource(R.color.white);
			iv_shehe.setBackgroundResource(R.color.global_color);
			iv_notongguo.setBackgroundResource(R.color.white);
			break;
		case R.id.radiobutton_notongguo:
			iv_fabu.setBackgroundResource(R.color.white);
			iv_shehe.setBackgroundResource(R.color.white);
			iv_notongguo.setBackgroundResource(R.color.global_color);
			break;

		default:
			break;
		}
	}

	

}
