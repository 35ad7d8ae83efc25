/*
 * Builds and shows a centred confirm/cancel popup from an inflated layout, with an optional bold
 * title and the content text. Tapping cancel, the layout's root or anywhere outside dismisses it;
 * tapping confirm dismisses it and then passes the confirm button's view id to onViewClick. The
 * popup and its views live in instance fields, so one CallUtils tracks only its most recently
 * shown popup.
 */
package com.welrovik.tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.pattern.R;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CallUtils {
	TextView tv_tittle;
	TextView tv_contenet;
	Button layout_ok;
	Button layout_chanle;
	PopupWindow my_dialog;
	public void showLoacationDialog(Context mcontext, int mScreenWidth,
			View mRootView, String contenet, onViewClick onViewClick,
			String tittle) {
		View view = View.inflate(mcontext,
				R.layout.dialog_layout_avatar, null);
		RelativeLayout parent = (RelativeLayout)view.findViewById(R.id.ll_partent);
		// The listeners below read my_dialog when clicked, not when created, so assigning it
		// further down is enough.
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				my_dialog.dismiss();
			}
		});
		 tv_contenet = (TextView) view.findViewById(R.id.tv_dialog_content);
		 tv_tittle = (TextView) view.findViewById(R.id.tv_dialog_tittle);
		// A null title leaves the title view's visibility as the layout defines it.
		if (tittle != null) {
			tv_tittle.setVisibility(View.VISIBLE);
			tv_tittle.setText(tittle);
			TextPaint tp = tv_tittle.getPaint();
			tp.setFakeBoldText(true);
		}
		tv_contenet.setText(contenet);
		layout_ok = (Button) view.findViewById(cn.melvono.partyalliance.R.id.btn_dialog_confirm_submit);
		layout_chanle = (Button) view.findViewById(cn.melvono.partyalliance.R.id.btn_dialog_confirm_cancel);
		layout_chanle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				my_dialog.dismiss();
			}
		});
		layout_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				my_dialog.dismiss();
				// Dismissal comes first, so the callback runs with the popup already closed.
				onViewClick.OnClick(arg0.getId());
			}
		});
		 my_dialog = new PopupWindow(
				view, mScreenWidth,600);
		my_dialog.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					my_dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		// These replace the width and 600-pixel height given to the constructor, so the popup
		// fills its parent.
		my_dialog.setWidth(LayoutParams.FILL_PARENT);
		my_dialog.setHeight(LayoutParams.FILL_PARENT);
		my_dialog.setTouchable(true);
		my_dialog.setFocusable(true);
		my_dialog.setOutsideTouchable(true);
		my_dialog.setBackgroundDrawable(new BitmapDrawable());
		my_dialog.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
	}
}
