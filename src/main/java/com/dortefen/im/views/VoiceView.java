/*
 * Draws up to seven horizontal bars stacked from the bottom, with the number of bars following a
 * volume scale from 0 to 1. setScale clamps the value and requests a redraw, and onDraw works out
 * the bar count and sizes from the current view size.
 */
package com.dortefen.im.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dortefen.im.R;

/**
 * The sound level while recording: bars whose number follows the volume scale (0 to 1).
 */
public class VoiceView extends View {

    private static final int BAR_COUNT = 7;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mScale;

    public VoiceView(Context context) {
        this(context, null);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.im_voice_bar));
    }

    public void setScale(float scale) {
        // Values outside 0 to 1 are clamped, so 1.4 draws like 1 and a negative value draws no
        // bars.
        mScale = Math.max(0f, Math.min(1f, scale));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a scale of 0.5 gives round(3.5) = 4 bars; a scale below about 0.07 rounds to 0
        // and draws nothing.
        int bars = Math.round(mScale * BAR_COUNT);
        // The height is split into fourteen equal slots, so bars and gaps alternate. Example: a
        // height of 140 gives bars 10 pixels tall.
        float barHeight = getHeight() / (BAR_COUNT * 2f);
        for (int i = 0; i < bars; i++) {
            // Bar i rises from the bottom by two slots per step: with a height of 140, bar 0 spans
            // 130 to 140 and bar 1 spans 110 to 120.
            float bottom = getHeight() - i * barHeight * 2;
            // Bars widen as they go up: bar i is (i + 1) / 7 of the view width, so the top bar at
            // full scale fills the whole width.
            float barWidth = getWidth() * (i + 1) / (float) BAR_COUNT;
            canvas.drawRect(0, bottom - barHeight, barWidth, bottom, mPaint);
        }
    }
}
