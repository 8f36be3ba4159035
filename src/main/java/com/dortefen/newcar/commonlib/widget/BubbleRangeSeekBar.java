/*
 * Draws a track, the chosen range between two thumbs, and a value bubble over the thumb being
 * dragged. ACTION_DOWN picks the nearer thumb, and each move goes through xToValue, which clamps
 * to the track and snaps to cells; moveThumb then holds the thumbs at least mReserve apart,
 * redraws and notifies the listener. valueToX and xToValue are inverse linear maps between the
 * rules' range and the track from trackLeft to trackRight. mDragging is the state shared by
 * onTouchEvent and onDraw. setRules resets both values to the ends, so setValue must come after
 * it.
 */
package com.dortefen.newcar.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with two thumbs choosing a range between the rule's min and max. While a thumb is
 * dragged its value shows in a bubble above it; values snap to the rule's cells.
 */
public class BubbleRangeSeekBar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    /**
     * setRules keeps mMax greater than mMin, so the division in valueToX never divides by zero.
     */
    private float mMin = 0f;
    private float mMax = 100f;
    private float mReserve = 0f;
    private int mCells = 0;
    /**
     * The current range; every setRules call resets it to the full span.
     */
    private float mLeftValue = 0f;
    private float mRightValue = 100f;

    /**
     * Sizes in pixels, computed once in the constructor from dp values.
     */
    private final float mThumbRadius;
    private final float mTrackHeight;
    private final float mBubbleHeight;
    /**
     * 0: none, 1: left thumb, 2: right thumb
     */
    private int mDragging;
    /**
     * Optional; moveThumb skips the callback while it is null.
     */
    private OnRangeChangedListener mListener;

    public BubbleRangeSeekBar(Context context) {
        this(context, null);
    }

    public BubbleRangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbRadius = dp(11);
        mTrackHeight = dp(3);
        mBubbleHeight = dp(26);
        mTrackPaint.setColor(Color.parseColor("#E5E5E5"));
        mRangePaint.setColor(Color.parseColor("#FF552E"));
        mThumbPaint.setColor(Color.WHITE);
        mThumbStrokePaint.setColor(Color.parseColor("#DDDDDD"));
        mThumbStrokePaint.setStyle(Paint.Style.STROKE);
        mThumbStrokePaint.setStrokeWidth(dp(1));
        mBubblePaint.setColor(Color.parseColor("#FF552E"));
        mBubbleTextPaint.setColor(Color.WHITE);
        mBubbleTextPaint.setTextAlign(Paint.Align.CENTER);
        mBubbleTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setRules(int min, int max) {
        // Casts the ints and delegates; the current reserve and cells are kept.
        setRules((float) min, (float) max);
    }

    public void setRules(float min, float max) {
        // Keeps the earlier reserve and cells but, through the full overload, still resets both
        // values to the new ends.
        setRules(min, max, mReserve, mCells);
    }

    /**
     * @param reserve the smallest allowed distance between the two values
     * @param cells   how many steps the range has; 0 for none
     */
    public void setRules(float min, float max, float reserve, int cells) {
        // Rejects an empty or reversed span; setRules(10, 10) throws.
        if (max <= min) {
            throw new IllegalArgumentException("setRules() max must be greater than min ! #max:" + max + " #min:" + min);
        }
        mMin = min;
        mMax = max;
        mReserve = Math.max(0f, reserve);
        mCells = Math.max(0, cells);
        // Any range set earlier by setValue is lost here.
        mLeftValue = min;
        mRightValue = max;
        invalidate();
    }

    public float getMinValue() {
        return mMin;
    }

    public float getMaxValue() {
        return mMax;
    }

    public float[] getCurrentRange() {
        // A new array on each call, so changing it does not move the thumbs.
        return new float[]{mLeftValue, mRightValue};
    }

    /**
     * @throws IllegalArgumentException when the values are outside the rules or reversed
     */
    public void setValue(float min, float max) {
        // Checks only the bounds and the order; equal values pass, so setValue(50, 50) on rules 0
        // to 100 is accepted.
        if (min < mMin || max > mMax || min > max) {
            throw new IllegalArgumentException("setValue() out of range, #min:" + min + " #max:" + max
                    + " rules " + mMin + "-" + mMax);
        }
        mLeftValue = min;
        mRightValue = max;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Bubble height, a 6 dp gap, the thumb diameter and the padding; at density 2 that is 52 +
        // 12 + 44 = 108 px plus padding.
        int desiredHeight = (int) (mBubbleHeight + dp(6) + mThumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    private float trackLeft() {
        // Inset by the thumb radius so thumbs at the ends are drawn whole.
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float centerY() {
        // Thumb centers sit one radius above the bottom padding, leaving the top part for the
        // bubble.
        return getHeight() - getPaddingBottom() - mThumbRadius;
    }

    private float valueToX(float value) {
        // With rules 0 to 100 and a track from 22 to 222 px, value 25 maps to 22 + 0.25 × 200 = 72
        // px.
        return trackLeft() + (value - mMin) / (mMax - mMin) * (trackRight() - trackLeft());
    }

    private float xToValue(float x) {
        // The 1 px floor avoids dividing by zero before layout, when the width is still 0; the
        // clamp below turns touches outside the track into the min or the max.
        float fraction = (x - trackLeft()) / Math.max(1f, trackRight() - trackLeft());
        fraction = Math.max(0f, Math.min(1f, fraction));
        float value = mMin + fraction * (mMax - mMin);
        if (mCells > 0) {
            float step = (mMax - mMin) / mCells;
            // Rules 0 to 100 with 4 cells give a step of 25; a value of 37 rounds 1.48 to 1 and
            // becomes 25, while 38 rounds 1.52 to 2 and becomes 50.
            value = mMin + Math.round((value - mMin) / step) * step;
        }
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = centerY();
        mRect.set(trackLeft(), cy - mTrackHeight / 2, trackRight(), cy + mTrackHeight / 2);
        canvas.drawRoundRect(mRect, mTrackHeight / 2, mTrackHeight / 2, mTrackPaint);
        float leftX = valueToX(mLeftValue);
        float rightX = valueToX(mRightValue);
        mRect.set(leftX, cy - mTrackHeight / 2, rightX, cy + mTrackHeight / 2);
        canvas.drawRect(mRect, mRangePaint);
        drawThumb(canvas, leftX, cy);
        drawThumb(canvas, rightX, cy);
        // The bubble is drawn only while a thumb is held; ACTION_UP clears mDragging and redraws
        // without it.
        if (mDragging != 0) {
            float x = mDragging == 1 ? leftX : rightX;
            float value = mDragging == 1 ? mLeftValue : mRightValue;
            // The value is truncated for display, so 37.9 shows as 37.
            String text = String.valueOf((int) value);
            // Half width is half the text width plus 6 dp, but never less than 18 dp, so short
            // numbers still get a full bubble.
            float halfWidth = Math.max(dp(18), mBubbleTextPaint.measureText(text) / 2 + dp(6));
            float top = getPaddingTop();
            mRect.set(x - halfWidth, top, x + halfWidth, top + mBubbleHeight);
            canvas.drawRoundRect(mRect, dp(4), dp(4), mBubblePaint);
            Paint.FontMetrics fm = mBubbleTextPaint.getFontMetrics();
            // Offsetting by half of ascent plus descent centers the glyphs vertically in the
            // bubble.
            canvas.drawText(text, x, top + mBubbleHeight / 2 - (fm.ascent + fm.descent) / 2, mBubbleTextPaint);
        }
    }

    private void drawThumb(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, mThumbRadius, mThumbPaint);
        canvas.drawCircle(x, y, mThumbRadius, mThumbStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the gesture goes to others and no thumb moves.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float leftDistance = Math.abs(x - valueToX(mLeftValue));
                float rightDistance = Math.abs(x - valueToX(mRightValue));
                // On a tie, when the thumbs overlap, the left thumb is taken if the touch is left
                // of it or the right thumb is already at the max; both thumbs at 100 on rules 0 to
                // 100 therefore always give the left one, which can still move.
                if (leftDistance == rightDistance) {
                    mDragging = x < valueToX(mLeftValue) || mRightValue >= mMax ? 1 : 2;
                } else {
                    mDragging = leftDistance < rightDistance ? 1 : 2;
                }
                if (getParent() != null) {
                    // Stops scrolling parents from taking the gesture away while a thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The chosen thumb jumps to the touch point at once, before any move.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging != 0) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (mDragging == 1) {
            // The left value stays at most the right value minus the reserve, then at least mMin;
            // with right 60 and reserve 10, a touch at 70 gives 50.
            mLeftValue = Math.min(value, mRightValue - mReserve);
            mLeftValue = Math.max(mMin, mLeftValue);
        } else {
            // The mirror of the left case: at least the left value plus the reserve, then at most
            // mMax.
            mRightValue = Math.max(value, mLeftValue + mReserve);
            mRightValue = Math.min(mMax, mRightValue);
        }
        invalidate();
        if (mListener != null) {
            // Called on every down and move, even when the value did not change.
            mListener.onRangeChanged(this, mLeftValue, mRightValue);
        }
    }

    public interface OnRangeChangedListener {
        void onRangeChanged(BubbleRangeSeekBar view, float min, float max);
    }
}
