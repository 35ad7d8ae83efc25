/*
 * Fills the pictures of a footprint into the ImageViews that the base pager adapter places,
 * scaling each picture to fit whole.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvono.partyalliance.tab.find_projects.MyPagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture pager: page i shows the picture at urls[i] in the i-th ImageView.
 */
public class MyTracePagerAdapter extends MyPagerAdapter {
	private ArrayList<String> mUrls;

	public MyTracePagerAdapter(List<ImageView> views, Context context, ArrayList<String> urls) {
		super(views, context);
		this.mUrls = urls;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = (ImageView) super.instantiateItem(container, position);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Pages beyond the URL list, or all pages when urls is null, keep whatever their view
		// already shows.
		if (mUrls != null && position < mUrls.size()) {
			ImageLoader.getInstance().displayImage(mUrls.get(position), view);
		}
		return view;
	}
}
