/*
 * Shows a bottom-anchored dialog beside a given view, with shoucang, zhuanfa and shanchu items
 * that report the tapped id along with a data object from the caller. The constructor decides
 * whether the dialog sits above or below the anchor and records that in bottom. onCreate then
 * shows the up arrow for the below case.
 */
package com.eltarix.myview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.R;

public class MyDialog extends Dialog implements View.OnClickListener {
	private TextView left;
	private TextView center;
	private TextView right;
	Context context;
	private boolean bottom;
	private View layoutView;
	private LinearLayout content;
	IOnClickListener iOnclicklistener;
	private ImageView up;
	private ImageView down;
	private View currentView;
	Object data;

	public MyDialog(Activity context, int theme, View view) {
		super(context, theme);
		this.context = context;
		layoutView = LayoutInflater.from(this.context).inflate(
				R.layout.dialogxml, null);
		content = (LinearLayout) layoutView.findViewById(R.id.content);
		int[] location = new int[2];
		currentView = view;
		currentView.getLocationOnScreen(location);
		int height = currentView.getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		Display d = context.getWindowManager().getDefaultDisplay();

		d.getMetrics(dm);
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.gravity = Gravity.BOTTOM;

		// With BOTTOM gravity, y counts up from the screen's bottom, so this places the dialog's
		// bottom edge at the anchor's top.
		p.y = d.getHeight() - location[1];

		// The test reduces to top < height + 60, so the dialog moves below the anchor when the
		// anchor sits near the screen top. Example: screen 1920, top 100, height 200 gives 1880 >
		// 1720, so y = 1920 - 100 - 200 - 60 = 1560 and bottom is true.
		if (p.y + 60 > d.getHeight() - height) {
			p.y = d.getHeight() - location[1] - height - 60;
			bottom = true;
		} else {
			bottom = false;
		}

		getWindow().setAttributes(p); // 设置生效
		setCanceledOnTouchOutside(true);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutView);
		left = (TextView) findViewById(R.id.shoucang);
		left.setOnClickListener(this);
		right = (TextView) findViewById(R.id.zhuanfa);
		right.setOnClickListener(this);
		up = (ImageView) findViewById(R.id.up);
		down = (ImageView) findViewById(R.id.down);
		// Only the below case changes the arrows; otherwise the layout's own visibility stays.
		if (bottom) {
			down.setVisibility(View.GONE);
			up.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.shanchu).setOnClickListener(this);
	}

	public interface IOnClickListener {

		public abstract void OnClick(int itemId, Object data);
	}

	public void setItemClickListener(IOnClickListener onWindowItemClickListener,
			Object data) {
		this.iOnclicklistener = onWindowItemClickListener;
		// data is passed back unchanged with every tap.
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		// setItemClickListener must be called before any tap, because the listener is used without
		// a null check.
		iOnclicklistener.OnClick(v.getId(), data);
		dismiss();

	}

	public int setBottom() {
		if (content != null) {
			return content.getHeight();
		}
		return 0;
	}
}
