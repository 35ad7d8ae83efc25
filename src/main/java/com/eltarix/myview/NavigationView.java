/*
 * Builds a title bar by inflating layout_nav_bar into this LinearLayout and wiring up a left
 * button, a centre title and a right text button. The text, drawables, background and left-button
 * visibility come from seven XML attributes read once in the constructor, and the setters can
 * change them later. initContent hides both side views, then prepareToShowBtnLeft, initTitle and
 * prepareToShowBtnRight show them and attach click handlers as the stored values allow. Every
 * click goes through the nested listener class, which forwards the bar, the tapped view and an
 * ACTION_ code to the single OnNavViewItemClickListener, if one is set.
 */
package com.eltarix.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.R;

import org.apache.commons.lang3.StringUtils;

/**
 * 标题栏组件
 */
public class NavigationView extends LinearLayout {
	/**
	 * Inner container found in the inflated layout; it carries the background and holds the three
	 * child views, so initContent can only run after it is assigned.
	 */
	private LinearLayout container;
	private Button btnLeft;
	private TextView btnRight;
	private TextView tvTitle;
	private String strBtnLeft;
	private String strBtnRight;
	private String strTitle;
	/**
	 * Background resource id for the container; 0, the getResourceId default, makes initContent
	 * fall back to R.color.blue.
	 */
	private int backgroundDrawable;
	/**
	 * Background ids for the side buttons; 0 means the layout's own button background is kept.
	 */
	private int leftDrawable;
	private int rightDrawable;
	/** 是否显示左边按钮，默认为false */
	private boolean isShowBtnLeft = false;
	/**
	 * The only listener notified; setting a new one replaces the old, and null silences clicks
	 * while the internal handlers stay attached.
	 */
	private OnNavViewItemClickListener navViewItemClickListener;

	public static final int ACTION_LEFT = 0;
	public static final int ACTION_CENTER = 1;
	public static final int ACTION_RIGHT = 2;

	public interface OnNavViewItemClickListener {
		void onNavViewItemClick(NavigationView source, View view, int action);
	}

	public void setOnNavViewItemClickListener(
			OnNavViewItemClickListener navViewItemClickListener) {
		this.navViewItemClickListener = navViewItemClickListener;
	}

	public Button getBtnLeft() {
		return btnLeft;
	}

	/**
	 * Replaces the stored reference only: the new button is not added to the layout, but later
	 * text, drawable and visibility calls act on it instead of the inflated one.
	 */
	public void setBtnLeft(Button btnLeft) {
		this.btnLeft = btnLeft;
	}

	public TextView getBtnRight() {
		return btnRight;
	}

	public void setBtnRight(TextView btnRight) {
		this.btnRight = btnRight;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}

	public void setTvTitle(TextView tvTitle) {
		this.tvTitle = tvTitle;
	}

	public String getBtnLeftText() {
		return strBtnLeft;
	}

	/**
	 * A null value leaves the current text; visibility is not touched here, since setShowBtnLeft
	 * controls it.
	 */
	public void setBtnLeftText(String strBtnLeft) {
		this.strBtnLeft = strBtnLeft;
		if (strBtnLeft != null) {
			btnLeft.setText(strBtnLeft);
		}
	}

	public String getBtnRightText() {
		return strBtnRight;
	}

	/**
	 * A blank value returns from prepareToShowBtnRight without hiding a right button that is
	 * already visible.
	 */
	public void setBtnRightText(String strBtnRight) {
		this.strBtnRight = strBtnRight;
		prepareToShowBtnRight();
	}

	public String getTitleText() {
		return strTitle;
	}

	public void setTitleText(String strTitle) {
		this.strTitle = strTitle;
		initTitle();
	}

	public int getLeftDrawable() {
		return leftDrawable;
	}

	/**
	 * Applied at once, so 0 clears the button background, whereas prepareToShowBtnLeft leaves the
	 * background alone for 0.
	 */
	public void setLeftDrawable(int leftDrawable) {
		this.leftDrawable = leftDrawable;
		btnLeft.setBackgroundResource(leftDrawable);
	}

	public int getRightDrawable() {
		return rightDrawable;
	}

	public void setRightDrawable(int rightDrawable) {
		this.rightDrawable = rightDrawable;
		btnRight.setBackgroundResource(rightDrawable);
	}

	public boolean isShowBtnLeft() {
		return isShowBtnLeft;
	}

	/**
	 * false hides with INVISIBLE, so the button still takes up its space in the row.
	 */
	public void setShowBtnLeft(boolean isShowBtnLeft) {
		this.isShowBtnLeft = isShowBtnLeft;
		if (isShowBtnLeft) {
			prepareToShowBtnLeft();
		} else {
			btnLeft.setVisibility(View.INVISIBLE);
		}
	}

	public int getBackgroundDrawable() {
		return backgroundDrawable;
	}

	/**
	 * An int overload of View.setBackgroundDrawable that paints the inner container, not this
	 * view.
	 */
	public void setBackgroundDrawable(int backgroundDrawable) {
		this.backgroundDrawable = backgroundDrawable;
		container.setBackgroundResource(backgroundDrawable);
	}

	/**
	 * The delegated constructor has already run initContent; this second call repeats the same
	 * setup on the same views.
	 */
	public NavigationView(Context context) {
		this(context, null);
		initContent();
	}

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true the layout is added as this view's child and v is this view, so
		// findViewById searches the new children.
		View v = inflater.inflate(R.layout.layout_nav_bar, this, true);
		container = (LinearLayout) v.findViewById(R.id.ll_nav_bar_container);
		// Attributes must be read before initContent, which uses the stored values to choose the
		// background and the visibility.
		initAttributes(attrs);
		initContent();
	}

	private void initAttributes(AttributeSet attributeSet) {
		if (attributeSet != null){
			Context context = getContext();
			// The order of this array fixes the indices read below: 0 to 2 are texts, 3 to 5
			// drawables, 6 left_show.
			TypedArray typedArray = context.obtainStyledAttributes(
					attributeSet, new int[] { R.attr.btn_left_text,
							R.attr.btn_right_text, R.attr.tv_title_text,
							R.attr.left_drawable, R.attr.right_drawable,
							R.attr.background_drawable, R.attr.left_show });
			CharSequence csLBtn = typedArray.getText(0);
			CharSequence csRBtn = typedArray.getText(1);
			CharSequence csTitle = typedArray.getText(2);
			leftDrawable = typedArray.getResourceId(3, 0);
			rightDrawable = typedArray.getResourceId(4, 0);
			backgroundDrawable = typedArray.getResourceId(5, 0);
			isShowBtnLeft = typedArray.getBoolean(6, false);
			typedArray.recycle();
			if (csLBtn != null)
				strBtnLeft = csLBtn.toString();
			if (csRBtn != null)
				strBtnRight = csRBtn.toString();
			if (csTitle != null)
				strTitle = csTitle.toString();
		}
	}

	private void initContent() {
		this.setOrientation(HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setBackgroundResource(android.pattern.R.color.transparent);
		if(backgroundDrawable > 0){
			container.setBackgroundResource(backgroundDrawable);
		}else{
			container.setBackgroundResource(R.color.blue);
		}
		// 准备左边的按钮
		btnLeft = (Button) container.findViewById(R.id.btn_nav_bar_left);
		// Always starts hidden; only isShowBtnLeft makes it visible.
		btnLeft.setVisibility(View.INVISIBLE);
		if (isShowBtnLeft) {
			prepareToShowBtnLeft();
		}
		// 准备标题
		tvTitle = (TextView) container.findViewById(R.id.tv_nav_bar_title);
		initTitle();
		// 准备右边的按钮
		btnRight = (TextView) container.findViewById(R.id.btn_nav_bar_right);
		btnRight.setVisibility(View.INVISIBLE);
		prepareToShowBtnRight();
	}

	private void prepareToShowBtnRight() {
		// isNotBlank rejects null, empty and whitespace-only text, so "  " leaves the button
		// hidden.
		if (StringUtils.isNotBlank(strBtnRight)) {
			btnRight.setText(strBtnRight);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setOnClickListener(new NavViewItemClickListener(this,
					btnRight, ACTION_RIGHT));
			if (rightDrawable != 0) {
				btnRight.setBackgroundResource(rightDrawable);
			}
		}
	}

	private void initTitle() {
		if (StringUtils.isNotBlank(strTitle)) {
			tvTitle.setText(strTitle);
			tvTitle.setOnClickListener(new NavViewItemClickListener(this,
					tvTitle, ACTION_CENTER));
		}
	}

	private void prepareToShowBtnLeft() {
		// Set even when strBtnLeft is null, which gives the button empty text.
		btnLeft.setText(strBtnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new NavViewItemClickListener(this, btnLeft,
				ACTION_LEFT));
		if (leftDrawable != 0) {
			btnLeft.setBackgroundResource(leftDrawable);
		}
	}

	/**
	 * Static, so it holds its NavigationView explicitly; each instance is bound to one view and
	 * one action code.
	 */
	private static class NavViewItemClickListener implements View.OnClickListener {

		private NavigationView source;
		private View v;
		private int which;

		public NavViewItemClickListener(NavigationView source, View v,
				int which) {
			this.source = source;
			this.v = v;
			this.which = which;
		}

		@Override
		public void onClick(View v) {
			// Reads the listener at click time, so a listener set after setup still gets clicks
			// from handlers attached earlier.
			if (source.navViewItemClickListener != null) {
				source.navViewItemClickListener.onNavViewItemClick(source,
						this.v, which);
			}
		}
	}
}
