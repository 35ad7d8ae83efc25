/*
 * Keeps one Dialog per instance, used either as an animated loading indicator or as a one-button
 * confirm message. createLoadingDialog puts the loading layout into the dialog, starts its frame
 * animation and shows it. disMiss stops the animation and closes the dialog only while the
 * Activity held in mContext is still alive. showDilaog closes the current dialog and swaps in a
 * new confirm dialog, so loadingDialog always refers to the latest one.
 */
package com.eltarix.myview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.R;

@SuppressLint("NewApi") public class DialogLoading {
	private Dialog loadingDialog;
	private Context mContext;
	private AnimationDrawable animationDrawable;
	/**
	 * Creates the dialog with the add_dialog style on first use and keeps it, so repeated loading
	 * calls reuse one Dialog and only replace its content.
	 */
	public Dialog getLoading(Context context) {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(context, R.style.add_dialog);
		}
		return loadingDialog;
	}	
	public void createLoadingDialog(Context context,String tipStr) {
		this.mContext = context;
		// With a null context nothing is inflated and no dialog is shown.
		if(context!=null){
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView)v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		animationDrawable = (AnimationDrawable)spaceshipImage.getBackground();
		animationDrawable.start();
		tipTextView.setText(tipStr);// 设置加载信息
		loadingDialog = getLoading(context);

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		// If the dialog is already showing, it stays open with the new content.
		if (loadingDialog!=null&&!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		}
	}
	public Dialog getDilaogObject(){
		if(loadingDialog!=null){
			return loadingDialog;
		}
		return null;
	}
	public void disMiss(){
		// mContext is cast to Activity here, so createLoadingDialog must have been given an
		// Activity; if it was never called, mContext is null and nothing is dismissed.
		if(mContext!=null){
			// Below API 17 only isFinishing is checked, since Activity.isDestroyed arrived at
			// JELLY_BEAN_MR1.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
				if(!((Activity)mContext).isFinishing()){
					if(animationDrawable!=null&&animationDrawable.isRunning()){
						animationDrawable.stop();
					}
					if(loadingDialog!=null&&loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
				}
			}else{
					// isDestroyed may be missing on some devices
					boolean destroyed = false;
					// If the method is missing, the activity counts as not destroyed, and
					// isFinishing decides.
					try {
						destroyed = ((Activity)mContext).isDestroyed();
					} catch (NoSuchMethodError e) {
					}
					if(destroyed){
						return;	
					}else if(!((Activity)mContext).isFinishing()){
						if(animationDrawable!=null&&animationDrawable.isRunning()){
							animationDrawable.stop();
						}
						if(loadingDialog!=null&&loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
					}
			}
		}
	}
	public void showDilaog(Context context,String cont){
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_confirm_up_jife, null);// 得到加载view
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.ll_partent_jife);// 加载布局
		TextView tipTextView = (TextView)v.findViewById(R.id.tv_dialog_title_size);// 提示文字
		tipTextView.setText(cont);
		TextView btn_dialog_jife_submits = (TextView)v.findViewById(R.id.btn_dialog_jife_submits);
		// The confirm button closes whatever dialog loadingDialog holds at the moment of the
		// click.
		btn_dialog_jife_submits.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loadingDialog!=null) {
					loadingDialog.dismiss();
				}
			}
		});
		// This dismisses and replaces the previous loadingDialog, and mContext is not
		// updated. Later disMiss calls act on this new dialog.
		if(animationDrawable!=null&&animationDrawable.isRunning()){
			animationDrawable.stop();
		}
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		// Uses the add_dialogs style rather than the loading dialog's add_dialog style, and is
		// always shown.
		loadingDialog = new Dialog(context, R.style.add_dialogs);
		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		loadingDialog.show();
	}
}
