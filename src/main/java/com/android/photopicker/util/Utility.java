/*
 * Draws two kinds of membership marks. getMemberVip maps a member level to a letter and a colour
 * and paints them as a round BadgeDrawable sized from the avatar. getVipImage puts a crown
 * drawable at the right of a TextView, scaled to the text. Both return without effect when the
 * view is null, and levels other than the known ones clear the mark.
 */
package com.android.photopicker.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvono.partyalliance.R;

/**
 * Membership badges: the member's VIP mark on an avatar and the group's crown after its name.
 */
public class Utility {

	/**
	 * Shows the badge of a member level on the image view, sized for an avatar of avatarSizeDp:
	 * 2 初级, 3 中级, 4 高级, 5 包月. Level 1 (no membership) and unknown levels hide the view.
	 */
	public static void getMemberVip(int vipLevel, ImageView imageView,
			int avatarSizeDp) {
		if (imageView == null) {
			return;
		}
		String text;
		int color;
		switch (vipLevel) {
		case 2:
			text = "初";
			color = Color.parseColor("#5fb0e8");
			break;
		case 3:
			text = "中";
			color = Color.parseColor("#f5a623");
			break;
		case 4:
			text = "高";
			color = Color.parseColor("#ff535f");
			break;
		case 5:
			text = "月";
			color = Color.parseColor("#9b59b6");
			break;
		default:
			// Cleared as well as hidden, so a reused view does not keep the badge of an earlier
			// member.
			imageView.setImageDrawable(null);
			imageView.setVisibility(View.GONE);
			return;
		}
		// 30% of the avatar with a 12 dp floor, converted to pixels: a 60 dp avatar gets 18 dp,
		// while a 30 dp avatar gets 12 dp instead of 9.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				Math.max(12, avatarSizeDp * 0.3f), imageView.getResources()
						.getDisplayMetrics());
		imageView.setImageDrawable(new BadgeDrawable(text, color, size));
		imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Puts the crown of a group level at the right of the group's name: 2 (初级群) silver, 3
	 * (高级群) gold. Other levels show no crown.
	 */
	public static void getVipImage(int groupLevel, TextView textView,
			Context context) {
		if (textView == null || context == null) {
			return;
		}
		Drawable crown = null;
		if (groupLevel == 2) {
			crown = context.getResources().getDrawable(R.drawable.crown_silver);
		} else if (groupLevel == 3) {
			crown = context.getResources().getDrawable(R.drawable.crown_yellow);
		}
		if (crown != null) {
			int size = (int) (textView.getTextSize() * 1.2f);
			// Keeps the crown's aspect ratio at 1.2 times the text height: text size 40 px gives
			// size 48, so a 20×16 crown becomes 60×48. A crown without an intrinsic height is
			// drawn square.
			int width = crown.getIntrinsicHeight() > 0 ? size
					* crown.getIntrinsicWidth() / crown.getIntrinsicHeight() : size;
			crown.setBounds(0, 0, width, size);
			textView.setCompoundDrawablePadding((int) (textView.getTextSize() / 3));
		}
		// Only the right slot changes; the left, top and bottom drawables stay, and a null crown
		// removes an earlier one.
		Drawable[] drawables = textView.getCompoundDrawables();
		textView.setCompoundDrawables(drawables[0], drawables[1], crown,
				drawables[3]);
	}

	/** 圆形徽章：彩色底上一个白字 */
	private static class BadgeDrawable extends Drawable {
		private final String text;
		private final int size;
		private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		BadgeDrawable(String text, int color, int size) {
			this.text = text;
			this.size = size;
			bgPaint.setColor(color);
			textPaint.setColor(Color.WHITE);
			textPaint.setFakeBoldText(true);
			textPaint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			// The circle fits the shorter side of the bounds, so a non-square view still gets a
			// round badge.
			float radius = Math.min(b.width(), b.height()) / 2f;
			canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, bgPaint);
			// The letter scales with the circle.
			textPaint.setTextSize(radius * 1.1f);
			// Moves the baseline so that the middle of the text's ascent and descent sits on the
			// circle's centre.
			float y = b.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
			canvas.drawText(text, b.exactCenterX(), y, textPaint);
		}

		@Override
		public int getIntrinsicWidth() {
			return size;
		}

		@Override
		public int getIntrinsicHeight() {
			return size;
		}

		@Override
		public void setAlpha(int alpha) {
			bgPaint.setAlpha(alpha);
			textPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			bgPaint.setColorFilter(colorFilter);
			textPaint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// The corners outside the circle are transparent.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
