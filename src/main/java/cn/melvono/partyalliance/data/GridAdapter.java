package cn.melvono.partyalliance.data;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.melvono.partyalliance.R;

import com.android.photopicker.widgets.Bimp;
import com.android.photopicker.widgets.PublicWay;

/**
 * The picture grid of the share and note editors: one cell per picked image of
 * Bimp.tempSelectBitmap, then one "add" cell at position size while fewer than PublicWay.num
 * images are picked. Call update() after the selection changed.
 */
public class GridAdapter extends BaseAdapter {
	private Context mContext;
	private int cellSize;

	public GridAdapter(Context context) {
		this.mContext = context;
		cellSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
				context.getResources().getDisplayMetrics());
	}

	public void update() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int size = Bimp.tempSelectBitmap.size();
		return size < PublicWay.num ? size + 1 : size;
	}

	@Override
	public Object getItem(int position) {
		return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView instanceof ImageView) {
			image = (ImageView) convertView;
		} else {
			image = new ImageView(mContext);
			image.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		if (position < Bimp.tempSelectBitmap.size()) {
			image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
		} else {
			image.setImageResource(R.drawable.add_project);
		}
		return image;
	}
}
