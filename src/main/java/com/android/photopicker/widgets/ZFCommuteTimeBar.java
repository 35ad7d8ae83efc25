/*
 * Draws a horizontal time slider from 0 to 90 minutes with a draggable bitmap thumb. A drag moves
 * the progress in pixels, converts it to minutes through timePerPixel and reports each value to
 * the listener. On release the time snaps to the nearest 15-minute mark, and the thumb either
 * jumps there or animates over successive onDraw calls. setCommuteTimeBarThumb must be called
 * before the view is laid out, because onSizeChanged derives the bar width from the icon's size.
 */
package com.android.photopicker.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ZFCommuteTimeBar extends View {

    private int timeBarHeight;
    private int viewWidth;
    private int viewHeight;

    private int backgroundColor;          //整个布局的背景色
    private int timeBarBackgroundColor;   //进度条的背景色
    private int timeBarProgressColor;     //进度条的前景色

    private RectF backgroudRect;
    private RectF timeBarBackgroudRect;
    private RectF timeBarProgressRect;

    private Paint paint;
    private Bitmap icon;                  //游标图标

    private float lastX;                  //手指上次触摸的x轴坐标
    /**
     * Held between 0 and 90 by the clamping in onTouchMove, and converted back to pixels on
     * resize.
     */
    private double curScrollTime;         //当前滑动时间(单位：分钟)
    private boolean isTouchBegin;         //是否开始触摸

    private final int MOVE_THRESHOLD = 2; //手指移动的阀值
    private final int TOTAL_TIME = 90;    //滑动条滑动的总时间长

    private int paddingLeft;              //进度条距离左边的距离
    private int paddingRight;             //进度条距离右边的距离
    /**
     * One eighth of the icon width; onDraw shifts the thumb left by it mid-bar, or right at the
     * bar's end.
     */
    private int thumbOffset;

    private Context context;              //上下文环境

    private TIME_SEGMENT curSegment = TIME_SEGMENT.DEFAULT;    //当前滑动的时间段
    private CommuteTimeChangeListener listener;               //用于回调滑动到的时间

    private int endProgressWidth;         //最终滑动到的进度
    private boolean isNeedAnimation = false;
    private double pixelPerMillisecond;   //每一毫秒在屏幕上移动的像素

    private final int eachRunMilliseconds = 20;    //每次重绘动画推进的毫秒数
    private final int TOTAL_ANIMATION_TIME = 5000;

    /**
     * Pixels measured from paddingLeft, kept between 0 and timeBarWidth.
     */
    private int progressWidth;            //当前进度条布局滑动到的位置

    private int endTime;                  //时间条最后停留的时间

    private int timeBarWidth;

    /**
     * Minute boundaries between neighbouring snap marks, filled in by initViewAttribute and read
     * by onTouchUp.
     */
    private int seg1;
    private int seg2;
    private int seg3;
    private int seg4;
    private int seg5;
    private int seg6;

    private double timePerPixel;


    public ZFCommuteTimeBar(Context context){
        this(context, null);
    }

    public ZFCommuteTimeBar(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        initViewAttribute(context, attributeSet);
    }

    public ZFCommuteTimeBar(Context context, AttributeSet attributeSet, int defStyle){
        super(context,attributeSet,defStyle);
        initViewAttribute(context, attributeSet);
    }

    /**
     * 初始化画笔以及各时间段之间的分界点
     */
    private void initViewAttribute(Context context, AttributeSet attributeSet){
        paint = new Paint();
        // Each boundary is the midpoint of two marks in int arithmetic, so the halves are dropped:
        // 7, 22, 37, 52, 67 and 82.
        seg1 = (TIME_SEGMENT.DEFAULT.getValue() + TIME_SEGMENT.FIFTEEN_MINUTES.getValue()) / 2;
        seg2 = (TIME_SEGMENT.FIFTEEN_MINUTES.getValue() + TIME_SEGMENT.THIRTY_MINUTES.getValue()) / 2;
        seg3 = (TIME_SEGMENT.THIRTY_MINUTES.getValue() + TIME_SEGMENT.FORTY_FIVE_MINUTES.getValue()) / 2;
        seg4 = (TIME_SEGMENT.FORTY_FIVE_MINUTES.getValue() + TIME_SEGMENT.SIXTY_MINUTES.getValue()) / 2;
        seg5 = (TIME_SEGMENT.SIXTY_MINUTES.getValue() + TIME_SEGMENT.SEVENTY_FIVE_MINUTES.getValue()) / 2;
        seg6 = (TIME_SEGMENT.SEVENTY_FIVE_MINUTES.getValue() + TIME_SEGMENT.NINETY_MINUTES.getValue()) / 2;
    }

    @Override
    protected void onSizeChanged(int w,int h,int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        // The icon must already be set here; a null thumb throws NullPointerException.
        this.thumbOffset = icon.getWidth() / 8;
        /*
         * 进度条宽度
         */
        this.timeBarWidth = viewWidth - icon.getWidth() + thumbOffset- paddingLeft - paddingRight;
        // Both operands are int, so the fraction is dropped before widening to double. With a 600
        // px view, an 80 px icon (thumbOffset 10) and no padding, timeBarWidth is 530 and
        // timePerPixel is 5400000 / 530 = 10188 ms. A timeBarWidth of 0 throws
        // ArithmeticException.
        this.timePerPixel = (TOTAL_TIME * 60 * 1000)  / timeBarWidth;
        backgroudRect = new RectF(0, 0, getRight(), getBottom());
        this.timeBarBackgroudRect = new RectF(paddingLeft,
                (viewHeight - timeBarHeight) / 2, viewWidth - paddingRight,
                (viewHeight + timeBarHeight) / 2);
        // Rebuilds the pixel position from the stored minutes so a resize keeps the chosen time;
        // 45 minutes gives 2700000 / 10188 = 265 px.
        this.progressWidth = (int)(curScrollTime * 60 * 1000 / timePerPixel);
        this.timeBarProgressRect = new RectF(paddingLeft,
                (viewHeight - timeBarHeight) / 2, progressWidth,
                (viewHeight + timeBarHeight) / 2);
        // For 530 px over 5000 ms this is 0.106 px per ms.
        this.pixelPerMillisecond = timeBarWidth * 1.0 / TOTAL_ANIMATION_TIME;
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        paint.setColor(backgroundColor);
        canvas.drawRect(backgroudRect, paint);
        paint.setColor(timeBarBackgroundColor);
        canvas.drawRect(timeBarBackgroudRect, paint);
        paint.setColor(timeBarProgressColor);
        // Mid-bar the thumb sits thumbOffset left of the progress end; at the full width it moves
        // right instead and the strip is stretched to pass under it.
        int iconOffSet = paddingLeft + progressWidth;
        if(timeBarWidth == progressWidth) {
            iconOffSet += thumbOffset;
            timeBarProgressRect.set(paddingLeft, timeBarProgressRect.top, thumbOffset + iconOffSet,
                    timeBarProgressRect.bottom);
        } else {
            iconOffSet -= thumbOffset;
        }
        canvas.drawRect(timeBarProgressRect, paint);
        canvas.drawBitmap(icon, iconOffSet , (viewHeight - icon.getHeight()) / 2,
                paint);
        /*
         * 手指离开后的动画运行
         */
        if (isNeedAnimation) {
            if (endProgressWidth > progressWidth) {
                // Each frame adds the distance covered in 20 ms, and the int cast truncates it:
                // 0.106 × 20 = 2.12 moves 2 px. The result is clamped so the strip stops exactly
                // on the target.
                progressWidth = (int)(progressWidth + pixelPerMillisecond * eachRunMilliseconds);
                if (progressWidth >= endProgressWidth) {
                    progressWidth = endProgressWidth;
                    isNeedAnimation = false;
                }
            } else if (endProgressWidth < progressWidth) {
                progressWidth = (int)(progressWidth - pixelPerMillisecond * eachRunMilliseconds);
                if (progressWidth <= 0) {
                    progressWidth = 0;
                    isNeedAnimation = false;
                }
            } else {
                isNeedAnimation = false;
            }
            timeBarProgressRect.set(paddingLeft, this.timeBarProgressRect.top,
                    paddingLeft + progressWidth,
                    this.timeBarProgressRect.bottom);
            // Requesting a redraw from inside onDraw keeps the animation going frame by frame;
            // once the flag clears, one last redraw paints the final state.
            invalidate();
        }
    }

    public void setCommuteTimeBarThumb(Bitmap icon) {
        // The view owns the previous thumb and recycles it when a different bitmap replaces it, so
        // callers must not draw the old bitmap afterwards.
        if (this.icon != null && this.icon != icon && !this.icon.isRecycled()) {
            this.icon.recycle();
        }
        this.icon = icon;
        invalidate();
    }

    public int getCommuteTimeBarProgress() {
        return (int)(Math.ceil(curScrollTime));
    }

    public int getCommuteTimeBarEndProgress() {
        return (int)Math.ceil(endTime);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isUpdate = true;
        // isTouchBegin starts false and is set only by onTouchDown, so a down event always passes
        // the check.
        if (isTouchBegin) {
            // This is checked only between a down and the first move. The view-relative x must fall
            // within the thumb's span, measured from progressWidth. Rejected events return false.
            if (progressWidth > event.getX()
                    || event.getX() > progressWidth + icon.getWidth()) {
                isUpdate = false;
            }
        }
        if (isUpdate) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchUp(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(event);
                    break;
            }
        }
        // Returning true for the down event keeps the rest of the gesture coming to this view.
        return isUpdate;
    }

    private void onTouchDown(MotionEvent event) {
        // Raw screen x keeps drag deltas independent of where the view sits.
        lastX = event.getRawX();
        isTouchBegin = true;
    }

    private void onTouchMove(MotionEvent event) {
        isTouchBegin = false;
        float curX = event.getRawX();
        if (curX > lastX) {
            // The float delta is added to an int field and truncated, so 100 plus 4.6 gives 104;
            // lastX still takes the full curX, and the fraction is lost rather than carried.
            progressWidth += curX - lastX;
            if(progressWidth >= timeBarWidth){
                progressWidth = timeBarWidth;
                curScrollTime = timeBarWidth * timePerPixel / (1000 * 60);
            } else {
                // Pixels to minutes: 265 px × 10188 ms / 60000 = 44.997, which the listener
                // receives as 45.
                curScrollTime = progressWidth * timePerPixel / (1000 * 60);
            }
        } else {
            progressWidth -= (lastX - curX);
            if (progressWidth <= 0) {
                progressWidth = 0;
            }
            curScrollTime = progressWidth * timePerPixel / (1000 * 60);
        }
        this.timeBarProgressRect.set(paddingLeft, this.timeBarProgressRect.top,
                paddingLeft + progressWidth, this.timeBarProgressRect.bottom);
        lastX = curX;
        if(listener != null){
            //将每一次获取到的滑动时间回调出去
            listener.getCurTimeOnBar((int) Math.ceil(curScrollTime));
        }
        invalidate();
    }

    /**
     * Snaps the released time to a mark, reports it, and then either starts the animation or moves
     * the strip directly.
     */
    private void onTouchUp(MotionEvent event) {
        /*
         * 将当前时间归到最近的15分钟刻度
         */
        if (0 <= curScrollTime && curScrollTime <= seg1) {
            // Each range is closed at its upper boundary, so 22.0 minutes snaps to 15, 22.5 snaps
            // to 30, and anything above 82 snaps to 90.
            curSegment = TIME_SEGMENT.DEFAULT;
        } else if (curScrollTime > seg1 && curScrollTime <= seg2) {
            curSegment = TIME_SEGMENT.FIFTEEN_MINUTES;
        } else if (curScrollTime > seg2 && curScrollTime <= seg3) {
            curSegment = TIME_SEGMENT.THIRTY_MINUTES;
        } else if (curScrollTime > seg3 && curScrollTime <= seg4) {
            curSegment = TIME_SEGMENT.FORTY_FIVE_MINUTES;
        } else if (curScrollTime > seg4 && curScrollTime <= seg5) {
            curSegment = TIME_SEGMENT.SIXTY_MINUTES;
        } else if (curScrollTime > seg5 && curScrollTime <= seg6) {
            curSegment = TIME_SEGMENT.SEVENTY_FIVE_MINUTES;
        } else {
            curSegment = TIME_SEGMENT.NINETY_MINUTES;
        }
        Log.d("seekbartime", "time " + curScrollTime + " segment " + curSegment.getValue());
		/*
		 * 获得最后要移动到的位置的X的值
		 */
        endTime = curSegment.getValue();
        // Converts the snapped minutes back to pixels; 30 minutes gives 1800000 / 10188 = 176 px.
        endProgressWidth = (int)((endTime * 60 * 1000) / timePerPixel);
        // Gaps over 5 px are animated by onDraw; smaller ones are applied at once by moving only
        // the strip's right edge.
        if (Math.abs(endProgressWidth - progressWidth) > 5) {
            isNeedAnimation = true;
        } else {
            isNeedAnimation = false;
            this.timeBarProgressRect.set(paddingLeft, this.timeBarProgressRect.top,
                    endProgressWidth + paddingLeft,
                    this.timeBarProgressRect.bottom);
        }
        if(listener != null) {
            listener.getCurTimeOnBar((int) Math.ceil(endTime));
        }
        invalidate();
    }

    /**
     * Replaces any earlier listener; null is allowed because both callbacks check for it.
     */
    public void setTimeChangeLister (CommuteTimeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives whole minutes: the rounded-up drag time while moving, then the snapped mark on
     * release.
     */
    public interface CommuteTimeChangeListener {
        public void getCurTimeOnBar(int time);
    }

    enum TIME_SEGMENT {
        DEFAULT(0),
        FIFTEEN_MINUTES(15),
        THIRTY_MINUTES(30),
        FORTY_FIVE_MINUTES(45),
        SIXTY_MINUTES(60),
        SEVENTY_FIVE_MINUTES(75),
        NINETY_MINUTES(90);

        private int timevalue;

        TIME_SEGMENT(int timevalue) {
            this.timevalue = timevalue;
        }

        public int getValue() {
            return timevalue;
        }
    }

}
