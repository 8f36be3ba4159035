/*
 * Draws a ring with a grey full-circle track and a coloured arc for a 0..100 progress, starting at
 * the top and running clockwise. setProgress either sets the value at once or animates it from 0,
 * and each change triggers a redraw.
 */
package com.dortefen.newcar.detail.newcarparam.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dortefen.newcar.base.utils.DisplayUtil

/**
 * Ring showing a 0..100 progress: a light track with the progress arc drawn clockwise from the top.
 */
class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * Both paints share this 3dp width, and onDraw insets the oval by half of it.
     */
    private val strokeWidth = DisplayUtil.dip2px(context, 3f).toFloat()
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircleProgressView.strokeWidth
        color = Color.parseColor("#F2F2F2")
    }
    private val progPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircleProgressView.strokeWidth
        // The round cap makes each end of the arc round instead of flat.
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#FF552E")
    }
    private val oval = RectF()
    private var progress = 0f
    private var animator: ValueAnimator? = null

    /**
     * @param colorRes colour resource id of the progress arc
     */
    fun setProgColor(colorRes: Int) {
        progPaint.color = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    /**
     * Sets the progress (clamped to 0..100); with a positive duration in ms it animates from 0.
     */
    fun setProgress(progress: Int, duration: Int) {
        // Out-of-range input is clamped, so setProgress(150, 0) draws a full ring and -5 draws
        // none.
        val target = progress.coerceIn(0, 100).toFloat()
        // Cancels any running animation first, so two animators never write progress at the same
        // time.
        animator?.cancel()
        if (duration > 0) {
            // The animation always starts from 0, not from the current value, so a second call
            // restarts the sweep.
            animator = ValueAnimator.ofFloat(0f, target).apply {
                this.duration = duration.toLong()
                addUpdateListener {
                    this@CircleProgressView.progress = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            this.progress = target
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = strokeWidth / 2
        // Insetting by half the stroke keeps the whole stroke inside the padded area instead of
        // clipping at the edges.
        oval.set(paddingLeft + half, paddingTop + half, width - paddingRight - half, height - paddingBottom - half)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // A start angle of -90 is the top of the circle; progress 25 gives a sweep of 360 * 25 /
        // 100 = 90 degrees, ending at the right.
        canvas.drawArc(oval, -90f, 360f * progress / 100f, false, progPaint)
    }

    override fun onDetachedFromWindow() {
        // Stops the animator so its listener no longer updates a view that has left the window.
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
