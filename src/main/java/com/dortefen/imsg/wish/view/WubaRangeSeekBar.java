/*
 * Keeps the two thumb positions as fractions of the track, with mMinPercent never above
 * mMaxPercent. On draw they map to x positions inside the padding and thumb radius, and touch x
 * maps back to a fraction. A touch down picks the nearer thumb, and moves and the lift update only
 * that thumb without letting it pass the other. Each update redraws and calls the listener,
 * including setPercenter, which places both thumbs from code. Labels from setSeekBarContents are
 * drawn centred above the thumbs.
 */
package com.dortefen.imsg.wish.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dortefen.im.R;

/**
 * A track with two thumbs that choose a range as percents (0 to 1) of its length; each thumb shows
 * a label above it. Moving a thumb reports the new range.
 */
public class WubaRangeSeekBar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 10dp in pixels. It insets the track at both ends so a thumb at 0 or 1 is drawn fully inside
     * the padding.
     */
    private final float mThumbRadius;
    private float mMinPercent;
    private float mMaxPercent = 1f;
    /**
     * Index 0 labels the min thumb and index 1 the max thumb; with fewer than two entries no
     * labels are drawn.
     */
    private String[] mContents = new String[]{"", ""};
    /** 0: none, 1: the min thumb, 2: the max thumb. */
    private int mDragging;
    private OnRangeChangedListener mListener;

    public WubaRangeSeekBar(Context context) {
        this(context, null);
    }

    public WubaRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 10 * density;
        mTrackPaint.setColor(ContextCompat.getColor(context, R.color.im_wish_seekbar_track));
        mTrackPaint.setStrokeWidth(3 * density);
        mRangePaint.setColor(ContextCompat.getColor(context, R.color.im_wish_seekbar_range));
        mRangePaint.setStrokeWidth(3 * density);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.im_wish_tag_text_color));
        mTextPaint.setTextSize(12 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    /** Places both thumbs and reports the range. */
    public void setPercenter(float minPercent, float maxPercent) {
        // Arguments in the wrong order are swapped and both are clamped to 0..1, so (1.3, 0.2)
        // gives min 0.2 and max 1.
        mMinPercent = clamp(Math.min(minPercent, maxPercent));
        mMaxPercent = clamp(Math.max(minPercent, maxPercent));
        notifyRange();
    }

    /** The labels of the min and the max thumb. */
    public void setSeekBarContents(String[] contents) {
        mContents = contents;
        invalidate();
    }

    private static float clamp(float percent) {
        return Math.max(0f, Math.min(1f, percent));
    }

    private float trackLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackWidth() {
        // Floored at 1 so that a view narrower than its padding and thumbs never divides by zero
        // in onTouchEvent.
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius);
    }

    private float thumbY() {
        // Thumbs sit one radius above the bottom padding, which leaves room above them for the
        // labels.
        return getHeight() - getPaddingBottom() - mThumbRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the thumb diameter, two text sizes for the label above, and the padding.
        // The width takes whatever the parent offers.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mThumbRadius
                + mTextPaint.getTextSize() * 2);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = thumbY();
        float minX = trackLeft() + trackWidth() * mMinPercent;
        float maxX = trackLeft() + trackWidth() * mMaxPercent;
        canvas.drawLine(trackLeft(), y, trackLeft() + trackWidth(), y, mTrackPaint);
        canvas.drawLine(minX, y, maxX, y, mRangePaint);
        canvas.drawCircle(minX, y, mThumbRadius, mRangePaint);
        canvas.drawCircle(maxX, y, mThumbRadius, mRangePaint);
        // The label baseline is half a text size above the thumb's top. The paint's CENTER
        // alignment centres it on the thumb's x.
        float textY = y - mThumbRadius - mTextPaint.getTextSize() / 2;
        if (mContents != null && mContents.length > 1) {
            canvas.drawText(mContents[0], minX, textY, mTextPaint);
            canvas.drawText(mContents[1], maxX, textY, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch x becomes a clamped fraction of the track: with the track starting at 30 px and
        // 600 px wide, a touch at 330 gives 0.5.
        float percent = clamp((event.getX() - trackLeft()) / trackWidth());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer to the touch is dragged.
                mDragging = Math.abs(percent - mMinPercent) <= Math.abs(percent - mMaxPercent) ? 1 : 2;
                // Stops parents such as a scroll view from taking over the drag once it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mDragging == 1) {
                    // The min thumb stops at the max thumb and the max thumb stops at the min
                    // thumb, which keeps min at or below max.
                    mMinPercent = Math.min(percent, mMaxPercent);
                } else if (mDragging == 2) {
                    mMaxPercent = Math.max(percent, mMinPercent);
                }
                notifyRange();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The drag is cleared only after the final position has been reported on lift.
                    mDragging = 0;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag without reporting, so the thumbs stay where they were last
                // reported.
                mDragging = 0;
                return true;
            default:
                // Other actions, such as a second pointer going down, fall to View's default
                // handling.
                return super.onTouchEvent(event);
        }
    }

    private void notifyRange() {
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mMinPercent, mMaxPercent);
        }
    }

    public interface OnRangeChangedListener {
        void onRangeChanged(WubaRangeSeekBar view, float minPercent, float maxPercent);
    }
}
