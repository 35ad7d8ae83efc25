/*
 * Shows a three-page introduction using swipeable fragments. One list of fragments backs the pager
 * adapter, and its size sets how many dot indicators are built. Each dot's view id equals its page
 * index, so tapping a dot jumps to that page. The dot row is hidden at startup, so this jump is
 * reachable only if the row is made visible.
 */
package cn.melvono.partyalliance.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvono.partyalliance.R;

import com.eltarix.myview.WelcomeFragment1;
import com.eltarix.myview.WelcomeFragment2;
import com.eltarix.myview.WelcomeFragment3;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Order here is page order; the adapter reads position and count straight from this list.
	 */
	private List<Fragment> listViewPagers = new ArrayList<Fragment>();
	private ViewPager vp_welcome;
	private ViewPagerAdapter adapter;
	private LinearLayout ll_dotLayout;
	private ImageView[] dotimages;
	public static WelcomeActivity instance = null;
	private SharedPreferences sPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		vp_welcome=(ViewPager)findViewById(R.id.vp_welcome);
		ll_dotLayout=(LinearLayout)findViewById(R.id.ll_welcome_dot);
		
		ll_dotLayout.setVisibility(View.GONE);
		
		//添加引导页
		
		listViewPagers.add(new WelcomeFragment1());
		listViewPagers.add(new WelcomeFragment2());
		listViewPagers.add(new WelcomeFragment3());
		
		// Sized from the list, so one dot is created for each page.
		dotimages = new ImageView[listViewPagers.size()];
		for(int i=0;i<dotimages.length;i++){
			dotimages[i]=new ImageView(this);
			LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			dotimages[i].setLayoutParams(parmas);
			if(i==0){
				parmas.setMargins(0, 0, 10, 0);
			}else{
				parmas.setMargins(0, 0, 10, 0);
			}
			
			// The id doubles as the page index; tapping the dot with id 2 moves the pager to the
			// third fragment.
			dotimages[i].setId(i);
			dotimages[i].setOnClickListener(this);
			ll_dotLayout.addView(dotimages[i]);
		}
		// Uses the support fragment manager because pages are support-library fragments.
		adapter = new ViewPagerAdapter(getSupportFragmentManager());
		vp_welcome.setAdapter(adapter);
		
		vp_welcome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				
				for(int i=0; i<dotimages.length; i++){  
		           
		        }  
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	private class ViewPagerAdapter extends FragmentStatePagerAdapter{

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return listViewPagers.get(position);
		}

		@Override
		public int getCount() {
			return listViewPagers.size();
		}
	}
	@Override
	public void onClick(View v) {
		// Relies on dot ids being page indices, as set in onCreate.
		vp_welcome.setCurrentItem(v.getId());
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so an older instance being
		// destroyed cannot clear a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
