/*
 * Draws a row of equal circles, one per parsed colour, and while animating enlarges and fully
 * lights one circle at a time, moving left to right and wrapping around. startAnimation drives
 * mPhase from 0 up to the circle count; each update stores the value and redraws, and onDraw takes
 * its whole part as the active index. stopAnimation and detaching cancel the animator, and once
 * mAnimator is null every circle is drawn small and fully opaque.
 */
package com.dortefen.newcar.base.widget.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dortefen.newcar.base.widget.ILoadingAnimation;

/**
 * A row of small circles that light up one after the other while something loads.
 */
public class LoadingView extends View implements ILoadingAnimation {

    private static final String[] DEFAULT_COLORS = {"#FF552E", "#FF8A5B", "#FFB08A", "#FFD2BD"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mColors;
    private float mPhase;
    private ValueAnimator mAnimator;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mColors is set here, and setCircleColors ignores null or empty input, so onMeasure,
        // onDraw and startAnimation see at least one entry.
        setCircleColors(DEFAULT_COLORS);
    }

    /**
     * One circle per colour, drawn left to right.
     */
    public void setCircleColors(String[] colors) {
        if (colors == null || colors.length == 0) {
            return;
        }
        mColors = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            mColors[i] = Color.parseColor(colors[i]);
        }
        invalidate();
    }

    @Override
    public void startAnimation() {
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, mColors.length);
        // 300 ms per circle: with four circles one pass from 0 to 4 takes 1200 ms, so each circle
        // stays active about 300 ms before the linear value reaches the next whole number.
        mAnimator.setDuration(300L * mColors.length);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    public void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mPhase = 0f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int count = mColors.length;
        // Circles are 8 dp wide with 6 dp gaps: four give 4*8 + 3*6 = 50 dp, which at density 2 is
        // 100 px plus padding; resolveSize then applies the parent's limits.
        int desiredWidth = (int) (density * (count * 8 + (count - 1) * 6)) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) (density * 8) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mColors.length;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float step = contentWidth / count;
        // Radius is 80% of half the smaller of a slot's width and the content height: 100 by 16 px
        // with four circles gives 25 px slots, radius 6.4, and 5.12 for the smaller circles.
        float radius = Math.min(step, getHeight() - getPaddingTop() - getPaddingBottom()) / 2f * 0.8f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // At the end of a pass mPhase equals the count and the modulo maps it back to circle 0; a
        // phase of 2.7 lights circle 2.
        int active = ((int) mPhase) % count;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(mColors[i]);
            // setColor also resets alpha from the colour, so the alpha must be set after it;
            // dimming applies only while an animator exists.
            mPaint.setAlpha(mAnimator != null && i != active ? 110 : 255);
            float cx = getPaddingLeft() + step * i + step / 2f;
            canvas.drawCircle(cx, cy, i == active && mAnimator != null ? radius : radius * 0.8f, mPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
