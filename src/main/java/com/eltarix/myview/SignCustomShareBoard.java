/*
 * A share board pops up for sign-related sharing. It reuses the project board layout but hides the
 * group entry and its view, so only WeChat and QQ remain. The bottom area, the panel, cancel and
 * both platform buttons all route to onClick. onClick first starts the animated dismiss, which
 * closes the window only after the slide-out ends, and then posts through the shared Umeng
 * controller for the two platform ids.
 */
package com.eltarix.myview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class SignCustomShareBoard extends PopupWindow implements View.OnClickListener {
	private BasePartyAllianceActivity mActivity;
	private LinearLayout root;
	private RelativeLayout booton;
	private Animation animation, animatinout;
	/**
	 * The Umeng controller is looked up by its descriptor, and this class sets no share content on
	 * it.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	

	public SignCustomShareBoard(BasePartyAllianceActivity privateMessageActivity) {
		super(privateMessageActivity);
		mActivity = privateMessageActivity;
		initView(privateMessageActivity);
	}

	/**
	 * The layout is inflated without a parent, and the popup fills the screen through
	 * MATCH_PARENT.
	 */
	private void initView(Context context) {
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.project_custom_board, null);
		booton = (RelativeLayout) rootView.findViewById(R.id.bottom);
		booton.setOnClickListener(this);
		root = (LinearLayout) rootView.findViewById(R.id.root_views);
		// An alpha of 125 out of 255 gives a half-transparent panel.
		root.getBackground().setAlpha(125);
		rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
		rootView.findViewById(R.id.qq).setOnClickListener(this);
		// Hiding both the group button and group_view removes the forward option entirely.
		rootView.findViewById(R.id.group).setVisibility(View.GONE);
		rootView.findViewById(R.id.group_view).setVisibility(View.GONE);
		rootView.findViewById(R.id.cancle).setOnClickListener(this);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// A non-null background lets the focusable popup handle back presses and outside taps.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
		animation = AnimationUtils.loadAnimation(mActivity,
				android.pattern.R.anim.push_up_in);
		root.setOnClickListener(this);
		root.startAnimation(animation);
	}

	@Override
	public void dismiss() {
		animatinout = AnimationUtils.loadAnimation(mActivity,
				android.pattern.R.anim.push_up_out);
		if (root != null) {
			animatinout.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// This check skips the base dismiss when the window is already closed.
					if (isShowing()) {
						SignCustomShareBoard.super.dismiss();
					}
				}
			});
			root.startAnimation(animatinout);
		}
	}

	@Override
	public void onClick(View v) {
		// Ids other than the two platforms, such as cancel, bottom and the panel, only dismiss.
		dismiss();
		switch (v.getId()) {
		case R.id.wechat_circle:
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.qq:
			performShare(SHARE_MEDIA.QQ);
			break;
		}
	}

	/**
	 * A thrown exception shows the failure toast. Asynchronous results succeed visibly only when
	 * eCode is 200.
	 */
	private void performShare(SHARE_MEDIA platform) {
		try {
			mController.postShare(mActivity, platform,
					new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {
							Toast.makeText(mActivity, "开始分享",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(SHARE_MEDIA platform,
								int eCode, SocializeEntity entity) {
							if (eCode == 200) {
								if (mActivity != null) {
									mActivity.showCustomToast("分享成功");
								}
							}
						}
					});
		} catch (Exception e) {
			Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
