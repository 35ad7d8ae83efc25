/*
 * Builds a black full-screen frame in code holding a ViewPager of pictures with a page counter on
 * top. The intent's list is read once; a missing list becomes empty and an out-of-range start
 * index becomes 0. Each page's ImageView is created when the pager asks for it, filled through the
 * shared Universal Image Loader and removed when the pager drops it. The counter follows
 * onPageSelected and is also set once for the start page.
 */
package com.android.photopicker.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Full-screen viewer of a list of pictures: extras "url" (ArrayList<String> of picture
 * addresses) and "ID" (index of the picture shown first). Swipe for the others, tap to close.
 */
public class ListGalleryActivity extends Activity {
	private ArrayList<String> urls;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		// A missing list becomes empty so getCount and showIndicator never meet null; the pager
		// then has no pages.
		urls = getIntent().getStringArrayListExtra("url");
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int start = getIntent().getIntExtra("ID", 0);
		// An ID of 5 with 3 addresses falls back to 0.
		if (start < 0 || start >= urls.size()) {
			start = 0;
		}

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new GalleryAdapter());
		root.addView(pager, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		indicator = new TextView(this);
		indicator.setTextColor(Color.WHITE);
		indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);
		lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				16, getResources().getDisplayMetrics());
		root.addView(indicator, lp);
		setContentView(root);

		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		pager.setCurrentItem(start);
		// Called directly so the counter shows for the start page whether or not the pager reports
		// that first selection.
		showIndicator(start);
	}

	private void showIndicator(int position) {
		// With one picture or none the counter is hidden; position 0 of 4 shows "1/4".
		if (urls.size() > 1) {
			indicator.setText((position + 1) + "/" + urls.size());
			indicator.setVisibility(View.VISIBLE);
		} else {
			indicator.setVisibility(View.GONE);
		}
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so identity pairs a
			// view with its page.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a new ImageView; none are reused, and destroyItem removes it from the
			// pager.
			ImageView image = new ImageView(ListGalleryActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			String url = urls.get(position);
			// A null or empty address leaves the page blank, but tapping it still closes the
			// screen.
			if (url != null && url.length() > 0) {
				ImageLoader.getInstance().displayImage(url, image);
			}
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
