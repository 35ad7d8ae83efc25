/*
 * Draws the image as a circle: onDraw gets a bitmap, scales it so its shorter side equals the
 * smaller content side, centres it, and paints a circle through a BitmapShader carrying that scale
 * and offset. Example: content 200 by 100 and bitmap 400 by 300 give diameter 100, scale 1/3, a
 * scaled bitmap 133 by 100 placed 33 px from the left, and a circle of radius 50 at the centre.
 */
package com.eltarix.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cut to a circle (the centre square of the picture, scaled to
 * the view's smaller side).
 */
public class RoundImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Draws nothing at all when there is no image or no room inside the padding.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, width, height);
		if (bitmap == null) {
			// Falls back to the plain ImageView drawing when rendering to a bitmap ran out of
			// memory.
			super.onDraw(canvas);
			return;
		}
		int diameter = Math.min(width, height);
		float scale = (float) diameter
				/ Math.min(bitmap.getWidth(), bitmap.getHeight());
		float left = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f;
		float top = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		matrix.setScale(scale, scale);
		matrix.postTranslate(left, top);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop()
				+ height / 2f, diameter / 2f, paint);
	}

	private Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Other drawables are rendered on each draw at their intrinsic size, or at the content
		// size when they report none.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		try {
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(c);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
