/*
 * Full-screen share panel: the WeChat and QQ entries post a share through the Umeng
 * UMSocialService, and the group entry opens ShowGroupActivity with the project, which is only
 * offered when a project is given. The panel slides in with push_up_in when built, and dismiss is
 * overridden to play push_up_out first and close the window only when that animation ends. Every
 * click, including cancel and the backdrop, calls dismiss before the chosen action runs.
 */
package com.eltarix.myview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import cn.melvono.partyalliance.data.ProjectData;
import cn.melvono.partyalliance.tab.find_connections.ShowGroupActivity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class ProjectCustomShareBoard extends PopupWindow implements
		android.view.View.OnClickListener {
	/**
	 * The animated content panel; it is also a click target, so tapping it dismisses like cancel.
	 */
	private LinearLayout root;
	private RelativeLayout booton;
	private Animation animation;
	private Animation animatinout;
	private BasePartyAllianceActivity mActivity;
	private ProjectData mProjectData;

	public ProjectCustomShareBoard(BasePartyAllianceActivity activity,
			ProjectData project) {
		super(activity);
		this.mActivity = activity;
		this.mProjectData = project;
		initView(activity);
	}

	private void initView(Context activity) {

		View rootView = LayoutInflater.from(activity).inflate(
				R.layout.project_custom_board, null);
		booton = (RelativeLayout) rootView.findViewById(R.id.bottom);
		booton.setOnClickListener(this);
		root = (LinearLayout) rootView.findViewById(R.id.root_views);
		// Alpha 125 out of 255 leaves the panel background about half transparent.
		root.getBackground().setAlpha(125);
		rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
		rootView.findViewById(R.id.qq).setOnClickListener(this);
		rootView.findViewById(R.id.group).setOnClickListener(this);
		rootView.findViewById(R.id.cancle).setOnClickListener(this);

		this.setContentView(rootView);
		// With no project, the group entry and group_view are removed so that action cannot be
		// chosen.
		if(mProjectData == null){
			rootView.findViewById(R.id.group).setVisibility(View.GONE);
			rootView.findViewById(R.id.group_view).setVisibility(View.GONE);
		}
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setTouchable(true);
		animation = AnimationUtils.loadAnimation(mActivity,
				android.pattern.R.anim.push_up_in);
		root.setOnClickListener(this);
		// The slide-in starts at construction, before the popup is shown.
		root.startAnimation(animation);

	}

	@Override
	public void dismiss() {
		// A fresh out-animation on each call; the real dismiss happens in onAnimationEnd, so the
		// window stays until the slide finishes.
		animatinout = AnimationUtils.loadAnimation(mActivity,
				android.pattern.R.anim.push_up_out);
		if (root != null) {
			animatinout.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// Guards against an end that arrives after the window has already closed.
					if (isShowing()) {
						// Calls PopupWindow.dismiss directly, because calling dismiss() here would
						// start the out-animation again.
						ProjectCustomShareBoard.super.dismiss();
					}
				}
			});
			root.startAnimation(animatinout);
		}
	}

	/**
	 * Field initialisers run before the constructor body, so the service exists before any click.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	public void onClick(View view) {
		// Dismiss comes first so the panel slides out while the share or activity starts; ids
		// without a case, such as cancel and the backdrop, only dismiss.
		dismiss();
		int id = view.getId();
		switch (id) {
		case R.id.wechat_circle:
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.qq:
			performShare(SHARE_MEDIA.QQ);
			break;
		case R.id.group:
			if(mProjectData!=null){
				Bundle bundle = new Bundle();
				bundle.putSerializable("project", mProjectData);
				bundle.putBoolean("share", true);
				mActivity.startActivity(ShowGroupActivity.class, bundle);
			}
			break;
		}
	}

	private void performShare(SHARE_MEDIA platform) {
		// Only exceptions thrown by postShare itself land here and show the failure toast; results
		// reported through onComplete do not.
		try {
			mController.postShare(this.mActivity, platform,
					new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {
							Toast.makeText(ProjectCustomShareBoard.this.mActivity, "开始分享",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) {
							// The success toast appears only for eCode 200; any other code shows
							// nothing.
							if (eCode == 200) {
								if (mActivity != null) {
									mActivity.showCustomToast("分享成功");
								}
							}
						}
					});
		} catch (Exception e) {
			Toast.makeText(this.mActivity, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
