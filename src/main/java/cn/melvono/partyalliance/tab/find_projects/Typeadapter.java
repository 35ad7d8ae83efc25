/*
 * Single-choice list adapter over strings. The row whose text equals the name stored by
 * setCurrntPosition gets a visible check icon and the highlight color; all other rows get a hidden
 * icon and gray text. setCurrntPosition only stores the name, so rows change only when the list
 * redraws them.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Context;
import android.pattern.adapter.BaseArrayListAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvono.partyalliance.R;

import java.util.List;

/**
 * 
 * 单选的适配器
 * 
 */
public class Typeadapter extends BaseArrayListAdapter<String> {
	/**
	 * Holds the last position drawn as the match; it is set only while drawing and never reset
	 * when the choice changes.
	 */
	private int currentPositonShow = -1;
	private String StrName;
	private List<String> datas;
	private Context mcontext;

	public Typeadapter(Context context, List<String> datas) {
		super(context, datas);
		this.datas = datas;
		this.mcontext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder viewholder;
		// Recycled rows reuse the tagged ViewHolder, so findViewById runs only when a row is first
		// inflated.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_text_list_item,
					arg2, false);
			viewholder.tv_data = (TextView) convertView
					.findViewById(R.id.tv_data);
			viewholder.iv_check = (ImageView) convertView
					.findViewById(R.id.iv_check);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		String nameData = getItem(position);
		if (nameData != null) {
			viewholder.tv_data.setText(nameData);
			// Matching uses equals, so every row with the same text as the chosen name is checked.
			// INVISIBLE keeps the icon's space, so text lines up in every row.
			if (StrName != null && nameData.equals(StrName)) {
				viewholder.iv_check.setVisibility(View.VISIBLE);
				viewholder.tv_data.setTextColor(mcontext.getResources().getColor(
						R.color.global_color));
				currentPositonShow = position;
			} else {
				viewholder.iv_check.setVisibility(View.INVISIBLE);
				viewholder.tv_data.setTextColor(mcontext.getResources().getColor(
						R.color.six_gray));
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_data;
		ImageView iv_check;

	}

	public void setCurrntPosition(String StrName) {
		this.StrName = StrName;
	}

}
