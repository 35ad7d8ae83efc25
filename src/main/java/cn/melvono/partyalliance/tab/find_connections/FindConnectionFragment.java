/*
 * Hosts a three-page swipe view holding a connections list, a nearby list and a friends list,
 * under a header of three tabs, each made of a background view, an indicator image and a label.
 * Tab clicks in onClick and swipes through the page-change listener both lead to updateTabs, which
 * recolours the header and asks the selected child fragment to reload. The lists built in
 * inViewPagers are index-aligned with the page order, and they read the view fields set in
 * initViews, so initViews has to run before init. A result with request code 400 carries search
 * filters into the connections page.
 */
package cn.melvono.partyalliance.tab.find_connections;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.BaseFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FindConnectionFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Tab background views, index-aligned with the pages; filled in inViewPagers.
	 */
	private List<View> mtabs = new ArrayList<View>();
	private List<ImageView> mTabEdges = new ArrayList<ImageView>();
	private PagerAdapter adapter;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private BaseFragment friendsFragment;
	private BaseFragment connectionsFragment;
	/**
	 * Tab labels in page order: connections, near, friends. This differs from the order they are
	 * looked up in initViews, so reordering either list makes the highlight and the page disagree.
	 */
	private List<TextView> mTabTexts = new ArrayList<TextView>();
	private View iv1;
	private View iv2;
	private View iv3;
	private ImageView iv_chose1;
	private ImageView iv_chose2;
	private ImageView iv_chose3;
	private ViewPager mViewPager;
	private TextView mConnectionsView;
	private TextView mFriendsView;
	private TextView mNearView;
	/**
	 * True only while onActivityResult switches to page 0, so the onPageSelected callback fired by
	 * that switch skips the unfiltered connections reload and the filtered request sent right
	 * after is the one that runs.
	 */
	private boolean mSkipConnectionsReload;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_find_connection, container,
				false);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {

		iv1 = findViewById(R.id.main_chose1);
		iv2 = findViewById(R.id.main_chose2);
		iv3 = findViewById(R.id.main_chose3);
		iv_chose1 = (ImageView) findViewById(R.id.iv_main_chose1);
		iv_chose2 = (ImageView) findViewById(R.id.iv_main_chose2);
		iv_chose3 = (ImageView) findViewById(R.id.iv_main_chose3);
		mViewPager = (ViewPager) findViewById(R.id.vp_main);

		mConnectionsView = (TextView) findViewById(R.id.connections);
		mFriendsView = (TextView) findViewById(R.id.friends);
		mNearView = (TextView) findViewById(R.id.near);
		// All three labels route to onClick, which maps their ids to page indexes.
		mConnectionsView.setOnClickListener(this);
		mFriendsView.setOnClickListener(this);
		mNearView.setOnClickListener(this);

	}

	private void inViewPagers() {

		mtabs.add(iv1);
		mtabs.add(iv2);
		mtabs.add(iv3);

		mTabEdges.add(iv_chose1);
		mTabEdges.add(iv_chose2);
		mTabEdges.add(iv_chose3);

		mTabTexts.add(mConnectionsView);
		mTabTexts.add(mNearView);
		mTabTexts.add(mFriendsView);
		connectionsFragment = new ConnectionsFragment();
		BaseFragment nearFragment = new NearFragment();
		friendsFragment = new FriendsFragment();
		friendsFragment.setArguments(new Bundle());
		// Insertion order fixes the page indexes: 0 connections, 1 near, 2 friends. updateTabs and
		// onActivityResult cast fragments by these indexes.
		mFragments.add(connectionsFragment);
		mFragments.add(nearFragment);
		mFragments.add(friendsFragment);
		adapter = new MyViewPager(getChildFragmentManager());
		// The shared mFragments list backs the adapter, so getItem hands out these same instances
		// instead of creating new ones.
		adapter = new TabPagerAdapter(getChildFragmentManager(), mFragments);
		mViewPager.setAdapter(adapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageIndex) {
				updateTabs(pageIndex);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Retains up to two pages on each side of the current one; with three pages, all three
		// fragments keep their views while the user switches tabs, so updateTabs can call
		// SendRequest on any of them.
		mViewPager.setOffscreenPageLimit(2);

	}

	/**
	 * Resets every tab to the unselected colours, then highlights the selected one; pageIndex must
	 * be 0 to 2. Page 0 reloads page 1 of connections with empty filters unless a search result is
	 * being shown, page 2 reloads
	 * friends only when FriendsFragment.sNeedRefresh is set, and page 1 triggers no request here.
	 */
	private void updateTabs(int pageIndex) {
		for (int i = 0; i < mTabEdges.size(); i++) {
			mTabEdges.get(i).setBackgroundColor(
					getResources().getColor(R.color.transparent));
			mtabs.get(i).setBackgroundColor(
					getResources().getColor(R.color.view_gray));
			mTabTexts.get(i).setTextColor(
					getResources().getColor(R.color.text_gray));
		}
		mTabEdges.get(pageIndex).setBackgroundColor(
				getResources().getColor(R.color.global_color));
		mTabTexts.get(pageIndex).setTextColor(
				getResources().getColor(R.color.global_color));
		mtabs.get(pageIndex).setBackgroundColor(
				getResources().getColor(R.color.global_color));
		// For example, moving from page 0 to page 2 clears tab 0 in the loop, lights tab 2, and
		// reloads friends only if the static flag asks for it.
		if (pageIndex == 2) {
			if (FriendsFragment.sNeedRefresh) {
				FriendsFragment.isShowProgress = true;
				((FriendsFragment) friendsFragment).SendRequest(1, FriendsFragment.isShowProgress);
			}
		} else if (pageIndex == 0 && !mSkipConnectionsReload) {
			ConnectionsFragment.isShowProgress = true;
			((ConnectionsFragment) connectionsFragment).SendRequest(1, "", "",
					"");
		}
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
		inViewPagers();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when the request code is 400 and an Intent came back; SearchActivity puts
		// city, industry and keyword extras into its result.
		if (requestCode == 400 && data != null) {
			mSkipConnectionsReload = true;
			// setCurrentItem fires onPageSelected and so updateTabs; the flag around it suppresses
			// the empty-filter reload for this switch, and is cleared afterwards so later tab
			// changes reload normally.
			mViewPager.setCurrentItem(0);
			mSkipConnectionsReload = false;
			MobclickAgent.onEventValue(mActivity, "connection", null, 2147483639);
			System.out.println("浸入connection");
			ConnectionsFragment.industryCode = data.getStringExtra("industry");
			ConnectionsFragment.keyword = data.getStringExtra("keyword");
			// An empty city, which SearchActivity sends when no area label is set, is stored as
			// "-1" in the shared lastLoginArea, and that value then goes out as the area filter.
			if (data.getStringExtra("city").equals("")) {
				PartyAllianceApplication.lastLoginArea = "-1";
			} else {
				PartyAllianceApplication.lastLoginArea = data
						.getStringExtra("city");
			}
			((ConnectionsFragment) mFragments.get(0)).fg = true;
			((ConnectionsFragment) mFragments.get(0)).SendRequest(1,
					ConnectionsFragment.keyword,
					ConnectionsFragment.industryCode,
					PartyAllianceApplication.lastLoginArea);

		}

	}

	public class MyViewPager extends FragmentStatePagerAdapter {

		public MyViewPager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

	}

	/**
	 * Keeps fragments attached and returns them from the shared list; because getItemPosition
	 * returns POSITION_NONE, the pager treats every page as moved on notifyDataSetChanged and
	 * rebuilds the pages it shows.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> fragments;
		private FragmentManager fm;

		public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles stay empty because the header is drawn by the separate tab views, not by a
			// pager title strip.
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		// Defaults to page 0, so an id that no case below matches selects the connections page.
		int position = 0;
		switch (v.getId()) {

		case R.id.connections:
			position = 0;
			break;
		case R.id.near:
			position = 1;
			break;
		case R.id.friends:
			position = 2;
			break;

		}
		// Clicking the tab already shown does nothing, so it triggers no reload.
		if (mViewPager.getCurrentItem() != position) {
			mViewPager.setCurrentItem(position);
			updateTabs(position);
		}
	}
}
