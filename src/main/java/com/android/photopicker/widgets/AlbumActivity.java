/*
 * Builds its whole screen in code: a bar with cancel, title and done button above a three-column
 * grid of the device's pictures. Picture paths are read once from MediaStore in onCreate. Ticks
 * collect in selected until done, when addSelected decodes each picture to at most 1024 px on its
 * long side, saves a JPEG copy through FileUtils and appends an ImageItem to the shared Bimp list.
 * The limit and the badge numbers both count the items Bimp already holds, and cancel finishes
 * without touching Bimp.
 */
package com.android.photopicker.widgets;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Album screen: shows the device's pictures, newest first, lets the user tick up to as many as
 * still fit into Bimp.tempSelectBitmap (PublicWay.num in all) and adds them there on "完成".
 * Each picked picture is stored as a copy in the app's picture folder, so the upload never
 * touches the original.
 */
public class AlbumActivity extends Activity {
	/** 复制图片的最大边长（像素） */
	private static final int MAX_SIZE = 1024;

	/**
	 * Paths of existing picture files, newest added first; filled only by loadImagePaths and
	 * indexed by grid position.
	 */
	private final List<String> imagePaths = new ArrayList<String>();
	/**
	 * Paths ticked on this screen, in tap order; that order gives each badge number and the order
	 * of appending to Bimp.
	 */
	private final List<String> selected = new ArrayList<String>();
	private TextView okButton;
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Universal Image Loader must be initialised before displayImage; the singleton is shared,
		// so it is only initialised when no other screen did it.
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.parseColor("#3399ff"));
		root.addView(bar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
		TextView cancel = barText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(cancel);
		TextView title = barText("相册");
		title.setGravity(Gravity.CENTER);
		bar.addView(title, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// Its text comes from updateOkButton, called at the end of onCreate.
		okButton = barText("");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// addSelected runs before finish so the new items are already in Bimp when the
				// previous screen resumes.
				addSelected();
				finish();
			}
		});
		bar.addView(okButton);

		// Must fill imagePaths before the adapter is built and before the emptiness check below;
		// the query runs on the main thread.
		loadImagePaths();
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setHorizontalSpacing(dp(3));
		grid.setVerticalSpacing(dp(3));
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		adapter = new AlbumAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Adapter items map one-to-one onto imagePaths, so the grid position is also the
				// list index.
				toggle(imagePaths.get(position));
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// The note goes below the grid, which takes the remaining height through its weight of 1.
		if (imagePaths.isEmpty()) {
			TextView empty = new TextView(this);
			empty.setText("相册中没有图片");
			empty.setGravity(Gravity.CENTER);
			empty.setPadding(0, dp(20), 0, dp(20));
			root.addView(empty);
		}
		setContentView(root);
		// With 2 items in Bimp, none ticked and PublicWay.num at 9, the button reads "完成(2/9)".
		updateOkButton();
	}

	/**
	 * Converts dp to pixels, truncating: 48 dp at density 2.0 gives 96 px.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, getResources().getDisplayMetrics());
	}

	private TextView barText(String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setPadding(dp(12), dp(8), dp(12), dp(8));
		return tv;
	}

	/** 读取系统图库中的图片，最新的在前 */
	private void loadImagePaths() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					String path = cursor.getString(index);
					// Rows with a null path or a file that no longer exists are skipped, so the
					// grid lists only existing files.
					if (path != null && new File(path).exists()) {
						imagePaths.add(path);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Free slots left in Bimp; zero or below when Bimp is full, and then toggle refuses every new
	 * tick.
	 */
	private int remaining() {
		return PublicWay.num - Bimp.tempSelectBitmap.size();
	}

	private void toggle(String path) {
		// Unticking is always allowed, whatever the limit.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= remaining()) {
			Toast.makeText(this, "最多选择" + PublicWay.num + "张图片",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(path);
		}
		// The whole grid is redrawn because unticking one picture shifts the badge numbers of
		// every later pick.
		adapter.notifyDataSetChanged();
		updateOkButton();
	}

	private void updateOkButton() {
		okButton.setText("完成(" + (Bimp.tempSelectBitmap.size() + selected.size())
				+ "/" + PublicWay.num + ")");
	}

	/** 把选中的图片复制到应用目录后加入Bimp.tempSelectBitmap */
	private void addSelected() {
		for (String path : selected) {
			// Stops appending once Bimp reaches PublicWay.num; any picks left are dropped.
			if (Bimp.tempSelectBitmap.size() >= PublicWay.num) {
				break;
			}
			Bitmap bm = decode(path);
			// A picture that can't be decoded is skipped, so fewer items than ticks may be added.
			if (bm == null) {
				continue;
			}
			ImageItem item = new ImageItem();
			item.setBitmap(bm);
			// Name is current millis plus Bimp's size; the size grows with each add, so copies
			// made in the same millisecond still get different names.
			File copy = FileUtils.saveBitmap(bm, String.valueOf(System.currentTimeMillis())
					+ "_" + Bimp.tempSelectBitmap.size());
			// When saving fails the item is still added, with its bitmap but no path.
			if (copy != null) {
				item.setImagePath(copy.getPath());
			}
			Bimp.tempSelectBitmap.add(item);
		}
		selected.clear();
	}

	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass reads the size without allocating pixels; a size of zero or less
		// means the file couldn't be read as an image.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample until the long side fits: 4000x3000 gives 4000, 2000, then 1000 at
		// sample 4, decoding about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is only ever a cell built below, so the cast holds and children 0 and 1
			// are the image and the mark.
			FrameLayout cell = (FrameLayout) convertView;
			ImageView image;
			TextView mark;
			if (cell == null) {
				cell = new FrameLayout(AlbumActivity.this);
				// Three columns with two 3 dp gaps gives (width - 6 dp) / 3 per square; before the
				// grid is laid out its width is 0 and 110 dp is used, and a recycled cell keeps
				// the height it was first given.
				int size = parent.getWidth() > 0 ? (parent.getWidth() - dp(6)) / 3 : dp(110);
				cell.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, size));
				image = new ImageView(AlbumActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setBackgroundColor(Color.parseColor("#eeeeee"));
				cell.addView(image, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				mark = new TextView(AlbumActivity.this);
				mark.setTextColor(Color.WHITE);
				mark.setGravity(Gravity.CENTER);
				GradientDrawable circle = new GradientDrawable();
				circle.setShape(GradientDrawable.OVAL);
				circle.setColor(Color.parseColor("#3399ff"));
				mark.setBackground(circle);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(24), dp(24),
						Gravity.TOP | Gravity.RIGHT);
				lp.setMargins(0, dp(4), dp(4), 0);
				cell.addView(mark, lp);
			} else {
				image = (ImageView) cell.getChildAt(0);
				mark = (TextView) cell.getChildAt(1);
			}
			String path = imagePaths.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, image);
			int index = selected.indexOf(path);
			if (index >= 0) {
				// Numbering continues after Bimp: with 2 items there, the second tick (index 1)
				// shows "4".
				mark.setText(String.valueOf(Bimp.tempSelectBitmap.size() + index + 1));
				mark.setVisibility(View.VISIBLE);
				// Both branches set alpha and visibility because a recycled cell still carries the
				// state of its previous position.
				image.setAlpha(0.7f);
			} else {
				mark.setVisibility(View.GONE);
				image.setAlpha(1f);
			}
			return cell;
		}
	}
}
