/*
 * Full-screen popup that shows one AdDto's image over a half-transparent backdrop and slides the
 * content in as soon as it is built. Every close goes through the overridden dismiss, which
 * records in user preferences that this ad was closed and plays an exit animation before the
 * window really closes. Tapping the image closes the popup and opens SignedActivity with the ad's
 * action URL, the user key appended, and its title. Tapping the delete icon only closes it.
 */
package com.eltarix.myview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.AdDto;
import cn.melvono.partyalliance.tab.message.SignedActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class AdPop extends PopupWindow implements View.OnClickListener {

	private ImageView booton;
	private RelativeLayout root;
	private Animation animation;
	private Animation animatinout;
	
	/**
	 * 显示图片
	 */
	AdDto path;
	private Context mActivity;
	/**
	 * The image is loaded without memory or disk caching and without scaling, decoded as RGB_565
	 * at two bytes per pixel.
	 */
	public DisplayImageOptions options = 
			new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisc(false)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
	public AdPop(Context context,AdDto ad) {
		super(context);
		mActivity = context;
		path = ad;
		// path must be assigned before initView, because initView reads its image URL at once.
		initView(context);
	}
	private void initView(Context context) {
		// 获取UI布局资源
		View v = LayoutInflater.from(context).inflate(
				R.layout.layout_ad_pop,null);
		booton = (ImageView) v.findViewById(R.id.ad_image);
		booton.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(path.getImageUrl(), booton,options);
		root = (RelativeLayout) v.findViewById(R.id.root_views);
		 // An alpha of 125 out of 255 leaves the backdrop roughly half opaque.
		 root.getBackground().setAlpha(125);
		View viee=v.findViewById(R.id.iv_delete);
		viee.setOnClickListener(this);
		setContentView(v);
		// 设置宽度
		setWidth(LayoutParams.MATCH_PARENT);
		// 设置高度
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// 设置背景透明
		setBackgroundDrawable(new BitmapDrawable());
		// 设置可触
		setTouchable(true);
		// 加载动画
		animation = AnimationUtils.loadAnimation(mActivity,
				android.pattern.R.anim.push_up_in);
		// 拿到根节点开始动画
		root.setOnClickListener(this);
		// root is registered with this listener, but its id matches neither case in onClick and
		// falls to default, so taps on the backdrop are consumed without closing the popup.
		root.startAnimation(animation);

		
	}

	@Override
	public void dismiss() { // 带动画的PoPWindow消失
		if(path != null){
			// The preference key is the ad id turned into a string. It is set to false on every
			// dismissal, including the one triggered by tapping the image.
			PartyAllianceApplication.getUserPreferences().putBoolean(path.getId()+"", false);
		}
		animatinout = AnimationUtils.loadAnimation(mActivity,
				android.pattern.R.anim.push_up_out);

		if (root != null) {
			animatinout
					.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation arg0) {

						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							if (isShowing()) {
								// AdPop.super is needed here because calling dismiss() would
								// re-enter this override and start the exit animation again. The
								// isShowing check stops a second finishing exit animation from
								// closing an already closed window.
								AdPop.super.dismiss();
							}

						}
					});
			root.startAnimation(animatinout);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_delete:
			dismiss();
			break;
		case R.id.ad_image://图片跳转
			// Any exception while building or starting the intent is ignored; the exit animation
			// has already been started by then.
			try {
				dismiss();
				Intent intents = new Intent(mActivity,SignedActivity.class);
				// The key is appended with "&", so an action URL such as "...?id=3" becomes
				// "...?id=3&key=" followed by the user key.
				intents.putExtra("banner",path.getActionUrl()+"&key="+PartyAllianceApplication.getInstance().getUserKey());
				intents.putExtra("title",path.getTitle());
				mActivity.startActivity(intents);
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}
	
}
