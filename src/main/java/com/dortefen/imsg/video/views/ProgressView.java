/*
 * Draws a filled circle sized to the smaller side, then either a progress arc or a play triangle
 * on top, depending on mState. setState and setPercent only store values and invalidate, so all
 * drawing happens in onDraw. mPercent stays within 0 to 100 and is reset to 0 whenever the state
 * leaves progress, so a later progress state starts from an empty ring.
 */
package com.dortefen.imsg.video.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dortefen.im.R;

/**
 * The round button over a video: a play sign when idle (state 0) or paused (state 2), a ring that
 * fills with the percent while loading or sending (state 1).
 */
public class ProgressView extends View {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_PAUSED = 2;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mForegroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private final Path mPlayPath = new Path();
    private int mState = STATE_IDLE;
    private int mPercent;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setColor(ContextCompat.getColor(context, R.color.im_video_progress_bg));
        mForegroundPaint.setColor(ContextCompat.getColor(context, R.color.im_video_progress_fg));
        // The stroke width is 4dp converted to pixels, and onDraw also uses it as the arc's inset.
        mForegroundPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setState(int state) {
        mState = state;
        if (state != STATE_PROGRESS) {
            mPercent = 0;
        }
        invalidate();
    }

    public void setPercent(int percent) {
        mPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        if (mState == STATE_PROGRESS) {
            float inset = mForegroundPaint.getStrokeWidth();
            // A stroke is centred on its path, so insetting by the stroke width keeps the whole
            // ring inside the circle.
            mArcRect.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
            mForegroundPaint.setStyle(Paint.Style.STROKE);
            // The arc starts at -90 degrees, which is the top, and sweeps clockwise: 25 percent
            // sweeps 90 degrees, ending at the right-hand side.
            canvas.drawArc(mArcRect, -90, 360f * mPercent / 100f, false, mForegroundPaint);
        } else {
            mForegroundPaint.setStyle(Paint.Style.FILL);
            mPlayPath.reset();
            // The triangle's back edge is a third of the radius left of centre and spans half the
            // radius above and below, and its tip sits half the radius right of centre.
            mPlayPath.moveTo(cx - radius / 3, cy - radius / 2);
            mPlayPath.lineTo(cx + radius / 2, cy);
            mPlayPath.lineTo(cx - radius / 3, cy + radius / 2);
            mPlayPath.close();
            canvas.drawPath(mPlayPath, mForegroundPaint);
        }
    }
}
