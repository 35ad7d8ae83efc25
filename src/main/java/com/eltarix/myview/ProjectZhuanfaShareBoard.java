/*
 * A full-screen popup lets the user share a project to WeChat or QQ through the Umeng social
 * controller, or forward it to DirectorFriendsActivity. The constructor inflates the board, routes
 * every tappable view to onClick and starts a slide-in animation on the inner panel. Each click
 * first calls the overridden dismiss, which plays a slide-out and only closes the window when that
 * animation ends, then acts on the view id. Share progress and results are shown as toasts on the
 * owning activity.
 */
package com.eltarix.myview;

import android.content.Context;
import android.content.Intent;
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
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.ShareProject;
import cn.melvono.partyalliance.tab.find_connections.DirectorFriendsActivity;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectZhuanfaShareBoard extends PopupWindow implements View.OnClickListener {
	/**
	 * The owning activity serves as the context for animations and toasts, launches the forward
	 * screen and hosts the Umeng share.
	 */
	private BasePartyAllianceActivity mActivity;
	private LinearLayout root;
	private RelativeLayout booton;
	private Animation animation, animatinout;
	/**
	 * The Umeng controller is looked up by its descriptor. This class only calls postShare on it
	 * and sets no share content itself.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	
	/**
	 * This is the project forwarded to the group screen. When it is null, the group button only
	 * closes the board.
	 */
	private ShareProject mProjectData;

	public ProjectZhuanfaShareBoard(BasePartyAllianceActivity privateMessageActivity, ShareProject mProject) {
		super(privateMessageActivity);
		mActivity = privateMessageActivity;
		mProjectData = mProject;
		initView(privateMessageActivity);
	}

	/**
	 * The layout is inflated with a null parent, so its root layout params are ignored. The
	 * popup's own MATCH_PARENT width and height decide its size.
	 */
	private void initView(Context context) {
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.project_custom_board, null);
		booton = (RelativeLayout) rootView.findViewById(R.id.bottom);
		// The bottom area has no case in onClick, so tapping it falls to the default branch and
		// only dismisses the board.
		booton.setOnClickListener(this);
		root = (LinearLayout) rootView.findViewById(R.id.root_views);
		// An alpha of 125 out of 255 makes the panel background about half transparent.
		root.getBackground().setAlpha(125);
		rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
		rootView.findViewById(R.id.qq).setOnClickListener(this);
		rootView.findViewById(R.id.group).setOnClickListener(this);
		rootView.findViewById(R.id.cancle).setOnClickListener(this);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// A non-null background, even an empty bitmap, is what lets this focusable popup react to
		// back presses and outside touches.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
		animation = AnimationUtils.loadAnimation(mActivity,
				android.pattern.R.anim.push_up_in);
		// Taps on the panel itself also reach onClick and close the board through the default
		// branch.
		root.setOnClickListener(this);
		// The slide-in starts at construction rather than on show.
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
					// This guard keeps the base dismiss from running on a window that has already
					// closed, for example after dismiss was called twice.
					if (isShowing()) {
						ProjectZhuanfaShareBoard.super.dismiss();
					}
				}
			});
			root.startAnimation(animatinout);
		}
	}

	@Override
	public void onClick(View v) {
		// Because the real close waits for the animation, the share UI or the next activity can
		// appear while the board is still sliding out.
		dismiss();
		switch (v.getId()) {
		case R.id.wechat_circle:
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.qq:
			performShare(SHARE_MEDIA.QQ);
			break;
		case R.id.group:
			if(mProjectData != null) {
				Intent intent = new Intent(mActivity, 
						DirectorFriendsActivity.class);
				// The project is passed as Gson JSON under "key", so the receiver must parse it
				// back as a ShareProject.
				intent.putExtra("key", new Gson().toJson(mProjectData, 
						ShareProject.class));
				mActivity.startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * A synchronous exception from postShare shows the failure toast. Results that arrive later
	 * come only through eCode, and only 200 produces the success toast.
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
							// Any other result code is ignored silently.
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
	
	/**
	 * Reports a share to the server; the first share per platform shows a score toast.
	 */
	private void postShare(final String shareType) {

		RequestParams param = new RequestParams();
		param.put("key", PartyAllianceApplication.getInstance()
				.getUserKey());
		param.put("shareType", shareType);
		AsyncHttpRequestUtil.post("members/share.do", param,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(Throwable e) {
						if (e instanceof SocketTimeoutException) {

						} else if (e instanceof IOException) {

						}
						super.onFailure(e);
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if (response.getString("status").equals("200")) {

								
								if (shareType.equals("WECHAT")
										&& !PartyAllianceApplication.getUserPreferences()
										.getBoolean(
												"wechat_circle",
												false)) {
									if (mActivity != null) {
										DialogManager
												.showScoreToast(mActivity, "获得50积分");
									}
									PartyAllianceApplication.getUserPreferences()
											.putBoolean(
													"wechat_circle",
													true);
								} else if (shareType.equals("QQ")
										&& !PartyAllianceApplication.getUserPreferences()
												.getBoolean(
														"qq_Zone",
														false)) {
									PartyAllianceApplication.getUserPreferences()
											.putBoolean(
													"qq_Zone",
													true);
									if (mActivity != null) {
										DialogManager
												.showScoreToast(mActivity, "获得50积分");
									}
								} else {
									if (mActivity != null) {
										Toast.makeText(mActivity, "分享成功", 500).show();
									}
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		}
}
