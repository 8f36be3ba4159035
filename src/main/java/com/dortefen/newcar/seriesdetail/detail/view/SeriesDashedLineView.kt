/*
 * Draws one horizontal dashed line across the full width at the view's vertical centre. Dash
 * length, gap, stroke width and colour are kept in fields and mirrored into a single Paint. Each
 * dash setter builds a new DashPathEffect from both current values, because the intervals are
 * fixed when the effect is created. The defaults are raw pixels rather than dp: a 10px dash, a 5px
 * gap and a 3px stroke.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathEffect
import android.util.AttributeSet
import android.view.View

class SeriesDashedLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint()
    private val path = Path()
    private var pathEffect: PathEffect? = null
    private var dashWidth: Float = 10f
    private var dashGap: Float = 5f
    private var strokeWidth: Float = 3f
    private var lineColor: Int = Color.BLACK

    /**
     * This init block follows the property declarations, so the default fields are already set
     * when init copies them into the paint.
     */
    init {
        init()
    }

    private fun init() {
        paint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            // The qualifier is needed because inside apply a bare strokeWidth would resolve to the
            // Paint's own property.
            strokeWidth = this@SeriesDashedLineView.strokeWidth
            color = lineColor
        }

        // The intervals are [on, off] with phase 0, so with the defaults the pattern repeats every
        // 15px: 10 drawn, then 5 blank.
        pathEffect = DashPathEffect(floatArrayOf(dashWidth, dashGap), 0f)
        paint.pathEffect = pathEffect
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerY = (height / 2).toFloat()
        // The path is reset before each draw; otherwise every frame would add another segment to
        // the same path.
        path.reset()
        path.moveTo(0f, centerY)
        path.lineTo(width.toFloat(), centerY)

        canvas.drawPath(path, paint)
    }

    fun setDashWidth(dashWidth: Float) {
        this.dashWidth = dashWidth
        pathEffect = DashPathEffect(floatArrayOf(dashWidth, dashGap), 0f)
        paint.pathEffect = pathEffect
        invalidate()
    }

    fun setDashGap(dashGap: Float) {
        this.dashGap = dashGap
        pathEffect = DashPathEffect(floatArrayOf(dashWidth, dashGap), 0f)
        paint.pathEffect = pathEffect
        invalidate()
    }

    fun setStrokeWidth(strokeWidth: Float) {
        this.strokeWidth = strokeWidth
        paint.strokeWidth = strokeWidth
        invalidate()
    }

    fun setLineColor(lineColor: Int) {
        this.lineColor = lineColor
        paint.color = lineColor
        invalidate()
    }
}
