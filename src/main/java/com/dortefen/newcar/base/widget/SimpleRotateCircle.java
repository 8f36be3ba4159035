/*
 * Builds a centred text view with a dashed ring as its left compound drawable (type 1) or its top
 * one (any other type). It spins the ring by animating the rotate drawable's level. The Builder
 * holds the type and creates the loader for a context, and startAnimation and stopAnimation start
 * and cancel the spin.
 */
package com.dortefen.newcar.base.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * A loading text with a turning ring beside it (type 1) or above it (type 0).
 */
public class SimpleRotateCircle implements ILoadingAnimation {

    private final TextView mTextView;
    private final RotateDrawable mRing;
    private ObjectAnimator mAnimator;

    private SimpleRotateCircle(Context context, int type) {
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(Color.parseColor("#666666"));
        mTextView.setText("加载中...");
        // 24 dp in pixels. At density 3 this gives size 72, stroke 9 (never below 2), dash 18 and
        // gap 9.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke(Math.max(2, size / 8), Color.parseColor("#FF552E"), size / 4f, size / 8f);
        ring.setSize(size, size);
        mRing = new RotateDrawable();
        mRing.setDrawable(ring);
        mRing.setFromDegrees(0f);
        mRing.setToDegrees(360f);
        // setCompoundDrawables uses the bounds the drawable already has, so they are set here
        // first.
        mRing.setBounds(0, 0, size, size);
        mTextView.setCompoundDrawablePadding(size / 3);
        if (type == 1) {
            mTextView.setCompoundDrawables(mRing, null, null, null);
        } else {
            mTextView.setCompoundDrawables(null, mRing, null, null);
        }
    }

    public View view() {
        return mTextView;
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    @Override
    public void startAnimation() {
        // A spin that is already running is left alone, so repeated starts don't stack animators.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        // Level 0 to 10000 maps to 0 to 360 degrees, so each 1000 ms cycle is one full turn,
        // repeated without end.
        mAnimator = ObjectAnimator.ofInt(mRing, "level", 0, 10000);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.start();
    }

    @Override
    public void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Dropping the cancelled animator lets the next startAnimation build a fresh one.
            mAnimator = null;
        }
    }

    public static class Builder {
        private int type;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public SimpleRotateCircle create(Context context) {
            return new SimpleRotateCircle(context, type);
        }
    }
}
