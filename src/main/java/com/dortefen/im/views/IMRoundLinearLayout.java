/*
 * Clips everything drawn by the children of a LinearLayout to a rounded rectangle whose radius
 * comes from a dimension resource. onSizeChanged rebuilds the clip path for the current size, and
 * dispatchDraw applies it around the children's drawing.
 */
package com.dortefen.im.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dortefen.im.R;

/**
 * A LinearLayout whose content is clipped to rounded corners.
 */
public class IMRoundLinearLayout extends LinearLayout {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public IMRoundLinearLayout(Context context) {
        this(context, null);
    }

    public IMRoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is read once here, so a later change to the resource does not affect an
        // existing view.
        mRadius = getResources().getDimension(R.dimen.im_round_layout_radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is rebuilt only when the size changes, so dispatchDraw does no allocation or
        // path work on every frame.
        mRect.set(0, 0, w, h);
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The clip sits inside dispatchDraw, so only the children are rounded; the layout's own
        // background, drawn before dispatchDraw, keeps square corners. The save and restore keep
        // the clip from leaking into later drawing.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
