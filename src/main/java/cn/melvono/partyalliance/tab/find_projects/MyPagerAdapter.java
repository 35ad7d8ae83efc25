package cn.melvono.partyalliance.tab.find_projects;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of a banner pager: one given ImageView per page, in list order.
 */
public class MyPagerAdapter extends PagerAdapter {
	protected List<ImageView> mViews;
	protected Context mContext;

	public MyPagerAdapter(List<ImageView> views, Context context) {
		this.mViews = views;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = mViews.get(position);
		// A view may still sit in the pager from an earlier instantiation.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
