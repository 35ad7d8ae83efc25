/*
 * Builds one ImageView per image in setImageViews. Before each measure pass it forces every child
 * to a square sized to split the inner width into three columns, and FlowViewGroup then wraps
 * them. Spacing is 5 dp instead of the base 8 dp.
 */
package com.eltarix.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.melvono.partyalliance.data.ImageUrl;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * Grid of square thumbnails, three to a row. Each cell shows an image's thumbnail (its full
 * picture when it has no thumbnail); a tap reports the cell and the image's index.
 */
public class MultipleImageViewGroup extends FlowViewGroup {
	/** 每行的图片数 */
	private static final int COLUMNS = 3;

	public interface OnMultipleTVItemClickListener {
		void onMultipleTVItemClick(View view, int position);
	}

	private OnMultipleTVItemClickListener listener;

	public MultipleImageViewGroup(Context context) {
		this(context, null);
	}

	public MultipleImageViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set after super because FlowViewGroup's constructor assigns its 8 dp default.
		spacing = dp(5);
	}

	/**
	 * Replaces the cells with one per image.
	 */
	public void setImageViews(List<ImageUrl> images) {
		// Old cells are removed even when images is null, so passing null empties the grid.
		removeAllViews();
		if (images == null) {
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(getContext()
					.getApplicationContext()));
		}
		for (int i = 0; i < images.size(); i++) {
			// Each cell captures its own index, so the listener gets the image's position in the
			// list passed in.
			final int position = i;
			ImageUrl image = images.get(i);
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setBackgroundColor(Color.parseColor("#eeeeee"));
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onMultipleTVItemClick(v, position);
					}
				}
			});
			addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			// A null entry still gets a blank cell, keeping cell positions aligned with the list.
			String url = image == null ? null : image.getThumbUrlPath();
			if (url == null || url.length() == 0) {
				url = image == null ? null : image.getUrlPath();
			}
			if (url != null && url.length() > 0) {
				loader.displayImage(url, iv);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
				- getPaddingRight();
		// Inner width 300 px and spacing 10 give (300 - 20) / 3 = 93 px squares; three plus two
		// gaps take 299 px, so a fourth wraps. Unspecified or no width uses 80 dp.
		int cell = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				|| width <= 0 ? dp(80) : (width - spacing * (COLUMNS - 1)) / COLUMNS;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The params are changed in place before super.onMeasure, so measureChild measures
			// each child at exactly this size.
			child.getLayoutParams().width = cell;
			child.getLayoutParams().height = cell;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnMultipleTVItemClickListener(
			OnMultipleTVItemClickListener listener) {
		this.listener = listener;
	}
}
