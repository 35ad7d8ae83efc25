/*
 * Draws 27 index labels, A to Z then "#", in equal-height rows and turns touches into a selected
 * label. onTouchEvent maps the touch Y to a row; on a row change it stores the row in mChoose,
 * tells the listener and updates the optional preview text view. onDraw reads mChoose to colour
 * the chosen row, and lifting or cancelling clears the selection and hides the preview.
 */
package android.pattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z bar beside a list: touching or sliding over a letter reports it to the listener and
 * shows it in the text view given with setTextView until the finger lifts.
 */
public class LetterView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * The order here fixes both the drawing order and the row-to-letter mapping used in
	 * onTouchEvent.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	/**
	 * -1 means no row is selected; otherwise an index into LETTERS.
	 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint();

	public LetterView(Context context) {
		super(context);
		init();
	}

	public LetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LetterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint.setAntiAlias(true);
		// 12sp expressed in pixels, so the labels follow the user's font scale.
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float rowHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.rgb(0x33, 0x88, 0xCC) : Color.rgb(0x66, 0x66, 0x66));
			float x = (width - mPaint.measureText(LETTERS[i])) / 2;
			// y is the text baseline at the bottom of row i: with a 540px height each row is 20px,
			// so "A" sits at 20 and "#" at 540.
			float y = rowHeight * i + rowHeight;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Truncating Y / height * 27 gives the row: at height 540, y = 45 maps to 2 ("C");
		// positions past the bottom give 27 or more, which the range check below ignores.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			// Only a change of row notifies, so sliding within one letter fires the listener once.
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		// Returning true keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}
}
