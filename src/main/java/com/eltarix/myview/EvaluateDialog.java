/*
 * Shows a bottom-anchored dialog near a given view and reports which of its three clickable views
 * was tapped. The constructor reads the anchor's screen position and sets the window offset.
 * onCreate wires the untrusted, viw and trusted views to onClick, which passes the view id to the
 * EvaOnClickListener and then closes the dialog.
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
import android.widget.LinearLayout;

import cn.melvono.partyalliance.R;

public class EvaluateDialog extends Dialog implements View.OnClickListener {
	private LinearLayout left;
	private LinearLayout right;
	Context context;
	private View layoutView;
	private LinearLayout content;
	EvaOnClickListener iOnclicklistener;

	private View currentView;

	public EvaluateDialog(Activity context, int theme, View view) {
		super(context, theme);
		this.context = context;
		layoutView = LayoutInflater.from(this.context).inflate(
				R.layout.evaluate_dialogxml, null);
		content = (LinearLayout) layoutView.findViewById(R.id.content);
		int[] location = new int[2];
		currentView = view;
		currentView.getLocationOnScreen(location);
		DisplayMetrics dm = new DisplayMetrics();
		Display d = context.getWindowManager().getDefaultDisplay();

		d.getMetrics(dm);
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.gravity = Gravity.BOTTOM;

		p.x = dm.widthPixels;
		// With BOTTOM gravity, y counts up from the screen's bottom edge, so the dialog's bottom
		// sits 10 px above the anchor's bottom. Example: screen height 1920, anchor top 1700,
		// height 100 gives 1920 - 1700 - 100 + 10 = 130.
		p.y = d.getHeight() - location[1] - currentView.getHeight() + 10;

		getWindow().setAttributes(p); // 设置生效
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		setCanceledOnTouchOutside(true);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// content is looked up again in the layout set here, so after onCreate setBottom measures
		// the visible view.
		setContentView(R.layout.evaluate_dialogxml);
		content = (LinearLayout) findViewById(R.id.content);
		left = (LinearLayout) findViewById(R.id.untrusted);
		left.setOnClickListener(this);
		findViewById(R.id.viw).setOnClickListener(this);
		right = (LinearLayout) findViewById(R.id.trusted);
		right.setOnClickListener(this);
	}

	public interface EvaOnClickListener {

		public abstract void OnClick(int itemId);
	}

	public void setEvaluteItemClickListener(
			EvaOnClickListener onWindowItemClickListener) {
		this.iOnclicklistener = onWindowItemClickListener;
	}

	@Override
	public void onClick(View v) {
		// setEvaluteItemClickListener must be called before any tap, because the listener is used
		// without a null check.
		iOnclicklistener.OnClick(v.getId());
		dismiss();

	}

	/**
	 * Returns the content view's current height, which is 0 until layout has measured it.
	 */
	public int setBottom() {
		if (content != null) {
			return content.getHeight();
		}
		return 0;
	}
}
