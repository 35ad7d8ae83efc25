package cn.melvono.partyalliance.tab.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 展开全部高度的GridView，并可监听触摸到空白位置的事件
 * */
public class GridViewOverWrite extends GridView {

	public GridViewOverWrite(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GridViewOverWrite(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewOverWrite(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top 2 bits, so MAX_VALUE >> 2 fits the size field.
		// With AT_MOST the grid takes the full height of all rows instead of scrolling.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public interface OnTouchInvalidPositionListener {
		/**
		 * @param motionEvent
		 *            a valid MotionEvent from MotionEvent.ACTION_* such as
		 *            MotionEvent.ACTION_DOWN
		 * 
		 * @return true if the event is consumed, else false
		 */
		boolean onTouchInvalidPosition(int motionEvent);
	}

	OnTouchInvalidPositionListener mTouchInvalidPosListener;

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		mTouchInvalidPosListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (mTouchInvalidPosListener == null) {
			handled = super.onTouchEvent(ev);
		} else {
			if (!isEnabled()) {
				// A disabled view that is clickable still consumes the touch
				// events, it just doesn't respond to them.
				return isClickable() || isLongClickable();
			}

			// The empty-area touch still reaches super so the gesture state stays consistent. The
			// listener alone decides whether it counts as handled and gets the masked action, not
			// the event.
			if (pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
				super.onTouchEvent(ev);
				handled = mTouchInvalidPosListener.onTouchInvalidPosition(ev.getActionMasked());
			} else {

				handled = super.onTouchEvent(ev);

			}
		}
		return handled;
	}

}
